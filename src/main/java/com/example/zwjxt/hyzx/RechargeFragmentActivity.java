/*
 * Base for the points purchase screens. It adds payWithPoints, which posts the given parameters on
 * the shared pool and turns the JSON reply into a message for the caller's handler. Recharge_JFBD
 * and Recharge_JFJT each pass their own mHandler and handle what 1 and 0.
 */
package com.example.zwjxt.hyzx;

import android.os.Handler;
import android.os.Message;

import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import org.json.JSONObject;

import java.util.List;

/**
 * 支付界面的基类：与其他界面相同的标题栏（setHeaderName）
 */
public abstract class RechargeFragmentActivity extends RootBaseFragmentActivity {

	/**
	 * 用积分购买：服务器答复后给 handler 发 1（obj = {message, 剩余积分}）或 0（obj = message）
	 */
	protected void payWithPoints(String url, List<RequestParameter> parameters, final Handler handler) {
		AsyncHttpPost request = new AsyncHttpPost(url, parameters, new RequestResultCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jo = new JSONObject(result);
					Message msg = new Message();
					if (jo.getBoolean("success")) {
						msg.what = 1;
						// On success obj is a two-element array: index 0 is the message, index 1
						// the new balance from "jf_num". The handlers cast to String[] and read
						// both, so this shape must stay the same.
						msg.obj = new String[] { jo.getString("message"), jo.getString("jf_num") };
					} else {
						msg.what = 0;
						msg.obj = jo.getString("message");
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Exception e) {
				// A network failure is only logged, and the handler is never called.
				e.printStackTrace();
			}
		});
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}
}
