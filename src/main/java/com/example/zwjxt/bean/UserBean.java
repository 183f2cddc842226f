/*
 * Holds the logged-in user's id, avatar number, account, email, points, phone, session id, user
 * name and platform, all as strings with a getter and setter each. Nothing here validates or
 * parses, so yh_img and yh_jf must be parsed by callers before numeric use.
 */
package com.example.zwjxt.bean;

/**
 * 登录用户（MyApplication.userInfo），由登录接口的返回填充。
 * yh_img 是头像序号，yh_jf 是积分，都是整数字符串。
 */
public class UserBean {

	private String yh_id;
	private String yh_img;
	private String account;
	private String email;
	private String yh_jf;
	private String phone_num;
	/**
	 * Plain field with no expiry logic; it keeps its value until setSessionID replaces it.
	 */
	private String sessionID;
	private String username;
	private String platform;

	public String getYh_id() {
		return yh_id;
	}

	public void setYh_id(String yh_id) {
		this.yh_id = yh_id;
	}

	public String getYh_img() {
		return yh_img;
	}

	public void setYh_img(String yh_img) {
		this.yh_img = yh_img;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getYh_jf() {
		return yh_jf;
	}

	public void setYh_jf(String yh_jf) {
		this.yh_jf = yh_jf;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

}
