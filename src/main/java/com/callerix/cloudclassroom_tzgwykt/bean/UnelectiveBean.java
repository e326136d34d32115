/*
 * Response holder for a numeric status and a list of Unelective entries. Unlike ElectiveBean, it
 * carries only the unelective list and uses the Unelective type.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

public class UnelectiveBean {
	private int status;
	private List<Unelective> unelective;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<Unelective> getUnelective() {
		return unelective;
	}
	public void setUnelective(List<Unelective> unelective) {
		this.unelective = unelective;
	}
	
}
