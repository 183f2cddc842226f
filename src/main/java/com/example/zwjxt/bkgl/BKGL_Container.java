/*
 * Shows one guide article: onCreate reads the BKGL_Bean passed under EXTRA_BKGL_BEAN, picks a
 * content fragment by its guide type and puts it in the content frame. The header's back control
 * pops that stack through the same FragmentHelper.
 */
package com.example.zwjxt.bkgl;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.BKGL_Bean;

/**
 * 百科攻略详细页面：按攻略类型(GL_TYPE)放入对应的正文页。
 * 启动时Intent带"bkgl_bean"(BKGL_Bean)。
 */
public class BKGL_Container extends RootBaseFragmentActivity implements View.OnClickListener {

	public static final String EXTRA_BKGL_BEAN = "bkgl_bean";

	FragmentHelper fragmentHelper;
	private BKGL_Bean bkgl_bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setHeaderName(getString(R.string.bkgl_title), this);
		bkgl_bean = (BKGL_Bean) getIntent().getSerializableExtra(EXTRA_BKGL_BEAN);
		fragmentHelper = new FragmentHelper(this);
		// The helper is handed to the fragment as well, so the fragment and this activity use one
		// FragmentHelper for later replace and pop calls.
		fragmentHelper.replace(R.id.content_frame, newContent(fragmentHelper, bkgl_bean), getSupportFragmentManager());
	}

	/**
	 * 类型1：段落攻略(BKGL_Content1)；类型2：段落攻略(BKGL_Content2)；其余：整页HTML攻略(BKGL_Content_HTML)。
	 */
	static Fragment newContent(FragmentHelper fh, BKGL_Bean bean) {
		// bean must be non-null because getGL_TYPE is called on it; e.g. type 3 or 0 falls through
		// to the default HTML page.
		switch (bean.getGL_TYPE()) {
			case 1:
				return new BKGL_Content1(fh, bean);
			case 2:
				return new BKGL_Content2(fh, bean);
			default:
				return new BKGL_Content_HTML(fh, bean);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.global_backLinear:
				fragmentHelper.pop(getSupportFragmentManager());
				break;
		}
	}
}
