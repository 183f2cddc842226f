/*
 * Holds the user's own note on a review note: its id, text and a date, filled by JsonToField.
 * FXBJ_Note_Bean passes in its own list item, so the three lower-case keys sit flat beside the
 * note's keys.
 */
package com.example.zwjxt.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户对一条笔记写的自定义笔记。ZDYBJ_ID 为 "-1" 表示还没有写过。
 */
public class FXBJ_CustomNote extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String ZDYBJ_ID;
	private String ZDYBJ_NR;
	private String BJ_BJRQ;

	public String getZDYBJ_ID() {
		return ZDYBJ_ID;
	}

	public void setZDYBJ_ID(String zDYBJ_ID) {
		ZDYBJ_ID = zDYBJ_ID;
	}

	public String getZDYBJ_NR() {
		return ZDYBJ_NR;
	}

	public void setZDYBJ_NR(String zDYBJ_NR) {
		ZDYBJ_NR = zDYBJ_NR;
	}

	public void setBJ_BJRQ(String bJ_BJRQ) {
		BJ_BJRQ = bJ_BJRQ;
	}

	/**
	 * 笔记列表每一项里的自定义笔记键：{"zdybj_id","zdybj_nr","bj_bjrq"}。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// A missing key makes getString throw JSONException, so no field is left half read.
		ZDYBJ_ID = obj.getString("zdybj_id");
		ZDYBJ_NR = obj.getString("zdybj_nr");
		BJ_BJRQ = obj.getString("bj_bjrq");
	}

}
