/*
 * Holds one chapter of a lecture course, carrying the course's id, name and price alongside the
 * chapter's number, id, names, text, packed media string and outline list. It has no JSON parser
 * and does not extend BaseBean; every field is filled through setters.
 */
package com.example.zwjxt.bean;

import java.util.List;

/**
 * 讲堂的一个章节。JT_VIDEO 是 "文件名;代码;t0;t1;..."，ITEXList 是章节提纲。
 */
public class KJJT_VedioMenu {

	private String JT_ID;
	private String JT_NAME;
	private String JT_PRICE;
	private String VU_NUM;
	private String VU_ID;
	private String VU_NAME;
	private String VU_BT;
	private String VU_TEX;
	/**
	 * Stored as one packed string; this class does not split it, so readers of getJT_VIDEO must
	 * split on ';' themselves.
	 */
	private String JT_VIDEO;
	private List<VU_ITEX> ITEXList;

	public String getJT_ID() {
		return JT_ID;
	}

	public void setJT_ID(String jT_ID) {
		JT_ID = jT_ID;
	}

	public String getJT_NAME() {
		return JT_NAME;
	}

	public void setJT_NAME(String jT_NAME) {
		JT_NAME = jT_NAME;
	}

	public String getJT_PRICE() {
		return JT_PRICE;
	}

	public void setJT_PRICE(String jT_PRICE) {
		JT_PRICE = jT_PRICE;
	}

	public String getVU_NUM() {
		return VU_NUM;
	}

	public void setVU_NUM(String vU_NUM) {
		VU_NUM = vU_NUM;
	}

	public String getVU_ID() {
		return VU_ID;
	}

	public void setVU_ID(String vU_ID) {
		VU_ID = vU_ID;
	}

	public String getVU_NAME() {
		return VU_NAME;
	}

	public void setVU_NAME(String vU_NAME) {
		VU_NAME = vU_NAME;
	}

	public void setVU_BT(String vU_BT) {
		VU_BT = vU_BT;
	}

	public void setVU_TEX(String vU_TEX) {
		VU_TEX = vU_TEX;
	}

	public String getJT_VIDEO() {
		return JT_VIDEO;
	}

	public void setJT_VIDEO(String jT_VIDEO) {
		JT_VIDEO = jT_VIDEO;
	}

	public List<VU_ITEX> getITEXList() {
		return ITEXList;
	}

	public void setITEXList(List<VU_ITEX> iTEXList) {
		ITEXList = iTEXList;
	}

}
