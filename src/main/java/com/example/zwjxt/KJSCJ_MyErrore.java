/*
 * A lazily loaded fragment that offers three error-collection entries. Each entry passes a fixed
 * id to scj_click: "11", "9" or "10". scj_click checks the global GetAuth.authType. A signed-out
 * user gets a dialog leading to Login. A signed-in user without membership, or with expired
 * membership, gets a dialog leading to Recharge_JFBD with the current profession. Only a member
 * opens SCJ_Container1 with the chosen id. The views are looked up and wired in initEvent.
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

import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseLazyFragment;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.Recharge_JFBD;
import com.example.zwjxt.scj.SCJ_Container1;

public class KJSCJ_MyErrore extends RootBaseLazyFragment {
		
	FragmentManager fm;
	private TextView scj_elx,scj_elxv;
	private TextView scj_ezt,scj_eztv;
	private TextView scj_ecc,scj_eccv;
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
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        return inflater.inflate(R.layout.scj_frame_error, null);
    }
	 
	@Override
	public void initEvent() {
		 // Setup happens here rather than in onLazyLoad, which is empty.
		 initUI();
	}
	 
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    private void initUI() {
    	// The lookups search the activity's whole view tree, so this fragment's layout must
    	// already be attached. A missing id gives null, and the setOnClickListener calls below
    	// then throw.
    	scj_elx=(TextView) getActivity().findViewById(R.id.lx_error_txt);
    	scj_elxv=(TextView) getActivity().findViewById(R.id.lx_view);
    	
    	scj_ezt=(TextView) getActivity().findViewById(R.id.zt_error_txt);
    	scj_eztv=(TextView) getActivity().findViewById(R.id.zt_view);
    	
    	scj_ecc=(TextView) getActivity().findViewById(R.id.cc_error_txt);
    	scj_eccv=(TextView) getActivity().findViewById(R.id.cc_view);
    	
		// Entry ids: lx sends "11", zt sends "9" and cc sends "10". SCJ_Container1 receives them
		// as "scj_id".
		scj_elx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				scj_click("11");
				
			}
		});
		
		scj_ezt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scj_click("9");
			}
		});

		scj_ecc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scj_click("10");
			}
		});
    }
    
    private void scj_click(String scj_id){
    	// Only these four authType values are handled. Any other value makes the tap do nothing.
    	if(GetAuth.authType == GetAuth.Auth.NO_LOGIN){//用户未登录
			// The positive button dismisses the dialog before starting Login. The negative button
			// only dismisses it.
			rootBaseDialog = new RootBaseDialog("宝典会员中心","专属于您的错题集，登录后方可使用，是否现在登录？", new OnClickListener(){
				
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
			rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
			rootBaseDialog.setCancelable(true);
			// Every branch shows its dialog under the same tag "1".
			rootBaseDialog.show(getFragmentManager(), "1");
    	}else if(GetAuth.authType == GetAuth.Auth.LOGIN_NO_AUTH){//用户已登录但没有会员权限
    		rootBaseDialog = new RootBaseDialog("宝典会员中心","加入宝典会员，高效复习，无忧通关，是否现在加入？", new OnClickListener(){
				
				@Override
				public void onClick(View v){
					rootBaseDialog.dismiss();
					Intent intent = new Intent();
					// The profession name and id come from the global state in MyApplication.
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
    		// Only a user with membership reaches the collection screen. scj_id tells it which
    		// collection to show.
    		Intent intent_scj = new Intent(getActivity(),SCJ_Container1.class);
			intent_scj.putExtra("scj_id", scj_id);
			getActivity().startActivity(intent_scj);
    	}
    }
   
    @Override
	public void onLazyLoad() {
	}
}
