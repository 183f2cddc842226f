/*
 * Offers a profession's VIP membership. The profession name comes from the intent, and the id
 * falls back to MyApplication.profession_id when absent. The points line is set in onResume, so a
 * balance changed on a later screen shows on return. Both buttons send a logged-out user to Login.
 * A logged-in user goes either to Recharge_JFBD with the profession extras or to
 * RechargeForjf_Pay.
 */
package com.example.zwjxt.hyzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.base.MyApplication;

/**
 * 付费提示后的开通界面（professionName，可带 professionID）：用积分开通VIP会员，或先获取积分。
 * 未登录时先去登录。
 */
public class Recharge extends RechargeFragmentActivity implements View.OnClickListener {

	private String professionName, professionID;
	private TextView recharge_professionName, recharge_jf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		setHeaderName("开通会员", this);
		professionName = getIntent().getStringExtra("professionName");
		professionID = getIntent().getStringExtra("professionID");
		if (professionID == null) {
			professionID = MyApplication.profession_id;
		}
		recharge_professionName = (TextView) findViewById(R.id.recharge_professionName);
		recharge_professionName.setText("加入 " + professionName + " 宝典VIP会员，解锁全部题目和笔记");
		recharge_jf = (TextView) findViewById(R.id.recharge_jf);
		findViewById(R.id.recharge_jfbd).setOnClickListener(this);
		findViewById(R.id.recharge_jfcz).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume because Recharge_JFBD writes the new balance into userInfo
		// after a purchase.
		recharge_jf.setText(MyApplication.userInfo == null ? "未登录" : "我的积分：" + MyApplication.userInfo.getYh_jf());
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.recharge_jfbd:
			if (MyApplication.userInfo == null) {
				// This break skips opening Recharge_JFBD, which reads userInfo without a null
				// check during its own setup.
				startActivity(new Intent(this, Login.class));
				break;
			}
			it = new Intent(this, Recharge_JFBD.class);
			it.putExtra("professionName", professionName);
			it.putExtra("professionID", professionID);
			startActivity(it);
			break;
		case R.id.recharge_jfcz:
			startActivity(new Intent(this, MyApplication.userInfo == null ? Login.class : RechargeForjf_Pay.class));
			break;
		case R.id.global_backLinear:
			finish();
			break;
		}
	}
}
