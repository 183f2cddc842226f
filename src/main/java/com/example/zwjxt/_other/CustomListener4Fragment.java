/*
 * Lets a fragment drive its host's progress dialog and title-bar timer without knowing the host's
 * class.
 */
package com.example.zwjxt._other;

import com.example.zwjxt._ui.TimerHelper;

/**
 * 容器Activity提供给Fragment的服务：进度框与标题栏计时。
 */
public interface CustomListener4Fragment {

	/** 关闭进度框 */
	void onProcessDialogControl();

	/** 显示进度框，msg为null时用默认文字 */
	void showProcessDialog(String msg);

	/** 在标题栏global_timer上开始计时 */
	TimerHelper startTimer();

	void stopTimer();
}
