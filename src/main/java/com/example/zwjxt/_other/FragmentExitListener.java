/*
 * setListener must be called before a back press with the flag set, since confirmation goes
 * through that listener.
 */
package com.example.zwjxt._other;

/**
 * 容器Activity与当前Fragment之间的返回约定：
 * 标记(setShowDialog)置位时，返回交给监听者的showDialog()确认，否则直接退出(onExitFragment)。
 */
public interface FragmentExitListener {

	void onExitFragment();

	void setListener(FragmentExitListener listener);

	void setShowDialog(boolean status);

	void showDialog();
}
