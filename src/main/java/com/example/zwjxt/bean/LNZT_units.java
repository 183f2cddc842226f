/*
 * Holds one unit of an exam paper: unit id, paper id, name and order, parsed by JsonToField; only
 * the id and name can be read back.
 */
package com.example.zwjxt.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 真题单元。以 "units" 放进 Intent，所以可序列化。ZTDY_ID 是按题号取题的键。
 */
public class LNZT_units extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String ZTDY_ID;
	private String LNZT_ID;
	private String ZTDY_MC;
	private String ORDER;

	public String getZTDY_ID() {
		return ZTDY_ID;
	}

	public void setZTDY_ID(String zTDY_ID) {
		ZTDY_ID = zTDY_ID;
	}

	public void setLNZT_ID(String lNZT_ID) {
		LNZT_ID = lNZT_ID;
	}

	public String getZTDY_MC() {
		return ZTDY_MC;
	}

	public void setZTDY_MC(String zTDY_MC) {
		ZTDY_MC = zTDY_MC;
	}

	public void setORDER(String oRDER) {
		ORDER = oRDER;
	}

	/**
	 * 真题列表每套卷 "units" 中的一项：{"ZTDY_ID","LNZT_ID","ZTDY_MC","ORDER"}。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// All four keys are required; getString throws JSONException if any is absent, so the unit
		// is never half filled.
		ZTDY_ID = obj.getString("ZTDY_ID");
		LNZT_ID = obj.getString("LNZT_ID");
		ZTDY_MC = obj.getString("ZTDY_MC");
		ORDER = obj.getString("ORDER");
	}

}
