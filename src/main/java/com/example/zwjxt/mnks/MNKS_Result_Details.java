/*
 * Shows one topic read-only on the score screen: optional material text, the stem, its options as
 * disabled radio buttons with the user's pick checked, the labels of the chosen and correct
 * options, and the explanation. onActivityCreated first applies struct's StrictMode policies, then
 * resolves the two labels from the option list, and then initUI builds the views. Rich text fields
 * go through Html.fromHtml with an ImageGetter over the file and memory image caches and
 * MyTagHandler, and get LinkMovementMethod so that links in them respond to taps.
 */
package com.example.zwjxt.mnks;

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

public class MNKS_Result_Details extends RootBaseFragment implements OnClickListener{

	private RadioGroup mRadioGroup;
	private LinearLayout mnks_result_details_topic_options,mnks_result_details_jx_linear;
	/**
	 * Labels (XX_BZ) of the user's option and the correct option; each stays null when no option
	 * id matches.
	 */
	private String yourChoose,rightChoose;
	private TextView mnks_result_details_topic_ms,mnks_result_details_topic_tg,mnks_result_details_topic_jx;
	private TextView mnks_result_details_rightchoose_txt,mnks_result_details_yourchoose_txt;
	private FragmentHelper fh;
	private TopicBean topic;
	
	@SuppressLint("ValidFragment")
	public MNKS_Result_Details(FragmentHelper fh, TopicBean topic) {
		this.fh = fh;
		this.topic = topic;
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
		 return inflater.inflate(R.layout.mnks_result_details, null);
	 }
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 struct();
		 
		 // Matches chooseOption and TM_RIGHT_XXID against each XX_ID to find the labels. For
		 // example, options with ids a1 and a2 labelled A and B, chooseOption a2 and right id a1
		 // give yourChoose B and rightChoose A; an empty choice leaves yourChoose null.
		 for(int i=0;i<topic.getOptionsList().size();i++){
			 if(!topic.getChooseOption().equals("")){
				 if(topic.getChooseOption().equals(topic.getOptionsList().get(i).getXX_ID())){
					 yourChoose = topic.getOptionsList().get(i).getXX_BZ();
				 }
			 }
			 if(topic.getTM_RIGHT_XXID().equals(topic.getOptionsList().get(i).getXX_ID())){
				 rightChoose = topic.getOptionsList().get(i).getXX_BZ();
			 }
		 }
		 
		 initUI();
	 }
	 
	 private void initUI(){
		 RadioWithImage radioButton = null;
		 
		 mnks_result_details_jx_linear = (LinearLayout) getActivity().findViewById(R.id.mnks_result_details_jx_linear);
		 mnks_result_details_topic_ms = (TextView) getActivity().findViewById(R.id.mnks_result_details_topic_ms);
		 // The material block is filled and shown only when TMZ_MS is non-empty.
		 if(topic.getTMZ_MS()!=null && !topic.getTMZ_MS().equals("")){
			 mnks_result_details_topic_ms.setText(Html.fromHtml(topic.getTMZ_MS(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
			 mnks_result_details_topic_ms.setMovementMethod(LinkMovementMethod.getInstance());
			 mnks_result_details_topic_ms.setVisibility(View.VISIBLE);
		 }
		 
		 mnks_result_details_topic_tg = (TextView) getActivity().findViewById(R.id.mnks_result_details_topic_tg);
		 mnks_result_details_topic_tg.setText(Html.fromHtml(topic.getTM_TG(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
		 mnks_result_details_topic_tg.setMovementMethod(LinkMovementMethod.getInstance());
		 
		 mnks_result_details_topic_options = (LinearLayout) getActivity().findViewById(R.id.mnks_result_details_topic_options);
		 // A new RadioGroup holds the buttons and goes into the options container once all of them
		 // are added.
		 mRadioGroup = new RadioGroup(getActivity());
		 for(int i = 0;i<topic.getOptionsList().size();i++){
			 radioButton = new RadioWithImage(getActivity());
			 radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
			 // Without material each button shows its label and content, such as "B. text"; with
			 // material it shows only the label.
			 if(topic.getTMZ_MS()==null || topic.getTMZ_MS().equals("")){
				 radioButton.setText(Html.fromHtml(topic.getOptionsList().get(i).getXX_BZ()+ ". "+topic.getOptionsList().get(i).getXX_NR(),
						 new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), 
						 new MyTagHandler(getActivity())));
				 radioButton.setMovementMethod(LinkMovementMethod.getInstance());
			 }else{
				 radioButton.setText(Html.fromHtml(topic.getOptionsList().get(i).getXX_BZ(),
						 new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), 
						 new MyTagHandler(getActivity())));
				 radioButton.setMovementMethod(LinkMovementMethod.getInstance());
			 }
			 radioButton.setTextColor(Color.BLACK);
			 // A left padding of the drawable's width plus 5 keeps the text clear of the button
			 // image; when OS_Version equals "4.3", the existing padding is enlarged instead, by 5
			 // on the left and 10 above and below.
			 int paddingLeft = getResources().getDrawable(R.drawable.radiobutton_selector).getIntrinsicWidth()+5;
			if(MyApplication.OS_Version.equals("4.3")){
				radioButton.setPadding(radioButton.getPaddingLeft()+5, radioButton.getPaddingTop()+10, radioButton.getPaddingRight(), radioButton.getPaddingBottom()+10);
			}else{
				radioButton.setPadding(paddingLeft, radioButton.getPaddingTop(), radioButton.getPaddingRight(), radioButton.getPaddingBottom());
			}
			 // Disabled so the answer cannot be changed; setChecked still marks the user's option.
			 radioButton.setEnabled(false);
			 if(!topic.getChooseOption().equals("")){
				 if(topic.getChooseOption().equals(topic.getOptionsList().get(i).getXX_ID())){
					 radioButton.setChecked(true);
				 }
			 }
			 mRadioGroup.addView(radioButton);
		 }
		 mnks_result_details_topic_options.addView(mRadioGroup);
		 
		 mnks_result_details_yourchoose_txt = (TextView) getActivity().findViewById(R.id.mnks_result_details_yourchoose_txt);
		 mnks_result_details_rightchoose_txt = (TextView) getActivity().findViewById(R.id.mnks_result_details_rightchoose_txt);
		 // A null label leaves the TextView empty.
		 mnks_result_details_yourchoose_txt.setText(yourChoose);
		 mnks_result_details_rightchoose_txt.setText(rightChoose);
		 
		 mnks_result_details_topic_jx = (TextView) getActivity().findViewById(R.id.mnks_result_details_topic_jx);
		 mnks_result_details_topic_jx.setText(Html.fromHtml(topic.getTM_JX(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
		 mnks_result_details_topic_jx.setMovementMethod(LinkMovementMethod.getInstance());
		 // The explanation text is always set, but its container is made visible only when TM_JX
		 // is non-empty.
		 if(topic.getTM_JX()!=null&&!topic.getTM_JX().equals("")){
			 mnks_result_details_jx_linear.setVisibility(View.VISIBLE);
		 }
	 }

	 /**
	  * Sets StrictMode: the calling thread's policy logs disk reads, disk writes and network
	  * access, and the VM policy logs leaked SQLite objects and then ends the process. It runs on
	  * every onActivityCreated of this fragment.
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
