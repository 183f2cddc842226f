/*
 * Hosts the score screen. It reads the exam results from the launching intent's extras and puts a
 * KQCC_Topic_Result fragment into content_frame through a FragmentHelper. Both the header back
 * control and the hardware back key pop the helper's fragment stack, so a details page returns to
 * the score grid.
 */
package com.example.zwjxt.kqcc;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.LNZT_units;
import com.example.zwjxt.bean.TopicGroupBean;

import java.util.List;

public class KQCC_Topic_ResultContainer  extends RootBaseFragmentActivity implements View.OnClickListener {


    FragmentHelper fragmentHelper ;
    List<TopicGroupBean> list ;
    private int topicCount ;
    private LNZT_units units ;
    private int second ;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        setHeaderName("您的成绩", this);
        /*获取模拟考试返回的数据*/
        Bundle bundle = this.getIntent().getExtras();
        // getExtras must not be null here. It must hold topicList as a serialized list of
        // TopicGroupBean, topicCount, the unit under ztdy and the elapsed seconds under time.
        list = (List<TopicGroupBean>) bundle.getSerializable("topicList");
        topicCount = bundle.getInt("topicCount");
        units = (LNZT_units)bundle.get("ztdy");
        second = bundle.getInt("time");
        //初始化fragmentHepler统一调度Fragment
        fragmentHelper = new FragmentHelper(this);
        fragmentHelper.replace(R.id.content_frame, new KQCC_Topic_Result(fragmentHelper,list,topicCount,units,second),getSupportFragmentManager());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; auto-repeat events with a repeat count above 0 are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                fragmentHelper.pop(getSupportFragmentManager());
            }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.global_backLinear:
                fragmentHelper.pop(getSupportFragmentManager());
                break ;
            default:
                break ;
        }
    }
}
