/*
 * Shows a section's past exam questions in a ViewPager, one page per question group.
 * onActivityCreated sets up the LocalActivityManager, an empty adapter and the header title, then
 * starts the request. The network callback parses the reply into groups and posts them as a
 * Message to handler. handler hosts each group in an SCJ_Topic_Details_Item activity and adds that
 * activity's decor view as a page. onDestroy destroys the hosted activities and puts the saved
 * header text back.
 */
package com.example.zwjxt.zjlx;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.FXBJ_Minutia;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.scj.SCJ_Topic_Details_Item;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 章节真题：本小节的历年真题(URL_ZJLX_OverTopicList)，一个题组一页(SCJ_Topic_Details_Item)，
 * 标出正确答案并附解析。从章节练习(ZJLX_Topic)叠加进来，返回即回到练习。
 */
public class ZJLX_OverTopic extends RootBaseFragment implements FragmentExitListener {

	private FragmentHelper fh;
	private FXBJ_Minutia minutia;
	private boolean isStartFromZJLX;
	private ViewPager zjlx_overtopic_ViewPager;
	private TextView zjlx_overtopic_noTopicAlert;
	private LoadingDialog loadDialog;
	private LocalActivityManager manager;
	private ZJLX_Topic_Adapter adapter;
	private List<TopicGroupBean> list;
	private TextView header_name;
	private CharSequence headerText;

	public ZJLX_OverTopic(FragmentHelper fh, FXBJ_Minutia minutia, boolean isStartFromZJLX) {
		this.fh = fh;
		this.minutia = minutia;
		this.isStartFromZJLX = isStartFromZJLX;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.zjlx_overtopic, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With the second argument true, only one hosted activity is resumed at a time.
		// dispatchCreate must run before handler calls startActivity on this manager.
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);
		loadDialog = new LoadingDialog(getActivity());
		zjlx_overtopic_ViewPager = (ViewPager) getView().findViewById(R.id.zjlx_overtopic_ViewPager);
		zjlx_overtopic_noTopicAlert = (TextView) getView().findViewById(R.id.zjlx_overtopic_noTopicAlert);
		list = new ArrayList<TopicGroupBean>();
		// The adapter wraps the same list instance, so addItem also grows list. handler uses
		// list.size() as the next activity id.
		adapter = new ZJLX_Topic_Adapter(new ArrayList<View>(), list);
		zjlx_overtopic_ViewPager.setAdapter(adapter);
		// 标题换成“章节真题”，离开时还原
		header_name = (TextView) getActivity().findViewById(R.id.header_name);
		// The current header text is kept before it is overwritten so that onDestroy can restore
		// it.
		headerText = header_name.getText();
		header_name.setText(R.string.zjlx_overtopic_title);
		getDataFromServer();
	}

	private void getDataFromServer() {
		loadDialog.setText("正在加载");
		loadDialog.show();
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("xj_id", minutia.getXJ_ID()));
		params.add(new RequestParameter("zj_id", minutia.getZJ_ID()));
		params.add(new RequestParameter("zy_id", MyApplication.profession_id));
		// An empty yh_id is sent when no user is logged in.
		params.add(new RequestParameter("yh_id", MyApplication.userInfo != null ? MyApplication.userInfo.getYh_id() : ""));
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_ZJLX_OverTopicList, params, new RequestResultCallback() {
			@Override
			public void onSuccess(String s) {
				try {
					// 与章节练习同样的结构：{"count","topiclist":[{"topictype","list":[题组]}]}
					List<TopicGroupBean> groups = new ArrayList<TopicGroupBean>();
					JSONArray typeArray = new JSONObject(s).getJSONArray("topiclist");
					// index numbers questions from 1 across every type and group in reply order.
					// Example: groups of 2 and 3 questions get numbers 1-2 and 3-5.
					int index = 1;
					for (int i = 0; i < typeArray.length(); i++) {
						JSONObject type = typeArray.getJSONObject(i);
						JSONArray groupArray = type.getJSONArray("list");
						for (int j = 0; j < groupArray.length(); j++) {
							TopicGroupBean group = new TopicGroupBean();
							group.JsonToField(groupArray.getJSONObject(j));
							group.setTopicType(type.getString("topictype"));
							// Only the first group of each type carries the type banner.
							if (j == 0) {
								group.setAlert(true);
								group.setAlertContent(type.getString("topictype") + "题型");
							}
							for (int k = 0; k < group.getTopicList().size(); k++) {
								group.getTopicList().get(k).setTM_SNXH(index++ + "");
							}
							groups.add(group);
						}
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = groups;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFail(Exception error) {
				error.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		});
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the getActivity check, so it closes even when the
			// fragment is already detached.
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}
			// A what 2 message gives null, which takes the same path as an empty reply: the
			// no-topic alert shows and the pager is hidden.
			List<TopicGroupBean> groups = msg.what == 1 ? (List<TopicGroupBean>) msg.obj : null;
			if (groups == null || groups.isEmpty()) {
				zjlx_overtopic_noTopicAlert.setVisibility(View.VISIBLE);
				zjlx_overtopic_ViewPager.setVisibility(View.GONE);
				return;
			}
			for (TopicGroupBean group : groups) {
				Intent intent = new Intent(getActivity(), SCJ_Topic_Details_Item.class);
				intent.putExtra("topic", group);
				// The id is list.size() before addItem runs, so pages get ids "0", "1", "2", and
				// so on in order, each distinct.
				View view = manager.startActivity(list.size() + "", intent).getDecorView();
				adapter.addItem(view, group);
			}
			// Pages are added in a loop and the pager is notified once at the end.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing true finishes the hosted page activities along with the manager.
		if (manager != null) {
			manager.dispatchDestroy(true);
		}
		if (header_name != null) {
			header_name.setText(headerText);
		}
	}

	/**
	 * This page keeps no exit listener and asks no exit confirmation, so these callbacks have
	 * nothing to do.
	 */
	@Override
	public void onExitFragment() {
	}

	@Override
	public void setListener(FragmentExitListener listener) {
	}

	@Override
	public void setShowDialog(boolean isShowDialog) {
	}

	@Override
	public void showDialog() {
	}
}
