/*
 * Holds one question type, a multiple flag and the topic groups under it; the flag can be set but
 * not read back here.
 */
package com.example.zwjxt.bean;

import java.util.List;

/**
 * 一种题型（如 A1、B1）及其下的题组。
 */
public class TopicTypeBean {

	private String type;
	private boolean multiple;
	private List<TopicGroupBean> group;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public List<TopicGroupBean> getGroup() {
		return group;
	}

	public void setGroup(List<TopicGroupBean> group) {
		this.group = group;
	}

}
