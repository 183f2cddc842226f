/*
 * Read-only review page for one question. It shows the optional description, the stem, and every
 * option as a disabled radio button with the user's pick checked. It also shows the labels of the
 * chosen and right options, and the analysis when there is one. Rich text goes through
 * Html.fromHtml, with an image getter backed by file and memory image caches and a custom tag
 * handler. onActivityCreated first installs StrictMode policies, then resolves option ids to their
 * labels, then builds the views.
 */
package com.example.zwjxt.kqmn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.MyTagHandler;
import com.example.zwjxt._ui.RadioWithImage;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.utils.ImageGetter;
import com.example.zwjxt.utils.imageload.ImageFileCache;
import com.example.zwjxt.utils.imageload.ImageMemoryCache;

//ztzc_topic_result_details
public class KQMN_Topic_Result_Details extends RootBaseFragment implements OnClickListener {
	private FragmentHelper fh;
	/**
	 * The question under review. It comes from the result grid or from a server fetch, and its
	 * chosen option may be empty.
	 */
	private TopicBean topic;
	private LinearLayout mnks_result_details_topic_options;
	private RadioGroup mRadioGroup;
	private TextView mnks_result_details_topic_jx;
	private TextView mnks_result_details_topic_tg;
	private TextView mnks_result_details_topic_ms;
	private TextView mnks_result_details_yourchoose_txt;
	private TextView mnks_result_details_rightchoose_txt;
	/**
	 * Labels (XX_BZ) of the chosen and right options. onActivityCreated fills them before initUI
	 * reads them.
	 */
	private String yourChoose;
	private String rightChoose;

	/**
	 * State comes in through the constructor, not fragment arguments, and the lint check for that
	 * is suppressed.
	 */
	@SuppressLint("ValidFragment")
	public KQMN_Topic_Result_Details(FragmentHelper fh, TopicBean topicBean) {
		this.fh = fh;
		this.topic = topicBean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ztzc_topic_result_details, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		struct();
		// Matching is by option id, and if two options share an id the later one wins. An empty
		// choice never matches, so an unanswered question leaves yourChoose null and its view
		// shows nothing.
		for (int i = 0; i < topic.getOptionsList().size(); i++) {
			if (!topic.getChooseOption().equals("") && topic.getChooseOption().equals(topic.getOptionsList().get(i).getXX_ID())) {
				yourChoose = topic.getOptionsList().get(i).getXX_BZ();
			}
			if (topic.getTM_RIGHT_XXID().equals(topic.getOptionsList().get(i).getXX_ID())) {
				rightChoose = topic.getOptionsList().get(i).getXX_BZ();
			}
		}
		initUI();
	}

	private void initUI() {
		mnks_result_details_topic_ms = (TextView) getActivity().findViewById(R.id.mnks_result_details_topic_ms);
		// The description view is filled and made visible only when TMZ_MS is non-empty.
		if (!topic.getTMZ_MS().equals("")) {
			mnks_result_details_topic_ms.setText(Html.fromHtml(topic.getTMZ_MS(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
			mnks_result_details_topic_ms.setMovementMethod(LinkMovementMethod.getInstance());
			mnks_result_details_topic_ms.setVisibility(View.VISIBLE);
		}
		mnks_result_details_topic_tg = (TextView) getActivity().findViewById(R.id.mnks_result_details_topic_tg);
		mnks_result_details_topic_tg.setText(Html.fromHtml(topic.getTM_TG(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
		mnks_result_details_topic_tg.setMovementMethod(LinkMovementMethod.getInstance());

		mnks_result_details_topic_options = (LinearLayout) getActivity().findViewById(R.id.mnks_result_details_topic_options);
		// Each call builds a new RadioGroup and appends it to the options container.
		mRadioGroup = new RadioGroup(getActivity());
		for (int i = 0; i < topic.getOptionsList().size(); i++) {
			RadioWithImage radioButton = new RadioWithImage(getActivity());
			radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
			if (!topic.getTMZ_MS().equals("")) {
				radioButton.setText(Html.fromHtml(topic.getOptionsList().get(i).getXX_BZ(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
				radioButton.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				radioButton.setText(Html.fromHtml(topic.getOptionsList().get(i).getXX_BZ() + ". " + topic.getOptionsList().get(i).getXX_NR(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
				radioButton.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// Each option ends up shown as its label, ". " and its content, rendered as HTML.
			radioButton.setText(Html.fromHtml(topic.getOptionsList().get(i).getXX_BZ() + ". " + topic.getOptionsList().get(i).getXX_NR(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
			radioButton.setMovementMethod(LinkMovementMethod.getInstance());
			radioButton.setTextColor(Color.BLACK);
			// Disabled, so the review cannot change the answer. The user's pick is checked below,
			// before the button joins the group.
			radioButton.setEnabled(false);

			// Left padding is the selector drawable's intrinsic width plus 5 px, so the text
			// clears the radio image. When OS_Version is "4.3", the current paddings are grown
			// instead. Both cases add 55 on the right.
			int paddingLeft = getResources().getDrawable(R.drawable.radiobutton_selector).getIntrinsicWidth() + 5;
			LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (MyApplication.OS_Version.equals("4.3")) {
				radioButton.setPadding(radioButton.getPaddingLeft() + 5, radioButton.getPaddingTop() + 10, radioButton.getPaddingRight() + 55, radioButton.getPaddingBottom() + 10);
			} else {
				radioButton.setPadding(paddingLeft, radioButton.getPaddingTop(), radioButton.getPaddingRight() + 55, radioButton.getPaddingBottom());

			}
			radioButton.setLayoutParams(mLp);
			if (!topic.getChooseOption().equals("") && topic.getChooseOption().equals(topic.getOptionsList().get(i).getXX_ID())) {
				radioButton.setChecked(true);
			}
			mRadioGroup.addView(radioButton);
		}
		mnks_result_details_topic_options.addView(mRadioGroup);

		mnks_result_details_yourchoose_txt = (TextView) getActivity().findViewById(R.id.mnks_result_details_yourchoose_txt);
		mnks_result_details_rightchoose_txt = (TextView) getActivity().findViewById(R.id.mnks_result_details_rightchoose_txt);
		mnks_result_details_yourchoose_txt.setText(yourChoose);
		mnks_result_details_rightchoose_txt.setText(rightChoose);

		// The analysis view is filled only for a non-empty TM_JX, prefixed with 解析：.
		if (!topic.getTM_JX().equals("")) {
			mnks_result_details_topic_jx = (TextView) getActivity().findViewById(R.id.mnks_result_details_topic_jx);
			mnks_result_details_topic_jx.setText(Html.fromHtml("解析：" + topic.getTM_JX(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
			mnks_result_details_topic_jx.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * The thread policy makes the calling thread log disk reads, disk writes and network use. The
	 * VM-wide policy logs a leaked SQLite object and then ends the process. Each onActivityCreated
	 * of this fragment installs both again.
	 */
	public static void struct() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
	}

	@Override
	public void onClick(View v) {
	}

}
