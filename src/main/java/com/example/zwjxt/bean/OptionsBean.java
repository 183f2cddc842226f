/*
 * Holds one answer option of a question, parsed by JsonToField; id, label and content can be read
 * back, while TM_ID and IS_TRUE are only stored.
 */
package com.example.zwjxt.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目的一个选项。XX_BZ 是标号（"A"…"E"），XX_NR 是 HTML 内容；
 * 答对的判断比较的是选项 id XX_ID。随题目列表一起序列化。
 */
public class OptionsBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String XX_ID;
	private String TM_ID;
	private String XX_BZ;
	private String XX_NR;
	private String IS_TRUE;

	public String getXX_ID() {
		return XX_ID;
	}

	public void setXX_ID(String xX_ID) {
		XX_ID = xX_ID;
	}

	public void setTM_ID(String tM_ID) {
		TM_ID = tM_ID;
	}

	public String getXX_BZ() {
		return XX_BZ;
	}

	public void setXX_BZ(String xX_BZ) {
		XX_BZ = xX_BZ;
	}

	public String getXX_NR() {
		return XX_NR;
	}

	public void setXX_NR(String xX_NR) {
		XX_NR = xX_NR;
	}

	public void setIS_TRUE(String iS_TRUE) {
		IS_TRUE = iS_TRUE;
	}

	/**
	 * 练习题库的选项：{"XX_ID","TM_ID","XX_BZ","XX_NR","IS_TRUE"}。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// Each key is required; TopicBean parses options one by one, so an option missing any key
		// makes the whole question throw.
		XX_ID = obj.getString("XX_ID");
		TM_ID = obj.getString("TM_ID");
		XX_BZ = obj.getString("XX_BZ");
		XX_NR = obj.getString("XX_NR");
		IS_TRUE = obj.getString("IS_TRUE");
	}

}
