/*
 * Shows one finished group of exam questions with disabled option buttons. onCreate reads the
 * TopicGroupBean, examID and showJiaojuan extras. initUI then builds, for each question, its HTML
 * stem, a radio group with the stored choice checked, an answer line and, when present, an
 * analysis line. When a group's checked button changes, the option ID is posted to the server and
 * stored on the question; once every question has a choice the activity broadcasts
 * mnks_move_to_next. The hand-in button broadcasts mnks_jiaojuan.
 */
package com.example.zwjxt.mnks.finished;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.ImageGetter;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.imageload.ImageFileCache;
import com.example.zwjxt.utils.imageload.ImageMemoryCache;

import java.util.ArrayList;
import java.util.List;

public class MNKS_FinishedTopic_Details extends Activity implements View.OnClickListener {
	private Context ctx;
	private TopicGroupBean topic;
	private LinearLayout mnks_topic_content;
	private RadioGroup mRadioGroup;
	private TextView mnks_topic_tx,mnks_topic_ms;
	private Button mnks_topic_showJiaojuan;
	private String examID;
	/**
	 * Shared by every question in the loop and never reset, so it holds the XX_BZ of the last
	 * option whose XX_ID equals TM_RIGHT_XXID; a question with no such option shows the label left
	 * by an earlier one, or "null" for the first.
	 */
	private String rightXX;
	private boolean showJiaojuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mnks_finishedtopic_details);
		Bundle b = getIntent().getExtras();
		// The topic extra must be a TopicGroupBean or the cast throws; getBoolean gives false when
		// showJiaojuan is absent.
		topic = (TopicGroupBean) b.get("topic");
		examID = b.getString("examID");
		showJiaojuan =b.getBoolean("showJiaojuan");
		initUI();
	}

	private void initUI() {
		mnks_topic_showJiaojuan = (Button) findViewById(R.id.mnks_finished_topic_showJiaojuan);
		mnks_topic_showJiaojuan.setOnClickListener(this);

		mnks_topic_content = (LinearLayout) findViewById(R.id.mnks_finished_topic_content);
		mnks_topic_tx = (TextView) findViewById(R.id.mnks_finished_topic_tx);
		mnks_topic_ms = (TextView) findViewById(R.id.mnks_finished_topic_ms);
		if (topic.isAlert()) {
			mnks_topic_tx.setText(topic.getAlertContent() + "题型");
			mnks_topic_tx.setVisibility(View.VISIBLE);
		}
		// The group description is parsed as HTML, with images loaded through the file and memory
		// caches; LinkMovementMethod makes its links respond to taps.
		if (topic.getGroupMS() != null && !topic.getGroupMS().equals("")) {
			mnks_topic_ms.setText(Html.fromHtml(topic.getGroupMS(),
					new ImageGetter(ImageFileCache.getInstance(),
							ImageMemoryCache.getInstance(this)),
					new MyTagHandler(this)));
			mnks_topic_ms.setMovementMethod(LinkMovementMethod.getInstance());
			mnks_topic_ms.setVisibility(View.VISIBLE);
		}
		// For each question the stem and radio group go straight into mnks_topic_content, and
		// layout with the answer and analysis follows, so the screen reads stem, options, answer.
		for (int i = 0; i < topic.getTopicList().size(); i++) {
			final int index=i;
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			TextView tm_tg = new TextView(this);
			tm_tg.setPadding(20, 20, 20, 0);
			tm_tg.setTextColor(Color.BLACK);
			tm_tg.setTextSize(18);
			tm_tg.setText(Html.fromHtml(topic.getTopicList().get(i)
					.getTM_SNXH()
					+ ". "
					+ topic.getTopicList().get(i).getTM_TG(),
					new ImageGetter(ImageFileCache.getInstance(),
							ImageMemoryCache.getInstance(this)),
					new MyTagHandler(this)));
			tm_tg.setMovementMethod(LinkMovementMethod.getInstance());
			mnks_topic_content.addView(tm_tg);

			mRadioGroup = new RadioGroup(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 0, 20, 0);
			mRadioGroup.setLayoutParams(params);
			// Types starting with "B" lay options in a row labelled by XX_BZ only; others stack
			// them and render "XX_BZ. XX_NR" as HTML, so "A" and "Paris" become "A. Paris".
			if (topic.getTopicType().startsWith("B")) {
				mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
			} else {
				mRadioGroup.setOrientation(RadioGroup.VERTICAL);
			}

			for (int j = 0; j < topic.getTopicList().get(i).getOptionsList()
					.size(); j++) {
				// TM_RIGHT_XXID must be non-null or equals throws; this match fills rightXX before
				// the answer line is built.
				if (topic
						.getTopicList()
						.get(i)
						.getTM_RIGHT_XXID()
						.equals(topic.getTopicList().get(i).getOptionsList()
								.get(j).getXX_ID())) {
					rightXX = topic.getTopicList().get(i).getOptionsList()
							.get(j).getXX_BZ();
				}
				RadioWithImage rb = new RadioWithImage(this);
				rb.setButtonDrawable(R.drawable.radiobutton_selector);
				// Disabled buttons ignore taps, so the recorded choice cannot be changed from this
				// screen by touch.
				rb.setEnabled(false);
				if (topic.getTopicType().startsWith("B")) {
					rb.setText(topic.getTopicList().get(i).getOptionsList()
							.get(j).getXX_BZ());
				} else {
					rb.setText(Html.fromHtml(
							topic.getTopicList().get(i).getOptionsList().get(j)
									.getXX_BZ()
									+ ". "
									+ topic.getTopicList().get(i)
											.getOptionsList().get(j).getXX_NR(),
							new ImageGetter(ImageFileCache.getInstance(),
									ImageMemoryCache.getInstance(this)),
							new MyTagHandler(this)));
					rb.setMovementMethod(LinkMovementMethod.getInstance());
				}
				// On OS_Version "4.3" the existing padding grows by 5 on the left and 10 at top
				// and bottom; otherwise the left padding becomes the selector's intrinsic width
				// plus 5, so a 48 px drawable gives 53.
				int padding = getResources().getDrawable(
						R.drawable.radiobutton_selector).getIntrinsicWidth();
				if (MyApplication.OS_Version.equals("4.3")) {
					rb.setPadding(rb.getPaddingLeft() + 5,
							rb.getPaddingTop() + 10, rb.getPaddingRight(),
							rb.getPaddingBottom() + 10);
				} else {
					rb.setPadding(padding + 5, rb.getPaddingTop(),
							rb.getPaddingRight(), rb.getPaddingBottom());
				}
				rb.setTextColor(Color.BLACK);
				mRadioGroup.addView(rb);
				// getChooseOption must be non-null; an empty choice matches no option with a
				// non-empty XX_ID, so the group stays unchecked.
				if (topic.getTopicList().get(i).getChooseOption()
						.equals(topic.getTopicList().get(i).getOptionsList().get(j).getXX_ID())) {
					mRadioGroup.check(rb.getId());
				}
			}
			mnks_topic_content.addView(mRadioGroup);

			TextView answer = new TextView(this);
			answer.setPadding(20, 0, 20, 0);
			answer.setTextSize(16);
			answer.setText("答案：" + rightXX);
			answer.setTextColor(Color.BLACK);
			layout.addView(answer);

			// TM_JX must be non-null; an empty string skips the analysis line.
			if (!topic.getTopicList().get(i).getTM_JX().equals("")) {
				TextView look = new TextView(this);
				look.setPadding(20, 0, 20, 0);
				look.setTextSize(16);
				look.setText(Html.fromHtml(
						"解析：" + topic.getTopicList().get(i).getTM_JX(),
						new ImageGetter(ImageFileCache.getInstance(),
								ImageMemoryCache.getInstance(this)),
						new MyTagHandler(this)));
				look.setMovementMethod(LinkMovementMethod.getInstance());
				look.setTextColor(Color.BLACK);
				layout.addView(look);
			}
			mnks_topic_content.addView(layout);
			// Attached only after the stored choice is checked, so that first check sends no
			// upload. The child index doubles as the option index, which holds because the group
			// contains only the option buttons, added in list order.
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int i = 0; i < group.getChildCount(); i++) {
						if (checkedId == group.getChildAt(i).getId()) {
							updateSelectOption(topic.getTopicList().get(index).getTM_ID(), topic.getTopicList().get(index).getOptionsList().get(i).getXX_ID());
							topic.getTopicList().get(index).setChooseOption(topic.getTopicList().get(index).getOptionsList().get(i).getXX_ID());
							checkRadioAllSelected();
						}
					}
				}
			});
		}
		
		
	}
	/**
	 * Posts examid, tm_id and option_id on the shared thread pool, registers the request in
	 * BaseRequest's list, and returns at once. Success is ignored and failures are only printed,
	 * so the caller stores the choice locally whether or not the upload worked.
	 */
	private void updateSelectOption(String tmId, String xxId) {
		List<RequestParameter> mRequestParameters = new ArrayList<RequestParameter>();
		mRequestParameters.add(new RequestParameter("examid", examID));
		mRequestParameters.add(new RequestParameter("tm_id", tmId));
		mRequestParameters.add(new RequestParameter("option_id", xxId));
		AsyncHttpPost baseRequest = new AsyncHttpPost(
				InterfaceUrl.URL_MNKS_uploadTopic,
				mRequestParameters, new RequestResultCallback() {
					
					@Override
					public void onSuccess(String json) {
						
					}
					
					@Override
					public void onFail(Exception exception) {
						exception.printStackTrace();
					}
				});
		
		DefaultThreadPool.getInstance().execute(baseRequest);
		BaseRequest.getBaseRequests().add(baseRequest);
	}
	/**
	 * Stops at the first question with an empty choice and broadcasts only when none is empty, so
	 * once all are answered each later change broadcasts again; a null choice throws.
	 */
	private void checkRadioAllSelected() {
		boolean allSelected=true;
		for (int i = 0; i < topic.getTopicList().size(); i++) {
			if(topic.getTopicList().get(i).getChooseOption().equals("")){
				allSelected=false;
				break;
			}
		}
		if(allSelected){
			sendBroadcast(new Intent("mnks_move_to_next"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mnks_finished_topic_showJiaojuan:
			// Sent on every tap, whatever the showJiaojuan extra held.
			sendBroadcast(new Intent("mnks_jiaojuan"));
			break;
		}

	}

}
