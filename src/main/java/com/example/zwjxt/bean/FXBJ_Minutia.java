/*
 * Holds one section of a chapter, parsed from a JSON object whose keys match the field names;
 * XJ_ID, ZJ_ID and XJ_MC can be read back, the rest can only be set.
 */
package com.example.zwjxt.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小节。以 "minutia" 放进 Intent，所以可序列化。XJ_ID 是题目、笔记按小节查询的键。
 */
public class FXBJ_Minutia extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String XJ_ID;
	private String ZJ_ID;
	private String XJ_MC;
	private String XJ_MS;
	private String ORDER;
	private String IS_KP;

	public String getXJ_ID() {
		return XJ_ID;
	}

	public void setXJ_ID(String xJ_ID) {
		XJ_ID = xJ_ID;
	}

	public String getZJ_ID() {
		return ZJ_ID;
	}

	public void setZJ_ID(String zJ_ID) {
		ZJ_ID = zJ_ID;
	}

	public String getXJ_MC() {
		return XJ_MC;
	}

	public void setXJ_MC(String xJ_MC) {
		XJ_MC = xJ_MC;
	}

	public void setXJ_MS(String xJ_MS) {
		XJ_MS = xJ_MS;
	}

	public void setORDER(String oRDER) {
		ORDER = oRDER;
	}

	public void setIS_KP(String iS_KP) {
		IS_KP = iS_KP;
	}

	/**
	 * 章节树中的一个小节：{"XJ_ID","ZJ_ID","XJ_MC","XJ_MS","ORDER","IS_KP"}。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// All six keys are read with getString, which throws JSONException when a key is absent,
		// so a section missing any of them fails as a whole instead of keeping partial fields.
		XJ_ID = obj.getString("XJ_ID");
		ZJ_ID = obj.getString("ZJ_ID");
		XJ_MC = obj.getString("XJ_MC");
		XJ_MS = obj.getString("XJ_MS");
		ORDER = obj.getString("ORDER");
		IS_KP = obj.getString("IS_KP");
	}

}
