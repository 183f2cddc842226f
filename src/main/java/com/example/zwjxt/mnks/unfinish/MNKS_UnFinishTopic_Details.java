/*
 * Shows one group of exam questions in a full-screen activity. It reads a TopicGroupBean, the exam
 * ID and a flag from the intent extras. For each question it then builds a stem TextView, a
 * RadioGroup of options with the saved choice pre-checked, and a hidden answer and analysis block.
 * Picking an option posts the choice to the server and stores it in the bean. Once every question
 * in the group has a non-empty choice, it broadcasts "mnks_move_to_next". The button broadcasts
 * "mnks_jiaojuan".
 */
package com.example.zwjxt.mnks.unfinish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt._ui.MyTagHandler;
import com.example.zwjxt._ui.RadioWithImage;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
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

public class MNKS_UnFinishTopic_Details extends Activity implements
		View.OnClickListener {

	private Button mnks_topic_showJiaojuan;
	private LinearLayout mnks_topic_content;
	private TextView mnks_topic_tx;
	private TextView mnks_topic_ms;
	private RadioGroup mRadioGroup;
	private TopicGroupBean topic;
	private List<LinearLayout> jx_list;
	private Context ctx;
	private boolean showJiaojuan;
	private String rightXX;
	private String examID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.mnks_unfinishtopic_details);
		Bundle bundle = this.getIntent().getExtras();
		// The "topic" extra must hold a TopicGroupBean, or this cast throws.
		topic = (TopicGroupBean) bundle.get("topic");
		examID = bundle.getString("examID");
		showJiaojuan = bundle.getBoolean("showJiaojuan");
		initUI();
	}

	
	private void initUI() {
		mnks_topic_showJiaojuan = (Button) findViewById(R.id.mnks_unfinish_topic_showJiaojuan);
		mnks_topic_showJiaojuan.setOnClickListener(this);
		mnks_topic_content = (LinearLayout) findViewById(R.id.mnks_unfinish_topic_content);
		mnks_topic_tx = (TextView) findViewById(R.id.mnks_unfinish_topic_tx);
		mnks_topic_ms = (TextView) findViewById(R.id.mnks_unfinish_topic_ms);
		if (topic.isAlert()) {
			mnks_topic_tx.setText(topic.getAlertContent() + "题型");
			mnks_topic_tx.setVisibility(TextView.VISIBLE);
		}
		// The group description is rendered as HTML, with images fetched through the file and
		// memory caches and extra tags handled by MyTagHandler. LinkMovementMethod makes its links
		// clickable.
		if (topic.getGroupMS() != null && !topic.getGroupMS().equals("")) {
			mnks_topic_ms.setText(Html.fromHtml(
					topic.getGroupMS(),
					new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache
							.getInstance(this)), new MyTagHandler(this)));
			mnks_topic_ms.setMovementMethod(LinkMovementMethod
					.getInstance());// 开始响应点击事件
			mnks_topic_ms.setVisibility(TextView.VISIBLE);
		}
		jx_list = new ArrayList<LinearLayout>();
		// For each question, three views are appended to mnks_topic_content in order: the stem,
		// the option group, then the answer block. jx_list keeps the answer blocks in the same
		// index order as getTopicList().
		for (int i = 0; i < topic.getTopicList().size(); i++) {
			LinearLayout jx = new LinearLayout(this);
			jx.setOrientation(LinearLayout.VERTICAL);
			// GONE makes the answer and analysis take no space until something makes them visible.
			jx.setVisibility(LinearLayout.GONE);

			// 试增加图片，处理html
			TextView tv = new TextView(this);
			tv.setPadding(20, 20, 20, 0);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(18);
			// The stem is the sequence number, ". ", then the question body, for example "3. "
			// followed by the body, all parsed as HTML.
			tv.setText(Html.fromHtml(topic.getTopicList().get(i)
					.getTM_SNXH()
					+ ". "
					+ topic.getTopicList().get(i).getTM_TG(),
					new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache
									.getInstance(this)),new MyTagHandler(this)));
			tv.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
			mnks_topic_content.addView(tv);

			mRadioGroup = new RadioGroup(this);
			LinearLayout.LayoutParams radioLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			radioLp.setMargins(20, 0, 20, 0);
			mRadioGroup.setLayoutParams(radioLp);
			// For topic types starting with "B", options are laid out horizontally and show only
			// their label as plain text. Other types stack vertically and render "label. content"
			// as HTML.
			if (topic.getTopicType().startsWith("B"))
				mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
			else
				mRadioGroup.setOrientation(RadioGroup.VERTICAL);
			// While scanning the options, the one whose XX_ID equals the question's TM_RIGHT_XXID
			// sets rightXX to its label for the answer line. equals is called on TM_RIGHT_XXID, so
			// it must not be null.
			for (int j = 0; j < topic.getTopicList().get(i)
					.getOptionsList().size(); j++) {
				// radio
				if (topic.getTopicList().get(i)
						.getTM_RIGHT_XXID()
						.equals(topic
								.getTopicList().get(i).getOptionsList().get(j)
								.getXX_ID()))
					rightXX = topic.getTopicList()
							.get(i).getOptionsList().get(j).getXX_BZ();
				RadioWithImage rb = new RadioWithImage(this);
				// 去掉默认选项前的圆点。
				rb.setButtonDrawable(R.drawable.radiobutton_selector);
				// 试增加图片，处理html
				if(topic.getTopicType().startsWith("B")){
					rb.setText(topic.getTopicList()
							.get(i).getOptionsList().get(j).getXX_BZ());
				}else{
					rb.setText(Html.fromHtml(
							topic.getTopicList()
									.get(i).getOptionsList().get(j)
									.getXX_BZ()
									+ ". "
									+ topic
											.getTopicList().get(i)
											.getOptionsList().get(j).getXX_NR(),
							new ImageGetter(ImageFileCache.getInstance(),
									ImageMemoryCache.getInstance(this)), new MyTagHandler(this)));
					rb.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
				}
				
				// 调节RadioButton的大小
				Resources r = this.getResources();
				Drawable d = r.getDrawable(R.drawable.radiobutton_selector);
				// Left padding is the selector's intrinsic width plus 5, so the text clears the
				// custom button drawable. For example, a drawable 40 px wide gives a left padding
				// of 45.
				int len = d.getIntrinsicWidth() + 5; // 图表宽度就是padding宽度
				// When OS_Version is "4.3", the code instead adds 5 to the existing left padding
				// and 10 to the top and bottom padding.
				if (MyApplication.OS_Version.equals("4.3")) {
					rb.setPadding(rb.getPaddingLeft() + 5,
							rb.getPaddingTop() + 10, rb.getPaddingRight(),
							rb.getPaddingBottom() + 10);
				} else {
					rb.setPadding(len, rb.getPaddingTop(), rb.getPaddingRight(),
							rb.getPaddingBottom());
				}
				rb.setTextColor(Color.BLACK);
				// RadioGroup gives a child without an id one when it is added, so rb.getId() below
				// is only meaningful after addView.
				mRadioGroup.addView(rb);
				// getChooseOption must not be null, and an empty string means unanswered.
				// Pre-checking happens before the listener is attached, so restoring a saved
				// choice sends no upload.
				if (topic.getTopicList().get(i).getChooseOption()
						.equals(
								topic
										.getTopicList().get(i)
										.getOptionsList().get(j).getXX_ID())) {
					mRadioGroup.check(rb.getId());
				}
			}
			// 将RadioGroup添加到布局
			mnks_topic_content.addView(mRadioGroup);
			// 添加解析
			TextView rightAnswer = new TextView(this);
			rightAnswer.setPadding(20, 0, 20, 0);
			// Shows the label found for this question's right option, for example "答案：B".
			rightAnswer.setText("答案：" + rightXX);
			jx.addView(rightAnswer);

			TextView analysis = new TextView(this);
			analysis.setPadding(20, 0, 20, 0);
			analysis.setText("解析：" + topic.getTopicList().get(i).getTM_JX());
			jx.addView(analysis);
			jx_list.add(jx);
			mnks_topic_content.addView(jx);
			// The index is captured as final so that the listener updates the question its group
			// belongs to.
			final int index = i;
			mRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Finds the position of the checked button among the group's children.
							// Buttons were added in option order, so child j maps to option j.
							// That option is uploaded and stored in the bean, and then completion
							// is checked.
							for (int j = 0; j < group.getChildCount(); j++) {
								if (checkedId == group.getChildAt(j).getId()) {
									updateSelectOption(
											topic.getTopicList().get(index).getTM_ID(),
											topic
													.getTopicList().get(index)
													.getOptionsList().get(j)
													.getXX_ID());
									topic.getTopicList().get(index)
											.setChooseOption(topic
													.getTopicList().get(index)
													.getOptionsList().get(j)
													.getXX_ID());
									checkRadioAllSelected();
								}
							}
						}
					});
		}

	}

	/**
	 * 更新网络端服务器上面的所选答案
	 * @param tm_id 题目ＩＤ
	 * @param xx_id 所选选项ID
	 */
	private void updateSelectOption(String tm_id, String xx_id) {
		// The server receives three fields: examid, tm_id and option_id.
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("examid", examID));
		params.add(new RequestParameter("tm_id", tm_id));
		params.add(new RequestParameter("option_id", xx_id));
		// 用AsyncHttpPost方式上传所选答案。
		RequestResultCallback callback = new RequestResultCallback() {
			// Success is ignored. A failure shows a toast, and the local choice stays set.
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onFail(Exception e) {
				e.printStackTrace();
				Toast.makeText(MNKS_UnFinishTopic_Details.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		};
		AsyncHttpPost request = new AsyncHttpPost(
				InterfaceUrl.URL_MNKS_uploadTopic, params, callback);
		// The request runs on the shared DefaultThreadPool and is also recorded in BaseRequest's
		// request list.
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}
	/**
	 * 检查是否所有的选项都都选择了。
	 */
	private void checkRadioAllSelected() {
		boolean flag = true;
		// Stops at the first question with an empty choice. The broadcast goes out only when none
		// are empty, and it is sent again on every later change once all are answered.
		for(int j=0;j<topic.getTopicList().size();j++){
			if(topic.getTopicList().get(j).getChooseOption().equals("")){
				flag = false;
				break;
			}
		}
		if(flag){
			this.sendBroadcast(new Intent("mnks_move_to_next"));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the hand-in button registers this listener, so any click reaching here broadcasts
		// "mnks_jiaojuan".
		this.sendBroadcast(new Intent("mnks_jiaojuan"));
	}

}
