/*
 * Builds the page with the profession id under "zyid", the same argument key
 * QlFragment.newInstance writes.
 */
package com.example.zwjxt;

import android.os.Bundle;

/**
 * 专业211的第二个标签页，页面与QlFragment相同。
 */
public class QlFragmentGK extends QlFragment {

    public static QlFragmentGK newInstance(String zy_id) {
        QlFragmentGK fragment = new QlFragmentGK();
        Bundle bundle = new Bundle();
        bundle.putString("zyid", zy_id);
        fragment.setArguments(bundle);
        return fragment;
    }
}
