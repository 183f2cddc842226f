/*
 * Activity titled 信息中心 that hosts HYZX_Main in its content_frame container and closes when the
 * header's back area is tapped.
 */
package com.example.zwjxt.hyzx;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.zwjxt.R;
import com.example.zwjxt.base.RootBaseFragmentActivity;

/**
 * @description: 该界面：会员中心容器，用来盛放会员资料界面
 */
public class HYZX_Container extends RootBaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setHeaderName("信息中心", HYZX_Container.this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
//创建自定义的fragment
        HYZX_Main hyzxMain = new HYZX_Main();
        // replace drops whatever fragment the container already holds, so a recreated activity
        // ends up with a fresh HYZX_Main instead of the restored one.
        ft.replace(R.id.content_frame, hyzxMain);
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.global_backLinear:
                // Only the header's back area finishes the activity; any other id is ignored.
                finish();
                break;
            default:
                break;
        }
    }
}
