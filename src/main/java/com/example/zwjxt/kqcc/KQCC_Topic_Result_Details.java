/*
 * Shows one answered question read-only: its description, stem and options with the user's choice
 * checked, the labels of the chosen and right options, and the analysis. onActivityCreated first
 * sets StrictMode policies, then maps the chosen and right option ids to their labels, then builds
 * the views. HTML fields are rendered with Html.fromHtml, an ImageGetter backed by the file and
 * memory image caches, and MyTagHandler, with LinkMovementMethod making links clickable.
 */
package com.example.zwjxt.kqcc;

import android.app.Activity;
import android.graphics.Color;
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

public class KQCC_Topic_Result_Details extends RootBaseFragment implements View.OnClickListener {

    /*试题描述*/
    private TextView mnks_result_details_topic_ms;
    /*试题题干*/
    private TextView mnks_result_details_topic_tg;
    /*选项容器*/
    private LinearLayout mnks_result_details_topic_options;
    private RadioGroup mRadioGroup ;
    /*用户选择答案*/
    private TextView mnks_result_details_yourchoose_txt;
    /*正确答案*/
    private TextView mnks_result_details_rightchoose_txt;
    /*解析*/
    private TextView mnks_result_details_topic_jx;

    /*Fragment帮助类*/
    private FragmentHelper fh ;
    /*当前的题目*/
    private TopicBean topic ;
    /*用户选择和正确答案的选项标识*/
    private String yourChoose ;
    /**
     * Both labels stay null when no option id matches. TextView.setText treats null as empty text,
     * so the answer rows then show nothing.
     */
    private String rightChoose ;

    /**
     * The topic must carry non-null chooseOption, TMZ_MS, TM_RIGHT_XXID, TM_TG and TM_JX strings
     * and an options list, since each is dereferenced.
     */
    public KQCC_Topic_Result_Details(FragmentHelper fh, TopicBean topic){
        this.fh = fh ;
        this.topic = topic ;
    }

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
        // struct runs before any view is built, so its thread policy covers all the work that
        // follows on this thread.
        struct() ;
        for(int i=0;i<topic.getOptionsList().size();i++){
            // An empty choice means unanswered and never matches. If several options share an id,
            // the last match wins.
            if(!topic.getChooseOption().equals("") && topic.getChooseOption().equals(topic.getOptionsList().get(i).getXX_ID())){
                yourChoose = topic.getOptionsList().get(i).getXX_BZ() ;
            }
            if(topic.getTM_RIGHT_XXID().equals(topic.getOptionsList().get(i).getXX_ID())){
                rightChoose = topic.getOptionsList().get(i).getXX_BZ() ;
            }
        }
        initUI();
    }

    /**
     * 传值完成后，初始化UI和数据
     */
    private void initUI(){
        /*试题描述*/
        mnks_result_details_topic_ms = (TextView) getActivity().findViewById(R.id.mnks_result_details_topic_ms);
        // The description view is made visible only when there is text; otherwise it keeps the
        // visibility set in the layout.
        if(!topic.getTMZ_MS().equals("")){
            mnks_result_details_topic_ms.setText(Html.fromHtml(topic.getTMZ_MS(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
            mnks_result_details_topic_ms.setMovementMethod(LinkMovementMethod.getInstance());
            mnks_result_details_topic_ms.setVisibility(View.VISIBLE);
        }
        /*试题题干*/
        mnks_result_details_topic_tg = (TextView) getActivity().findViewById(R.id.mnks_result_details_topic_tg);
        mnks_result_details_topic_tg.setText(Html.fromHtml(topic.getTM_TG(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
        mnks_result_details_topic_tg.setMovementMethod(LinkMovementMethod.getInstance());
        /*RadioGroup*/
        mnks_result_details_topic_options = (LinearLayout) getActivity().findViewById(R.id.mnks_result_details_topic_options);
        mRadioGroup = new RadioGroup(getActivity());
        for(int i=0;i<topic.getOptionsList().size();i++){
            RadioWithImage radioBtn = new RadioWithImage(getActivity());
            radioBtn.setButtonDrawable(R.drawable.radiobutton_selector);
            if(!topic.getTMZ_MS().equals("")){
                radioBtn.setText(Html.fromHtml(topic.getOptionsList().get(i).getXX_BZ(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
                radioBtn.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                radioBtn.setText(Html.fromHtml(topic.getOptionsList().get(i).getXX_BZ() + ". " + topic.getOptionsList().get(i).getXX_NR(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
                radioBtn.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Whatever the branch above set, the button text always ends up as the label, a dot
            // and the option text, for example A. followed by the option content.
            radioBtn.setText(Html.fromHtml(topic.getOptionsList().get(i).getXX_BZ() + ". " + topic.getOptionsList().get(i).getXX_NR(),new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())),new MyTagHandler(getActivity())));
            radioBtn.setMovementMethod(LinkMovementMethod.getInstance());
            radioBtn.setTextColor(Color.BLACK);
            // Disabled buttons keep their checked state but cannot be changed, so the page stays
            // read-only.
            radioBtn.setEnabled(false);
            //5是用来设置radiobutton左边的间隙
            int paddingLeft = getResources().getDrawable(R.drawable.radiobutton_selector).getIntrinsicWidth() + 5;
            LinearLayout.LayoutParams rb_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // When MyApplication.OS_Version equals 4.3, the existing left padding grows by 5 and
            // top and bottom by 10 instead. Both cases add 55 on the right.
            if(MyApplication.OS_Version.equals("4.3")){
                radioBtn.setPadding(radioBtn.getPaddingLeft() + 5,
                        radioBtn.getPaddingTop()+10, radioBtn.getPaddingRight()+55, radioBtn.getPaddingBottom()+10);
            }else{
                radioBtn.setPadding(paddingLeft, radioBtn.getPaddingTop(), radioBtn.getPaddingRight()+55, radioBtn.getPaddingBottom());
            }
            radioBtn.setLayoutParams(rb_params);
            // Checks the option whose id equals the user's choice and leaves every option
            // unchecked for an unanswered question.
            if(!topic.getChooseOption().equals("") && topic.getChooseOption().equals(topic.getOptionsList().get(i).getXX_ID())){
                radioBtn.setChecked(true);
            }
            mRadioGroup.addView(radioBtn);
        }
        // All option buttons go into one RadioGroup, which is appended to the container.
        mnks_result_details_topic_options.addView(mRadioGroup);
        /*用户选择答案*/
        mnks_result_details_yourchoose_txt = (TextView) getActivity().findViewById(R.id.mnks_result_details_yourchoose_txt);
        /*正确答案*/
        mnks_result_details_rightchoose_txt = (TextView) getActivity().findViewById(R.id.mnks_result_details_rightchoose_txt);

        mnks_result_details_yourchoose_txt.setText(yourChoose);
        mnks_result_details_rightchoose_txt.setText(rightChoose);
        /*解析*/
        if(!topic.getTM_JX().equals("")){
            mnks_result_details_topic_jx = (TextView) getActivity().findViewById(R.id.mnks_result_details_topic_jx);
            mnks_result_details_topic_jx.setText(Html.fromHtml("解析："+topic.getTM_JX(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
            mnks_result_details_topic_jx.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    /**
     * Sets policies for the calling thread and the whole VM. Disk and network use on the thread is
     * logged, and a leaked SQLite object is logged and then ends the process through penaltyDeath.
     */
    public static void struct() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
    }

    @Override
    public void onClick(View v) {

    }
}
