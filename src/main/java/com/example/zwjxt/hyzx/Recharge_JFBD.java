/*
 * Buys or renews a profession's VIP membership with points. onCreate reads the profession extras
 * and shows the header and the balance. getData then loads that profession's plans, and the
 * handler lists them as single-choice rows with the first one checked. The pay button sends the
 * checked plan's month count through payWithPoints. On success the handler stores the new balance
 * and calls Login.getMemberAuth with the user id. It then broadcasts "paySuccess2LoadMore" and
 * returns result 26 with the balance before closing.
 */
package com.example.zwjxt.hyzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.RechargeBean;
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
 * 积分开通（续费）专业的宝典VIP会员。开通成功后刷新积分和会员权限，返回 26（yh_jf）。
 */
public class Recharge_JFBD extends RechargeFragmentActivity implements View.OnClickListener {

	private String professionName, professionID;
	private TextView jfbd_professionName, jfbd_jf;
	private ListView jfbd_listview;
	private Button jfbd_payBtn;
	// 会员套餐：monthCount 个月，price 积分
	private List<RechargeBean> list = new ArrayList<RechargeBean>();

	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 套餐列表
			case 336:
				// The field is replaced together with the adapter rows built from it, so row i and
				// list.get(i) in payForMember always refer to the same plan.
				list = (List<RechargeBean>) msg.obj;
				List<String> items = new ArrayList<String>();
				for (RechargeBean bean : list) {
					items.add(bean.getMonthCount() + "个月VIP会员　" + bean.getPrice() + "积分");
				}
				jfbd_listview.setAdapter(new ArrayAdapter<String>(Recharge_JFBD.this,
						android.R.layout.simple_list_item_single_choice, items));
				// Pre-checks the first plan so pay works without a tap. With no plans, the bounds
				// check in payForMember stops any request.
				jfbd_listview.setItemChecked(0, true);
				break;
			// 开通成功
			case 1:
				String[] ret = (String[]) msg.obj;
				// ret[1] is the balance after payment as reported by the server, and is used both
				// here and in the returned extra.
				MyApplication.userInfo.setYh_jf(ret[1]);
				Login.getMemberAuth(MyApplication.userInfo.getYh_id());
				// Broadcast so any receiver registered for this action can reload after a
				// membership purchase.
				sendBroadcast(new Intent("paySuccess2LoadMore"));
				Toast.makeText(Recharge_JFBD.this, ret[0], Toast.LENGTH_SHORT).show();
				Intent it = new Intent();
				it.putExtra("yh_jf", ret[1]);
				// The caller reads the new balance from the "yh_jf" extra when the result code is
				// 26.
				setResult(26, it);
				finish();
				break;
			// 开通失败（如积分不足）
			case 0:
				Toast.makeText(Recharge_JFBD.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_jfbd);
		setHeaderName("VIP会员", this);
		professionName = getIntent().getStringExtra("professionName");
		professionID = getIntent().getStringExtra("professionID");
		initUI();
		getData();
	}

	private void initUI() {
		jfbd_professionName = (TextView) findViewById(R.id.jfbd_professionName);
		jfbd_professionName.setText(professionName + " 宝典VIP会员");
		jfbd_jf = (TextView) findViewById(R.id.jfbd_jf);
		// Reads userInfo directly; Recharge only opens this screen after checking that userInfo is
		// set.
		jfbd_jf.setText("我的积分：" + MyApplication.userInfo.getYh_jf());
		jfbd_listview = (ListView) findViewById(R.id.jfbd_listview);
		jfbd_payBtn = (Button) findViewById(R.id.jfbd_payBtn);
		jfbd_payBtn.setOnClickListener(this);
	}

	private void getData() {
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("zy_id", professionID));
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_GetMemberpayList, parameters, new RequestResultCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					List<RechargeBean> beans = new ArrayList<RechargeBean>();
					JSONArray jArray = new JSONObject(result).getJSONArray("memberpayList");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jo = jArray.getJSONObject(i);
						RechargeBean bean = new RechargeBean();
						// "month" and "Integral" fill monthCount and price, so price here is a
						// number of points, not money.
						bean.setMonthCount(jo.getString("month"));
						bean.setPrice(jo.getString("Integral"));
						beans.add(bean);
					}
					Message msg = new Message();
					msg.what = 336;
					msg.obj = beans;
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

	// 用积分开通选中的套餐，积分够不够由服务器判断
	private void payForMember() {
		// Returns -1 when no row is checked. The range check also rejects positions past the list:
		// with 3 plans, only 0, 1 and 2 are accepted.
		int position = jfbd_listview.getCheckedItemPosition();
		if (position < 0 || position >= list.size()) {
			return;
		}
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
		parameters.add(new RequestParameter("zy_id", professionID));
		// Only the month count identifies the plan. The price is not sent, so the server decides
		// the cost and whether the balance covers it.
		parameters.add(new RequestParameter("month", list.get(position).getMonthCount()));
		payWithPoints(InterfaceUrl.URL_PayJfForMember, parameters, mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jfbd_payBtn:
			payForMember();
			break;
		case R.id.global_backLinear:
			finish();
			break;
		}
	}
}
