/*
 * Holds a user's id, points and two permission lists: profession memberships and purchased
 * courses. Only the lists can be read back; both are null until their setters run.
 */
package com.example.zwjxt.bean;

import java.util.List;

/**
 * 用户的权限集合（MyApplication.userAuth）：专业会员列表和已购讲堂列表。
 */
public class MemberBean {

	private String yhid;
	private String integral;
	private List<MemberAuthBean> memberAuthList;
	private List<KJJT_Bean> jtAuthList;

	public void setYhid(String yhid) {
		this.yhid = yhid;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public List<MemberAuthBean> getMemberAuthList() {
		return memberAuthList;
	}

	public void setMemberAuthList(List<MemberAuthBean> memberAuthList) {
		this.memberAuthList = memberAuthList;
	}

	public List<KJJT_Bean> getJtAuthList() {
		return jtAuthList;
	}

	public void setJtAuthList(List<KJJT_Bean> jtAuthList) {
		this.jtAuthList = jtAuthList;
	}

}
