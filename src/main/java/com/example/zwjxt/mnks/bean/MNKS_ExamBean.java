/*
 * Groups an exam ID with the TopicGroupBean groups that make up that exam, as a BaseBean with
 * plain accessors.
 */
package com.example.zwjxt.mnks.bean;

import com.example.zwjxt.bean.BaseBean;
import com.example.zwjxt.bean.TopicGroupBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MNKS_ExamBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String examID;
	/**
	 * Begins empty rather than null; setTopicGroupList stores the given reference, so the caller
	 * and this bean share one list.
	 */
	private List<TopicGroupBean> topicGroupList = new ArrayList<TopicGroupBean>();

	public String getExamID() {
		return examID;
	}

	public void setExamID(String examID) {
		this.examID = examID;
	}

	public List<TopicGroupBean> getTopicGroupList() {
		return topicGroupList;
	}

	public void setTopicGroupList(List<TopicGroupBean> topicGroupList) {
		this.topicGroupList = topicGroupList;
	}

	@Override
	public void JsonToField(JSONObject obj) throws JSONException {

	}

}
