/*
 * Holds one comment together with its replies, parsed from a list item. JsonToField fills the
 * scalar fields first, then builds a fresh BKGL_CommentHF for each element of cmhfList.
 */
package com.example.zwjxt.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条评论（攻略或讲堂），带回复列表 cmhfList。作为参数传给回复列表，所以可序列化。
 * PL_ID 为 "-1" 表示本地刚添加、尚未从服务器重新读取的评论；IS_ELITE 只作本地点赞状态（0 未点）。
 */
public class BKGL_Comment extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String PL_ID;
	private String PL_DATE;
	private String YH_ID;
	private String YH_IMG;
	private String YH_NAME;
	private String STAR_COUNT;
	private String PL_NR;
	private String HF_COUNT;
	private String HF_LAST;
	private int IS_ELITE;
	/**
	 * Starts empty rather than null, so getCmhfList can be iterated before any parsing.
	 */
	private List<BKGL_CommentHF> cmhfList = new ArrayList<BKGL_CommentHF>();

	public String getPL_ID() {
		return PL_ID;
	}

	public String getPL_DATE() {
		return PL_DATE;
	}

	public String getYH_ID() {
		return YH_ID;
	}

	public String getYH_IMG() {
		return YH_IMG;
	}

	public String getYH_NAME() {
		return YH_NAME;
	}

	public String getSTAR_COUNT() {
		return STAR_COUNT;
	}

	public String getPL_NR() {
		return PL_NR;
	}

	public String getHF_COUNT() {
		return HF_COUNT;
	}

	public String getHF_LAST() {
		return HF_LAST;
	}

	public int getIS_ELITE() {
		return IS_ELITE;
	}

	public void setIS_ELITE(int iS_ELITE) {
		IS_ELITE = iS_ELITE;
	}

	public List<BKGL_CommentHF> getCmhfList() {
		// Returns the bean's own list, so items a caller adds show up in the bean.
		return cmhfList;
	}

	/**
	 * 评论列表中的一项：{"PL_ID","PL_DATE","YH_ID","YH_IMG","YH_NAME","STAR_COUNT","PL_NR",
	 * "HF_COUNT","HF_LAST","IS_ELITE","cmhfList":[回复...]}。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		PL_ID = obj.getString("PL_ID");
		PL_DATE = obj.getString("PL_DATE");
		YH_ID = obj.getString("YH_ID");
		YH_IMG = obj.getString("YH_IMG");
		YH_NAME = obj.getString("YH_NAME");
		STAR_COUNT = obj.getString("STAR_COUNT");
		PL_NR = obj.getString("PL_NR");
		HF_COUNT = obj.getString("HF_COUNT");
		HF_LAST = obj.getString("HF_LAST");
		// getInt throws JSONException when IS_ELITE is missing or not numeric.
		IS_ELITE = obj.getInt("IS_ELITE");
		// A new list on each call, so parsing the same bean twice does not duplicate replies.
		cmhfList = new ArrayList<BKGL_CommentHF>();
		JSONArray array = obj.getJSONArray("cmhfList");
		for (int i = 0; i < array.length(); i++) {
			BKGL_CommentHF hf = new BKGL_CommentHF();
			// Replies parsed here keep IS_ELITE at 0, because BKGL_CommentHF.JsonToField does not
			// read it.
			hf.JsonToField(array.getJSONObject(i));
			cmhfList.add(hf);
		}
	}

}
