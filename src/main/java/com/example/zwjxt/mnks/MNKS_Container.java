/*
 * Hosts the mock-exam screen: on creation it puts the exam-description fragment into content_frame
 * and records it in fragMap, with the history slot still empty. Footer taps go to footerClick. For
 * the history tab, it first requires MyApplication.userInfo to be set; if not, it offers a dialog
 * that starts Login for result code 100. Otherwise it highlights the tapped footer icon, creates
 * the tab's fragment on its first visit, and hides every other created fragment. fragMap is the
 * state shared by these steps, and its keys must equal the footer views' tags.
 */
package com.example.zwjxt.mnks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.zwjxt.R;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.hyzx.Login;

import java.util.HashMap;
import java.util.Map;

/** 
 * @title 模拟考试页面
 */
public class MNKS_Container extends RootBaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Keys are footer view tags; a null value means that tab's fragment has not been created yet.
	 */
	private Map<String, Fragment> fragMap = new HashMap<String, Fragment>();
	
	RootBaseDialog rootBaseDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.mnks_frame);
		setHeaderName("模拟考试", this);
		
		initUI();
		
		MNKS_ExamDes mnksExamDescFragment = new MNKS_ExamDes();
		fragMap.put("examDes", mnksExamDescFragment);		
		// Stored as null so the key exists; hideOtherFragment skips null entries and footerClick
		// creates the fragment lazily.
		fragMap.put("examHistory", null);
		
		//首先加载模拟考试说明的界面
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The same instance is stored under "examDes", so a later tap on that tab finds it
		// non-null and only shows it instead of adding a second copy.
		ft.replace(R.id.content_frame, mnksExamDescFragment);
		ft.commit();
		
	}
	
	private void initUI() {
		
	}
	
	
	
	/**
	 *	底部点击切换界面 
	 */
	public void footerClick(View v) {
		// The tag must be a non-null String, since equals is called on it directly.
		String tag = (String) v.getTag();
		if(tag.equals("examHistory")) { //模拟考试历史记录界面(需要登录才可以查看)
			if(MyApplication.userInfo == null){
				rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以查看模考历史，是否现在登录？", 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								rootBaseDialog.dismiss();
								Intent loginIntent = new Intent(MNKS_Container.this, Login.class);
				                startActivityForResult(loginIntent, 100);
							}}, 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								rootBaseDialog.dismiss();
							}});
				rootBaseDialog.setCancelable(true);
				rootBaseDialog.show(getSupportFragmentManager(), "upgrade");
				// Returning here leaves the current tab and footer icons unchanged until the user
				// logs in.
				return;
			}
		}
		
		changeFooterIconState(v);
		Fragment fragment = fragMap.get(tag);
		// First visit: the others are hidden in their own transaction, then the new fragment is
		// added over them in content_frame.
		if(fragment == null){
			fragment = initFragmentByTag(tag);
			fragMap.put(tag, fragment);
			hideOtherFragment(tag);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.content_frame, fragment);
			ft.commit();
		}else if(fragment.isHidden()){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.show(fragment);
			ft.commit();
			hideOtherFragment(tag);
		}
	}
	
	private void changeFooterIconState(View v) {
		// Expects each footer item to be a FrameLayout inside one LinearLayout, with a TextView as
		// its first child.
		LinearLayout footerLinear = (LinearLayout) v.getParent();
		for(int i=0;i<footerLinear.getChildCount();i++){
			FrameLayout footerItem = (FrameLayout) footerLinear.getChildAt(i);
			String footerTag = footerItem.getTag().toString();
			// The drawable name comes from the lowercased tag: tapping "examHistory" gives that
			// item "mnks_examhistory_h" and the others their plain names, such as "mnks_examdes".
			if(footerLinear.getChildAt(i).getTag().equals(v.getTag())){
				((TextView)footerItem.getChildAt(0)).setBackgroundResource(getResources().getIdentifier(getPackageName() + ":drawable/mnks_" + footerTag.toLowerCase() + "_h", null, null));
			}else{
				((TextView)footerItem.getChildAt(0)).setBackgroundResource(getResources().getIdentifier(getPackageName() + ":drawable/mnks_" + footerTag.toLowerCase(), null, null));
			}
		}
	}
	
	/**
	 * Only "examDes" and "examHistory" produce a fragment; any other tag yields null.
	 */
	private Fragment initFragmentByTag(String tag) {
		
		Fragment fragment = null;
		
		if("examDes".equals(tag)){//模拟考试说明
			fragment = new MNKS_ExamDes();
		}else if("examHistory".equals(tag)){//模考历史
			fragment = new MNKS_ExamHistory();
		}			
		return fragment;
	}
	
	
	/**
	 * Collects every hide into one transaction; entries that are null or already hidden are
	 * skipped.
	 */
	private void hideOtherFragment(String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for(String fTag : fragMap.keySet()){
			if(!fTag.equals(tag)){
				Fragment fragment = fragMap.get(fTag);
				if(fragment != null && !fragment.isHidden()){
					ft.hide(fragment);
				}
			}
		}
		ft.commit();
	}
	
	@Override
	public void onClick(View v) {
		// The header's back control closes the whole activity, not just the current tab.
		if (v.getId() == R.id.global_backLinear) {// 返回键
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
