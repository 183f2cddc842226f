/*
 * A fragment that offers four favourites entries. Bj, gl, dt and jt pass the ids "1", "2", "3" and
 * "5" to scj_click. scj_click reads the global GetAuth.authType. It shows a login dialog to a
 * signed-out user and a recharge dialog, carrying the profession name and id, to a non-member or a
 * user whose membership has expired. It opens SCJ_Container1 with the id only for a member. The
 * views are found and wired in onActivityCreated. The FragmentExitListener methods have empty
 * bodies.
 */
package com.example.zwjxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.Recharge_JFBD;
import com.example.zwjxt.scj.SCJ_Container1;

public class KJSCJ_MyStrategy extends RootBaseFragment implements FragmentExitListener{
		
	FragmentManager fm;
	private TextView scj_bj,scj_bjv;
	private TextView scj_gl,scj_glv;
	private TextView scj_dt,scj_dtv;
	private TextView scj_jt,scj_jtv;
	
	private LoadingDialog loadDialog;
	
	RootBaseDialog rootBaseDialog;//提示对话框
	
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
        // The layout is inflated without a parent, so the root's XML layout params are dropped.
        return inflater.inflate(R.layout.scj_frame_kj, null);
    }
	 
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView has returned, so the lookups in initUI can find this
        // fragment's views through the activity.
        initUI();
    }
    
    private void initUI() {
    	// The lookups search the activity's view tree. If an id is missing, it returns null and
    	// the listener setup below throws.
    	scj_bj=(TextView) getActivity().findViewById(R.id.mynote_txt);
    	scj_bjv=(TextView) getActivity().findViewById(R.id.mynote_view);
    	
    	scj_gl=(TextView) getActivity().findViewById(R.id.mygl_txt);
    	scj_glv=(TextView) getActivity().findViewById(R.id.mygl_view);
    	
    	scj_dt=(TextView) getActivity().findViewById(R.id.mydt_txt);
    	scj_dtv=(TextView) getActivity().findViewById(R.id.mydt_view);
    	
    	scj_jt=(TextView) getActivity().findViewById(R.id.myjt_txt);
    	scj_jtv=(TextView) getActivity().findViewById(R.id.myjt_view);
    	
		// Id mapping for SCJ_Container1: bj is "1", gl is "2", dt is "3" and jt is "5".
		scj_bj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scj_click("1");
			}
		});
		
		scj_gl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scj_click("2");
			}
		});

		scj_dt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scj_click("3");
			}
		});
		
		scj_jt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scj_click("5");
			}
		});
		
		
    }
    
    private void scj_click(String scj_id){
    	// Only these four authType values are handled. Any other value makes the tap do nothing.
    	if(GetAuth.authType == GetAuth.Auth.NO_LOGIN){//用户未登录
			// This prompt names the favourites feature. The other dialogs match the
			// error-collection screen's wording.
			rootBaseDialog = new RootBaseDialog("宝典会员中心","专属于您的收藏夹，登录后方可使用，是否现在登录？", new OnClickListener(){
				
				@Override
				public void onClick(View v){
					rootBaseDialog.dismiss();
					Intent intent = new Intent(getActivity(),Login.class);
					getActivity().startActivity(intent);
				}
			},new OnClickListener(){

				@Override
				public void onClick(View v) {
					rootBaseDialog.dismiss();
				}
			});
			// Each dialog uses the customDialog style, can be cancelled, and is shown under the
			// tag "1".
			rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
			rootBaseDialog.setCancelable(true);
			rootBaseDialog.show(getFragmentManager(), "1");
    	}else if(GetAuth.authType == GetAuth.Auth.LOGIN_NO_AUTH){//用户已登录但没有会员权限
    		rootBaseDialog = new RootBaseDialog("宝典会员中心","加入宝典会员，高效复习，无忧通关，是否现在加入？", new OnClickListener(){
				
				@Override
				public void onClick(View v){
					rootBaseDialog.dismiss();
					Intent intent = new Intent();
					// The recharge screen receives the profession from MyApplication's global
					// fields.
					intent.putExtra("professionName", MyApplication.profession_name);
					intent.putExtra("professionID", MyApplication.profession_id);
					intent.setClass(getActivity(), Recharge_JFBD.class);
					getActivity().startActivity(intent);
				}
			},new OnClickListener(){

				@Override
				public void onClick(View v) {
					rootBaseDialog.dismiss();
				}
			});
			rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
			rootBaseDialog.setCancelable(true);
			rootBaseDialog.show(getFragmentManager(), "1");
    	}else if(GetAuth.authType == GetAuth.Auth.LOGIN_OVER_AUTH){//用户会员权限已经逾期
			rootBaseDialog = new RootBaseDialog("宝典会员中心","会员权限已逾期，是否现在续费？", new OnClickListener(){
				
				@Override
				public void onClick(View v){
					rootBaseDialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("professionName", MyApplication.profession_name);
					intent.putExtra("professionID", MyApplication.profession_id);
					intent.setClass(getActivity(), Recharge_JFBD.class);
					getActivity().startActivity(intent);
				}
			},new OnClickListener(){

				@Override
				public void onClick(View v) {
					rootBaseDialog.dismiss();
				}
			});
			rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
			rootBaseDialog.setCancelable(true);
			rootBaseDialog.show(getFragmentManager(), "1");
    	}else if(GetAuth.authType == GetAuth.Auth.LOGIN_AUTH){//用户有会员权限
    		// Members go straight to the collection screen, with scj_id choosing which list it
    		// shows.
    		Intent intent_scj = new Intent(getActivity(),SCJ_Container1.class);
			intent_scj.putExtra("scj_id", scj_id);
			getActivity().startActivity(intent_scj);
    	}
    }
    
	/**
	 * This and the next three FragmentExitListener methods have empty bodies, so calls to them
	 * have no effect.
	 */
	@Override
	public void setShowDialog(boolean showDialog) {
	}

	@Override
	public void showDialog() {
	}

	@Override
	public void onExitFragment() {
	}
		
	@Override
	public void setListener(FragmentExitListener l) {
		
	}
}
