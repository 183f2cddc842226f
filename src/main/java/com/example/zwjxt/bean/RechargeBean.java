/*
 * Describes one recharge plan and, once an order exists, its order data; every value is a string
 * set and read through accessors, and notifyUrl can be set but not read back.
 */
package com.example.zwjxt.bean;

/**
 * 充值套餐及订单：价格 price、赠送积分 giveIntegral；下单后保存订单号 orderNum、
 * 支付宝订单串 body 和回调地址 notifyUrl。
 */
public class RechargeBean {

	/**
	 * Kept as text like the other amounts; callers must parse monthCount, price or giveIntegral
	 * before doing arithmetic.
	 */
	private String monthCount;
	private String price;
	private String giveIntegral;
	private String orderNum;
	private String body;
	private String notifyUrl;

	public String getMonthCount() {
		return monthCount;
	}

	public void setMonthCount(String monthCount) {
		this.monthCount = monthCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGiveIntegral() {
		return giveIntegral;
	}

	public void setGiveIntegral(String giveIntegral) {
		this.giveIntegral = giveIntegral;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

}
