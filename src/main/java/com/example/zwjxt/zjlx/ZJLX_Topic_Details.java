/*
 * Builds one practice page from the "topic" group extra. It shows an optional type banner and
 * group description, then, for each question, a stem, a RadioGroup of options and a hidden
 * answer-and-explanation block. Each question's listener marks and locks its own options, then
 * calls checkAllRight, which looks at the whole group before broadcasting. jx_list collects the
 * hidden blocks in question order, and showJX reveals them.
 */
package com.example.zwjxt.zjlx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt._ui.MyTagHandler;
import com.example.zwjxt._ui.RadioWithImage;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.utils.ImageGetter;
import com.example.zwjxt.utils.imageload.ImageFileCache;
import com.example.zwjxt.utils.imageload.ImageMemoryCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习的一页：一个题组(extra "topic")，每道题一组选项。
 * 选定后即判对错：正确选项标为对，选错的选项标为错，这道题不能再改；
 * 全组答完且都答对时发"zjlx_move_to_next"翻到下一页。
 * 每道题的答案和解析先隐藏，showJX()显示。extra "showJiaojuan"为true的是本节最后一页。
 */
public class ZJLX_Topic_Details extends Activity {

	private TextView zjlx_topic_tx;
	private TextView zjlx_topic_ms;
	private LinearLayout zjlx_topic_content;
	private TopicGroupBean topic;
	private boolean showJiaojuan;
	private List<LinearLayout> jx_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zjlx_topic_details);
		Bundle bundle = getIntent().getExtras();
		// The "topic" extra must be a TopicGroupBean. getBoolean gives false when "showJiaojuan"
		// is absent.
		topic = (TopicGroupBean) bundle.get("topic");
		showJiaojuan = bundle.getBoolean("showJiaojuan");
		initUI();
	}

	private void initUI() {
		zjlx_topic_tx = (TextView) findViewById(R.id.zjlx_topic_tx);
		zjlx_topic_ms = (TextView) findViewById(R.id.zjlx_topic_ms);
		zjlx_topic_content = (LinearLayout) findViewById(R.id.zjlx_topic_content);
		if (topic.isAlert()) {
			zjlx_topic_tx.setText(topic.getAlertContent() + "题型");
			zjlx_topic_tx.setVisibility(View.VISIBLE);
		}
		// The group description is rendered only when it is non-null and non-empty; otherwise its
		// view keeps its layout visibility.
		if (topic.getGroupMS() != null && !topic.getGroupMS().equals("")) {
			zjlx_topic_ms.setText(Html.fromHtml(topic.getGroupMS(),
					new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(this)),
					new MyTagHandler(this)));
			zjlx_topic_ms.setMovementMethod(LinkMovementMethod.getInstance());
			zjlx_topic_ms.setVisibility(View.VISIBLE);
		}
		if (showJiaojuan) {
			findViewById(R.id.zjlx_topic_last).setVisibility(View.VISIBLE);
		}
		jx_list = new ArrayList<LinearLayout>();
		// Each question appends three views in this order: the stem, the options, then the jx
		// block. jx_list index i therefore belongs to question i.
		for (int i = 0; i < topic.getTopicList().size(); i++) {
			final TopicBean topicBean = topic.getTopicList().get(i);
			TextView tv = new TextView(this);
			tv.setPadding(20, 20, 20, 0);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(18);
			tv.setText(Html.fromHtml(topicBean.getTM_SNXH() + ". " + topicBean.getTM_TG(),
					new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(this)),
					new MyTagHandler(this)));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			zjlx_topic_content.addView(tv);

			RadioGroup radioGroup = new RadioGroup(this);
			LinearLayout.LayoutParams radioLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			radioLp.setMargins(20, 0, 20, 0);
			radioGroup.setLayoutParams(radioLp);
			// B型题并排只显示选项标号
			if (topic.getTopicType().startsWith("B"))
				radioGroup.setOrientation(RadioGroup.HORIZONTAL);
			else
				radioGroup.setOrientation(RadioGroup.VERTICAL);
			// rightXX stays "" when no option id equals TM_RIGHT_XXID, and the answer line then
			// shows "答案：" with nothing after it.
			String rightXX = "";
			// len is the selector's intrinsic width plus 5 and becomes the left padding, so the
			// text clears the button image. Example: a width of 40 gives 45.
			int len = getResources().getDrawable(R.drawable.radiobutton_selector).getIntrinsicWidth() + 5;
			for (OptionsBean option : topicBean.getOptionsList()) {
				if (topicBean.getTM_RIGHT_XXID().equals(option.getXX_ID()))
					rightXX = option.getXX_BZ();
				RadioWithImage rb = new RadioWithImage(this);
				rb.setButtonDrawable(R.drawable.radiobutton_selector);
				if (topic.getTopicType().startsWith("B")) {
					rb.setText(option.getXX_BZ());
				} else {
					rb.setText(Html.fromHtml(option.getXX_BZ() + ". " + option.getXX_NR(),
							new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(this)),
							new MyTagHandler(this)));
					rb.setMovementMethod(LinkMovementMethod.getInstance());
				}
				// Only when OS_Version equals "4.3" is the existing padding grown by 5 on the left
				// and 10 on top and bottom. Otherwise the left padding becomes len and the right
				// padding grows by 55.
				if (MyApplication.OS_Version.equals("4.3")) {
					rb.setPadding(rb.getPaddingLeft() + 5, rb.getPaddingTop() + 10, rb.getPaddingRight(),
							rb.getPaddingBottom() + 10);
				} else {
					rb.setPadding(len, rb.getPaddingTop(), rb.getPaddingRight() + 55, rb.getPaddingBottom());
				}
				rb.setTextColor(Color.BLACK);
				radioGroup.addView(rb);
			}
			zjlx_topic_content.addView(radioGroup);

			LinearLayout jx = new LinearLayout(this);
			jx.setOrientation(LinearLayout.VERTICAL);
			jx.setVisibility(View.GONE);
			TextView rightAnswer = new TextView(this);
			rightAnswer.setPadding(20, 0, 20, 0);
			rightAnswer.setTextColor(Color.BLACK);
			rightAnswer.setText("答案：" + rightXX);
			jx.addView(rightAnswer);
			TextView tx = new TextView(this);
			tx.setPadding(20, 0, 20, 0);
			tx.setTextColor(Color.BLACK);
			tx.setText(Html.fromHtml("解析：" + topicBean.getTM_JX(),
					new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(this)),
					new MyTagHandler(this)));
			tx.setMovementMethod(LinkMovementMethod.getInstance());
			jx.addView(tx);
			jx_list.add(jx);
			zjlx_topic_content.addView(jx);

			// Each question gets its own listener, which captures that question's topicBean.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// 子视图j与选项j一一对应
					for (int j = 0; j < group.getChildCount(); j++) {
						RadioWithImage rb = (RadioWithImage) group.getChildAt(j);
						String xxId = topicBean.getOptionsList().get(j).getXX_ID();
						if (rb.getId() == checkedId) {
							topicBean.setChooseOption(xxId);
						}
						// The right option is always marked right. The checked option is marked
						// wrong only when it is not the right one, and other options stay
						// unmarked.
						if (xxId.equals(topicBean.getTM_RIGHT_XXID())) {
							rb.setRight(true);
							rb.inv(true);
						} else if (rb.getId() == checkedId) {
							rb.setRight(false);
							rb.inv(true);
						}
						// Every option is disabled after the first choice, so a question's answer
						// cannot change and this listener effectively runs once per question.
						rb.setEnabled(false);
					}
					checkAllRight();
				}
			});
		}
	}

	/**
	 * 全组都已作答且都答对时翻到下一页；有答错的留在本页看对错。
	 */
	private void checkAllRight() {
		for (TopicBean topicBean : topic.getTopicList()) {
			// The first question whose chosen option differs from TM_RIGHT_XXID ends the check.
			// Example: in a group of 3, the broadcast goes out only after the third answer, and
			// only if all three were right.
			if (!topicBean.getChooseOption().equals(topicBean.getTM_RIGHT_XXID())) {
				return;
			}
		}
		sendBroadcast(new Intent("zjlx_move_to_next"));
	}

	/**
	 * 显示本组每道题的答案和解析。
	 */
	public void showJX() {
		// jx_list is filled in initUI, so this must be called after onCreate.
		for (LinearLayout jx : jx_list) {
			jx.setVisibility(View.VISIBLE);
		}
	}
}
