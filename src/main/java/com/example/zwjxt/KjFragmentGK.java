/*
 * Creates a tab whose page is KjFragment's own, with zy_id passed in under "zyid".
 */
package com.example.zwjxt;

import android.os.Bundle;

/**
 * 专业211的第一个标签页，页面与KjFragment相同。
 */
public class KjFragmentGK extends KjFragment {

    public static KjFragmentGK newInstance(String zy_id) {
        KjFragmentGK fragment = new KjFragmentGK();
        Bundle bundle = new Bundle();
        bundle.putString("zyid", zy_id);
        // Arguments, unlike fields, survive the system recreating the fragment.
        fragment.setArguments(bundle);
        return fragment;
    }
}
