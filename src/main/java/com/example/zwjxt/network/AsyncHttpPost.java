/*
 * Sends a form POST on a pool thread using one shared OkHttp client. The body or the exception is
 * handed to the callback on the main thread, after the request removes itself from the global
 * pending list.
 */
package com.example.zwjxt.network;

import android.os.Handler;
import android.os.Looper;

import com.example.zwjxt.utils.RequestParameter;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单POST请求：在线程池里执行(DefaultThreadPool.execute)，
 * 结果(响应体或异常)在主线程交给回调，回调里可以直接操作界面。
 */
public class AsyncHttpPost extends BaseRequest {

	private static OkHttpClient client = new OkHttpClient();
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	private String url;
	private List<RequestParameter> parameter;
	private RequestResultCallback requestCallback;

	public AsyncHttpPost(String url, List<RequestParameter> parameter, RequestResultCallback requestCallback) {
		this.url = url;
		this.parameter = parameter;
		this.requestCallback = requestCallback;
	}

	@Override
	public void run() {
		String result = null;
		Exception exception = null;
		try {
			FormBody.Builder formBody = new FormBody.Builder();
			// A null parameter list sends an empty form.
			if (parameter != null) {
				for (RequestParameter p : parameter) {
					formBody.add(p.getName(), p.getValue());
				}
			}
			Request request = new Request.Builder().url(url).post(formBody.build()).build();
			Response response = client.newCall(request).execute();
			try {
				if (!response.isSuccessful()) {
					// Non-2xx answers become failures, so onSuccess only ever receives bodies of
					// successful responses.
					throw new IOException("HTTP " + response.code() + " " + url);
				}
				result = response.body().string();
			} finally {
				// Closing in finally releases the response even when the status check throws.
				response.close();
			}
		} catch (Exception e) {
			exception = e;
		}
		final String body = result;
		final Exception error = exception;
		// 调用方在主线程execute后再加入请求列表，所以移出也放到主线程
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Running the removal on the main queue orders it after the caller's add. If it
				// ran on the worker, it could happen first and leave the request listed.
				getBaseRequests().remove(AsyncHttpPost.this);
				if (error == null) {
					requestCallback.onSuccess(body);
				} else {
					requestCallback.onFail(error);
				}
			}
		});
	}
}
