/*
 * Holds one exam paper: its id, profession id, title and year as strings, plus its units. Only the
 * title and unit list can be read back; there is no JSON parser, so the setters fill it.
 */
package com.example.zwjxt.bean;

import java.util.List;

/**
 * 一套历年真题（或冲刺/模拟卷），下分单元 units。
 */
public class LNZT_Bean {

	private String LNZT_ID;
	private String ZY_ID;
	private String LNZT_BT;
	private String LNZT_NF;
	private List<LNZT_units> units;

	public void setLNZT_ID(String lNZT_ID) {
		LNZT_ID = lNZT_ID;
	}

	public void setZY_ID(String zY_ID) {
		ZY_ID = zY_ID;
	}

	public String getLNZT_BT() {
		return LNZT_BT;
	}

	public void setLNZT_BT(String lNZT_BT) {
		LNZT_BT = lNZT_BT;
	}

	public void setLNZT_NF(String lNZT_NF) {
		LNZT_NF = lNZT_NF;
	}

	public List<LNZT_units> getUnits() {
		return units;
	}

	public void setUnits(List<LNZT_units> units) {
		this.units = units;
	}

}
