/*
 * Holds one review note from a note list: id, section id, title, content, timestamps, the collect
 * flag with its record id, and the user's custom note. JsonToField reads one flat JSON item and
 * hands the same object to FXBJ_CustomNote for the custom-note part.
 */
package com.example.zwjxt.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复习笔记。以 "note" 放进 Intent，所以可序列化。
 * collect 表示当前用户是否收藏了笔记所在小节，SC_ID 是收藏记录 id；customNote 是用户自己的笔记。
 */
public class FXBJ_Note_Bean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String BJ_ID;
	private String XJ_ID;
	private String BJ_BT;
	private String BJ_NR;
	private String BJ_CREATE_TIME;
	private String BJ_UPDATE_TIME;
	private boolean collect;
	private String SC_ID;
	private FXBJ_CustomNote customNote;

	public String getBJ_ID() {
		return BJ_ID;
	}

	public void setBJ_ID(String bJ_ID) {
		BJ_ID = bJ_ID;
	}

	public void setXJ_ID(String xJ_ID) {
		XJ_ID = xJ_ID;
	}

	public String getBJ_BT() {
		return BJ_BT;
	}

	public void setBJ_BT(String bJ_BT) {
		BJ_BT = bJ_BT;
	}

	public String getBJ_NR() {
		return BJ_NR;
	}

	public void setBJ_NR(String bJ_NR) {
		BJ_NR = bJ_NR;
	}

	public void setBJ_CREATE_TIME(String bJ_CREATE_TIME) {
		BJ_CREATE_TIME = bJ_CREATE_TIME;
	}

	public void setBJ_UPDATE_TIME(String bJ_UPDATE_TIME) {
		BJ_UPDATE_TIME = bJ_UPDATE_TIME;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public void setSC_ID(String sC_ID) {
		SC_ID = sC_ID;
	}

	public FXBJ_CustomNote getCustomNote() {
		return customNote;
	}

	public void setCustomNote(FXBJ_CustomNote customNote) {
		this.customNote = customNote;
	}

	/**
	 * 笔记列表中的一项：{"bj_id","menu_id","bj_bt","bj_nr","bj_create_time","bj_update_time",
	 * "collectflag","storNote_id","zdybj_id","zdybj_nr","bj_bjrq"}。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		BJ_ID = obj.getString("bj_id");
		// The server's menu_id becomes XJ_ID, the section the note belongs to.
		XJ_ID = obj.getString("menu_id");
		BJ_BT = obj.getString("bj_bt");
		BJ_NR = obj.getString("bj_nr");
		BJ_CREATE_TIME = obj.getString("bj_create_time");
		BJ_UPDATE_TIME = obj.getString("bj_update_time");
		// getBoolean accepts a JSON boolean or the text "true"/"false"; any other value throws.
		collect = obj.getBoolean("collectflag");
		SC_ID = obj.getString("storNote_id");
		// A new FXBJ_CustomNote is made on each parse and read from obj itself, since its keys are
		// not nested; a missing zdybj_id, zdybj_nr or bj_bjrq fails the whole note.
		customNote = new FXBJ_CustomNote();
		customNote.JsonToField(obj);
	}

}
