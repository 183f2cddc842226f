/*
 * Shows a member-centre screen: rows that open the about, upgrade, account, member and help
 * activities, the installed version name, and a marker for whether a different app version is
 * known. The account and member rows first check MyApplication.userInfo. When it is null, they
 * show a dialog whose confirm button opens Login for a result. The version marker is set by
 * doVersion, once from initUI if MyApplication.appVersion is already set and again on each
 * "checkappversion" broadcast. The receiver is registered in onActivityCreated and unregistered in
 * onDestroy. OnChanged flips a "night_mode" string stored in the "exam_mobile" preferences.
 */
package com.example.zwjxt;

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

import androidx.fragment.app.FragmentManager;

import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._other.OnSwitchChangedListener;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.hyzx.About;
import com.example.zwjxt.hyzx.Account;
import com.example.zwjxt.hyzx.Help;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.MemberBD;
import com.example.zwjxt.hyzx.UpgradeApp;
import com.example.zwjxt.utils.AppInfo;

/**
 * 我的fragment
 */
public class myFragment extends RootBaseFragment implements View.OnClickListener, OnSwitchChangedListener {
	private FragmentHelper fh;
	private FragmentManager fm;
	private LinearLayout hyzx_about;
	private LinearLayout hyzx_upgradApp;
	private LinearLayout hyzx_account;
	private LinearLayout hyzx_member;
	private LinearLayout hyzx_help;
	private TextView hyzx_haveNewVersion,hyzx_noNewVersion,hyzx_appVersion;
	private ImageView hyzx_newVersion_img;
	/**
	 * Opened in onActivityCreated and read only by OnChanged.
	 */
	private SharedPreferences sf;
	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it.
	 */
	RootBaseDialog rootBaseDialog;
	private String currentVersion;
	private String mode;
	/**
	 * Null until onActivityCreated registers it, which onDestroy checks before unregistering.
	 */
	private versionBroad versionBroad;



	/**
	 * The helper arrives through the constructor rather than through arguments.
	 */
	public myFragment(FragmentHelper fhr) {
		this.fh = fhr;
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
		return inflater.inflate(R.layout.hyzx_main, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before initUI, because both doVersion and the version label read it.
		currentVersion = AppInfo.getAppVersionName(getActivity());
		sf = getActivity().getSharedPreferences("exam_mobile", Context.MODE_PRIVATE);
		initUI();
		IntentFilter versionFilter = new IntentFilter("checkappversion");
		versionBroad = new versionBroad();
		getActivity().registerReceiver(versionBroad, versionFilter);
		getData();
	}

	private void initUI(){
		hyzx_about = (LinearLayout) getActivity().findViewById(R.id.hyzx_about);
		hyzx_about.setOnClickListener(this);
		hyzx_upgradApp = (LinearLayout) getActivity().findViewById(R.id.hyzx_upgradApp);
		hyzx_upgradApp.setOnClickListener(this);
		hyzx_account = (LinearLayout) getActivity().findViewById(R.id.hyzx_account);
		hyzx_account.setOnClickListener(this);
		hyzx_member = (LinearLayout) getActivity().findViewById(R.id.hyzx_member);
		hyzx_member.setOnClickListener(this);
		hyzx_help = (LinearLayout) getActivity().findViewById(R.id.hyzx_help);
		hyzx_help.setOnClickListener(this);
		hyzx_newVersion_img = (ImageView) getActivity().findViewById(R.id.hyzx_newVersion_img);
		hyzx_noNewVersion = (TextView) getActivity().findViewById(R.id.hyzx_noNewVersion);
		hyzx_haveNewVersion = (TextView) getActivity().findViewById(R.id.hyzx_haveNewVersion);
		// doVersion touches only the three version views and hyzx_upgradApp, all found above, so
		// it can run before hyzx_appVersion is looked up.
		if (MyApplication.appVersion!=null) {
			doVersion();
		}
		hyzx_appVersion = (TextView) getActivity().findViewById(R.id.hyzx_appVersion);
		hyzx_appVersion.setText(currentVersion);
	}

	/**
	 * Needs currentVersion and MyApplication.appVersion to be set. The check is plain string
	 * inequality. For example, "1.2" against "1.3" shows the marker and makes the upgrade row
	 * clickable, while equal strings hide the marker and make the row unclickable.
	 */
	private void doVersion(){
		if (!currentVersion.equals(MyApplication.appVersion.getApp_version())){
			hyzx_newVersion_img.setVisibility(View.VISIBLE);
			hyzx_noNewVersion.setVisibility(View.GONE);
			hyzx_haveNewVersion.setVisibility(View.VISIBLE);
			hyzx_upgradApp.setClickable(true);
		}
		else {
			hyzx_newVersion_img.setVisibility(View.GONE);
			hyzx_noNewVersion.setVisibility(View.VISIBLE);
			hyzx_haveNewVersion.setVisibility(View.GONE);
			hyzx_upgradApp.setClickable(false);
		}
	}
	class versionBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-runs the comparison against whatever MyApplication.appVersion holds when the
			// broadcast arrives.
			doVersion();
		}
	}

	private void getData(){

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
				if (MyApplication.userInfo==null){
					rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以查看帐号信息，是否现在登录？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rootBaseDialog.dismiss();
							Intent intent = new Intent(getActivity(), Login.class);
							// Launched from the fragment, so the result comes back to this
							// fragment with request code 100.
							startActivityForResult(intent, 100);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rootBaseDialog.dismiss();
						}
					});
					rootBaseDialog.setCancelable(true);
					// Shown through the child fragment manager, so the dialog is tied to this
					// fragment.
					rootBaseDialog.show(getChildFragmentManager(), "upgrade");
				}
				else{
					getActivity().startActivity(new Intent(getActivity(), Account.class));
				}

				break;
			case R.id.hyzx_member:
				if (MyApplication.userInfo==null){
					// Same login prompt as the account row, differing only in its message and the
					// activity opened once the user is logged in.
					rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以查看会员信息，是否现在登录？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rootBaseDialog.dismiss();
							Intent intent = new Intent(getActivity(), Login.class);
							startActivityForResult(intent, 100);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rootBaseDialog.dismiss();
						}
					});
					rootBaseDialog.setCancelable(true);
					rootBaseDialog.show(getChildFragmentManager(), "upgrade");
				}
				else{
					getActivity().startActivity(new Intent(getActivity(), MemberBD.class));
				}

				break;
			case R.id.hyzx_help:
				getActivity().startActivity(new Intent(getActivity(), Help.class));
				break;

		}
	}

	@Override
	public void OnChanged(boolean isStart) {
		// A missing key reads as "1" and is therefore written as "0". Any stored value other than
		// "1" is written as "1".
		mode = sf.getString("night_mode", "1");
		if (mode.equals("1")){
			// commit writes to storage synchronously before returning.
			sf.edit().putString("night_mode","0").commit();
		}
		else{
			sf.edit().putString("night_mode","1").commit();
		}

	}

	@Override
	public void onDestroy() {
		if (versionBroad!=null){
			// Unregisters from the same activity it was registered with in onActivityCreated.
			getActivity().unregisterReceiver(versionBroad);
		}
		super.onDestroy();
	}
}
