/*
 * Plain data holder for one paper: its ID, menu ID and name, plus a list of MNKS_JuanBean entries,
 * all read and written through accessors.
 */
package com.example.zwjxt.mnks.bean;

import com.example.zwjxt.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MNKS_Bean extends BaseBean{
	private static final long serialVersionUID = 1L;
	private String juanID;
	private String menuID;
	private String juanName;
	/**
	 * Starts as an empty list, so getList is non-null until setList is handed null; setList keeps
	 * the caller's list, not a copy.
	 */
	private List<MNKS_JuanBean> topicGroupList = new ArrayList<MNKS_JuanBean>();
	
	public String getJuanID() {
		return juanID;
	}
	public void setJuanID(String juanID) {
		this.juanID = juanID;
	}
	public String getMenuID() {
		return menuID;
	}
	public void setMenuID(String menuID) {
		this.menuID = menuID;
	}
	public String getName() {
		return juanName;
	}
	public void setName(String juanName) {
		this.juanName = juanName;
	}
	public List<MNKS_JuanBean> getList() {
		return topicGroupList;
	}
	public void setList(List<MNKS_JuanBean> topicGroupList) {
		this.topicGroupList = topicGroupList;
	}

	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		
	}
	
	
}
