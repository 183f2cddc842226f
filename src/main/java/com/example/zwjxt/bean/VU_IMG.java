/*
 * Holds one slide of an audio chapter as two strings, set and read through accessors; VKM_TIME
 * must be parsed before comparing it with a playback position.
 */
package com.example.zwjxt.bean;

/**
 * 音频章节的一张幻灯片：图片地址 VKM_URL 和开始秒数 VKM_TIME（整数字符串）。
 */
public class VU_IMG {

	private String VKM_URL;
	private String VKM_TIME;

	public String getVKM_URL() {
		return VKM_URL;
	}

	public void setVKM_URL(String vKM_URL) {
		VKM_URL = vKM_URL;
	}

	public String getVKM_TIME() {
		return VKM_TIME;
	}

	public void setVKM_TIME(String vKM_TIME) {
		VKM_TIME = vKM_TIME;
	}

}
