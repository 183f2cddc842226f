/*
 * Help-center screen that loads InterfaceUrl.URL_Help into a WebView with JavaScript enabled and
 * closes when the header's back view is tapped.
 */
package com.example.zwjxt.hyzx;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.RootBaseFragmentActivity;

/**
 * 帮助中心
 */
public class Help extends RootBaseFragmentActivity implements View.OnClickListener {

	private WebView about_webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		setHeaderName("帮助中心", this);
		
		initUI();
		
	}

	/**
	 * 初始化UI元素
	 */
	private void initUI() {
		about_webview = (WebView)findViewById(R.id.about_webview);
		about_webview.getSettings().setJavaScriptEnabled(true);
		about_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The page loads as soon as the screen is created; nothing here handles load errors or
		// link navigation.
		about_webview.loadUrl(InterfaceUrl.URL_Help);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// This activity was passed as the header's listener, and only the back view's id is
		// handled; any other id does nothing.
		case R.id.global_backLinear:
			finish();
			break;
		}

	}


}
