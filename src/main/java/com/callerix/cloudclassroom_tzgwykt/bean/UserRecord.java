/*
 * Holds completed amounts and yearly plan amounts for three categories as doubles, plus two
 * integer fields, exposed through plain getters and setters that store values without validation
 * or derived results.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

public class UserRecord {
	/**
	 * Completed totals, each matching the yearPlan field with the same suffix; nothing in this
	 * class compares the two sets.
	 */
	private double completeElective;
	private double completePSA;
	private double completeRequired;
	
	private double yearPlanElective;
	private double yearPlanPSA;
	private double yearPlanRequired;
	
	
	/**
	 * An int rather than a boolean, so any integer is accepted and kept; the class gives no
	 * meaning to particular values.
	 */
	private int isPass; 
	private int status;

	public double getCompleteElective() {
		return completeElective;
	}

	public void setCompleteElective(double completeElective) {
		this.completeElective = completeElective;
	}

	public double getCompletePSA() {
		return completePSA;
	}

	public void setCompletePSA(double completePSA) {
		this.completePSA = completePSA;
	}

	public double getCompleteRequired() {
		return completeRequired;
	}

	public void setCompleteRequired(double completeRequired) {
		this.completeRequired = completeRequired;
	}

	public double getYearPlanElective() {
		return yearPlanElective;
	}

	public void setYearPlanElective(double yearPlanElective) {
		this.yearPlanElective = yearPlanElective;
	}

	public double getYearPlanPSA() {
		return yearPlanPSA;
	}

	public void setYearPlanPSA(double yearPlanPSA) {
		this.yearPlanPSA = yearPlanPSA;
	}

	public double getYearPlanRequired() {
		return yearPlanRequired;
	}

	public void setYearPlanRequired(double yearPlanRequired) {
		this.yearPlanRequired = yearPlanRequired;
	}

	public int getIsPass() {
		return isPass;
	}

	public void setIsPass(int isPass) {
		this.isPass = isPass;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
}
