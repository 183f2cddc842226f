/*
 * Shows the logged-in user's memberships in a list. onCreate attaches the empty view and calls
 * getData only when MyApplication.userInfo is set. getData posts the user id to the member-list
 * URL on DefaultThreadPool. The callback parses the "authlist" array on the request thread into
 * MemberAuthBean objects, each holding a Profession_Bean, and passes the list to mHandler as
 * message 1, where the adapter is set.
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
import com.example.zwjxt.bean.MemberAuthBean;
import com.example.zwjxt.bean.Profession_Bean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的会员：登录用户开通过的专业会员及其有效期
 */
public class MemberBD extends RootBaseFragmentActivity implements View.OnClickListener {

	private ListView memberbd_listview;
	private TextView memberbd_empty;

	/**
	 * Built with the no-argument constructor while the activity is created, so it runs on the main
	 * thread; this is how the parsed list gets from the pool thread to the ListView. Only what 1
	 * is handled, and its obj must be a List<MemberAuthBean>.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The adapter is given a WeakReference to the activity, not the activity itself.
				memberbd_listview.setAdapter(new MemberAdapter((List<MemberAuthBean>) msg.obj,
						new WeakReference<MemberBD>(MemberBD.this)));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberbd);
		setHeaderName("我的会员", this);
		memberbd_listview = (ListView) findViewById(R.id.memberbd_listview);
		memberbd_empty = (TextView) findViewById(R.id.memberbd_empty);
		// The empty view shows whenever the adapter is missing or has no rows. The same TextView
		// therefore covers not logged in, a failed request and no memberships.
		memberbd_listview.setEmptyView(memberbd_empty);
		// Without a user there is no yh_id to send, so only the hint text is set and no request is
		// made.
		if (MyApplication.userInfo == null) {
			memberbd_empty.setText("登录后才可以查看会员信息");
			return;
		}
		getData();
	}

	private void getData() {
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_GetMemberList, list, new RequestResultCallback() {

			@Override
			public void onSuccess(String s) {
				try {
					List<MemberAuthBean> authList = new ArrayList<MemberAuthBean>();
					// A missing "authlist" key, or a missing field in any item, throws into the
					// catch below: no message is sent and the list stays empty.
					JSONArray array = new JSONObject(s).getJSONArray("authlist");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						MemberAuthBean memberAuth = new MemberAuthBean();
						Profession_Bean profession = new Profession_Bean();
						profession.setZY_ID(item.getString("ZY_ID"));
						profession.setZY_MC(item.getString("ZY_MC"));
						memberAuth.setMemberAuthID(item.getString("memberAuthID"));
						memberAuth.setProfession(profession);
						memberAuth.setOpenTime(item.getString("openTime"));
						memberAuth.setOverTime(item.getString("overTime"));
						authList.add(memberAuth);
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = authList;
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
		// The request runs on the shared pool and is also added to BaseRequest's list.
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
