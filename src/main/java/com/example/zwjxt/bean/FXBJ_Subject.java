/*
 * Holds one subject of the review-note tree: id, name, order and IS_KP flag, plus its chapters.
 * Only the name and chapter list can be read back; all fields are filled through setters since
 * there is no JSON parser.
 */
package com.example.zwjxt.bean;

import java.util.List;

/**
 * 科目，下分章节 chapterList。
 */
public class FXBJ_Subject {

	private String KM_ID;
	private String KM_MC;
	private String ORDER;
	private String IS_KP;
	private List<FXBJ_Chapter> chapterList;

	public void setKM_ID(String kM_ID) {
		KM_ID = kM_ID;
	}

	public String getKM_MC() {
		return KM_MC;
	}

	public void setKM_MC(String kM_MC) {
		KM_MC = kM_MC;
	}

	public void setORDER(String oRDER) {
		ORDER = oRDER;
	}

	public void setIS_KP(String iS_KP) {
		IS_KP = iS_KP;
	}

	public List<FXBJ_Chapter> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<FXBJ_Chapter> chapterList) {
		this.chapterList = chapterList;
	}

}
