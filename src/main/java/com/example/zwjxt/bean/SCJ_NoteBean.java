/*
 * Holds one collected note: id, title, custom-note id and text, parsed by JsonToField; the id and
 * title have no setters, so only parsing fills them.
 */
package com.example.zwjxt.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏夹里的一条笔记及用户的自定义笔记。以 "note" 放进 Intent，所以可序列化。
 * zdybj_id 为 "-1" 表示还没有自定义笔记。
 */
public class SCJ_NoteBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String bj_id;
	private String bj_bt;
	private String zdybj_id;
	private String zdybj_nr;

	public String getBj_id() {
		return bj_id;
	}

	public String getBj_bt() {
		return bj_bt;
	}

	public String getZdybj_id() {
		return zdybj_id;
	}

	public void setZdybj_id(String zdybj_id) {
		this.zdybj_id = zdybj_id;
	}

	public String getZdybj_nr() {
		return zdybj_nr;
	}

	public void setZdybj_nr(String zdybj_nr) {
		this.zdybj_nr = zdybj_nr;
	}

	/**
	 * 收藏笔记列表中的一项：{"bj_id","bj_bt","zdybj_id","zdybj_nr"}。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// All four keys are required; getString throws JSONException on an absent one, so a list
		// item without zdybj_id fails rather than defaulting.
		bj_id = obj.getString("bj_id");
		bj_bt = obj.getString("bj_bt");
		zdybj_id = obj.getString("zdybj_id");
		zdybj_nr = obj.getString("zdybj_nr");
	}

}
