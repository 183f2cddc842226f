/*
 * A single-method interface, so a lambda can implement it; isStart carries the new state.
 */
package com.example.zwjxt._other;

/**
 * 开关状态改变回调
 */
public interface OnSwitchChangedListener {

	void OnChanged(boolean isStart);
}
