/*
 * Holds one outline entry as two strings, with a getter and setter each and no parsing.
 */
package com.example.zwjxt.bean;

/**
 * 章节提纲的一项：序号 VKM_ID（"1"、"2"…）和标题 VKM_MC。
 */
public class VU_ITEX {

	private String VKM_ID;
	private String VKM_MC;

	public String getVKM_ID() {
		return VKM_ID;
	}

	public void setVKM_ID(String vKM_ID) {
		VKM_ID = vKM_ID;
	}

	public String getVKM_MC() {
		return VKM_MC;
	}

	public void setVKM_MC(String vKM_MC) {
		VKM_MC = vKM_MC;
	}

}
