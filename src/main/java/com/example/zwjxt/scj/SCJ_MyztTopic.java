/*
 * Fetches the user's type "2" favourites with one asynchronous POST and turns the JSON reply into
 * favourites entries. Each entry holds topic groups, and each group holds topics with their
 * options. parseJson fills the shared groupList and talks to the screen only through mHandler
 * messages: 1 per parsed entry, 2 when there are no entries, and 99 with an error text. The
 * handler shows one flat list of every entry's groups, or shows the empty layout instead. A click
 * maps the flat row back to its entry and starts SCJ_MyTopicContainer with that entry's groups.
 */
package com.example.zwjxt.scj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.zwjxt.R;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.SCJ_TopicGroupBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.ToastUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the user's favourites with type "2" and lists the topic groups of every favourites
 * entry, entry after entry.
 */
public class SCJ_MyztTopic extends RootBaseFragment {
	private ListView scj_mytopic_listview;
	private LoadingDialog loadDialog;
	/**
	 * This is the running sequence number for topics. It is reset to 1 for each favourites entry
	 * and keeps counting across all groups of that entry. For example, groups with 3 and 2 topics
	 * are numbered 1, 2, 3 and then 4, 5.
	 */
	private int topicIndex=1;
	/**
	 * parseJson replaces this list, and both the handler's case 1 and the row-click code read it.
	 * The click mapping depends on its order matching the flattened adapter list.
	 */
	private List<SCJ_TopicGroupBean> groupList;
	private SCJ_MyztTopicGroupAdapter adapter;
	private LinearLayout scj_mytopic_layout;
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
		return inflater.inflate(R.layout.scj_mytopic, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initUI();
		getData();
	}

	private void initUI() {
		scj_mytopic_listview = (ListView) getActivity().findViewById(R.id.scj_mytopic_listview);
		scj_mytopic_layout= (LinearLayout) getActivity().findViewById(R.id.scj_mytopic_layout);
		
	}

