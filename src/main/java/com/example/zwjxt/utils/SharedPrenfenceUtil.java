/*
 * A single Editor per instance gathers changes. getStringValue reads what is already stored, so
 * pending puts and removes are not visible until commit.
 */
package com.example.zwjxt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存档(SharedPreferences "exam_mobile")：put/remove先缓存，commit()后写入。
 */
public class SharedPrenfenceUtil {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedPrenfenceUtil(Context context) {
		sp = context.getSharedPreferences("exam_mobile", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putStringValue(String key, String value) {
		editor.putString(key, value);
	}

	public void removeValue(String key) {
		editor.remove(key);
	}

	public void commit() {
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
