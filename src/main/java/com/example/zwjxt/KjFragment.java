/*
 * Hosts a five-page ViewPager for one id passed in through newInstance, plus a column of floating
 * buttons that fan out above a toggle button. newInstance stores the id in the arguments and
 * onCreateView reads it back. onActivityCreated then builds the pages and buttons in initUI before
 * expanding the menu with animatorUp. The toggle, fabkj8, calls animatorUp or animatorDown
 * according to menuExpanded. Each section button collapses the menu, relabels the toggle with its
 * section name, moves the pager to its page and records the choice in a set of one-hot flags.
 */
package com.example.zwjxt;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class KjFragment extends RootBaseFragment implements FragmentExitListener {
    private FragmentHelper fh;
    private List<Fragment> fragmentList = new ArrayList<>();
    private Button fabkj1;
    private Button fabkj2;
    private Button fabkj3;
    private Button fabkj4;
    private Button fabkj5;
    private Button fabkj7;
    private Button fabkj8;

    /**
     * Selection flags: all start at 0, and a section tap sets its own flag to 1 and the rest to 0.
     */
    private int strategySelected = 0;
    private int mindMapSelected = 0;
    private int courseSelected = 0;
    private int noteSelected = 0;
    private int followSelected = 0;

    private ViewPager kjViewPager;
    /**
     * Set as soon as an expand or collapse starts, not when its animations end, so a second toggle
     * tap during an animation reverses the direction.
     */
    private int menuExpanded = 0;  // 0-收起, 1-展开
    private String zy_id;
    private LoadingDialog loadDialog;
    private FragmentManager fm;
    RootBaseDialog rootBaseDialog;
    private CustomListener4Fragment customListener4Fragment;

    /**
     * One listener serves all five section buttons and the toggle by branching on the clicked
     * view's id; any other id falls through the switch with no effect.
     */
    View.OnClickListener handler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // The button-to-page mapping follows the order of fragmentList in initUI: fabkj1
                // to page 0, fabkj4 to 1, fabkj2 to 2, fabkj3 to 3 and fabkj5 to 4, so reordering
                // that list means changing these indices.
                case R.id.fabkj1:
                    // Collapsing first means that every section choice also closes the fanned-out
                    // menu.
                    animatorDown();
                    // The toggle keeps the last chosen section's name as its label.
                    fabkj8.setText("笔记");

                    // The page only changes when the pager is not already on this section's page,
                    // which a swipe may have left, so tapping the current section again leaves the
                    // pager alone.
                    if(kjViewPager.getCurrentItem() != 0){
                        kjViewPager.setCurrentItem(0);
                    }
                    // Exactly one flag is 1 after any section tap; the others are cleared.
                    noteSelected = 1;
                    strategySelected = 0;
                    mindMapSelected = 0;
                    courseSelected = 0;
                    followSelected = 0;
                    break;
                case R.id.fabkj2:
                    animatorDown();
                    fabkj8.setText("导图");

                    if(kjViewPager.getCurrentItem() != 2){
                        kjViewPager.setCurrentItem(2);
                    }
                    noteSelected = 0;
                    strategySelected = 0;
                    mindMapSelected = 1;
                    courseSelected = 0;
                    followSelected = 0;

                    break;
                case R.id.fabkj3:
                    animatorDown();
                    fabkj8.setText("课程");

                    if(kjViewPager.getCurrentItem() != 3){
                        kjViewPager.setCurrentItem(3);
                    }
                    noteSelected = 0;
                    strategySelected = 0;
                    mindMapSelected = 0;
                    courseSelected = 1;
                    followSelected = 0;

                    break;
                case R.id.fabkj4:
                    animatorDown();
                    fabkj8.setText("攻略");

                    if(kjViewPager.getCurrentItem() != 1){
                        kjViewPager.setCurrentItem(1);
                    }
                    noteSelected = 0;
                    strategySelected = 1;
                    mindMapSelected = 0;
                    courseSelected = 0;
                    followSelected = 0;

                    break;
                case R.id.fabkj5:
                    animatorDown();
                    fabkj8.setText("关注");
                    if(kjViewPager.getCurrentItem() != 4){
                        kjViewPager.setCurrentItem(4);
                    }
                    noteSelected = 0;
                    strategySelected = 0;
                    mindMapSelected = 0;
                    courseSelected = 0;
                    followSelected = 1;
                    break;
                case R.id.fabkj8:
                    // From 0 the buttons fan out and from 1 they fold back, so repeated taps
                    // alternate between the two.
                    if (menuExpanded == 0) {
                        animatorUp();
                    } else if (menuExpanded == 1) {
                        animatorDown();
                    }
            }
        }
    };



    /**
     * Stores the id under the key "zyid", the same key onCreateView reads it from, so this factory
     * is how the fragment is expected to be built.
     */
    public static KjFragment newInstance(String zy_id) {
        KjFragment fragment = new KjFragment();
        Bundle bundle = new Bundle();
        bundle.putString("zyid", zy_id);
        fragment.setArguments(bundle);
        return fragment;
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
        View view = inflater.inflate(R.layout.fragment_kj,null);
        // getArguments() returns null when no arguments were set, for example when the fragment
        // was not built through newInstance, and this line would then throw; zy_id must be read
        // here because initUI passes it to the pages.
        zy_id = getArguments().getString("zyid");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadDialog = new LoadingDialog(getActivity());

        // initUI must run before animatorUp, because the animations target the buttons it looks
        // up; as a result the screen opens with the menu expanded.
        initUI();

        animatorUp();

    }

    private void initUI() {
        // Views are found through the hosting activity, so these ids must already be in the
        // activity's view tree when this runs.
        fabkj1 = getActivity().findViewById(R.id.fabkj1);
        fabkj1.setOnClickListener(handler);

        fabkj2 = getActivity().findViewById(R.id.fabkj2);
        fabkj2.setOnClickListener(handler);

        fabkj3 = getActivity().findViewById(R.id.fabkj3);
        fabkj3.setOnClickListener(handler);

        fabkj4 = getActivity().findViewById(R.id.fabkj4);
        fabkj4.setOnClickListener(handler);

        fabkj5 = getActivity().findViewById(R.id.fabkj5);
        fabkj5.setOnClickListener(handler);

        fabkj7 = getActivity().findViewById(R.id.fabkj7);

        fabkj8 = getActivity().findViewById(R.id.fabkj8);
        fabkj8.setText("笔记");
        fabkj8.setOnClickListener(handler);

        kjViewPager = (ViewPager) getActivity().findViewById(R.id.view_pagerkj);

        // A recreated view builds its pages anew.
        fragmentList.clear();
        // The list order sets the page indices the click handler relies on; the last page is the
        // only one built without the id.
        fragmentList.add(KJBJ_ListFragment.newInstance(zy_id));
        fragmentList.add(KJGL_ListFragment.newInstance(zy_id));
        fragmentList.add(KJDT_ListFragment.newInstance(zy_id));
        fragmentList.add(KJJT_ListFragment.newInstance(zy_id));
        fragmentList.add(new KJSCJ_MyStrategy());
        // The adapter receives this fragment's child fragment manager together with the page list.
        KjFragmentAdapter fragmentAdapter = new KjFragmentAdapter(getActivity(),getChildFragmentManager(),fragmentList);
        kjViewPager.setAdapter(fragmentAdapter);
    }



    // 按钮向上展开动效
    private void animatorUp(){
        // unit is the screen width in pixels divided by 50, with integer division dropping the
        // remainder, so the spacing scales with the device. For a width of 1080, unit is 21 and
        // the five buttons rise to -210, -420, -630, -840 and -1050 pixels.
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int unit = dm.widthPixels/50;
        //fabkj1 复习笔记
        ObjectAnimator aniKj1 = ObjectAnimator.ofFloat(fabkj1, "translationY",
                0, -10*unit
                );
        // Each expand animation starts from 0 rather than from the current offset, so expanding an
        // already expanded menu snaps each button back to 0 first.
        aniKj1.setDuration(400);//设置动画运行的时长
        // With a repeat count of 0 each animation plays once, so the REVERSE repeat mode set after
        // it never takes effect.
        aniKj1.setRepeatCount(0);//设置动画重复播放次数 = 重复播放one_time+1次
        aniKj1.setInterpolator(new AnticipateInterpolator());
        aniKj1.setRepeatMode(ValueAnimator.REVERSE);
        aniKj1.start();

        ObjectAnimator aniKj2 = ObjectAnimator.ofFloat(fabkj2, "translationY",
                0, -20 * unit);
        // Durations grow with the distance, from 400 to 650 ms, so the farther buttons arrive
        // later and the column unfolds in sequence.
        aniKj2.setDuration(450);//设置动画运行的时长
        aniKj2.setRepeatCount(0);//设置动画重复播放次数 = 重复播放one_time+1次
        aniKj2.setInterpolator(new AnticipateInterpolator());
        aniKj2.setRepeatMode(ValueAnimator.REVERSE);
        aniKj2.start();

        ObjectAnimator aniKj3 = ObjectAnimator.ofFloat(fabkj3, "translationY",
                0, -30 * unit);
        aniKj3.setDuration(500);//设置动画运行的时长
        aniKj3.setRepeatCount(0);//设置动画重复播放次数 = 重复播放one_time+1次
        aniKj3.setInterpolator(new AnticipateInterpolator());
        aniKj3.setRepeatMode(ValueAnimator.REVERSE);
        aniKj3.start();

        ObjectAnimator aniKj4 = ObjectAnimator.ofFloat(fabkj4, "translationY",
                0, -40 * unit);
        aniKj4.setDuration(550);//设置动画运行的时长
        aniKj4.setRepeatCount(0);//设置动画重复播放次数 = 重复播放one_time+1次
        aniKj4.setInterpolator(new AnticipateInterpolator());
        aniKj4.setRepeatMode(ValueAnimator.REVERSE);
        aniKj4.start();

        ObjectAnimator aniKj5 = ObjectAnimator.ofFloat(fabkj5, "translationY",
                0, -50 * unit);
        aniKj5.setDuration(650);//设置动画运行的时长
        aniKj5.setRepeatCount(0);//设置动画重复播放次数 = 重复播放one_time+1次
        aniKj5.setInterpolator(new AnticipateInterpolator());
        aniKj5.setRepeatMode(ValueAnimator.REVERSE);
        aniKj5.start();

        ObjectAnimator aniKj8 = ObjectAnimator.ofFloat(fabkj8, "translationY",
                fabkj8.getTranslationY(), 5 * unit,fabkj8.getTranslationY());
        // The toggle moves to an absolute offset of 5 units and back to where it started; from 0
        // with unit 21 that is 0, 105, 0.
        aniKj8.setDuration(950);//设置动画运行的时长
        aniKj8.setRepeatCount(0);//设置动画重复播放次数 = 重复播放一次+1次
        // The expand and collapse versions of this dip differ only in interpolator and duration:
        // 950 ms with bounce here, 750 ms accelerate-decelerate when collapsing.
        aniKj8.setInterpolator(new BounceInterpolator());
        aniKj8.setRepeatMode(ValueAnimator.REVERSE);
        aniKj8.start();

        menuExpanded = 1;
    }

    //按钮向下收起动效
    private  void animatorDown(){
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int unit = dm.widthPixels/50;
        //fabkj1 复习笔记
        ObjectAnimator aniKj1 = ObjectAnimator.ofFloat(fabkj1, "translationY",
                fabkj1.getTranslationY(), 0);
        // Collapsing starts each button from its current offset, so a button that is only partly
        // raised still slides straight back to 0.
        aniKj1.setDuration(400);//设置动画运行的时长
        aniKj1.setRepeatCount(0);//设置动画重复播放次数 = 重复播放one_time+1次
        aniKj1.setInterpolator(new AnticipateInterpolator());//AnticipateInterpolator能够使动画开始的时候向后，然后向前甩
        aniKj1.setRepeatMode(ValueAnimator.REVERSE);
        aniKj1.start();
        ObjectAnimator aniKj2 = ObjectAnimator.ofFloat(fabkj2, "translationY",
                fabkj2.getTranslationY(), 0);
        aniKj2.setDuration(450);//设置动画运行的时长
        aniKj2.setRepeatCount(0);//设置动画重复播放次数 = 重复播放one_time+1次
        aniKj2.setInterpolator(new AnticipateInterpolator());//AnticipateInterpolator能够使动画开始的时候向后，然后向前甩
        aniKj2.setRepeatMode(ValueAnimator.REVERSE);
        aniKj2.start();
        //fabkj3 课程
        ObjectAnimator aniKj3 = ObjectAnimator.ofFloat(fabkj3, "translationY",
                fabkj3.getTranslationY(), 0);
        aniKj3.setDuration(500);//设置动画运行的时长
        aniKj3.setRepeatCount(0);//设置动画重复播放次数 = 重复播放one_time+1次
        aniKj3.setInterpolator(new AnticipateInterpolator());//AnticipateInterpolator能够使动画开始的时候向后，然后向前甩
        aniKj3.setRepeatMode(ValueAnimator.REVERSE);
        aniKj3.start();
        ObjectAnimator aniKj4 = ObjectAnimator.ofFloat(fabkj4, "translationY",
                fabkj4.getTranslationY(), 0);
        aniKj4.setDuration(550);//设置动画运行的时长
        aniKj4.setRepeatCount(0);//设置动画重复播放次数 = 重复播放一次+1次
        aniKj4.setInterpolator(new AnticipateInterpolator());//AnticipateInterpolator能够使动画开始的时候向后，然后向前甩
        aniKj4.setRepeatMode(ValueAnimator.REVERSE);
        aniKj4.start();
        ObjectAnimator aniKj5 = ObjectAnimator.ofFloat(fabkj5, "translationY",
                fabkj5.getTranslationY(), 0);
        aniKj5.setDuration(650);//设置动画运行的时长
        aniKj5.setRepeatCount(0);//设置动画重复播放次数 = 重复播放一次+1次
        aniKj5.setInterpolator(new AnticipateInterpolator());
        aniKj5.setRepeatMode(ValueAnimator.REVERSE);
        aniKj5.start();
        ObjectAnimator aniKj8 = ObjectAnimator.ofFloat(fabkj8, "translationY",
                fabkj8.getTranslationY(), 5 * unit,fabkj8.getTranslationY());
        aniKj8.setDuration(750);//设置动画运行的时长
        aniKj8.setRepeatCount(0);//设置动画重复播放次数 = 重复播放一次+1次
        aniKj8.setInterpolator(new AccelerateDecelerateInterpolator());
        aniKj8.setRepeatMode(ValueAnimator.REVERSE);
        aniKj8.start();

        menuExpanded = 0;
    }



    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * These listener overrides have empty bodies, so calls into them leave this fragment
     * unchanged.
     */
    @Override
    public void setListener(FragmentExitListener listener) {

    }

    @Override
    public void showDialog() {

    }

    @Override
    public void setShowDialog(boolean isShowDialog) {

    }

    @Override
    public void onExitFragment() {

    }
}
