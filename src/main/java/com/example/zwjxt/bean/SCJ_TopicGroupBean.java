/*
 * Holds one favourites folder, its name and its list of topic groups.
 */
package com.example.zwjxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹中的一个文件夹：名称和其中收藏的题组。
 */
public class SCJ_TopicGroupBean {

	private String groupName;
	/**
	 * Starts as an empty list, so getTopicGroupList is non-null unless setTopicGroupList is given
	 * null.
	 */
	private List<TopicGroupBean> topicGroupList = new ArrayList<TopicGroupBean>();

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<TopicGroupBean> getTopicGroupList() {
		return topicGroupList;
	}

	public void setTopicGroupList(List<TopicGroupBean> topicGroupList) {
		this.topicGroupList = topicGroupList;
	}

}
