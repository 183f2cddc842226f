/*
 * Holds one page of questions: group id, group stem, collect record id, optional type and
 * chapter/section ids, the alert fields and its questions. JsonToField parses the group and then
 * each nested question through TopicBean; the alert fields and groupzMS are set only through
 * setters, not by parsing.
 */
package com.example.zwjxt.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题组（翻页中的一页）。以 "topic" 放进 Intent、整个列表放进 Bundle，所以可序列化。
 * SC_ID 是收藏记录 id："-1"（章节练习）或 ""（收藏夹）表示未收藏。
 * alert / alertContent 在某题型的第一个题组上显示题型提示。
 */
public class TopicGroupBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String topicType;
	private String TMZ_ID;
	/**
	 * ZJ_ID and XJ_ID have no setters, so JsonToField is the only way they get a value.
	 */
	private String ZJ_ID;
	private String XJ_ID;
	private String groupMS;
	private String groupzMS;
	private String SC_ID;
	private boolean alert;
	private String alertContent;
	private List<TopicBean> topicList = new ArrayList<TopicBean>();

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public String getTMZ_ID() {
		return TMZ_ID;
	}

	public void setTMZ_ID(String tMZ_ID) {
		TMZ_ID = tMZ_ID;
	}

	public String getZJ_ID() {
		return ZJ_ID;
	}

	public String getXJ_ID() {
		return XJ_ID;
	}

	public String getGroupMS() {
		return groupMS;
	}

	public void setGroupMS(String groupMS) {
		this.groupMS = groupMS;
	}

	public String getGroupzMS() {
		return groupzMS;
	}

	public void setGroupzMS(String groupzMS) {
		this.groupzMS = groupzMS;
	}

	public String getSC_ID() {
		return SC_ID;
	}

	public void setSC_ID(String sC_ID) {
		SC_ID = sC_ID;
	}

	public boolean isAlert() {
		return alert;
	}

	public void setAlert(boolean alert) {
		this.alert = alert;
	}

	public String getAlertContent() {
		return alertContent;
	}

	public void setAlertContent(String alertContent) {
		this.alertContent = alertContent;
	}

	public List<TopicBean> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<TopicBean> topicList) {
		this.topicList = topicList;
	}

	/**
	 * 练习题库的题组：{"groupid","tmz_ms","storTopic_id","topics":[题目...]}；
	 * "topictype"、"ZJ_ID"、"XJ_ID" 只有部分接口带，缺省为 ""。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		TMZ_ID = obj.getString("groupid");
		groupMS = obj.getString("tmz_ms");
		// Unlike the three optString keys below, storTopic_id is required and getString throws if
		// it is absent.
		SC_ID = obj.getString("storTopic_id");
		topicType = obj.optString("topictype");
		ZJ_ID = obj.optString("ZJ_ID");
		XJ_ID = obj.optString("XJ_ID");
		// Replaced, not appended, so a reparse does not duplicate questions.
		topicList = new ArrayList<TopicBean>();
		// "topics" is required; each item goes through TopicBean.JsonToField in order, and one
		// failing question makes this whole group throw.
		JSONArray array = obj.getJSONArray("topics");
		for (int i = 0; i < array.length(); i++) {
			TopicBean topic = new TopicBean();
			topic.JsonToField(array.getJSONObject(i));
			topicList.add(topic);
		}
	}

}
