/*
 * Recommendation payload made of a numeric status plus four sections, each read and written only
 * through its getter and setter. recommend_big is a list of RecommendBig, the element type that
 * ViewPagerAdapter's banner carousel takes. recommend_teacher is a single object rather than a
 * list.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

public class Recommend {
	private int status;
	//推荐专题
	private List<RecommendBig> recommend_big;
	//精品课程
	private List<RecommendSmall> recommend_small;
	//推荐教师
	private RecommendTeacher recommend_teacher;
	//一级分类
	private List<Recommend_Category> category;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<RecommendBig> getRecommend_big() {
		return recommend_big;
	}
	public void setRecommend_big(List<RecommendBig> recommend_big) {
		this.recommend_big = recommend_big;
	}
	public List<RecommendSmall> getRecommend_small() {
		return recommend_small;
	}
	public void setRecommend_small(List<RecommendSmall> recommend_small) {
		this.recommend_small = recommend_small;
	}
	public RecommendTeacher getRecommend_teacher() {
		return recommend_teacher;
	}
	public void setRecommend_teacher(RecommendTeacher recommend_teacher) {
		this.recommend_teacher = recommend_teacher;
	}
	public List<Recommend_Category> getCategory() {
		return category;
	}
	public void setCategory(List<Recommend_Category> category) {
		this.category = category;
	}
}
