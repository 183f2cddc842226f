/*
 * Shows the about page: two fixed HTML snippets rendered into text views, and a button that opens
 * the privacy policy in a web-view dialog. Tapping the header's back area closes the activity
 * through onClick.
 */
package com.example.zwjxt.hyzx;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.example.zwjxt.R;
import com.example.zwjxt.base.RootBaseDialogWebview;
import com.example.zwjxt.base.RootBaseFragmentActivity;

/**
 * @description: 该界面：关于我们
 */

public class About extends RootBaseFragmentActivity implements View.OnClickListener {
    private Button about_webview_description;
    private TextView about_description1;
    private TextView about_description2;
    private TextView upgrade_version;
    FragmentManager fm;
    RootBaseDialogWebview rootBaseDialog;
    /**
     * Rendered with Html.fromHtml, so the h4 tags become styled text in the TextView rather than
     * literal markup.
     */
    private String description1 ="<h4>护考护士护师是便捷而高效的护士护师护考宝典，内容专业系统，布局简约清晰，操作便利敏捷.</h4>" +
            "<h4>名师智慧，精英研发，系统解构重点考点，紧扣护考命题规律，多维度助力同学们高效复习，无忧通关。</h4>";
    private String description2 ="<h4>客服QQ:10000001</h4>" +
            "<h4>电话：10000000000</h4>";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about1);
        // Passes the activity itself, which implements View.OnClickListener, along with the header
        // title.
        setHeaderName("关于我们",About.this);
        initUI();
    }

    private void initUI() {
        about_description1=(TextView)findViewById(R.id.about_description1);
        about_description1.setText(Html.fromHtml(description1));
        about_description2=(TextView)findViewById(R.id.about_description2);
        about_description2.setText(Html.fromHtml(description2));
        about_webview_description=(Button) findViewById(R.id.about_webview_description);
        about_webview_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and both of its buttons only dismiss it.
                rootBaseDialog = new RootBaseDialogWebview("隐私政策", "http://privacy.example/yingshizhengcheAPPH.html", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootBaseDialog.dismiss();
                    }
                }, new View.OnClickListener() {//取消按钮
                    @Override
                    public void onClick(View v) {
                        rootBaseDialog.dismiss();
                    }
                });
                // The style and cancelable flag are set before show so that they apply when the
                // dialog is built.
                rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
                rootBaseDialog.setCancelable(true);
                rootBaseDialog.show(getSupportFragmentManager(), "2");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the header's back area is handled; other ids fall through.
            case R.id.global_backLinear:
                finish();
                break;
        }
    }
}
