/*
 * Holds one exam profession: id, name, short name, type, year, XF and use flag, all strings set
 * through setters. Only ZY_ID and ZY_MC can be read back, and there is no JSON parser here.
 */
package com.example.zwjxt.bean;

/**
 * 执考专业。ZY_ID 是数字字符串（"1" 表示尚未选择专业）。
 */
public class Profession_Bean {

	private String ZY_ID;
	private String ZY_MC;
	private String ZY_JC;
	private String ZY_LX;
	private String ZY_NF;
	private String ZY_XF;
	private String IS_USE;

	public String getZY_ID() {
		return ZY_ID;
	}

	public void setZY_ID(String zY_ID) {
		ZY_ID = zY_ID;
	}

	public String getZY_MC() {
		return ZY_MC;
	}

	public void setZY_MC(String zY_MC) {
		ZY_MC = zY_MC;
	}

	public void setZY_JC(String zY_JC) {
		ZY_JC = zY_JC;
	}

	public void setZY_LX(String zY_LX) {
		ZY_LX = zY_LX;
	}

	public void setZY_NF(String zY_NF) {
		ZY_NF = zY_NF;
	}

	public void setZY_XF(String zY_XF) {
		ZY_XF = zY_XF;
	}

	public void setIS_USE(String iS_USE) {
		IS_USE = iS_USE;
	}

}
