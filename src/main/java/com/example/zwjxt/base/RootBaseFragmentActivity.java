package com.example.zwjxt.base;

import android.view.View;
import android.widget.TextView;

import com.example.zwjxt.R;

/**
 * RootBaseActivity plus the shared header: title in header_name, back area global_backLinear.
 */
public abstract class RootBaseFragmentActivity extends RootBaseActivity {

	/**
	 * Call after setContentView; the layout must contain the header.
	 */
	public void setHeaderName(String name, View.OnClickListener backListener) {
		((TextView) findViewById(R.id.header_name)).setText(name);
		findViewById(R.id.global_backLinear).setOnClickListener(backListener);
	}
}
