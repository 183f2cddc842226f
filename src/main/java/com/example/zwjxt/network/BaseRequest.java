/*
 * Base of the background request tasks. It holds one synchronized list, shared by every request,
 * of requests sent but not yet answered.
 */
package com.example.zwjxt.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 请求任务基类，保存全局请求任务列表。
 */
public abstract class BaseRequest implements Runnable {

	private static List<BaseRequest> baseRequests = Collections.synchronizedList(new ArrayList<BaseRequest>());

	/**
	 * 已发出、尚未回调的请求；AsyncHttpPost回调时把自己移出。
	 */
	public static List<BaseRequest> getBaseRequests() {
		return baseRequests;
	}
}
