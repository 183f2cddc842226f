/*
 * Data holder for one paper entry: ID, menu ID and name as plain Strings; MNKS_Bean keeps a list
 * of these.
 */
package com.example.zwjxt.mnks.bean;

import com.example.zwjxt.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MNKS_JuanBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	/**
	 * All three start null; unlike on MNKS_Bean, the name is read through getJuanName.
	 */
	private String juanID, menuID, juanName;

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

	public String getJuanName() {
		return juanName;
	}

	public void setJuanName(String juanName) {
		this.juanName = juanName;
	}

	@Override
	public void JsonToField(JSONObject obj) throws JSONException {

	}

}
