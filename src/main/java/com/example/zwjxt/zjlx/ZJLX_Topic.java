/*
 * Shows one section's practice questions as swipeable pages, each page being the window of a
 * ZJLX_Topic_Details activity run through a LocalActivityManager. onActivityCreated registers two
 * broadcast receivers, finds the buttons and posts a paged request. The network callback parses
 * the JSON into type, group, topic and option beans off the main thread and passes them to
 * mHandlerTopic, which builds one page per topic group. The group list is read by page position in
 * the click handlers, the collect handler and the page listener, where an SC_ID of "-1" marks a
 * group that is not collected. More groups are fetched by moving the startNum/endNum window,
 * either from the page listener or from a "paySuccess2LoadMore" broadcast.
 */
package com.example.zwjxt.zjlx;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.R;
import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseAlertDialog;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.FXBJ_Minutia;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.bean.TopicTypeBean;
import com.example.zwjxt.fxbj.FXBJ_Note1;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.Recharge;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.SharedPrenfenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 章节练习中每一章节的练习<br>
 * 1.获得章节的练习题 <br>
 * 2.可以跳转到笔记页面 <br>
 * 3.可以收藏章节练习<br>
 * 4.可以取消收藏<br>
 * 
 */
public class ZJLX_Topic extends RootBaseFragment implements
		OnClickListener,FragmentExitListener{
	/**
	 * Used to push the notes or past-exam fragment into content_frame, or to pop back when this
	 * screen was opened from the notes.
	 */
	private FragmentHelper fh;
	private FrameLayout zjlx_shoucang;
	private FrameLayout zjlx_zhangjiezhenti;
	private FrameLayout zjlx_quxiaoshoucang;
	private LinearLayout zjlx_noTopicAlert;
	/**
	 * Hosts one ZJLX_Topic_Details per page, keyed by the page index as a string, so onClick can
	 * reach the activity behind the current page.
	 */
	LocalActivityManager manager = null;
	private ViewPager zjlx_topic_ViewPager;
	private FrameLayout zjlx_lookNote;
	private FrameLayout zjlx_fx;
	private FrameLayout zjlx_jx;
	
	/**
	 * Supplies the section and chapter ids sent to the server and the XJ_MC title shown in the
	 * header.
	 */
	private FXBJ_Minutia minutia;
	/**
	 * Taken from "count" in each response; it marks the last page for showJiaojuan and stops
	 * further loading once the list reaches it.
	 */
	private int topicCount = 0;
	
	/**
	 * Request window sent as start/end: the first call asks for 0 to 10, and each loadMoreTopic
	 * moves it to 10 to 20, then 20 to 30, and so on.
	 */
	private int pageSize = 10;
	private int startNum = 0;
	private int endNum = 10;
	
	List<TopicGroupBean> list;
	
	private ZJLX_MoveToNext moveToNextReceiver;
	private PaySuccess2LoadMoreBroadCast paySuccess2LoadMoreBroadCast;
	
	SharedPrenfenceUtil sp;
	RootBaseAlertDialog alertDialog;
	RootBaseDialog rootBaseDialog;
	private LoadingDialog loadDialog;

	/**
	 * When true, the note button pops back to the notes screen instead of pushing a new
	 * FXBJ_Note1.
	 */
	private boolean isStartFromFXBJ = false;
	
	/**
	 * Running sequence number across every load, so numbering continues over pages: a first load
	 * of 3 topics gives 1, 2, 3 and the next load starts at 4.
	 */
	private int topicIndex = 1;
	
	/**
	 * The host activity; setShowDialog(true) makes it ask for confirmation before leaving, and the
	 * navigation buttons turn it off first.
	 */
	private FragmentExitListener fragmentExitListener;
	
	/**
	 * 这里保存的是哪些类型已经获得了告警
	 */
	Map<String,Boolean> typeMap;
	/**
	 * Only stores the arguments; views do not exist yet, so all setup waits for onActivityCreated.
	 */
	public ZJLX_Topic(FragmentHelper fh, FXBJ_Minutia minutia,boolean isStartFromFXBJ) {
		this.fh = fh;
		this.minutia = minutia;
		this.isStartFromFXBJ = isStartFromFXBJ;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private CustomListener4Fragment customListener4Fragment;
	/**
	 * Both casts require the host activity to implement CustomListener4Fragment and
	 * FragmentExitListener; any cast failure is rethrown as ClassCastException, so the fragment
	 * cannot attach to any other host.
	 */
	@Override
	public void onAttach(Activity activity) {
		try{
			customListener4Fragment = 
					(CustomListener4Fragment) activity;
			fragmentExitListener = 
					(FragmentExitListener) activity;
		}catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ "must implement mbtnListener");
		}
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; initUI then looks the views up through the activity, so this
		// view must already be in the activity's hierarchy by then.
		return inflater.inflate(R.layout.zjlx_topic, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp = new SharedPrenfenceUtil(getActivity());
		loadDialog = new LoadingDialog(getActivity());
		
		// Single-activity mode is on; dispatchCreate has to run before mHandlerTopic calls
		// startActivity on this manager.
		manager = new LocalActivityManager(getActivity(), true);
        manager.dispatchCreate(savedInstanceState);
        frg = this;
        
        // Receivers are registered as not exported, so only broadcasts from inside the app reach
        // them; onDestroy unregisters both.
        IntentFilter filter = new IntentFilter("zjlx_move_to_next");
		moveToNextReceiver = new ZJLX_MoveToNext();
		ContextCompat.registerReceiver(getActivity(), moveToNextReceiver, filter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
		
		IntentFilter loadMoreFilter = new IntentFilter("paySuccess2LoadMore");
		paySuccess2LoadMoreBroadCast = new PaySuccess2LoadMoreBroadCast();
		ContextCompat.registerReceiver(getActivity(), paySuccess2LoadMoreBroadCast, loadMoreFilter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
		
        // getData starts the request before list, viewList, adapter and typeMap are created; the
        // parse callback uses typeMap and mHandlerTopic uses the adapter, so all of them must
        // exist before the reply is processed.
        initUI();
        getData();
        list = new ArrayList<TopicGroupBean>();
        viewList = new ArrayList<View>();
        adapter = new ZJLX_Topic_Adapter(viewList, list);
        zjlx_topic_ViewPager.setAdapter(adapter);
        
        zjlx_topic_ViewPager.setOnPageChangeListener(new TopicViewPagerChangeListener());
        typeMap = new HashMap<String, Boolean>();
        
        // The header shows the section name while this screen is open; onDestroy puts back the
        // generic title.
        TextView headerTextView = (TextView) getActivity().findViewById(R.id.header_name);
        headerTextView.setText(minutia.getXJ_MC());
        fragmentExitListener.setShowDialog(true);
        // Host timer started here is stopped in onDestroy.
        customListener4Fragment.startTimer();
	}
	
	/**
	 * All views are found through the activity, not through this fragment's own view.
	 */
	private void initUI() {
		zjlx_topic_ViewPager = (ViewPager) getActivity().findViewById(R.id.zjlx_topic_ViewPager);
		zjlx_shoucang = (FrameLayout) getActivity().findViewById(R.id.zjlx_shoucang);
		zjlx_shoucang.setOnClickListener(this);
		zjlx_zhangjiezhenti = (FrameLayout) getActivity().findViewById(R.id.zjlx_zhangjiezhenti);
		zjlx_zhangjiezhenti.setOnClickListener(this);
		zjlx_quxiaoshoucang = (FrameLayout) getActivity().findViewById(R.id.zjlx_quxiaoshoucang);
		zjlx_quxiaoshoucang.setOnClickListener(this);
		zjlx_lookNote = (FrameLayout) getActivity().findViewById(R.id.zjlx_lookNote);
		zjlx_fx = (FrameLayout) getActivity().findViewById(R.id.zjlx_lookNote1);
		
		zjlx_lookNote.setOnClickListener(this);
		zjlx_jx = (FrameLayout) getActivity().findViewById(R.id.zjlx_jx);
		zjlx_jx.setOnClickListener(this);
		
		// Made visible only when parsing the topic list fails.
		zjlx_noTopicAlert = (LinearLayout) getActivity().findViewById(R.id.zjlx_noTopicAlert);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			fragmentExitListener.setListener(this);
			fragmentExitListener.setShowDialog(true);
		}
		super.onHiddenChanged(hidden);
	}
	/**
	 * Both branches call getDataFromServer, so the debug flag does not change what happens.
	 */
	private void getData(){
		if(ApplicationGlobal.isDebug){
			getDataFromServer();
		}else{
			getDataFromServer();
		}
	}
	
	private void getDataFromServer(){
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("xj_id", minutia.getXJ_ID()));
		// login_id and yh_id are sent as empty strings when no user is logged in.
		list.add(new RequestParameter("login_id",MyApplication.userInfo == null ? "" : MyApplication.userInfo.getSessionID()));
		list.add(new RequestParameter("zy_id", MyApplication.profession_id));
		list.add(new RequestParameter("start", startNum+""));
		list.add(new RequestParameter("end", endNum+""));
		list.add(new RequestParameter("yh_id", MyApplication.userInfo != null ? MyApplication.userInfo.getYh_id() : ""));
		
		AsyncHttpPost asyncRequestPost = new AsyncHttpPost(InterfaceUrl.URL_ZJLX_TopicList, list, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String s) {
				
				try {
					List<TopicTypeBean> typeBeans = new ArrayList<TopicTypeBean>();
					JSONObject jsonObject = new JSONObject(s);
					System.out.println("ZTLX_Topic"+jsonObject);
					// Expected shape: count, then topiclist of types, each with topictype,
					// multiple and list of groups, each group holding topics, and each topic
					// holding optionsList.
					topicCount = jsonObject.getInt("count");
					JSONArray typeArray = (JSONArray) jsonObject.get("topiclist");
					for(int i = 0;i<typeArray.length();i++){
						JSONObject typeJsonObject = (JSONObject) typeArray.get(i);
						TopicTypeBean typeBean = new TopicTypeBean();
						typeBean.setType(typeJsonObject.getString("topictype"));
						typeBean.setMultiple(typeJsonObject.getBoolean("multiple"));
						List<TopicGroupBean> topicGroupBeans = new ArrayList<TopicGroupBean>();
						
						JSONArray groupArray = typeJsonObject.getJSONArray("list");
						for(int j = 0;j<groupArray.length();j++){
							JSONObject groupJsonObject = (JSONObject) groupArray.get(j);
							TopicGroupBean groupBean = new TopicGroupBean();
							
							// Each group copies its parent type, and mHandlerTopic later reads
							// that type for the group's alert.
							groupBean.setTopicType(typeBean.getType());
							groupBean.setTMZ_ID(groupJsonObject.getString("groupid"));
							groupBean.setGroupMS(groupJsonObject.getString("tmz_ms"));
							groupBean.setSC_ID(groupJsonObject.getString("storTopic_id"));
							
							List<TopicBean> topicBeans = new ArrayList<TopicBean>();
							JSONArray topicArray = groupJsonObject.getJSONArray("topics");
							for(int k = 0;k<topicArray.length();k++){
								JSONObject topicJsonObject = (JSONObject) topicArray.get(k);
								TopicBean topicBean = new TopicBean();
								
								topicBean.setTM_ID(topicJsonObject.getString("TM_ID"));
								topicBean.setTMZ_ID(topicJsonObject.getString("TMZ_ID"));
								// The sequence number comes from topicIndex, not from the server,
								// so it keeps growing across loads.
								topicBean.setTM_SNXH(topicIndex+"");
								
								topicIndex++;
								
								topicBean.setTM_TG(topicJsonObject.getString("TM_TG"));
								topicBean.setORDER(topicJsonObject.getString("ORDER"));
								topicBean.setIS_DTP(topicJsonObject.getString("IS_DTP"));
								topicBean.setTM_JX(topicJsonObject.getString("TM_JX"));
								
								topicBean.setTM_ZW(topicJsonObject.getString("TM_ZW"));
								topicBean.setTM_RIGHT_XXID(topicJsonObject.getString("TM_RIGHT_XXID"));
								
								List<OptionsBean> optionsBeans = new ArrayList<OptionsBean>();
								JSONArray optionsArray = topicJsonObject.getJSONArray("optionsList");
								for(int l = 0;l<optionsArray.length();l++){
									JSONObject optionsJsonObject = (JSONObject) optionsArray.get(l);
									OptionsBean optionsBean = new OptionsBean();
									
									optionsBean.setXX_ID(optionsJsonObject.getString("XX_ID"));
									optionsBean.setTM_ID(optionsJsonObject.getString("TM_ID"));
									optionsBean.setXX_BZ(optionsJsonObject.getString("XX_BZ"));
									optionsBean.setXX_NR(optionsJsonObject.getString("XX_NR"));
									optionsBean.setIS_TRUE(optionsJsonObject.getString("IS_TRUE"));
									
									optionsBeans.add(optionsBean);
								}
								topicBean.setOptionsList(optionsBeans);
								topicBeans.add(topicBean);
							}
							groupBean.setTopicList(topicBeans);
							topicGroupBeans.add(groupBean);
						}
						
						typeBean.setGroup(topicGroupBeans);
						typeBeans.add(typeBean);
					}
					
					// Marks the first group of a type for its alert only the first time that type
					// appears over all loads; for example, load one with A and B marks A's and B's
					// first groups, and a later load with A and C marks only C's. A type that
					// arrives with no groups stays false and can still be marked later.
					for(int i = 0;i<typeBeans.size();i++){
						if(typeMap.get(typeBeans.get(i).getType()) == null){
							typeMap.put(typeBeans.get(i).getType(), false);
						}
						for(int j = 0;j<typeBeans.get(i).getGroup().size();j++){
							if(j == 0){
								if(!typeMap.get(typeBeans.get(i).getType())){
									typeBeans.get(i).getGroup().get(j).setAlert(true);
									typeBeans.get(i).getGroup().get(j).setAlertContent(typeBeans.get(i).getType());
									typeMap.put(typeBeans.get(i).getType(), true);
								}
							}
						}
					}
					
					// Parsed beans go to the main thread through mHandlerTopic; any parse
					// exception sends 2, which shows the no-topic notice.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = typeBeans;
					mHandlerTopic.sendMessage(msg);
				} catch (Exception e) {
					mHandlerTopic.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(Exception error) {
				error.printStackTrace();
			}
		});
		// The request runs on the shared pool and is also recorded in BaseRequest's list.
		DefaultThreadPool.getInstance().execute(asyncRequestPost);
		BaseRequest.getBaseRequests().add(asyncRequestPost);
	}
	
	/**
	 * Moves the window by one page size, for example start 0 end 10 becomes start 10 end 20, then
	 * fetches it; the new groups are added after the existing pages.
	 */
	private void loadMoreTopic(){
		startNum = endNum;
		endNum = startNum + pageSize;
		getDataFromServer();
	}
	
	/**
	 * 用于加载章节练习的题目<br>
	 * 
	 */
	ZJLX_Topic_Adapter adapter;
	/**
	 * Decor views of the page activities, handed to the adapter along with list.
	 */
	List<View> viewList;
	/**
	 * Counts the pages created so far; it is both the activity id in manager and the page
	 * position, which keeps the two matched as long as pages are only appended.
	 */
	int viewIndex = 0;
	/**
	 * Case 1 starts one ZJLX_Topic_Details per group and uses its window's decor view as a page;
	 * case 2 hides the pager, shows the no-topic notice and drops the exit confirmation.
	 */
	Handler mHandlerTopic = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<TopicTypeBean> typeBeans =(List<TopicTypeBean>) msg.obj;
				for(int i = 0;i<typeBeans.size();i++){
					for(int k = 0;k<typeBeans.get(i).getGroup().size();k++){
						Intent intent = new Intent(getActivity(), ZJLX_Topic_Details.class);
						intent.putExtra("topic",typeBeans.get(i).getGroup().get(k));
						// Only the page whose index equals topicCount minus one gets showJiaojuan;
						// with a count of 25, that is the page at index 24.
						if(viewIndex == topicCount - 1){
							intent.putExtra("showJiaojuan", true);
						}else{
							intent.putExtra("showJiaojuan", false);
						}
						Window window = manager.startActivity(viewIndex+"",
								intent);
						// 接下来的Activity界面被装进了一个window对象
						View view = window.getDecorView();
						adapter.addItem(view,typeBeans.get(i).getGroup().get(k));
						viewIndex++;
						
						// Runs on the first page built, setting the collect or uncollect button
						// from the first group's SC_ID, because onPageSelected is not called for
						// the initial page.
						if(isFirstLoad){
							if(typeBeans.get(0).getGroup()!=null&&typeBeans.get(0).getGroup().size()>0){
								if(!typeBeans.get(0).getGroup().get(0).getSC_ID().equals("-1")){
									zjlx_shoucang.setVisibility(View.GONE);
									zjlx_quxiaoshoucang.setVisibility(View.VISIBLE);
								}else{
									zjlx_shoucang.setVisibility(View.VISIBLE);
									zjlx_quxiaoshoucang.setVisibility(View.GONE);
								}
							}
							isFirstLoad = false;
						}
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				zjlx_noTopicAlert.setVisibility(View.VISIBLE);
				zjlx_topic_ViewPager.setVisibility(View.GONE);
				fragmentExitListener.setShowDialog(false);
				break;
			}
			// Dismissed after either case, whatever the outcome.
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Without a logged-in user it only offers Login with request code 100; otherwise it posts the
	 * section id, group id, user and profession. A successful reply passes storagetopicid to
	 * handler as 1, and a failure sends 99. An empty reply only closes the dialog, with no toast.
	 */
	private void collectTopic(String zjId,String xjId,String topicGroupId){
		if(MyApplication.userInfo == null){
			rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以收藏，是否现在登录？", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rootBaseDialog.dismiss();
					Intent intent = new Intent(getActivity(), Login.class);
					startActivityForResult(intent, 100);
				}
			}, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rootBaseDialog.dismiss();
				}
			});
			rootBaseDialog.setCancelable(true);
			rootBaseDialog.show(getChildFragmentManager(), "upgrade");
			return;
		}
		loadDialog.setText("处理中");
		loadDialog.show();
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("storageTopic.MENU_ID", xjId));
		list.add(new RequestParameter("storageTopic.TOPICGROUP_ID", topicGroupId));
		list.add(new RequestParameter("storageTopic.YH_ID", MyApplication.userInfo.getYh_id()));
		list.add(new RequestParameter("storageTopic.ZY_ID",MyApplication.profession_id));
		AsyncHttpPost asyncRequestPost = new AsyncHttpPost(InterfaceUrl.URL_ZJLX_CollectZJLX, list, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String s) {
				try {
					if(loadDialog != null){
						loadDialog.dismiss();
					}
					if(s!=null&&!"".equals(s)){
						JSONObject jsonObject = new JSONObject(s);
						boolean success = jsonObject.getBoolean("success");
						String storagetopicid = jsonObject.getString("storagetopicid");
						if(success){
							Message msg = new Message();
							msg.what = 1;
							msg.obj = storagetopicid;
							handler.sendMessage(msg);
						}else{
							handler.sendEmptyMessage(99);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(99);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(Exception error) {
				error.printStackTrace();
				if(loadDialog != null){
					loadDialog.dismiss();
				}
				handler.sendEmptyMessage(99);
			}
		});
		
		DefaultThreadPool.getInstance().execute(asyncRequestPost);
		BaseRequest.getBaseRequests().add(asyncRequestPost);
	}
	
	/**
	 * Codes: 1 collected, 2 uncollected, 98 uncollect failed, 99 collect failed. The SC_ID change
	 * is written to the group at whichever page is current when the reply arrives.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list.get(zjlx_topic_ViewPager.getCurrentItem()).setSC_ID(msg.obj.toString());
				zjlx_shoucang.setVisibility(View.GONE);
				zjlx_quxiaoshoucang.setVisibility(View.VISIBLE);
				Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				list.get(zjlx_topic_ViewPager.getCurrentItem()).setSC_ID("-1");
				zjlx_shoucang.setVisibility(View.VISIBLE);
				zjlx_quxiaoshoucang.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case 98:
				Toast.makeText(getActivity(), "取消收藏失败", Toast.LENGTH_SHORT).show();
				break;
			case 99:
				Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Reads MyApplication.userInfo directly, so a logged-in user must exist here. A reply with
	 * success sends 2, and a failure, an exception or onFail sends 98.
	 */
	private void unCollectTopic(String storTopicId){
		loadDialog.setText("处理中");
		loadDialog.show();
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("storTopic_id", storTopicId));
		list.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
		AsyncHttpPost asyncRequestPost = new AsyncHttpPost(InterfaceUrl.URL_ZJLX_unCollectZJLX, list, new RequestResultCallback() {
	
				@Override
				public void onSuccess(String s) {
					try {
						if(loadDialog != null){
							loadDialog.dismiss();
						}
						if(s!=null&&!"".equals(s)){
							JSONObject jsonObject = new JSONObject(s);
							boolean success = jsonObject.getBoolean("success");
							if(success){
								handler.sendEmptyMessage(2);
							}else{
								handler.sendEmptyMessage(98);
							}
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(98);
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFail(Exception error) {
					error.printStackTrace();
					if(loadDialog != null){
						loadDialog.dismiss();
					}
					handler.sendEmptyMessage(98);
				}
			});
		DefaultThreadPool.getInstance().execute(asyncRequestPost);
		BaseRequest.getBaseRequests().add(asyncRequestPost);
	}

	/**
	 * Unregisters both receivers, destroys the page activities and restores the header text that
	 * onActivityCreated replaced with the section name.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(moveToNextReceiver != null){
			getActivity().unregisterReceiver(moveToNextReceiver);
		}
		if (paySuccess2LoadMoreBroadCast != null) {
			getActivity().unregisterReceiver(paySuccess2LoadMoreBroadCast);
		}
		if (manager != null) {
			manager.dispatchDestroy(true);
		}
		TextView headerTextView = (TextView) getActivity().findViewById(R.id.header_name);
		headerTextView.setText("章节练习");
		customListener4Fragment.stopTimer();
		System.out.println("ZJLX_Topic--------->onDestroy");
	}
	
	/**
	 * Moves the pager one page on; ViewPager keeps setCurrentItem within its page count, so on the
	 * last page it stays put.
	 */
	class ZJLX_MoveToNext extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			zjlx_topic_ViewPager.setCurrentItem(zjlx_topic_ViewPager.getCurrentItem()+1);
		}
	}
	
	/**
	 * Sent after a payment, so a user who just paid gets the next window of groups.
	 */
	class PaySuccess2LoadMoreBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadMoreTopic();
		}
	}
	
	/**
	 * Uses msg.what as the page index to jump to.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			zjlx_topic_ViewPager.setCurrentItem(msg.what);
		};
	};
	
	private Fragment frg;
	/**
	 * 按钮点击处理<br>
	 * 收藏和查阅笔记前需要登录<br>
	 * 
	 */
	@Override
	public void onClick(View v) {
		// zjlx_jx finds the page activity by the current position as its id, which depends on
		// viewIndex matching positions.
		switch (v.getId()) {
		case R.id.zjlx_jx:
			ZJLX_Topic_Details zjlx_Topic_Details = (ZJLX_Topic_Details) manager
					.getActivity(zjlx_topic_ViewPager
							.getCurrentItem()+"");
			zjlx_Topic_Details.showJX();
			
			break;
		case R.id.zjlx_lookNote:
			if(MyApplication.userInfo == null){
				rootBaseDialog = new RootBaseDialog("宝典会员中心", "登录后才可以跳转查阅笔记，是否现在登录？", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rootBaseDialog.dismiss();
						Intent intent = new Intent(getActivity(), Login.class);
						startActivityForResult(intent, 100);
					}
				}, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rootBaseDialog.dismiss();
					}
				});
				rootBaseDialog.setCancelable(true);
				rootBaseDialog.show(getChildFragmentManager(), "upgrade");
				return;
			}
			// Coming from the notes, popping returns to them, while otherwise a notes fragment is
			// pushed; either way the exit confirmation is turned off so leaving does not prompt.
			if(isStartFromFXBJ){
				fh.pop(getFragmentManager());
			}else{
				FXBJ_Note1 fragment = new FXBJ_Note1(fh, minutia, true);
				fh.add(R.id.content_frame, fragment, getFragmentManager());
			}
			fragmentExitListener.setShowDialog(false);
			break;
		case R.id.zjlx_shoucang:
			// Guarded so a click before any group is loaded does nothing.
			if(list != null && list.size() > 0){
				int currentItem = zjlx_topic_ViewPager.getCurrentItem();
				collectTopic(minutia.getZJ_ID(),minutia.getXJ_ID(), list.get(currentItem).getTMZ_ID());
			}
			break;
		case R.id.zjlx_quxiaoshoucang:
			// The uncollect button is only shown when the current group's SC_ID is not "-1", so a
			// real collection id is sent.
			int currentItem = zjlx_topic_ViewPager.getCurrentItem();
			unCollectTopic(list.get(currentItem).getSC_ID());
			break;
		case R.id.zjlx_zhangjiezhenti:
			// Opens the chapter past-exam list on top of this fragment and turns off the exit
			// confirmation, as the note button does.
			ZJLX_OverTopic fragment = new ZJLX_OverTopic(fh, minutia, true);
			fh.add(R.id.content_frame, fragment, getFragmentManager());
			fragmentExitListener.setShowDialog(false);
			break;
		}
	}

	@Override
	public void onExitFragment() {
		System.out.println("ZJLX_Topic----->onExitFragment");
	}
	
	@Override
	public void showDialog() {
		alertDialog = new RootBaseAlertDialog(getActivity());
		alertDialog.setdd("友情提醒", "确定放弃练习？", new OnClickListener() {
			@Override
			public void onClick(View v) {
				fragmentExitListener.setShowDialog(false);
				fragmentExitListener.onExitFragment();
				alertDialog.dismiss();
			}
		}, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						fragmentExitListener.setShowDialog(true);
						alertDialog.dismiss();
					}
				}, null);
		alertDialog.showDialog();
	}

	/**
	 * Left empty because the host, not this fragment, keeps the exit listener and the confirmation
	 * flag.
	 */
	@Override
	public void setListener(FragmentExitListener listener) {
		
	}

	@Override
	public void setShowDialog(boolean isNeedShow) {
		
	}
	/**
	 * Cleared by mHandlerTopic after it sets the collect buttons for the first page.
	 */
	boolean isFirstLoad = true;
	/**
	 * Updates the collect buttons for each selected page, triggers loading more for LOGIN_AUTH
	 * users, and prompts for login or payment on repeated zero-offset scrolls.
	 */
	class TopicViewPagerChangeListener implements OnPageChangeListener {
		int zeroCount = 0;
		@Override
		public void onPageSelected(int position) {
			// The current group's SC_ID decides which of the two collect buttons shows, the same
			// rule mHandlerTopic uses for the first page.
			if(!list.get(position).getSC_ID().equals("-1")){
				zjlx_shoucang.setVisibility(View.GONE);
				zjlx_quxiaoshoucang.setVisibility(View.VISIBLE);
			}else{
				zjlx_shoucang.setVisibility(View.VISIBLE);
				zjlx_quxiaoshoucang.setVisibility(View.GONE);
			}
			// With endNum 10, topicCount 25 and 10 groups loaded, selecting position 8 gives 10 -
			// 8 = 2, and 10 < 25, so groups 10 to 20 are requested.
			if (GetAuth.authType == GetAuth.Auth.LOGIN_AUTH) {
				// 已付费时，接近已加载的末尾则加载更多题目
				if (endNum - position <= 2
						&& zjlx_topic_ViewPager.getChildCount() 
						   <= list.size()
						&& list.size() < topicCount) {
					loadMoreTopic();
				}	
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (positionOffsetPixels == 0) {
				zeroCount++;
			} else {
				zeroCount = 0;
			}
			if (zeroCount > 2) {
				if (alertDialog != null
						&& alertDialog.isShowing()) {
					return;
				}
				// 如果没有登录
				if (MyApplication.userInfo == null) {
					alertDialog = new RootBaseAlertDialog(
							getActivity());
					alertDialog.setdd("友情提示",
						"您还未登录，登录后继续操作", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							Intent intent = new Intent(getActivity(), Login.class);
							startActivityForResult(intent, 100);
						}
					}, 
					new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					}, null);
					alertDialog.showDialog();
				} else {
					// 如果已登录，未支付，弹出付费提示框
					if(GetAuth.authType != GetAuth.Auth.LOGIN_AUTH){
						alertDialog = new RootBaseAlertDialog(
								getActivity());
						alertDialog.setdd("付费提示", "加入宝典会员，高效复习，无忧通关！" ,
								
								new OnClickListener() {
		
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
										Intent intent = new Intent();
										// Profession name and id for Recharge are read from shared
										// preferences, with empty strings when missing.
										intent.putExtra("professionName", sp.getStringValue("profession_name", ""));
										intent.putExtra("professionID", sp.getStringValue("profession_id", ""));
										intent.setClass(getActivity(),
												Recharge.class);
										startActivity(intent);
									}
								}, new OnClickListener() {
		
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								}, "现在加入");
						alertDialog.showDialog();
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
	
}
