/*
 * Buys one lecture with points. onCreate shows the lecture name and price from the intent extras,
 * plus the current balance. The pay button sends the user id and jtID through payWithPoints. On
 * success the handler saves the new balance to userInfo, calls Login.getJtMemberList with the user
 * id, shows the message and finishes without setting a result. On failure it only shows the
 * message.
 */
package com.example.zwjxt.hyzx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;


/**
 * 积分购买名师讲堂（jtID、jtName、jtPrice）。购买成功后刷新积分和已购讲堂列表。
 */
public class Recharge_JFJT extends RechargeFragmentActivity implements View.OnClickListener {

	private String jtID;
	private TextView jfjt_name, jfjt_price, jfjt_jf;
	private Button jfjt_payBtn;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 购买成功
			case 1:
				String[] ret = (String[]) msg.obj;
				// ret[1] is the balance the server reports after the purchase; the balance on this
				// screen is not recalculated locally.
				MyApplication.userInfo.setYh_jf(ret[1]);
				Login.getJtMemberList(MyApplication.userInfo.getYh_id());
				Toast.makeText(Recharge_JFJT.this, ret[0], Toast.LENGTH_SHORT).show();
				finish();
				break;
			// 购买失败（如积分不足）
			case 0:
				Toast.makeText(Recharge_JFJT.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_jfjt);
		setHeaderName("名师讲堂", this);
		jtID = getIntent().getStringExtra("jtID");
		jfjt_name = (TextView) findViewById(R.id.jfjt_name);
		jfjt_name.setText(getIntent().getStringExtra("jtName"));
		jfjt_price = (TextView) findViewById(R.id.jfjt_price);
		// The price is only displayed and is not sent with the purchase request.
		jfjt_price.setText("价格：" + getIntent().getStringExtra("jtPrice") + "积分");
		jfjt_jf = (TextView) findViewById(R.id.jfjt_jf);
		jfjt_jf.setText("我的积分：" + MyApplication.userInfo.getYh_jf());
		jfjt_payBtn = (Button) findViewById(R.id.jfjt_payBtn);
		jfjt_payBtn.setOnClickListener(this);
	}

	// 用积分购买，价格和积分够不够由服务器判断
	private void payForJt() {
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
		parameters.add(new RequestParameter("jt_id", jtID));
		payWithPoints(InterfaceUrl.URL_PayJfForJt, parameters, mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jfjt_payBtn:
			payForJt();
			break;
		case R.id.global_backLinear:
			finish();
			break;
		}
	}
}
