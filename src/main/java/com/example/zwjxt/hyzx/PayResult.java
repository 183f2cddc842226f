/*
 * Holds a payment result map's "resultStatus" and "result" entries; if the map is null, both
 * getters return null.
 */
package com.example.zwjxt.hyzx;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的返回：resultStatus（9000 为支付成功）和 result
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
