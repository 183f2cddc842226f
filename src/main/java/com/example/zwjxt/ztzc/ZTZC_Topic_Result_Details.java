/*
 * Shows one answered topic in read-only form after submission. The shared description, stem,
 * options and analysis are rendered from HTML with images. The options appear as disabled radio
 * buttons with the user's choice checked, alongside the labels of the chosen and right options.
 * onActivityCreated first installs StrictMode policies, then resolves both labels from the option
 * list, and then builds the views in initUI, which reads those labels. The topic arrives through
 * the constructor, either from the result screen's list or freshly parsed from the server.
 */
package com.example.zwjxt.ztzc;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 交卷之后的答题情况详情
 */
public class ZTZC_Topic_Result_Details extends RootBaseFragment implements
		View.OnClickListener {
	private TextView mnks_result_details_topic_ms;
	private TextView mnks_result_details_topic_tg;
	private RadioGroup mRadioGroup;
	private LinearLayout mnks_result_details_topic_options;
	private TextView mnks_result_details_yourchoose_txt;
	private TextView mnks_result_details_rightchoose_txt;
	private TextView mnks_result_details_topic_jx;
	private TopicBean topic;
	/**
	 * Label (XX_BZ) of the option whose ID matches the chosen option. It stays null when nothing
	 * was chosen or no option ID matches.
	 */
	private String yourChoose;
	/**
	 * Label of the option whose ID matches the right option ID, or null when none matches.
	 */
	private String rightChoose;
	private FragmentHelper fh;
	public ZTZC_Topic_Result_Details(FragmentHelper fh, TopicBean topic) {
		super();
		this.fh=fh;
		this.topic = topic;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ztzc_topic_result_details, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		struct();
		// Both labels come from one pass over the options. If two options share an ID, the later
		// option's label wins.
		for(int i=0;i<topic.getOptionsList().size();i++)
		{
			if(!topic.getChooseOption().equals("")&&topic.getChooseOption().equals(topic.getOptionsList().get(i).getXX_ID()))
				yourChoose=topic.getOptionsList().get(i).getXX_BZ();
			if(topic.getTM_RIGHT_XXID().equals(topic.getOptionsList().get(i).getXX_ID()))
				rightChoose=topic.getOptionsList().get(i).getXX_BZ();
		}
		initUI();
	}

	private void initUI() {
		mnks_result_details_topic_ms = (TextView) getActivity().findViewById(
				R.id.mnks_result_details_topic_ms);
		// The description view is made visible only when its text is non-empty. Otherwise it keeps
		// the visibility the layout gives it.
		if (!topic.getTMZ_MS().equals("")) {
			mnks_result_details_topic_ms.setText(Html.fromHtml(topic.getTMZ_MS(),
					new ImageGetter(ImageFileCache.getInstance(),
							ImageMemoryCache.getInstance(getActivity())),
					new MyTagHandler(getActivity())));
			mnks_result_details_topic_ms.setMovementMethod(LinkMovementMethod
					.getInstance());
			mnks_result_details_topic_ms.setVisibility(View.VISIBLE);
		}

		mnks_result_details_topic_tg = (TextView) getActivity()
				.findViewById(R.id.mnks_result_details_topic_tg);
		mnks_result_details_topic_tg.setText(Html.fromHtml(topic.getTM_TG(),
				new ImageGetter(ImageFileCache.getInstance(),
						ImageMemoryCache.getInstance(getActivity())),
				new MyTagHandler(getActivity())));
		mnks_result_details_topic_tg.setMovementMethod(LinkMovementMethod
				.getInstance());
		mnks_result_details_topic_options = (LinearLayout) getActivity()
				.findViewById(R.id.mnks_result_details_topic_options);
		mRadioGroup = new RadioGroup(getActivity());
		for (int i = 0; i < topic.getOptionsList().size(); i++) {
			RadioWithImage rb;
	        rb = new RadioWithImage(getActivity());  
	        rb.setButtonDrawable(R.drawable.radiobutton_selector);
			// Whichever branch runs, its text is replaced right after by label, dot and content,
			// so every option ends up shown in that form.
			if (!topic.getTMZ_MS().equals("")) {
				rb.setText(Html.fromHtml(topic.getOptionsList().get(i).getXX_BZ(),
						new ImageGetter(ImageFileCache.getInstance(),
								ImageMemoryCache.getInstance(getActivity())),
						new MyTagHandler(getActivity())));
				rb.setMovementMethod(LinkMovementMethod.getInstance());
			}else {
				rb.setText(Html.fromHtml(topic.getOptionsList().get(i).getXX_BZ()
						+ ". "
						+ topic.getOptionsList().get(i).getXX_NR(),
						new ImageGetter(ImageFileCache.getInstance(),
								ImageMemoryCache.getInstance(getActivity())),
						new MyTagHandler(getActivity())));
				rb.setMovementMethod(LinkMovementMethod.getInstance());
			}
			rb.setText(Html.fromHtml(topic.getOptionsList().get(i).getXX_BZ()
					+ ". "
					+ topic.getOptionsList().get(i).getXX_NR(),
					new ImageGetter(ImageFileCache.getInstance(),
							ImageMemoryCache.getInstance(getActivity())),
					new MyTagHandler(getActivity())));
			rb.setMovementMethod(LinkMovementMethod.getInstance());
	        rb.setTextColor(Color.BLACK);  
	        // Disabled so the recorded answer cannot be changed on this screen.
	        rb.setEnabled(false);
	        
	        Drawable drawable=getResources().getDrawable(R.drawable.radiobutton_selector);
	        // The left padding clears the selector drawable: its intrinsic width plus 5 pixels.
	        // When OS_Version is exactly 4.3, the existing paddings are widened instead.
	        int leftPadding=drawable.getIntrinsicWidth()+5;
	        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        if(MyApplication.OS_Version.equals("4.3"))
			rb.setPadding(rb.getPaddingLeft()+5, rb.getPaddingTop()+10, rb.getPaddingRight()+55, rb.getPaddingBottom()+10);
	        else
			rb.setPadding(leftPadding, rb.getPaddingTop(), rb.getPaddingRight()+55, rb.getPaddingBottom());
	        rb.setLayoutParams(params);
	        // Only the option matching a non-empty chosen ID is checked, so an unanswered topic
	        // shows no checked button.
	        if (!topic.getChooseOption().equals("")&&topic.getChooseOption().equals(topic.getOptionsList().get(i).getXX_ID()))
	        {
	        	rb.setChecked(true);
	        }
	        mRadioGroup.addView(rb);  
		}
		mnks_result_details_topic_options.addView(mRadioGroup);
		mnks_result_details_yourchoose_txt=(TextView) getActivity().findViewById(R.id.mnks_result_details_yourchoose_txt);
		mnks_result_details_rightchoose_txt=(TextView) getActivity().findViewById(R.id.mnks_result_details_rightchoose_txt);
		mnks_result_details_yourchoose_txt.setText(yourChoose);
		mnks_result_details_rightchoose_txt.setText(rightChoose);
		if (!topic.getTM_JX().equals("")) {
			mnks_result_details_topic_jx=(TextView) getActivity().findViewById(R.id.mnks_result_details_topic_jx);
			// Concatenating the prefix with the parsed HTML calls its toString. The analysis
			// therefore shows as plain text, without the spans or images that Html.fromHtml
			// produced.
			mnks_result_details_topic_jx.setText("解析："+Html.fromHtml(topic.getTM_JX(),
					new ImageGetter(ImageFileCache.getInstance(),
							ImageMemoryCache.getInstance(getActivity())),
					new MyTagHandler(getActivity())));
			mnks_result_details_topic_jx.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Sets StrictMode policies. The calling thread logs disk reads, disk writes and network use.
	 * The VM policy logs leaked SQLite objects and then ends the process through penaltyDeath.
	 * Each call replaces the policies set before it.
	 */
	public static void struct() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}

	@Override
	public void onClick(View v) {
	}
}
