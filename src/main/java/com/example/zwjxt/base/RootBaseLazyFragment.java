/*
 * onLazyLoad runs only once both conditions hold, the view ready and the page visible, whichever
 * of the two arrives last. It runs again only after the view has been destroyed and rebuilt.
 */
package com.example.zwjxt.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * ViewPager页面的懒加载基类：视图建好后调用initEvent()，页面第一次可见时调用onLazyLoad()。
 */
public abstract class RootBaseLazyFragment extends Fragment {

	private boolean isPrepared;// 视图已建好
	private boolean isLoaded;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isPrepared = true;
		initEvent();
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// May be called before the view exists; isPrepared then holds off loading until
		// onActivityCreated.
		lazyLoad();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isPrepared = false;
		isLoaded = false;
	}

	private void lazyLoad() {
		if (isPrepared && getUserVisibleHint() && !isLoaded) {
			isLoaded = true;
			onLazyLoad();
		}
	}

	public abstract void initEvent();

	public abstract void onLazyLoad();
}
