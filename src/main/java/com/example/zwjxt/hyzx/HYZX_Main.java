/*
 * Member-center fragment that lists about, upgrade, account, member and help rows and opens a
 * matching activity for each tap. Once the activity is created it reads the installed version
 * name, binds the rows, and registers a receiver for the "checkappversion" broadcast. The initial
 * bind and that receiver both call doVersion, which sets the upgrade badge and whether the upgrade
 * row is clickable by comparing the installed version with MyApplication.appVersion. The account
 * and member rows need MyApplication.userInfo; without it a dialog offers to start Login with
 * request code 100. The night-mode switch flips a string flag in the "exam_mobile" preferences.
 */
package com.example.zwjxt.hyzx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt._other.OnSwitchChangedListener;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.utils.AppInfo;

/**
 * 会员中心界面
 */
public class HYZX_Main extends RootBaseFragment implements View.OnClickListener, OnSwitchChangedListener {


	private LinearLayout hyzx_about,hyzx_account,hyzx_upgradApp,hyzx_member,hyzx_help;
	private TextView hyzx_noNewVersion,hyzx_haveNewVersion,hyzx_appVersion;
	private ImageView hyzx_newVersion_img;//当前版本和升级后的显示标志

	private versionBroad versionBroad;
	/**
	 * Filled in onActivityCreated before initUI runs, because both the version label and doVersion
	 * read it.
	 */
	private String currentVersion;//当前版本

	private SharedPreferences sf;
	private String mode;

	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it; it is replaced each
	 * time the account or member row is tapped without a login.
	 */
	RootBaseDialog rootBaseDialog;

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
		return inflater.inflate(R.layout.hyzx_main, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// currentVersion and sf must be set before initUI, since initUI may call doVersion right
		// away and that compares against currentVersion.
		currentVersion=AppInfo.getAppVersionName(getActivity());//当前版本
		sf = getActivity().getSharedPreferences("exam_mobile", Activity.MODE_PRIVATE);
		initUI();
		
		// The receiver is registered on the host activity, so onDestroy unregisters it through the
		// same activity.
		IntentFilter filter=new IntentFilter("checkappversion");
		versionBroad=new versionBroad();
		getActivity().registerReceiver(versionBroad, filter);
		
		getData();
	}

	private void initUI() {
		// Views are found through the activity rather than the fragment's own view; this works
		// because by onActivityCreated the inflated fragment layout is already attached to the
		// activity's view tree.
		hyzx_about=(LinearLayout) getActivity().findViewById(R.id.hyzx_about);
		hyzx_about.setOnClickListener(this);
		hyzx_upgradApp=(LinearLayout) getActivity().findViewById(R.id.hyzx_upgradApp);
		hyzx_upgradApp.setOnClickListener(this);
		
		hyzx_account=(LinearLayout) getActivity().findViewById(R.id.hyzx_account);
		hyzx_account.setOnClickListener(this);
		hyzx_member=(LinearLayout) getActivity().findViewById(R.id.hyzx_member);
		hyzx_member.setOnClickListener(this);
		hyzx_help=(LinearLayout) getActivity().findViewById(R.id.hyzx_help);
		hyzx_help.setOnClickListener(this);
		hyzx_newVersion_img=(ImageView) getActivity().findViewById(R.id.hyzx_newVersion_img);
		hyzx_noNewVersion=(TextView) getActivity().findViewById(R.id.hyzx_noNewVersion);
		hyzx_haveNewVersion=(TextView) getActivity().findViewById(R.id.hyzx_haveNewVersion);

		// doVersion runs after setOnClickListener, which makes the upgrade row clickable, so its
		// setClickable(false) is not undone. If appVersion is still null, the rows keep their
		// layout defaults until the broadcast arrives.
		if(MyApplication.appVersion!=null){
			doVersion();
		}
		hyzx_appVersion=(TextView) getActivity().findViewById(R.id.hyzx_appVersion);
		hyzx_appVersion.setText(currentVersion);
	}
	
