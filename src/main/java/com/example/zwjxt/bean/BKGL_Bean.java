/*
 * Holds one strategy article parsed from a list item, with getters and setters for screens that
 * display it or update its counts and collect state.
 */
package com.example.zwjxt.bean;

import com.example.zwjxt.utils.ApplicationGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备考攻略（一篇文章）。在界面之间传递（"BKGL_Bean"），所以可序列化。
 * GL_ID 即 PS_ID；SC_ID 是当前用户的收藏记录 id，"-1" 表示未收藏。
 */
public class BKGL_Bean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String GL_ID;
	private String GL_BT;
	private String GL_NR;
	private String GL_UPDATE_TIME;
	/**
	 * Stored as an int parsed from the string PS_type; it stays 0 until JsonToField or setGL_TYPE
	 * runs.
	 */
	private int GL_TYPE;
	private String GL_READ_COUNT;
	private String GL_SAID_COUNT;
	private String GL_STAR_COUNT;
	private String GL_AUTHOR;
	private String GL_cover;
	private String SC_ID;

	public String getGL_ID() {
		return GL_ID;
	}

	public void setGL_ID(String gL_ID) {
		GL_ID = gL_ID;
	}

	public String getGL_BT() {
		return GL_BT;
	}

	public void setGL_BT(String gL_BT) {
		GL_BT = gL_BT;
	}

	public void setGL_NR(String gL_NR) {
		GL_NR = gL_NR;
	}

	public void setGL_UPDATE_TIME(String gL_UPDATE_TIME) {
		GL_UPDATE_TIME = gL_UPDATE_TIME;
	}

	public int getGL_TYPE() {
		return GL_TYPE;
	}

	public void setGL_TYPE(int gL_TYPE) {
		GL_TYPE = gL_TYPE;
	}

	public String getGL_READ_COUNT() {
		return GL_READ_COUNT;
	}

	public void setGL_READ_COUNT(String gL_READ_COUNT) {
		GL_READ_COUNT = gL_READ_COUNT;
	}

	public String getGL_SAID_COUNT() {
		return GL_SAID_COUNT;
	}

	public void setGL_SAID_COUNT(String gL_SAID_COUNT) {
		GL_SAID_COUNT = gL_SAID_COUNT;
	}

	public String getGL_STAR_COUNT() {
		return GL_STAR_COUNT;
	}

	public void setGL_STAR_COUNT(String gL_STAR_COUNT) {
		GL_STAR_COUNT = gL_STAR_COUNT;
	}

	public String getGL_AUTHOR() {
		return GL_AUTHOR;
	}

	public void setGL_AUTHOR(String gL_AUTHOR) {
		GL_AUTHOR = gL_AUTHOR;
	}

	public String getGL_cover() {
		return GL_cover;
	}

	public void setGL_cover(String gL_cover) {
		GL_cover = gL_cover;
	}

	public String getSC_ID() {
		return SC_ID;
	}

	public void setSC_ID(String sC_ID) {
		SC_ID = sC_ID;
	}

	/**
	 * 攻略列表中的一项：{"PS_ID","PS_BT","PS_ZW","PS_createTime","PS_type","PS_clickCount",
	 * "PS_revertCount","PS_starCount","PS_author","PS_cover","storStrategyId"}。
	 * PS_type 是整数字符串；PS_cover 是相对路径，非空时加上图片地址前缀。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// Each getString throws JSONException when its key is missing, so a partial object stops
		// parsing with the earlier fields already overwritten.
		GL_ID = obj.getString("PS_ID");
		GL_BT = obj.getString("PS_BT");
		GL_NR = obj.getString("PS_ZW");
		GL_UPDATE_TIME = obj.getString("PS_createTime");
		// Integer.valueOf throws NumberFormatException, not JSONException, when PS_type is not an
		// integer, so a caller that catches only JSONException won't catch it.
		GL_TYPE = Integer.valueOf(obj.getString("PS_type"));
		GL_READ_COUNT = obj.getString("PS_clickCount");
		GL_SAID_COUNT = obj.getString("PS_revertCount");
		GL_STAR_COUNT = obj.getString("PS_starCount");
		GL_AUTHOR = obj.getString("PS_author");
		// An empty PS_cover leaves GL_cover as it was (null on a new bean); otherwise "a.jpg"
		// becomes ApplicationGlobal.imgUrl + "a.jpg".
		if (!obj.getString("PS_cover").equals("")) {
			GL_cover = ApplicationGlobal.imgUrl + obj.getString("PS_cover");
		}
		// storStrategyId is stored in SC_ID, the field that carries the collect state.
		SC_ID = obj.getString("storStrategyId");
	}

}
