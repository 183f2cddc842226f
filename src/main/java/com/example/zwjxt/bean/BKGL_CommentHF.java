/*
 * Holds one reply, either parsed from JSON or built field by field through its setters for a reply
 * just posted.
 */
package com.example.zwjxt.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对评论的一条回复。HFDX_YHNAME / HFDX_NR 是被回复的人和内容；
 * PLHF_ID 为 null 表示回复还没有服务器 id。
 */
public class BKGL_CommentHF extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no setter for PLHF_ID, so a reply built through setters keeps it null, while
	 * JsonToField always sets it or throws.
	 */
	private String PLHF_ID;
	private String PLHF_NR;
	private String PLHF_DATE;
	private String HFDX_YHNAME;
	private String HFDX_NR;
	private String STAR_COUNT;
	private String YH_ID;
	private String YH_IMG;
	/**
	 * Not read by JsonToField, so every reply starts at 0 until setIS_ELITE changes it.
	 */
	private int IS_ELITE;

	public String getPLHF_ID() {
		return PLHF_ID;
	}

	public String getPLHF_NR() {
		return PLHF_NR;
	}

	public String getPLHF_DATE() {
		return PLHF_DATE;
	}

	public String getHFDX_YHNAME() {
		return HFDX_YHNAME;
	}

	public String getHFDX_NR() {
		return HFDX_NR;
	}

	public String getSTAR_COUNT() {
		return STAR_COUNT;
	}

	public String getYH_ID() {
		return YH_ID;
	}

	public String getYH_IMG() {
		return YH_IMG;
	}

	public int getIS_ELITE() {
		return IS_ELITE;
	}

	public void setIS_ELITE(int iS_ELITE) {
		IS_ELITE = iS_ELITE;
	}

	// 本地刚提交的回复（还没有PLHF_ID）由评论面板逐项填写
	public void setPLHF_NR(String pLHF_NR) {
		PLHF_NR = pLHF_NR;
	}

	public void setPLHF_DATE(String pLHF_DATE) {
		PLHF_DATE = pLHF_DATE;
	}

	public void setHFDX_YHNAME(String hFDX_YHNAME) {
		HFDX_YHNAME = hFDX_YHNAME;
	}

	public void setHFDX_NR(String hFDX_NR) {
		HFDX_NR = hFDX_NR;
	}

	/**
	 * The star count is kept as text, so callers that count it must parse it.
	 */
	public void setSTAR_COUNT(String sTAR_COUNT) {
		STAR_COUNT = sTAR_COUNT;
	}

	public void setYH_ID(String yH_ID) {
		YH_ID = yH_ID;
	}

	public void setYH_IMG(String yH_IMG) {
		YH_IMG = yH_IMG;
	}

	/**
	 * 回复列表中的一项：{"PLHF_ID","PLHF_NR","PLHF_DATE","HFDX_YHNAME","HFDX_NR","STAR_COUNT",
	 * "YH_ID","YH_IMG"}。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// Every key is read with getString, so a reply missing any of these eight keys fails with
		// JSONException.
		PLHF_ID = obj.getString("PLHF_ID");
		PLHF_NR = obj.getString("PLHF_NR");
		PLHF_DATE = obj.getString("PLHF_DATE");
		HFDX_YHNAME = obj.getString("HFDX_YHNAME");
		HFDX_NR = obj.getString("HFDX_NR");
		STAR_COUNT = obj.getString("STAR_COUNT");
		YH_ID = obj.getString("YH_ID");
		YH_IMG = obj.getString("YH_IMG");
	}

}
