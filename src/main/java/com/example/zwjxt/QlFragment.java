/*
 * Wires the floating question-bank menu and a two-page ViewPager found in the host activity's
 * layout. onActivityCreated finds the seven menu buttons and fabql8, attaches one shared click
 * listener, gives the pager its two child pages, then opens the menu. menuExpanded records which
 * animation ran last, so fabql8 toggles between animatorUp and animatorDown. Every action that
 * leaves or switches the page first collapses the menu.
 */
package com.example.zwjxt;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.kqcc.KQCC_Container;
import com.example.zwjxt.kqmn.KQMN_Container;
import com.example.zwjxt.mnks.MNKS_Container;
import com.example.zwjxt.zjlx.ZJLX_Container;
import com.example.zwjxt.ztzc.ZTZC_Container;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库练习页，与KjFragment同样由浮动菜单操作：fabql1–fabql5打开章节练习、历年真题、考前冲刺、
 * 考前模拟和模拟考试；fabql6、fabql7在ViewPager的两页（我的收藏、我的错题）之间切换；
 * fabql8展开或收起菜单，并显示当前页的名称。
 */
public class QlFragment extends RootBaseFragment {
    // 菜单按钮自下而上的顺序
    private static final int[] FAB_IDS = {R.id.fabql1, R.id.fabql2, R.id.fabql3, R.id.fabql4,
            R.id.fabql5, R.id.fabql6, R.id.fabql7};
    /**
     * Filled by initUI in FAB_IDS order, so fabql[i] is button fabql(i+1) and rises to the i-th
     * height.
     */
    private Button[] fabql = new Button[FAB_IDS.length];
    private Button fabql8;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPager qlViewPager;
    /**
     * Holds only 0 or 1; the fabql8 click reads it to choose the next animation.
     */
    private int menuExpanded = 0;  // 0-收起, 1-展开

    View.OnClickListener handler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fabql1:
                    openList(ZJLX_Container.class);
                    break;
                case R.id.fabql2:
                    openList(ZTZC_Container.class);
                    break;
                case R.id.fabql3:
                    openList(KQCC_Container.class);
                    break;
                case R.id.fabql4:
                    openList(KQMN_Container.class);
                    break;
                case R.id.fabql5:
                    animatorDown();
                    startActivity(new Intent(getActivity(), MNKS_Container.class));
                    break;
                // 页序与initUI里fragmentList的顺序一致：0我的收藏，1我的错题。
                case R.id.fabql6:
                    animatorDown();
                    fabql8.setText("收藏");
                    qlViewPager.setCurrentItem(0);
                    break;
                case R.id.fabql7:
                    animatorDown();
                    fabql8.setText("错题");
                    qlViewPager.setCurrentItem(1);
                    break;
                case R.id.fabql8:
                    if (menuExpanded == 0) {
                        animatorUp();
                    } else {
                        animatorDown();
                    }
                    break;
            }
        }
    };

    public static QlFragment newInstance(String zy_id) {
        QlFragment fragment = new QlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("zyid", zy_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the XML root are dropped.
        return inflater.inflate(R.layout.fragment_ql, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        // 菜单初始为展开状态。
        animatorUp();
    }

    private void initUI() {
        for (int i = 0; i < FAB_IDS.length; i++) {
            // The search covers the whole activity window, which by onActivityCreated includes
            // this fragment's view; an id not found gives null, and setOnClickListener then
            // throws.
            fabql[i] = getActivity().findViewById(FAB_IDS[i]);
            fabql[i].setOnClickListener(handler);
        }
        fabql8 = getActivity().findViewById(R.id.fabql8);
        // Matches the pager's starting page 0.
        fabql8.setText("收藏");
        fabql8.setOnClickListener(handler);

        qlViewPager = (ViewPager) getActivity().findViewById(R.id.view_pagerql);
        fragmentList.add(new KJSCJ_MyTopics());
        fragmentList.add(new KJSCJ_MyErrore());
        // The child fragment manager ties the two pages to this fragment's lifetime.
        qlViewPager.setAdapter(new KjFragmentAdapter(getActivity(), getChildFragmentManager(), fragmentList));
    }

    //打开练习区的容器，不带单元时它先显示本区的列表页。
    private void openList(Class<?> container) {
        animatorDown();
        startActivity(new Intent(getActivity(), container));
    }

    // 按钮向上展开动效：第i个按钮升到(i+1)*7个单位高，远的按钮晚到。
    private void animatorUp() {
        // unit is one fiftieth of the screen width. On a 1080-pixel screen unit is 21, so fabql1
        // rises 147 pixels and fabql7 rises 1029, taking 400 to 700 ms.
        int unit = getActivity().getResources().getDisplayMetrics().widthPixels / 50;
        for (int i = 0; i < fabql.length; i++) {
            // Each rise starts from 0, not from the current offset.
            ObjectAnimator ani = ObjectAnimator.ofFloat(fabql[i], "translationY", 0, -(i + 1) * 7 * unit);
            ani.setDuration(400 + 50 * i);
            ani.setInterpolator(new AnticipateInterpolator());
            ani.start();
        }
        // fabql8 dips 5 units (105 pixels at unit 21) and bounces back to its starting offset over
        // 950 ms, so its resting place never changes.
        ObjectAnimator aniQl8 = ObjectAnimator.ofFloat(fabql8, "translationY",
                fabql8.getTranslationY(), 5 * unit, fabql8.getTranslationY());
        aniQl8.setDuration(950);
        aniQl8.setInterpolator(new BounceInterpolator());
        aniQl8.start();
        menuExpanded = 1;
    }

    // 按钮收回到fabql8之下。
    private void animatorDown() {
        for (int i = 0; i < fabql.length; i++) {
            // Starting from the current offset lets a collapse begin wherever an unfinished rise
            // has left each button.
            ObjectAnimator ani = ObjectAnimator.ofFloat(fabql[i], "translationY", fabql[i].getTranslationY(), 0);
            ani.setDuration(400 + 50 * i);
            ani.setInterpolator(new AccelerateDecelerateInterpolator());
            ani.start();
        }
        menuExpanded = 0;
    }
}
