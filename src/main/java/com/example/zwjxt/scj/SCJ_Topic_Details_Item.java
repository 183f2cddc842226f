/*
 * Builds a read-only page for one topic group taken from the "topic" extra. The page shows an
 * optional alert line and the group description, then for each question its stem, its options with
 * the correct one pre-checked, a hidden answer line and any explanation. HTML fields are rendered
 * with images from the file and memory caches and with clickable links. SCJ_TopicDetails starts
 * one of these per pager page and shows its window's decor view, so everything is built once, in
 * onCreate.
 */
package com.example.zwjxt.scj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt._ui.MyTagHandler;
import com.example.zwjxt._ui.RadioWithImage;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.utils.ImageGetter;
import com.example.zwjxt.utils.imageload.ImageFileCache;
import com.example.zwjxt.utils.imageload.ImageMemoryCache;

/**
 * 题目内容
 */
public class SCJ_Topic_Details_Item extends Activity {
    private TextView scj_topic_tx;
    private TextView scj_topic_ms;
    private LinearLayout scj_topic_content;
    /**
     * Replaced for every question; after initUI it refers to the last question's group.
     */
    private RadioGroup mRadioGroup;
    private Context ctx;
    private Button scj_topic_showJiaojuan;
    /**
     * Label of the correct option. It is shared across questions, so a question with no matching
     * option keeps the previous question's label, or null for the first question.
     */
    private String rightXX;
    private TopicGroupBean topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.scj_topic_details_item);
        // Filled by SCJ_TopicDetails.getData through putExtra under the same key.
        topic = (TopicGroupBean) getIntent().getExtras().get("topic");
        initUI();
    }

    private void initUI() {
        scj_topic_content = (LinearLayout) findViewById(R.id.scj_topic_content);
        scj_topic_tx = (TextView) findViewById(R.id.scj_topic_tx);
        scj_topic_ms = (TextView) findViewById(R.id.scj_topic_ms);

        // The alert line stays at its layout visibility unless the topic is flagged.
        if (topic.isAlert()) {
            scj_topic_tx.setText(topic.getAlertContent());
            scj_topic_tx.setVisibility(View.VISIBLE);
        }
        // Shown only when non-null and non-empty. ImageGetter loads embedded images through the
        // file and memory caches, and MyTagHandler receives the tags that Html.fromHtml does not
        // handle itself.
        if (topic.getGroupMS() != null && !topic.getGroupMS().equals("")) {
            scj_topic_ms.setText(Html.fromHtml(topic.getGroupMS(),
                    new ImageGetter(ImageFileCache
                            .getInstance(), ImageMemoryCache
                            .getInstance(this)),
                    new MyTagHandler(this)));
            scj_topic_ms.setMovementMethod(LinkMovementMethod.getInstance());
            scj_topic_ms.setVisibility(View.VISIBLE);
        }

        // One block per question: the stem, the option group, then the answer layout, each
        // appended to scj_topic_content in that order.
        for (int i = 0; i < topic.getTopicList().size(); i++) {

            LinearLayout answerLayout = new LinearLayout(SCJ_Topic_Details_Item.this);
            TextView tv_topic = new TextView(SCJ_Topic_Details_Item.this);
            // Padding is in pixels; the text size is 18 sp.
            tv_topic.setPadding(20, 20, 20, 0);
            tv_topic.setTextColor(Color.BLACK);
            tv_topic.setTextSize(18);
            // The stem is "TM_SNXH. TM_TG" rendered as HTML, so question 3 starts with "3. ".
            tv_topic.setText(Html
                    .fromHtml(topic.getTopicList().get(i)
                                    .getTM_SNXH()
                                    + ". "
                                    + topic.getTopicList().get(i)
                                    .getTM_TG(),
                            new ImageGetter(ImageFileCache
                                    .getInstance(), ImageMemoryCache
                                    .getInstance(SCJ_Topic_Details_Item.this)),
                            new MyTagHandler(SCJ_Topic_Details_Item.this)));
            tv_topic.setMovementMethod(LinkMovementMethod.getInstance());
            scj_topic_content.addView(tv_topic);

            mRadioGroup = new RadioGroup(SCJ_Topic_Details_Item.this);
            LinearLayout.LayoutParams rg_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rg_params.setMargins(20, 20, 20, 0);
            mRadioGroup.setLayoutParams(rg_params);

            for (int j = 0; j < topic.getTopicList().get(i)
                    .getOptionsList().size(); j++) {
                // The correct option is found by comparing each XX_ID with TM_RIGHT_XXID.
                if (topic.getTopicList().get(i)
                        .getTM_RIGHT_XXID()
                        .equals(topic
                                .getTopicList().get(i)
                                .getOptionsList().get(j)
                                .getXX_ID())) {
                    rightXX = topic.getTopicList().get(i)
                            .getOptionsList().get(j).getXX_BZ();
                }
                RadioWithImage rb = new RadioWithImage(SCJ_Topic_Details_Item.this);
                rb.setButtonDrawable(R.drawable.radiobutton_selector);
                // Disabled so the user cannot change the checked answer; the page only displays
                // it.
                rb.setEnabled(false);

                // The correct option is checked and marked with setRight(true) and inv(true); the
                // others get setRight(false) and stay unchecked.
                if (topic.getTopicList().get(i)
                        .getTM_RIGHT_XXID()
                        .equals(topic
                                .getTopicList().get(i)
                                .getOptionsList().get(j)
                                .getXX_ID())) {
                    rb.setRight(true);
                    rb.setChecked(true);
                    rb.inv(true);
                }else{
                    rb.setRight(false);
                }

                // Moves the text past the selector image: its intrinsic width plus 5 pixels.
                int leftPadding = getResources()
                        .getDrawable(
                                R.drawable.radiobutton_selector)
                        .getIntrinsicWidth() + 5;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // On OS version "4.3" the existing padding is widened instead of being replaced by
                // leftPadding.
                if (MyApplication.OS_Version.equals("4.3")) {
                    rb.setPadding(rb.getPaddingLeft() + 5, rb.getPaddingTop() + 10, rb.getPaddingRight() + 55, rb.getPaddingBottom() + 10);
                } else {
                    // Replaces the left padding with leftPadding and adds 55 pixels on the right.
                    rb.setPadding(leftPadding, rb.getPaddingTop(), rb.getPaddingRight() + 55, rb.getPaddingBottom());
                }
                rb.setLayoutParams(params);

                // Types starting with "B" show only the option label as plain text; all others
                // show "label. content" rendered as HTML, for example "A. " followed by XX_NR.
                if (topic.getTopicType().startsWith("B")) {// 判断题
                    rb.setText(topic.getTopicList()
                            .get(i).getOptionsList().get(j)
                            .getXX_BZ());
                } else {// 其他题型
                    rb.setText(Html.fromHtml(
                            topic.getTopicList()
                                    .get(i)
                                    .getOptionsList()
                                    .get(j).getXX_BZ()
                                    + ". "
                                    + topic.getTopicList()
                                    .get(i)
                                    .getOptionsList()
                                    .get(j).getXX_NR(),
                            new ImageGetter(
                                    ImageFileCache.getInstance(),
                                    ImageMemoryCache.getInstance(this)),
                            new MyTagHandler(this)));
                    rb.setMovementMethod(LinkMovementMethod.getInstance());
                }
                rb.setTextColor(Color.BLACK);
                mRadioGroup.addView(rb);
            }
            scj_topic_content.addView(mRadioGroup);

            // The answer line is always built but set to GONE; nothing in this class makes it
            // visible.
            TextView tv_rightXX = new TextView(SCJ_Topic_Details_Item.this);
            tv_rightXX.setPadding(20, 0, 20, 0);
            tv_rightXX.setTextSize(16);
            tv_rightXX.setText("答案：" + rightXX);
            tv_rightXX.setTextColor(Color.BLACK);
            tv_rightXX.setVisibility(View.GONE);
            // answerLayout keeps LinearLayout's default horizontal orientation, so the answer and
            // explanation views sit side by side.
            answerLayout.addView(tv_rightXX);
            // The explanation is added only when TM_JX is non-empty, prefixed with "解析：" and
            // rendered as HTML.
            if (!topic.getTopicList().get(i).getTM_JX()
                    .equals("")) {
                TextView tv_jx = new TextView(SCJ_Topic_Details_Item.this);
                tv_jx.setPadding(20, 0, 20, 0);
                tv_jx.setTextSize(16);
                tv_jx.setText(Html
                        .fromHtml("解析："
                                        + topic.getTopicList()
                                        .get(i).getTM_JX(),
                                new ImageGetter(ImageFileCache
                                        .getInstance(), ImageMemoryCache
                                        .getInstance(this)),
                                new MyTagHandler(this)));
                tv_jx.setMovementMethod(LinkMovementMethod
                        .getInstance());
                tv_jx.setTextColor(Color.BLACK);
                answerLayout.addView(tv_jx);
            }
            scj_topic_content.addView(answerLayout);
        }

    }

}
