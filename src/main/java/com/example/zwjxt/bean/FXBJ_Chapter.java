/*
 * Holds one chapter of a subject's review-note tree: its id, subject id, name, description, order
 * and IS_KP flag as strings, plus the sections under it. It has no JSON parser and is filled
 * through its setters.
 */
package com.example.zwjxt.bean;

import java.util.List;

/**
 * 章，下分小节 minutiaList。
 */
public class FXBJ_Chapter {

	private String ZJ_ID;
	private String KM_ID;
	private String ZJ_MC;
	private String ZJ_MS;
	private String ORDER;
	private String IS_KP;
	private List<FXBJ_Minutia> minutiaList;

	public void setZJ_ID(String zJ_ID) {
		ZJ_ID = zJ_ID;
	}

	public void setKM_ID(String kM_ID) {
		KM_ID = kM_ID;
	}

	public String getZJ_MC() {
		return ZJ_MC;
	}

	public void setZJ_MC(String zJ_MC) {
		ZJ_MC = zJ_MC;
	}

	public void setZJ_MS(String zJ_MS) {
		ZJ_MS = zJ_MS;
	}

	public void setORDER(String oRDER) {
		ORDER = oRDER;
	}

	public void setIS_KP(String iS_KP) {
		IS_KP = iS_KP;
	}

	public List<FXBJ_Minutia> getMinutiaList() {
		return minutiaList;
	}

	public void setMinutiaList(List<FXBJ_Minutia> minutiaList) {
		this.minutiaList = minutiaList;
	}

}
