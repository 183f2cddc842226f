/*
 * Holds one lecture course: id, title, description, author, cover, summary, price and the two
 * counts, all as strings. JsonToField fills every field; apart from JT_ID, which also has a
 * setter, fields can only be set by parsing.
 */
package com.example.zwjxt.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名师讲堂（一门课程）。以 "kjjt_bean" 放进 Intent，所以可序列化。
 * JT_SAID_COUNT、JT_STAR_COUNT 是整数字符串。
 */
public class KJJT_Bean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String JT_ID;
	private String JT_BT;
	private String JT_BTMS;
	private String JT_AUTHOR;
	private String JT_BTTP;
	private String JT_YJMS;
	private String PRICE;
	private String JT_SAID_COUNT;
	private String JT_STAR_COUNT;

	public String getJT_ID() {
		return JT_ID;
	}

	public void setJT_ID(String jT_ID) {
		JT_ID = jT_ID;
	}

	public String getJT_BT() {
		return JT_BT;
	}

	public String getJT_BTMS() {
		return JT_BTMS;
	}

	public String getJT_AUTHOR() {
		return JT_AUTHOR;
	}

	public String getJT_BTTP() {
		return JT_BTTP;
	}

	public String getJT_YJMS() {
		return JT_YJMS;
	}

	public String getPRICE() {
		return PRICE;
	}

	public String getJT_SAID_COUNT() {
		return JT_SAID_COUNT;
	}

	public String getJT_STAR_COUNT() {
		return JT_STAR_COUNT;
	}

	/**
	 * 讲堂列表中的一项：{"JT_ID","JT_BT","JT_BTMS","JT_AUTHOR","JT_BTTP","JT_YJMS","PRICE",
	 * "JT_SAID_COUNT","JT_STAR_COUNT"}。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// Every key is required: getString throws on any absent key, so one bad item fails the
		// whole parse. Counts and price stay strings, e.g. "12", and must be parsed by the caller
		// before arithmetic.
		JT_ID = obj.getString("JT_ID");
		JT_BT = obj.getString("JT_BT");
		JT_BTMS = obj.getString("JT_BTMS");
		JT_AUTHOR = obj.getString("JT_AUTHOR");
		JT_BTTP = obj.getString("JT_BTTP");
		JT_YJMS = obj.getString("JT_YJMS");
		PRICE = obj.getString("PRICE");
		JT_SAID_COUNT = obj.getString("JT_SAID_COUNT");
		JT_STAR_COUNT = obj.getString("JT_STAR_COUNT");
	}

}
