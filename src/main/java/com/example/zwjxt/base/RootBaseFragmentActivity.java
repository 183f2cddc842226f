package com.example.zwjxt.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.zwjxt.R;
import com.example.zwjxt.utils.ExitUtils;
import com.example.zwjxt.utils.ProgressDialogUtil;

/**
 * Base of the app's screens: RootBaseActivity's registration and progress dialog plus the shared
 * header (title in header_name, back area global_backLinear).
 * INTERIM: stands alone until MainActivity1 (which RootBaseActivity names) compiles; then it
 * extends RootBaseActivity and keeps only setHeaderName.
 */
public abstract class RootBaseFragmentActivity extends FragmentActivity {
	private ProgressDialogUtil progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitUtils.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public ProgressDialogUtil getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtil(this);
		}
		return progressDialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ExitUtils.getInstance().activityList.remove(this);
	}

	/**
	 * Call after setContentView; the layout must contain the header.
	 */
	public void setHeaderName(String name, View.OnClickListener backListener) {
		((TextView) findViewById(R.id.header_name)).setText(name);
		findViewById(R.id.global_backLinear).setOnClickListener(backListener);
	}
}