	/**
	 * 检查应用版本
	 */
	private void doVersion() {
		
		// This is plain string equality, so any difference counts as a new version. For example,
		// an installed "1.2" against a server "1.3" shows the badge, and so does "1.3" against
		// "1.2".
		if(!currentVersion.equals(MyApplication.appVersion.getApp_version())){
			//检测新版本
			hyzx_newVersion_img.setVisibility(View.VISIBLE);
			hyzx_noNewVersion.setVisibility(View.GONE);
			hyzx_haveNewVersion.setVisibility(View.VISIBLE);
			hyzx_upgradApp.setClickable(true);
		}else{
			//当前现在版本最新
			hyzx_newVersion_img.setVisibility(View.GONE);
			hyzx_noNewVersion.setVisibility(View.VISIBLE);
			hyzx_haveNewVersion.setVisibility(View.GONE);
			hyzx_upgradApp.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.hyzx_about:
			getActivity().startActivity(new Intent(getActivity(), About.class));
			break;

		case R.id.hyzx_upgradApp:
			getActivity().startActivity(new Intent(getActivity(), UpgradeApp.class));
			break;

		case R.id.hyzx_account:

			// A null userInfo means nobody is logged in, so a prompt is shown instead of Account,
			// and the return skips the startActivity below.
			if(MyApplication.userInfo==null){
				
				rootBaseDialog=new RootBaseDialog("友情提示","登录后才可以查看帐号信息，是否现在登录？", 
						new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rootBaseDialog.dismiss();
						Intent intent=new Intent(getActivity(), Login.class);
						// The login activity is started from the fragment, so its result comes
						// back to this fragment with request code 100.
						startActivityForResult(intent, 100);
					}
				},
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rootBaseDialog.dismiss();
						
					}
				});
				rootBaseDialog.setCancelable(true);
				rootBaseDialog.show(getChildFragmentManager(), "upgrade");
				return;
			}
			getActivity().startActivity(new Intent(getActivity(), Account.class));
			break;

		case R.id.hyzx_member:

			// Same login gate as the account row, but on success it opens MemberBD.
			if(MyApplication.userInfo==null){
				
				rootBaseDialog=new RootBaseDialog("友情提示","登录后才可以查看会员信息，是否现在登录？", 
						new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rootBaseDialog.dismiss();
						Intent intent=new Intent(getActivity(), Login.class);
						startActivityForResult(intent, 100);
					}
				},
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rootBaseDialog.dismiss();
						
					}
				});
				rootBaseDialog.setCancelable(true);
				rootBaseDialog.show(getChildFragmentManager(), "upgrade");
				return;
			}
			getActivity().startActivity(new Intent(getActivity(), MemberBD.class));
			break;

		case R.id.hyzx_help:
			getActivity().startActivity(new Intent(getActivity(), Help.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void OnChanged(boolean checkState) {

		// Stored "1" becomes "0" and anything else becomes "1"; checkState is ignored.
		mode = sf.getString("night_mode", "1");
		if (mode.equals("1")) {// 当前白天模式，点击时切换成夜间模式
			// commit writes synchronously, so the new value is stored before this method returns.
			sf.edit().putString("night_mode", "0").commit();// 切换后保存数值

		} else {
			sf.edit().putString("night_mode", "1").commit();// 切换后保存数值
		}

	}

	@Override
	public void onDestroy() {
		// versionBroad is only set in onActivityCreated, so it is null if the fragment is
		// destroyed before that point.
		if(versionBroad!=null){
			getActivity().unregisterReceiver(versionBroad);
		}
		
		super.onDestroy();
	}
	
	/**
	 * 更新UI
	 */
	class versionBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// This runs on the main thread, so doVersion can change views directly; it reads
			// MyApplication.appVersion as it is at that moment.
			doVersion();//检测应用版本
		}
		
	} 

	private void getData(){
	}

}
