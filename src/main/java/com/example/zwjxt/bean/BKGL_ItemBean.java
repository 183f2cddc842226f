/*
 * A plain holder for one paragraph of an article, filled through setters. Unlike the other beans
 * it does not extend BaseBean, so it has no JsonToField and is not Serializable.
 */
package com.example.zwjxt.bean;

/**
 * 攻略的一个段落（"底栏"）。GLDL_TYPE 是段落类型。
 */
public class BKGL_ItemBean {

	private String GLDL_ID;
	private String GL_ID;
	private String GLDL_BT;
	private String GLDL_NR;
	private int GLDL_TYPE;

	public void setGLDL_ID(String gLDL_ID) {
		GLDL_ID = gLDL_ID;
	}

	public void setGL_ID(String gL_ID) {
		GL_ID = gL_ID;
	}

	public String getGLDL_BT() {
		return GLDL_BT;
	}

	public void setGLDL_BT(String gLDL_BT) {
		GLDL_BT = gLDL_BT;
	}

	public String getGLDL_NR() {
		return GLDL_NR;
	}

	public void setGLDL_NR(String gLDL_NR) {
		GLDL_NR = gLDL_NR;
	}

	public int getGLDL_TYPE() {
		return GLDL_TYPE;
	}

	public void setGLDL_TYPE(int gLDL_TYPE) {
		GLDL_TYPE = gLDL_TYPE;
	}

}