	private void parseJson(String json) {
		// The list is replaced before parsing, so a second reply does not add to the entries of
		// the first.
		groupList=new ArrayList<>();
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONArray jsonArray = (JSONArray) jsonobject.get("topiclist");
			// An empty array only posts message 2; the loop below then does nothing, and no
			// message 1 is sent.
			if(jsonArray.length()==0){
				Message message = new Message();
				message.what = 2;
				mHandler.sendMessage(message);
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject entryJson = (JSONObject) jsonArray.get(i);
				// value unused, but a missing "type" key still fails the parse
				entryJson.getString("type");
				topicIndex=1;
				SCJ_TopicGroupBean mTopicGroupBean = new SCJ_TopicGroupBean();
				// The shown group name is a fixed prefix followed by the entry's "name".
				mTopicGroupBean.setGroupName("收藏夹_" + entryJson.getString("name"));
				List<TopicGroupBean> mTopicGroupList=new ArrayList<>();
				JSONArray mTopicGroupArray = entryJson.getJSONArray("grouplist");
				for (int j = 0; j < mTopicGroupArray.length(); j++) {
					JSONObject mTopicGroupJson = mTopicGroupArray.getJSONObject(j);

					TopicGroupBean mTopicGroupVO = new TopicGroupBean();

					mTopicGroupVO.setTMZ_ID(mTopicGroupJson
							.getString("overtopicgroup_id"));
					mTopicGroupVO.setGroupMS(mTopicGroupJson
							.getString("tmz_ms"));
					JSONArray groupTopicJson = mTopicGroupJson
							.getJSONArray("overyearsTopicVOs");
					// The group's second description is the stem of its first topic. An empty
					// "overyearsTopicVOs" array makes getJSONObject(0) throw, which ends the whole
					// parse in the catch below.
					mTopicGroupVO.setGroupzMS(groupTopicJson
							.getJSONObject(0).getString("ZT_TG"));
					mTopicGroupVO.setSC_ID(mTopicGroupJson
							.getString("id"));
					mTopicGroupVO.setTopicType(mTopicGroupJson.getString("tx_ms"));
					List<TopicBean> mTopicList=new ArrayList<>();
					JSONArray mTopicArray = mTopicGroupJson
							.getJSONArray("overyearsTopicVOs");
					for (int k = 0; k < mTopicArray.length(); k++) {
						JSONObject mTopicJson = mTopicArray.getJSONObject(k);

						TopicBean mTopicVO = new TopicBean();

						mTopicVO.setTM_ID(mTopicJson.getString("ZT_ID"));
						mTopicVO.setTM_TG(mTopicJson.getString("ZT_TG"));
						mTopicVO.setTM_JX(mTopicJson.getString("ZT_JX"));
						// The sequence number is stored as a string and then advanced, so the next
						// topic in this entry gets the next number.
						mTopicVO.setTM_SNXH(topicIndex+"");
						topicIndex++;
						mTopicVO.setTM_RIGHT_XXID(mTopicJson
								.getString("RIGHT_XXID"));
						List<OptionsBean> mTopicOptionList=new ArrayList<>();
						JSONArray mOptionArray = mTopicJson
								.getJSONArray("overyearsOptions");
						for (int l = 0; l < mOptionArray.length(); l++) {
							JSONObject mOptionJson = mOptionArray.getJSONObject(l);

							OptionsBean mOptionVO = new OptionsBean();

							mOptionVO
									.setTM_ID(mOptionJson.getString("ZT_ID"));
							mOptionVO.setXX_BZ(mOptionJson
									.getString("ZTXX_BZ"));
							mOptionVO.setXX_ID(mOptionJson
									.getString("ZTXX_ID"));
							mOptionVO.setIS_TRUE((mOptionJson
									.getString("IS_TRUE")));
							mOptionVO.setXX_NR(mOptionJson
									.getString("ZTXX_NR"));

							mTopicOptionList.add(mOptionVO);

						}
						mTopicVO.setOptionsList(mTopicOptionList);
						mTopicList.add(mTopicVO);
					}
					mTopicGroupVO.setTopicList(mTopicList);
					mTopicGroupList.add(mTopicGroupVO);
				}
				mTopicGroupBean.setTopicGroupList(mTopicGroupList);
				groupList.add(mTopicGroupBean);
				
				// One message 1 is posted per favourites entry. Each one rebuilds the adapter from
				// all entries.
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
			
		}catch (JSONException e) {
			// Any missing key or wrong type stops parsing at that point. Entries already added
			// stay in groupList, and their message 1 was already sent, so the list can show part
			// of the data next to the error toast.
			Message message = new Message();
			message.what = 99;
			message.obj = e.getMessage();
			mHandler.sendMessage(message);
			Log.e("SCJ_MyTopic", e.getMessage());
			e.printStackTrace();
		}
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// This rebuilds the flat list from every entry in groupList order, each time a
				// message 1 arrives.
				List<TopicGroupBean> all = new ArrayList<>();
				for (SCJ_TopicGroupBean entry : groupList) all.addAll(entry.getTopicGroupList());
				adapter = new SCJ_MyztTopicGroupAdapter(new WeakReference<Activity>(getActivity()),all);
				scj_mytopic_listview.setAdapter(adapter);
				scj_mytopic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent=new Intent();
								intent.setClass(getActivity(), SCJ_MyTopicContainer.class);
								// the entry holding the clicked row, and the row's position in it
								int entry = 0, sx = position;
								while (sx >= groupList.get(entry).getTopicGroupList().size()) sx -= groupList.get(entry++).getTopicGroupList().size();
								// For example, with entries holding 3 and 2 groups, row 4 gives sx
								// 4, which is 3 or more, so sx becomes 1 and entry becomes 1;
								// since 1 is less than 2, the loop stops there. Entries with no
								// groups are always skipped, because subtracting zero leaves sx
								// unchanged.
								intent.putExtra("groupName", groupList.get(entry).getGroupName());
								// Only the clicked entry's groups are sent, not the flat list, so
								// "sx" indexes into this list.
								intent.putExtra("topicList", (Serializable)groupList.get(entry).getTopicGroupList());
								// "sx" carries the clicked row's position within its entry's groups.
								intent.putExtra("sx", sx);
								// This is the same type "2" sent in the request.
								intent.putExtra("type", "2");
								startActivity(intent);
							}
						});
				break;
			case 2:
				// The empty-state layout replaces the list.
				scj_mytopic_layout.setVisibility(View.VISIBLE);
				scj_mytopic_listview.setVisibility(View.GONE);
				break;
			case 3:
				System.out.println("SUCCESSSCJ_TOPIC..............xt");
				break;
			case 99:
				// The message text comes from the exception caught in parseJson or passed to
				// onFail.
				ToastUtil.showShortToast(getActivity(), msg.obj.toString());
				break;
			}
		};
	};
	
	private void getData() {
		List<RequestParameter> requestParams = new ArrayList<>();

		// MyApplication.userInfo must be set before this runs; getYh_id is called on it directly.
		requestParams.add(new RequestParameter("yh_id",MyApplication.userInfo.getYh_id()));
		requestParams.add(new RequestParameter("zy_id",MyApplication.profession_id));
		requestParams.add(new RequestParameter("type", "2"));

		AsyncHttpPost request = new AsyncHttpPost(
				InterfaceUrl.URL_SCJ_getTopic, requestParams,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String result) {
						System.out.println("SUCCESSSCJ_TOPIC" + result);
						if (loadDialog != null) {
							loadDialog.dismiss();
						}
						try {
							// A null or empty reply returns without posting any message, so
							// neither the list nor the empty layout changes.
							if (result == null || "".equals(result)) {
								return;
							} else {
								parseJson(result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						// A failed request reaches the screen as the same message 99 toast that
						// parse errors use.
						Message message = new Message();
						message.what = 99;
						message.obj = e.getMessage();
						mHandler.sendMessage(message);
						Log.e("SCJ_MyTopic", e.getMessage());
					}
				});

		// The request runs on the shared thread pool, so getData returns before any reply arrives.
		DefaultThreadPool.getInstance().execute(request);

		// The request is also added to the list returned by BaseRequest.getBaseRequests().
		BaseRequest.getBaseRequests().add(request);
	}
}
