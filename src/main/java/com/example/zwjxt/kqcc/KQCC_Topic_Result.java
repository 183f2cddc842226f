/*
 * Builds the score screen shown after a practice paper is handed in. The constructor flattens the
 * grouped questions into one list. onActivityCreated then fills in the elapsed time, the total and
 * right-answer counts, and a grid of question cells. Tapping a cell opens a details fragment
 * through the shared FragmentHelper, using the local question or, for a position past the local
 * list, a question fetched by index from the server. The collect button posts every answered but
 * wrong question once a user is logged in, and network replies come back through two Handlers that
 * open the next fragment or show a toast.
 */
package com.example.zwjxt.kqcc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.LNZT_units;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KQCC_Topic_Result extends RootBaseFragment implements View.OnClickListener {

    /*用户使用的时间*/
    private TextView ztzc_useTime;
    /*所有的题目数量*/
    private TextView ztzc_topic_result_allNum;
    /*做对题目的数量*/
    private TextView ztzc_topic_result_rightNum;
    /**
     * A second view showing the same right-answer count; doJiaoJuan writes both.
     */
    private TextView ztzc_topic_result_rightNum_1;

    /*加载Dialog*/
    private LoadingDialog loadDialog;
    /*错题本收藏按钮*/
    private Button ztzc_topic_result_collectErrorTopic ;
    /*Gridview*/
    private GridView result_gridview ;
    /*Fragment帮助类对象*/
    private FragmentHelper fh ;
    /*试题*/
    private List<TopicBean> topicList ;
    /*试题的数量*/
    private int topicCount ;
    /*正确的试题数量*/
    private int rightCount=0 ;
    /*专题对象*/
    private LNZT_units units ;
    /*Adapter*/
    private KQCC_Result_Adapter adapter ;
    /*使用的时间*/
    private int second ;
    /**
     * Kept in a field so the dialog's own button listeners can reach it to dismiss it.
     */
    RootBaseDialog rootBaseDialog ;


    /**
     * topicCount is taken as given rather than counted from the groups; grid cells beyond the
     * flattened list are the ones whose question is fetched over the network.
     */
    public KQCC_Topic_Result(FragmentHelper fh, List<TopicGroupBean> topicGroupList, int topicCount,
                             LNZT_units units,int second ){
        this.fh = fh ;
        this.topicCount = topicCount ;
        this.units = units ;
        this.second = second ;

        // Flattens group by group, keeping each group's order, so grid position n maps to
        // topicList index n; for example, groups of 3 and 2 questions give indices 0 to 2 and then
        // 3 to 4.
        topicList = new ArrayList<>() ;
        for(int i=0;i<topicGroupList.size();i++){
            for(int j=0;j<topicGroupList.get(i).getTopicList().size(); j++){
                topicList.add(topicGroupList.get(i).getTopicList().get(j)) ;
            }
        }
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
        // Inflated without a parent. Views are later looked up through the activity, which works
        // only once this view is attached, hence the setup in onActivityCreated.
        return inflater.inflate(R.layout.kqcc_topic_result, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog must exist before initUI because grid taps can call getTopic. initUI must run
        // before doJiaoJuan, which writes into the right-count views that initUI looks up.
        loadDialog  = new LoadingDialog(getActivity());
        initUI() ;
        doJiaoJuan() ;
    }


    /**
     * 初始化UI
     * */
    private void initUI(){
        /*使用的时间*/
        ztzc_useTime = (TextView) getActivity().findViewById(R.id.useTime);
        // Elapsed seconds are formatted by convertTime; for example, 90 becomes 1分30秒.
        ztzc_useTime.setText(convertTime(second));
        /*所有的题目数量*/
        ztzc_topic_result_allNum = (TextView) getActivity().findViewById(R.id.mnks_topic_result_allNum);
        ztzc_topic_result_allNum.setText(""+topicCount);
        /*做对题目的数量*/
        ztzc_topic_result_rightNum = (TextView) getActivity().findViewById(R.id.mnks_topic_result_rightNum);
        ztzc_topic_result_rightNum_1 = (TextView) getActivity().findViewById(R.id.mnks_topic_result_rightNum_1);
        /*结果的Gridview*/
        result_gridview = (GridView) getActivity().findViewById(R.id.ztzc_datika_gridview);
        adapter = new KQCC_Result_Adapter(topicList, topicCount, getActivity()) ;
        // Grid positions are used directly as indices into topicList by the click listener below.
        result_gridview.setAdapter(adapter);
        result_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position inside topicList opens its details at once. For a position past the
                // end, get throws and the catch fetches that question by its 1-based index; for
                // example, position 4 requests topicIndex 5.
                try{
                    //如果试题已经获取到。直接显示
                    TopicBean topic = topicList.get(position) ;
                    fh.add(R.id.content_frame, new KQCC_Topic_Result_Details(fh,topicList.get(position)), getFragmentManager());
                }catch(Exception e){
                    //如果没有，从网络获取
                    getTopic(position+1);
                }
            }

        });
        /*错题本收藏按钮*/
        ztzc_topic_result_collectErrorTopic = (Button) getActivity().findViewById(R.id.mnks_topic_result_collectErrorTopic);
        // The fragment handles the click itself, dispatching on the view id in onClick.
        ztzc_topic_result_collectErrorTopic.setOnClickListener(this);

    }
    /**
     * 根据试题的序号去获取试题详情
     */
    private void getTopic(int topicIndex){
        // The loading dialog stays up until one of the callbacks dismisses it.
        loadDialog.setText("正在加载");
        loadDialog.show();
        List<RequestParameter> list = new ArrayList<>() ;
        // The server index is 1-based and scoped to the current unit's ZTDY_ID.
        list.add(new RequestParameter("topicIndex",topicIndex+""));
        list.add(new RequestParameter("ztdy_id",units.getZTDY_ID()));
        AsyncHttpPost post = new AsyncHttpPost(InterfaceUrl.URL_KQCC_getExamSprintTopicByTopicIndex, list, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {
                try{
                    if(null != loadDialog) {
                        loadDialog.dismiss();
                    }
                    // Only the stem, description, analysis, right option id and options are filled
                    // from the reply; other TopicBean fields keep TopicBean's own defaults.
                    TopicBean topic = new TopicBean() ;
                    List<OptionsBean> optionList = new ArrayList<>();
                    /*获取主体*/
                    JSONObject jsonObj = new JSONObject(result) ;

                    JSONObject jo_topic = jsonObj.getJSONObject("topic");
                    topic.setTM_TG(jo_topic.getString("ZT_TG"));
                    topic.setTMZ_MS(jo_topic.getString("TMZ_MS"));
                    topic.setTM_JX(jo_topic.getString("ZT_JX"));
                    topic.setTM_RIGHT_XXID(jo_topic.getString("RIGHT_XXID"));
                    /*获取选项*/
                    JSONArray jsonArr = jsonObj.getJSONArray("options");
                    // Options are kept in server order. Each one carries the label, id and text
                    // that the details page matches against the chosen and right ids.
                    for(int i=0;i<jsonArr.length();i++){
                        JSONObject jo = jsonArr.getJSONObject(i) ;
                        OptionsBean option = new OptionsBean() ;
                        option.setXX_BZ(jo.getString("ZTXX_BZ"));
                        option.setXX_ID(jo.getString("ZTXX_ID"));
                        option.setXX_NR(jo.getString("ZTXX_NR"));
                        optionList.add(option) ;
                    }
                    topic.setOptionsList(optionList);

                    // The request runs on DefaultThreadPool, so the topic is handed to mHandler,
                    // which opens the details fragment on the thread that created this fragment.
                    Message mesg = new Message() ;
                    mesg.obj = topic ;
                    mHandler.sendMessage(mesg);

                }catch(Exception e){
                    // If parsing fails, the dialog is already closed and only a stack trace is
                    // printed; no details page opens.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                if(null != loadDialog) {
                    loadDialog.dismiss();
                }
                Toast.makeText(getActivity(), "题目加载失败", Toast.LENGTH_SHORT).show();
            }
        });
        DefaultThreadPool.getInstance().execute(post);
        BaseRequest.getBaseRequests().add(post);
    }
    /**
     * 交卷操作
     */
    private void doJiaoJuan(){
        // A question counts as right only when its chosen option id equals its right option id.
        // equals is called on the chosen option, so it must be non-null for every topic.
        for(int i=0;i<topicList.size();i++){
            if(topicList.get(i).getChooseOption().equals(topicList.get(i).getTM_RIGHT_XXID())){
                rightCount++ ;
            }
        }
        // The same count is written to both right-count views.
        ztzc_topic_result_rightNum.setText(""+rightCount);
        ztzc_topic_result_rightNum_1.setText(""+rightCount);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mnks_topic_result_collectErrorTopic:
                collectErrorTopic();
                break ;
            default:
                break ;
        }
    }
    /**
     * 收藏错误试题
     */
    private void collectErrorTopic(){
        // With no logged-in user, a dialog offers to open Login with request code 100 instead of
        // posting anything.
        if(null == MyApplication.userInfo){
            rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以收藏，是否现在登录？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                    Intent i = new Intent(getActivity(), Login.class);
                    startActivityForResult(i, 100);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                }
            });
            rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
            rootBaseDialog.setCancelable(true);
            rootBaseDialog.show(getFragmentManager(), "upgrade");
        }else{
        loadDialog.setText("处理中");
        loadDialog.show();
        /*1 获取收藏的试题*/
        StringBuffer sb = new StringBuffer() ;
        // Collects only questions that were answered (non-empty choice) and answered wrong, each
        // written as unitId,topicId,choiceId followed by @.
        for(int i=0;i<topicList.size();i++){
            if(!topicList.get(i).getChooseOption().equals("")){
                if(!topicList.get(i).getChooseOption().equals(topicList.get(i).getTM_RIGHT_XXID())){
                    sb.append(units.getZTDY_ID()+","+topicList.get(i).getTM_ID()+","+topicList.get(i).getChooseOption()+"@");
                }
            }
        }
        String content ="" ;
        // Drops the trailing @, so two wrong answers give u,t1,o1@u,t2,o2; with none, the empty
        // string is still posted.
        if(sb.toString().length()>0){
             content = sb.toString().substring(0,sb.toString().length()-1) ;
        }
        /*2 插入数据库*/
        List<RequestParameter> list = new ArrayList<>() ;
        list.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
        list.add(new RequestParameter("zy_id",MyApplication.profession_id));
        list.add(new RequestParameter("content",content));
        list.add(new RequestParameter("nf","9"));
        AsyncHttpPost post = new AsyncHttpPost(InterfaceUrl.URL_ZTZC_collectErrorTopic, list, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {
                try{
                    if(null != loadDialog) {
                        loadDialog.dismiss();
                    }
                    JSONObject jsonObj = new JSONObject(result) ;
                    // The reply's success flag picks message 98 or 99, and onFail also sends 99.
                    // So each attempt shows one toast, except when the reply cannot be parsed.
                    if(jsonObj.getBoolean("success")){
                        mHandler1.sendEmptyMessage(98);
                    }else{
                        mHandler1.sendEmptyMessage(99);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                if(null != loadDialog) {
                    loadDialog.dismiss();
                }
                mHandler1.sendEmptyMessage(99);
            }
        });
        DefaultThreadPool.getInstance().execute(post);
        BaseRequest.getBaseRequests().add(post);
        }
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment. It takes a TopicBean from msg.obj and pushes that question's details page onto
     * content_frame.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            TopicBean topic = (TopicBean)msg.obj;
            fh.add(R.id.content_frame, new KQCC_Topic_Result_Details(fh,topic), getFragmentManager());
        }

    };

    /**
     * Turns the collect result codes into toasts: 98 means success, and 99 means failure,
     * including network errors.
     */
    Handler mHandler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 98:
                    Toast.makeText(getActivity(), "错题收藏成功", Toast.LENGTH_SHORT).show();
                    break ;
                case 99:
                    Toast.makeText(getActivity(), "错题收藏失败，请重试", Toast.LENGTH_SHORT).show();
                    break ;
                default:
                    break ;
            }
        }

    };

    /**
     * Splits seconds using integer division and remainders. For example, 3725 gives 1小时2分5秒
     * (3725/3600 = 1, 125/60 = 2, 3725%60 = 5). Exactly 60 stays 60秒 because the first branch uses
     * <=.
     */
    private String convertTime(long second){
        /*将秒转换成小时、分钟、秒*/
        if(second<=60){
            return second+"秒" ;
        }else if(second>60&&second<=3600){
            return second/60+"分"+second%60+"秒";
        }else if(second>3600){
            return second/3600+"小时"+(second%3600)/60+"分"+second%60+"秒" ;
        }else{
            return null ;
        }
    }

}
