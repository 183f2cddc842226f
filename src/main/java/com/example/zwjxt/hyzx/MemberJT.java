/*
 * Lists the lectures the logged-in user has bought. getData first collects the JT_ID of every
 * entry in MyApplication.userAuth's lecture list. It then requests the lecture list with an empty
 * zy_id, and on the pool thread keeps only rows whose JT_ID is in that set. The filtered list goes
 * to mHandler as message 1, which sets a JtAuthListViewAdapter on the main thread. If userInfo is
 * null, no request is made and the empty view shows the login hint.
 */
package com.example.zwjxt.hyzx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.KJJT_Bean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的讲堂：登录用户已购的名师讲堂（MyApplication.userAuth 的讲堂权限），点一项进入讲堂
 */
public class MemberJT extends RootBaseFragmentActivity implements View.OnClickListener {

	private ListView memberjt_listview;
	private TextView memberjt_empty;

	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				memberjt_listview.setAdapter(new JtAuthListViewAdapter(MemberJT.this, (List<KJJT_Bean>) msg.obj));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberjt);
		setHeaderName("我的讲堂", this);
		memberjt_listview = (ListView) findViewById(R.id.memberjt_listview);
		memberjt_empty = (TextView) findViewById(R.id.memberjt_empty);
		memberjt_listview.setEmptyView(memberjt_empty);
		if (MyApplication.userInfo == null) {
			memberjt_empty.setText("登录后才可以查看已购讲堂");
			return;
		}
		getData();
	}

	// 取全部讲堂，留下已购的
	private void getData() {
		// Final so the callback can read it, and filled before the request is sent. If userAuth or
		// its list is null this stays empty and every row is dropped: 20 lectures from the server
		// would become an empty list.
		final List<String> bought = new ArrayList<String>();
		if (MyApplication.userAuth != null && MyApplication.userAuth.getJtAuthList() != null) {
			for (KJJT_Bean jt : MyApplication.userAuth.getJtAuthList()) {
				bought.add(jt.getJT_ID());
			}
		}
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		// An empty zy_id is sent; which lectures are purchased is decided here on the client, not
		// by the server.
		list.add(new RequestParameter("zy_id", ""));
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_getJT, list, new RequestResultCallback() {

			@Override
			public void onSuccess(String s) {
				try {
					List<KJJT_Bean> jtList = new ArrayList<KJJT_Bean>();
					// A missing "rows" key or a bad row throws into the catch, so nothing is shown
					// and the empty view stays.
					JSONArray rows = new JSONObject(s).getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						KJJT_Bean kjjt_bean = new KJJT_Bean();
						kjjt_bean.JsonToField(rows.getJSONObject(i));
						// Matches JT_ID strings by equals; the result keeps the server's row
						// order, not the order of the purchase list.
						if (bought.contains(kjjt_bean.getJT_ID())) {
							jtList.add(kjjt_bean);
						}
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = jtList;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Exception e) {
				e.printStackTrace();
			}
		});
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_backLinear:
			finish();
			break;
		}
	}
}
