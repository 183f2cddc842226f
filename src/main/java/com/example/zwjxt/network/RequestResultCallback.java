/*
 * Asynchronous requests report back through this pair: response text on success, the exception on
 * failure.
 */
package com.example.zwjxt.network;

/**
 * 异步请求的回调结果
 *
 */
public interface RequestResultCallback {

	public void onSuccess(String result);

	public void onFail(Exception e);

}
