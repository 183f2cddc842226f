/*
 * Holds one question with its stem, explanation, right option id, option list and the user's
 * chosen option. JsonToField fills the server fields and rebuilds optionsList by parsing each
 * nested option through OptionsBean; chooseOption and tmz_index are fields that parsing leaves
 * alone.
 */
package com.example.zwjxt.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一道题。chooseOption 是用户选中的选项 id，未作答时为 ""（判分处直接调用 equals）；
 * tmz_index 是题目所在题组在页面列表中的序号。随题组列表一起序列化。
 */
public class TopicBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String TM_ID;
	private String TMZ_ID;
	private String XJ_ID;
	private String TM_SNXH;
	private String TM_TG;
	private String TMZ_MS;
	private String ORDER;
	private String IS_DTP;
	private String TM_JX;
	private String TM_ZW;
	private String TM_RIGHT_XXID;
	/**
	 * Starts empty so getOptionsList is non-null before any parse.
	 */
	private List<OptionsBean> optionsList = new ArrayList<OptionsBean>();
	private String chooseOption = "";
	/**
	 * Defaults to 0 until setTmz_index is called.
	 */
	private int tmz_index;

	public String getTM_ID() {
		return TM_ID;
	}

	public void setTM_ID(String tM_ID) {
		TM_ID = tM_ID;
	}

	public void setTMZ_ID(String tMZ_ID) {
		TMZ_ID = tMZ_ID;
	}

	public String getXJ_ID() {
		return XJ_ID;
	}

	public void setXJ_ID(String xJ_ID) {
		XJ_ID = xJ_ID;
	}

	public String getTM_SNXH() {
		return TM_SNXH;
	}

	public void setTM_SNXH(String tM_SNXH) {
		TM_SNXH = tM_SNXH;
	}

	public String getTM_TG() {
		return TM_TG;
	}

	public void setTM_TG(String tM_TG) {
		TM_TG = tM_TG;
	}

	public String getTMZ_MS() {
		return TMZ_MS;
	}

	public void setTMZ_MS(String tMZ_MS) {
		TMZ_MS = tMZ_MS;
	}

	public void setORDER(String oRDER) {
		ORDER = oRDER;
	}

	public void setIS_DTP(String iS_DTP) {
		IS_DTP = iS_DTP;
	}

	public String getTM_JX() {
		return TM_JX;
	}

	public void setTM_JX(String tM_JX) {
		TM_JX = tM_JX;
	}

	public void setTM_ZW(String tM_ZW) {
		TM_ZW = tM_ZW;
	}

	public String getTM_RIGHT_XXID() {
		return TM_RIGHT_XXID;
	}

	public void setTM_RIGHT_XXID(String tM_RIGHT_XXID) {
		TM_RIGHT_XXID = tM_RIGHT_XXID;
	}

	public List<OptionsBean> getOptionsList() {
		return optionsList;
	}

	public void setOptionsList(List<OptionsBean> optionsList) {
		this.optionsList = optionsList;
	}

	public String getChooseOption() {
		return chooseOption;
	}

	/**
	 * Pass "" rather than null for no answer, so comparisons that call equals on this value keep
	 * working.
	 */
	public void setChooseOption(String chooseOption) {
		this.chooseOption = chooseOption;
	}

	public int getTmz_index() {
		return tmz_index;
	}

	public void setTmz_index(int tmz_index) {
		this.tmz_index = tmz_index;
	}

	/**
	 * 练习题库的题目：{"TM_ID","TMZ_ID","TM_TG","ORDER","IS_DTP","TM_JX","TM_ZW","TM_RIGHT_XXID",
	 * "optionsList":[选项...]}；"XJ_ID"（所在小节）和 "TMZ_MS"（题组题干）只有部分接口带，缺省为 ""。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		TM_ID = obj.getString("TM_ID");
		TMZ_ID = obj.getString("TMZ_ID");
		XJ_ID = obj.optString("XJ_ID");
		TM_TG = obj.getString("TM_TG");
		TMZ_MS = obj.optString("TMZ_MS");
		ORDER = obj.getString("ORDER");
		IS_DTP = obj.getString("IS_DTP");
		TM_JX = obj.getString("TM_JX");
		TM_ZW = obj.getString("TM_ZW");
		TM_RIGHT_XXID = obj.getString("TM_RIGHT_XXID");
		// The list is replaced, not appended to, so parsing the same bean twice does not duplicate
		// options.
		optionsList = new ArrayList<OptionsBean>();
		// getJSONArray throws when optionsList is absent or not an array; an empty array gives a
		// question with no options.
		JSONArray array = obj.getJSONArray("optionsList");
		// Order is kept: an array of four option objects yields four OptionsBean entries in server
		// order, and any option that fails to parse aborts the loop with JSONException.
		for (int i = 0; i < array.length(); i++) {
			OptionsBean option = new OptionsBean();
			option.JsonToField(array.getJSONObject(i));
			optionsList.add(option);
		}
	}

}
