/*
 * Hosts a five-page ViewPager for one zyid and a fan of floating buttons that choose its pages.
 * newInstance stores the id in the arguments, onCreateView reads it back, and onActivityCreated
 * then builds the pages, wires the buttons and plays the raise animation. Pressing fab3kj8 raises
 * or lowers buttons fab3kj1 to fab3kj5 according to buttonsRaised, which animatorUp sets to 1 and
 * animatorDown sets to 0. Pressing one of those five lowers the fan, relabels fab3kj8, moves the
 * pager to the matching page and records the choice in the *TabSelected flags.
 */
package com.example.zwjxt;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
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

public class XzlFragment extends RootBaseFragment implements FragmentExitListener {


    /**
     * Created against the host activity in onActivityCreated, so it is null until then.
     */
    private LoadingDialog loadDialog;
    /**
     * Pages in pager order: 0 KJGL_ListFragment, 1 KJBJ_ListFragment, 2 KJDT_ListFragment, 3
     * KJJT_ListFragment, 4 KJSCJ_MyStrategy. The page indices in the click handler depend on this
     * order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fm;
    private FragmentHelper fh;
    private ViewPager kjViewPager;
    private Button fabkj1,fabkj2,fabkj3,fabkj4,fabkj5,fabkj7,fabkj8;
    /**
     * Each flag is 0 or 1, and all start at 0 until a page button is pressed.
     */
    private int noteTabSelected = 0;
    private int planTabSelected = 0;
    private int chartTabSelected = 0;
    private int designTabSelected = 0;
    private int latestTabSelected = 0;
    /**
     * 1 while the fan is raised and 0 while lowered. It starts at 0, but onActivityCreated raises
     * the fan at once, so it is 1 after the first display.
     */
    private int buttonsRaised = 0;

    private CustomListener4Fragment customListener4Fragment;
    RootBaseDialog rootBaseDialog;
    /**
     * Read from the arguments in onCreateView and handed to the first four page factories in
     * initUI.
     */
    private String zy_id;




