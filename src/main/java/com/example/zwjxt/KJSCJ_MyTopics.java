/*
 * Shows two entry points into the user's saved collections and gates every tap on the current
 * membership state. initEvent wires four text views, found through the hosting activity, so that
 * the first pair passes "6" and the second pair passes "7" to scj_click. scj_click reads the
 * shared GetAuth.authType and either opens a prompt dialog that leads to Login or to
 * Recharge_JFBD, or, when fully authorised, starts SCJ_Container1 with the tapped id. The single
 * rootBaseDialog field holds whichever prompt was built last, and the prompt's button listeners
 * dismiss it through that field.
 */
package com.example.zwjxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseLazyFragment;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.Recharge_JFBD;
import com.example.zwjxt.scj.SCJ_Container1;

public class KJSCJ_MyTopics extends RootBaseLazyFragment {
    FragmentManager fm;
    private LoadingDialog loadDialog;
    RootBaseDialog rootBaseDialog;
    private TextView scj_lx;
    private TextView scj_lxv;
    private TextView scj_ex;
    private TextView scj_exv;
    public KJSCJ_MyTopics(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; its views are looked up later through the
        // activity, not through the view returned here.
        return inflater.inflate(R.layout.scj_frame_topic,null);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void initEvent() {
        // initUI searches the activity's view tree, so it only finds these ids once this
        // fragment's layout is attached to the activity.
        initUI();

    }
    private void initUI(){
        // findViewById returns null if the id is not in the activity's current view tree, and the
        // setOnClickListener calls below would then throw.
        scj_lx=(TextView) getActivity().findViewById(R.id.mylx_txt);
        scj_lxv=(TextView) getActivity().findViewById(R.id.mylx_view);
        scj_ex=(TextView) getActivity().findViewById(R.id.myzt_txt);
        scj_exv=(TextView) getActivity().findViewById(R.id.myzt_view);
        // Each label and its companion view are both tap targets with the same effect, so tapping
        // either one of a pair is equivalent.
        scj_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scj_click("6");
            }
        });
        scj_lxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scj_click("6");
            }
        });
        scj_ex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scj_click("7");
            }
        });
        scj_exv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scj_click("7");
            }
        });
    }
    /**
     * s is used only in the fully authorised branch, where it becomes the "scj_id" extra; every
     * other state ignores it. If authType matches none of the four compared values, the tap does
     * nothing.
     */
    private void scj_click(String  s){
        if (GetAuth.authType == GetAuth.Auth.NO_LOGIN) {

            // Not logged in: the first listener dismisses the prompt and opens Login, and the
            // second only dismisses. Both read rootBaseDialog when clicked, so they close the
            // dialog assigned here as long as no newer prompt has replaced the field.
            rootBaseDialog = new RootBaseDialog("宝典会员中心","专属于您的收藏夹，登录后方可使用，是否现在登录？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                    Intent intent = new Intent(KJSCJ_MyTopics.this.getActivity(), Login.class);
                    KJSCJ_MyTopics.this.getActivity().startActivity(intent);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                }
            });
            // Each prompt branch styles its dialog, lets the user cancel it, and shows it under
            // tag "1" in the manager returned by getFragmentManager.
            rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
            rootBaseDialog.setCancelable(true);
            rootBaseDialog.show(KJSCJ_MyTopics.this.getFragmentManager(), "1");


        } else if (GetAuth.authType == GetAuth.Auth.LOGIN_NO_AUTH) {

            // Logged in without membership: the first listener opens Recharge_JFBD with the
            // profession name and id read from MyApplication at tap time, not when the dialog was
            // built.
            rootBaseDialog = new RootBaseDialog("宝典会员中心","加入宝典会员，高效复习，无忧通关，是否现在加入？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rootBaseDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("professionName", MyApplication.profession_name);
                    intent.putExtra("professionID", MyApplication.profession_id);
                    intent.setClass(KJSCJ_MyTopics.this.getActivity(), Recharge_JFBD.class);
                    KJSCJ_MyTopics.this.getActivity().startActivity(intent);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                }
            });
            rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
            rootBaseDialog.setCancelable(true);
            rootBaseDialog.show(KJSCJ_MyTopics.this.getFragmentManager(), "1");
        }else if (GetAuth.authType == GetAuth.Auth.LOGIN_OVER_AUTH) {

            // Expired membership takes the same path to Recharge_JFBD as the previous branch; only
            // the message differs.
            rootBaseDialog = new RootBaseDialog("宝典会员中心","会员权限已逾期，是否现在续费？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rootBaseDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("professionName", MyApplication.profession_name);
                    intent.putExtra("professionID", MyApplication.profession_id);
                    intent.setClass(KJSCJ_MyTopics.this.getActivity(), Recharge_JFBD.class);
                    KJSCJ_MyTopics.this.getActivity().startActivity(intent);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                }
            });
            rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
            rootBaseDialog.setCancelable(true);
            rootBaseDialog.show(KJSCJ_MyTopics.this.getFragmentManager(), "1");
        }else if (GetAuth.authType == GetAuth.Auth.LOGIN_AUTH) {
            // Fully authorised: no prompt is shown, and SCJ_Container1 starts directly with the
            // tapped id.
            Intent intent = new Intent(KJSCJ_MyTopics.this.getActivity(), SCJ_Container1.class);
            intent.putExtra("scj_id",s);
            KJSCJ_MyTopics.this.getActivity().startActivity(intent);
        }
    }

    /**
     * The body is empty: this fragment loads nothing by itself, and all of its behaviour starts
     * from the click handlers.
     */
    @Override
    public void onLazyLoad() {

    }
}
