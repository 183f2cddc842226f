/*
 * Keeps one container's pages as a stack on the FragmentManager back stack. The activity given to
 * the constructor is used only when pop has nothing left.
 */
package com.example.zwjxt._other;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment栈：replace放入第一页，add压在当前页之上，pop回到下面一页；
 * 栈里没有可回的页时pop结束Activity。
 */
public class FragmentHelper {

	private Activity activity;

	public FragmentHelper(Activity activity) {
		this.activity = activity;
	}

	public void replace(int containerId, Fragment fragment, FragmentManager fm) {
		fm.beginTransaction().replace(containerId, fragment).commit();
	}

	/**
	 * 当前页只隐藏不移除，pop后原样显示。
	 */
	public void add(int containerId, Fragment fragment, FragmentManager fm) {
		FragmentTransaction ft = fm.beginTransaction();
		Fragment current = fm.findFragmentById(containerId);
		if (current != null) {
			ft.hide(current);
		}
		// addToBackStack makes popBackStack undo both the add and the hide; replace skips the back
		// stack, so its page sits at the bottom.
		ft.add(containerId, fragment).addToBackStack(null).commit();
	}

	public void pop(FragmentManager fm) {
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			activity.finish();
		}
	}
}