    /**
     * The id travels in the arguments bundle under key "zyid", the same key onCreateView reads
     * back. Arguments are kept when the framework recreates the fragment, unlike fields. A null
     * zyid is stored as is and reaches every page that takes it.
     */
    public static XzlFragment newInstance(String zyid) {
        XzlFragment fragment = new XzlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("zyid", zyid);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment3_xzl, null);
        // getArguments() returns non-null here only when arguments were set, as newInstance does.
        // This runs before onActivityCreated, so zy_id is ready when initUI builds the pages.
        zy_id = getArguments().getString("zyid");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDialog = new LoadingDialog(getActivity());
        // initUI must assign the buttons before animatorUp reads them. Calling animatorUp last
        // makes the fan open on first display.
        initUI();
        animatorUp();
    }

    private void initUI(){
        // Lookups search the whole activity hierarchy rather than the returned view. They succeed
        // because this fragment's view is attached by the time onActivityCreated runs.
        fabkj1 = (Button) getActivity().findViewById(R.id.fab3kj1);
        fabkj1.setOnClickListener(handler);
        fabkj2 = (Button) getActivity().findViewById(R.id.fab3kj2);
        fabkj2.setOnClickListener(handler);
        fabkj3 = (Button) getActivity().findViewById(R.id.fab3kj3);
        fabkj3.setOnClickListener(handler);
        fabkj4 = (Button) getActivity().findViewById(R.id.fab3kj4);
        fabkj4.setOnClickListener(handler);
        fabkj5 = (Button) getActivity().findViewById(R.id.fab3kj5);
        fabkj5.setOnClickListener(handler);

        fabkj7 = (Button) getActivity().findViewById(R.id.fab3kj7);

        fabkj8 = (Button) getActivity().findViewById(R.id.fab3kj8);
        fabkj8.setText("最新");
        fabkj8.setOnClickListener(handler);

        kjViewPager = (ViewPager)getActivity().findViewById(R.id.view_pager_xzl);
        // A recreated view builds its pages anew.
        fragmentList.clear();
        // The four list pages each receive zy_id. The last page is built without it.
        fragmentList.add(KJGL_ListFragment.newInstance(zy_id));
        fragmentList.add(KJBJ_ListFragment.newInstance(zy_id));
        fragmentList.add(KJDT_ListFragment.newInstance(zy_id));
        fragmentList.add(KJJT_ListFragment.newInstance(zy_id));
        fragmentList.add(new KJSCJ_MyStrategy());

        // The pages are children of this fragment's own fragment manager, so their lifecycle
        // follows this fragment rather than the activity.
        KjFragmentAdapter adapter = new KjFragmentAdapter(getActivity(),getChildFragmentManager(),fragmentList);
        kjViewPager.setAdapter(adapter);
        kjViewPager.setCurrentItem(0);
    }
    /**
     * Offsets scale with screen width, using integer division. For a 1080 px wide screen, unit
     * is 21, and buttons 1 to 5 rise by 210, 420, 630, 840 and 1050 px. Durations grow from 400 to
     * 650 ms so the farther buttons arrive later.
     */
    private void animatorUp(){
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;
        int unit = width/50;
        ObjectAnimator animatorfabkj1 = ObjectAnimator.ofFloat(fabkj1,"translationY",new float[]{0,-10*unit});
        animatorfabkj1.setDuration(400);
        // A repeat count of 0 plays each animator once.
        animatorfabkj1.setRepeatCount(0);
        // AnticipateInterpolator first moves the button slightly the opposite way, downward,
        // before it rises to the target.
        animatorfabkj1.setInterpolator(new AnticipateInterpolator());
        animatorfabkj1.setRepeatMode(ValueAnimator.REVERSE);
        // All six animators start together. Their different durations make the buttons arrive one
        // after another.
        animatorfabkj1.start();

        ObjectAnimator animatorfabkj2 = ObjectAnimator.ofFloat(fabkj2,"translationY",new float[]{0,-20*unit});
        animatorfabkj2.setDuration(450);
        animatorfabkj2.setRepeatCount(0);
        animatorfabkj2.setInterpolator(new AnticipateInterpolator());
        animatorfabkj2.setRepeatMode(ValueAnimator.REVERSE);
        animatorfabkj2.start();

        ObjectAnimator animatorfabkj3 = ObjectAnimator.ofFloat(fabkj3,"translationY",new float[]{0,-30*unit});
        animatorfabkj3.setDuration(500);
        animatorfabkj3.setRepeatCount(0);
        animatorfabkj3.setInterpolator(new AnticipateInterpolator());
        animatorfabkj3.setRepeatMode(ValueAnimator.REVERSE);
        animatorfabkj3.start();

        ObjectAnimator animatorfabkj4 = ObjectAnimator.ofFloat(fabkj4,"translationY",new float[]{0,-40*unit});
        animatorfabkj4.setDuration(550);
        animatorfabkj4.setRepeatCount(0);
        animatorfabkj4.setInterpolator(new AnticipateInterpolator());
        animatorfabkj4.setRepeatMode(ValueAnimator.REVERSE);
        animatorfabkj4.start();

        ObjectAnimator animatorfabkj5 = ObjectAnimator.ofFloat(fabkj5,"translationY",new float[]{0,-50*unit});
        animatorfabkj5.setDuration(650);
        animatorfabkj5.setRepeatCount(0);
        animatorfabkj5.setInterpolator(new AnticipateInterpolator());
        animatorfabkj5.setRepeatMode(ValueAnimator.REVERSE);
        animatorfabkj5.start();

        // fabkj8 goes from its current translation to 5 * unit (105 px at 1080 px width) and
        // back, so it ends where it began.
        ObjectAnimator animatorfabkj8 = ObjectAnimator.ofFloat(fabkj8,"translationY",new float[]{fabkj8.getTranslationY(),unit*5f,fabkj8.getTranslationY()});
        animatorfabkj8.setDuration(950);
        animatorfabkj8.setRepeatCount(0);
        // BounceInterpolator makes the motion settle with a few rebounds near the end.
        animatorfabkj8.setInterpolator(new BounceInterpolator());
        animatorfabkj8.setRepeatMode(ValueAnimator.REVERSE);
        animatorfabkj8.start();
        // Set as soon as the animators start, not when they finish, so a second tap on fab3kj8
        // during the rise already takes the lowering branch.
        buttonsRaised = 1;

    }





    /**
     * Mirror of animatorUp: each button moves from its current offset back to its resting position
     * under fab3kj8.
     */
    private void animatorDown(){
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;
        // Only the fabkj8 path below uses unit. The other five buttons return to a fixed 0.
        int unit = width/50;
        // Starting from getTranslationY lets a button lower from wherever it is now. For example,
        // fabkj5 raised to -1050 px returns to 0 over 650 ms. If the fan is already down, each
        // button animates from 0 to 0 and does not visibly move.
        ObjectAnimator animatorfabkj1 = ObjectAnimator.ofFloat(fabkj1,"translationY",new float[]{fabkj1.getTranslationY(),0});
        animatorfabkj1.setDuration(400);
        animatorfabkj1.setRepeatCount(0);
        animatorfabkj1.setInterpolator(new AnticipateInterpolator());
        animatorfabkj1.setRepeatMode(ValueAnimator.REVERSE);
        animatorfabkj1.start();

        ObjectAnimator animatorfabkj2 = ObjectAnimator.ofFloat(fabkj2,"translationY",new float[]{fabkj2.getTranslationY(),0});
        animatorfabkj2.setDuration(450);
        animatorfabkj2.setRepeatCount(0);
        animatorfabkj2.setInterpolator(new AnticipateInterpolator());
        animatorfabkj2.setRepeatMode(ValueAnimator.REVERSE);
        animatorfabkj2.start();

        ObjectAnimator animatorfabkj3 = ObjectAnimator.ofFloat(fabkj3,"translationY",new float[]{fabkj3.getTranslationY(),0});
        animatorfabkj3.setDuration(500);
        animatorfabkj3.setRepeatCount(0);
        animatorfabkj3.setInterpolator(new AnticipateInterpolator());
        animatorfabkj3.setRepeatMode(ValueAnimator.REVERSE);
        animatorfabkj3.start();

        ObjectAnimator animatorfabkj4 = ObjectAnimator.ofFloat(fabkj4,"translationY",new float[]{fabkj4.getTranslationY(),0});
        animatorfabkj4.setDuration(550);
        animatorfabkj4.setRepeatCount(0);
        animatorfabkj4.setInterpolator(new AnticipateInterpolator());
        animatorfabkj4.setRepeatMode(ValueAnimator.REVERSE);
        animatorfabkj4.start();

        ObjectAnimator animatorfabkj5 = ObjectAnimator.ofFloat(fabkj5,"translationY",new float[]{fabkj5.getTranslationY(),0});
        animatorfabkj5.setDuration(650);
        animatorfabkj5.setRepeatCount(0);
        animatorfabkj5.setInterpolator(new AnticipateInterpolator());
        animatorfabkj5.setRepeatMode(ValueAnimator.REVERSE);
        animatorfabkj5.start();

        // Follows the same dip-and-return path as in animatorUp, but in 750 ms with smooth easing
        // instead of a bounce.
        ObjectAnimator animatorfabkj8 = ObjectAnimator.ofFloat(fabkj8,"translationY",new float[]{fabkj8.getTranslationY(),unit*5f,fabkj8.getTranslationY()});
        animatorfabkj8.setDuration(750);
        animatorfabkj8.setRepeatCount(0);
        animatorfabkj8.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorfabkj8.setRepeatMode(ValueAnimator.REVERSE);
        animatorfabkj8.start();
        buttonsRaised = 0;
    }

    /**
     * A field initialiser, so the listener already exists when initUI attaches it to the buttons.
     */
    View.OnClickListener handler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab3kj8:
                    // Only 0 and 1 are ever stored, so the two branches cover every case. Each tap
                    // flips the fan.
                    if (buttonsRaised == 0) {
                        animatorUp();
                    }
                    else if (buttonsRaised == 1){
                        animatorDown();
                    }
                    break;
                case R.id.fab3kj1:
                    // Each page button lowers the fan, even when it is already down.
                    animatorDown();
                    fabkj8.setText("笔记");
                    // The *TabSelected flags record the last page chosen here, and exactly one is
                    // 1 after any page button. The pager moves whenever it is not on the chosen
                    // page, which a swipe may have left. The flags change only in this handler.
                    if (kjViewPager.getCurrentItem() != 1) {
                        kjViewPager.setCurrentItem(1);
                    }
                    noteTabSelected = 1;
                    planTabSelected = 0;
                    chartTabSelected = 0;
                    designTabSelected = 0;
                    latestTabSelected = 0;
                    break;
                case R.id.fab3kj2:
                    animatorDown();
                    fabkj8.setText("计划");
                    if (kjViewPager.getCurrentItem() != 2) {
                        kjViewPager.setCurrentItem(2);
                    }
                    planTabSelected = 1;
                    noteTabSelected = 0;
                    chartTabSelected = 0;
                    designTabSelected = 0;
                    latestTabSelected = 0;
                    break;
                case R.id.fab3kj3:
                    animatorDown();
                    fabkj8.setText("图表");
                    if (kjViewPager.getCurrentItem() != 3) {
                        kjViewPager.setCurrentItem(3);
                    }
                    chartTabSelected = 1;
                    noteTabSelected = 0;
                    planTabSelected = 0;
                    designTabSelected = 0;
                    latestTabSelected = 0;
                    break;
                // The button numbers do not match page indices throughout: fab3kj1 to fab3kj3 go
                // to pages 1 to 3, fab3kj4 goes to page 0 and fab3kj5 goes to page 4.
                case R.id.fab3kj4:
                    animatorDown();
                    fabkj8.setText("设计");
                    if (kjViewPager.getCurrentItem() != 0) {
                        kjViewPager.setCurrentItem(0);
                    }
                    designTabSelected = 1;
                    noteTabSelected = 0;
                    planTabSelected = 0;
                    chartTabSelected = 0;
                    latestTabSelected = 0;
                    break;
                case R.id.fab3kj5:
                    animatorDown();
                    fabkj8.setText("最新");
                    // Page 4 is the KJSCJ_MyStrategy page, which is built without zy_id.
                    if (kjViewPager.getCurrentItem() != 4) {
                        kjViewPager.setCurrentItem(4);
                    }
                    latestTabSelected = 1;
                    noteTabSelected = 0;
                    planTabSelected = 0;
                    chartTabSelected = 0;
                    designTabSelected = 0;
                    break;
                default:
                    break;
            }
        }
    };





    /**
     * Apart from onResume, the overrides from here down have empty bodies, so calls to them leave
     * this fragment unchanged.
     */
    @Override
    public void setShowDialog(boolean flag) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void onExitFragment() {

    }

    @Override
    public void setListener(FragmentExitListener listener) {

    }


}
