/*
 * Maps an avatar index to its drawable: index n gives yhimg_n, with seven entries covering indices
 * 0 to 6.
 */
package com.example.zwjxt.hyzx;

import com.example.zwjxt.R;

/**
 * 用户头像表：yh_img为下标。注册时随机取1到5，第三方平台登录固定用6。
 */
public class YhimgUtils {

	public static int[] yhimg_Array1 = {R.drawable.yhimg_0, R.drawable.yhimg_1, R.drawable.yhimg_2,
			R.drawable.yhimg_3, R.drawable.yhimg_4, R.drawable.yhimg_5, R.drawable.yhimg_6};
}
