/*
 * Adds nothing to BKGL_ordListViewAdapter: its single constructor forwards the context,
 * FragmentHelper, FragmentManager and bean list unchanged, so rows and clicks behave exactly as in
 * the parent.
 */
package com.example.zwjxt.bkgl;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.bean.BKGL_Bean;

import java.util.List;

/**
 * BKGL_Content2的相关攻略，行与点击同BKGL_ordListViewAdapter。
 */
public class BKGL_ordListViewAdapter2 extends BKGL_ordListViewAdapter {

	public BKGL_ordListViewAdapter2(Context pc, FragmentHelper fh, FragmentManager fm, List<BKGL_Bean> data) {
		super(pc, fh, fm, data);
	}

}
