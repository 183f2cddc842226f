/*
 * Pairs an id with one Profession_Bean and its open and expiry times, all set and read through
 * accessors with no parsing here.
 */
package com.example.zwjxt.bean;

/**
 * 一条专业会员权限：专业 + 开通时间 openTime + 到期时间 overTime（"yyyy-MM-dd HH:mm:ss"）。
 */
public class MemberAuthBean {

	private String memberAuthID;
	private Profession_Bean profession;
	/**
	 * Because the pattern is fixed width with the year first, two such strings sort in time order
	 * with String.compareTo.
	 */
	private String openTime;
	private String overTime;

	public String getMemberAuthID() {
		return memberAuthID;
	}

	public void setMemberAuthID(String memberAuthID) {
		this.memberAuthID = memberAuthID;
	}

	public Profession_Bean getProfession() {
		return profession;
	}

	public void setProfession(Profession_Bean profession) {
		this.profession = profession;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getOverTime() {
		return overTime;
	}

	public void setOverTime(String overTime) {
		this.overTime = overTime;
	}

}
