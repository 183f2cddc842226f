/*
 * Shows the score screen after a practice set is submitted. The constructor flattens the topic
 * groups into topicList. onActivityCreated then fills in the elapsed time, the total and the
 * correct count, and fills a grid through ZTZC_Result_Adapter. Tapping a grid cell opens
 * ZTZC_Topic_Result_Details. It uses the local topic when topicList holds that position; otherwise
 * it fetches the topic by index from the server and opens the details screen through mHandler. The
 * collect button either offers a login dialog or posts every wrong answer to the server, and
 * collectHandler turns the result into a toast.
 */
package com.example.zwjxt.ztzc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.LNZT_units;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZTZC_Topic_Result extends RootBaseFragment implements
		View.OnClickListener {
	/**
	 * Number of topics whose chosen option ID equals the right option ID. It starts at 0, and only
	 * doJiaoJuan adds to it, once for each matching topic.
	 */
	private int rightCount = 0;
	private TextView ztzc_topic_result_rightNum;
	private TextView ztzc_topic_result_rightNum_1;

	private TextView ztzc_useTime;
	/**
	 * Total shown in the all-number view and passed to the adapter. It comes from the caller and
	 * is not derived from topicList, so it can differ from topicList.size().
	 */
	private int topicCount;
	private TextView ztzc_topic_result_allNum;
	private GridView result_gridview;
	private FragmentHelper fh;
	private List<TopicBean> topicList;
	private ZTZC_Result_Adapter adapter;
	private LoadingDialog loadDialog;
	private Button ztzc_topic_result_collectErrorTopic;
	private LNZT_units units;
	/**
	 * Elapsed time in seconds, shown through convertTime.
	 */
	private int second;
	RootBaseDialog rootBaseDialog;

	/**
	 * groupList is flattened in group order, then in topic order within each group. Grid positions
	 * index this flat list, and empty groups add nothing.
	 */
	public ZTZC_Topic_Result(FragmentHelper helper, List<TopicGroupBean> groupList,
			int topicCount, LNZT_units units, int second) {
		super();
		this.fh = helper;
		this.topicCount = topicCount;
		this.units = units;
		this.second = second;
		this.topicList=new ArrayList<TopicBean>();
		for (int i = 0; i < groupList.size(); i++) {
			for(int j=0;j<groupList.get(i).getTopicList().size();j++)
			{
				topicList.add(groupList.get(i).getTopicList().get(j));
			}
		}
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
		return inflater.inflate(R.layout.mnks_topic_result, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading dialog is created before initUI and doJiaoJuan because the grid click and
		// collect paths show it. doJiaoJuan runs after initUI because it writes into the
		// right-count views that initUI looks up.
		loadDialog = new LoadingDialog(getActivity());
		initUI();
		doJiaoJuan();
	}

	private void initUI() {
		// Views are found through the activity, not the inflated view. This works because by
		// onActivityCreated the layout from onCreateView is attached to the activity's hierarchy.
		ztzc_useTime = (TextView) getActivity().findViewById(R.id.useTime);
		ztzc_useTime.setText(convertTime(second));
		ztzc_topic_result_allNum=(TextView) getActivity().findViewById(R.id.mnks_topic_result_allNum);
		ztzc_topic_result_allNum.setText(topicCount+"");
		ztzc_topic_result_rightNum=(TextView) getActivity().findViewById(R.id.mnks_topic_result_rightNum);
		ztzc_topic_result_rightNum_1=(TextView) getActivity().findViewById(R.id.mnks_topic_result_rightNum_1);
		result_gridview = (GridView) getActivity()
				.findViewById(R.id.ztzc_datika_gridview);
		adapter = new ZTZC_Result_Adapter(topicList,
				topicCount, getActivity());
		result_gridview.setAdapter(adapter);
		
		result_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// The bare get makes an out-of-range position throw before any details
					// fragment is built. The server index is 1-based, so grid position 0 asks for
					// topicIndex 1 and position 4 asks for 5.
					topicList.get(position);
					fh.add(R.id.content_frame, new ZTZC_Topic_Result_Details(fh, topicList.get(position)), getFragmentManager());
				} catch (Exception e) {
					// topic not loaded locally, fetch it from the server
					getTopic(position+1);
				}
				
			}
		});
		ztzc_topic_result_collectErrorTopic=(Button) getActivity().findViewById(R.id.mnks_topic_result_collectErrorTopic);
		ztzc_topic_result_collectErrorTopic.setOnClickListener(this);
	}

	/**
	 * This handler is bound to the thread that constructs the fragment. The topic parsed in the
	 * network callback is therefore passed back to that thread's looper before the details
	 * fragment is added.
	 */
	Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		TopicBean topic=(TopicBean) msg.obj;
    		fh.add(R.id.content_frame, new ZTZC_Topic_Result_Details(fh, topic), getFragmentManager());
    	}
	};
	/**
	 * Fetches one topic by its 1-based index within the unit given by units. The response needs a
	 * "topic" object and an "options" array. A parse error is only printed, and no details open; a
	 * network failure shows the load failure toast.
	 */
	private void getTopic(int index) {
		loadDialog.show();
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("topicIndex", index+""));
		list.add(new RequestParameter("ztdy_id", units.getZTDY_ID()));
		AsyncHttpPost asyncHttpRequest = new AsyncHttpPost(
				InterfaceUrl.URL_ZTZC_getTopicByIndex, list,
				new RequestResultCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							if (loadDialog != null)
								loadDialog.dismiss();
							// Only the fields the details screen reads are filled here: stem,
							// shared description, analysis, right option ID and options. The
							// chosen option is not set.
							TopicBean topic = new TopicBean();
							List<OptionsBean> optionsList = new ArrayList<OptionsBean>();
							JSONObject json = new JSONObject(result);
							JSONObject topicJson = json.getJSONObject("topic");
							topic.setTM_TG(topicJson.getString("ZT_TG"));
							topic.setTMZ_MS(topicJson.getString("TMZ_MS"));
							topic.setTM_JX(topicJson.getString("ZT_JX"));
							topic.setTM_RIGHT_XXID(topicJson.getString("RIGHT_XXID"));
							// Options keep the order of the response array, which becomes the
							// order of the radio buttons on the details screen.
							JSONArray optionArray = json.getJSONArray("options");
							for (int i = 0; i < optionArray.length(); i++) {
								JSONObject optionJson = optionArray.getJSONObject(i);
								OptionsBean options = new OptionsBean();
								options.setXX_BZ(optionJson.getString("ZTXX_BZ"));
								options.setXX_ID(optionJson.getString("ZTXX_ID"));
								options.setXX_NR(optionJson.getString("ZTXX_NR"));
								optionsList.add(options);
							}
							topic.setOptionsList(optionsList);
							Message msg = new Message();
							msg.obj = topic;
							mHandler.sendMessage(msg);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						e.printStackTrace();
						if (loadDialog != null)
							loadDialog.dismiss();
						Toast.makeText(loadDialog.getContext(), "题目加载失败", Toast.LENGTH_SHORT).show();
					}
				});
		DefaultThreadPool.getInstance().execute(asyncHttpRequest);
		BaseRequest.getBaseRequests().add(asyncHttpRequest);
	}

	/**
	 * A topic counts as right when its chosen option ID equals its right option ID. An empty
	 * choice therefore counts only when the right ID is also empty. Every topic needs a non-null
	 * chosen option, or equals throws. Both right-count views get the same total.
	 */
	private void doJiaoJuan() {
		for (int i = 0; i < topicList.size(); i++) {
			if (topicList.get(i).getChooseOption()
					.equals(topicList.get(i).getTM_RIGHT_XXID())) {
				rightCount++;
			}
		}
		ztzc_topic_result_rightNum.setText(rightCount+"");
		ztzc_topic_result_rightNum_1.setText(rightCount+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mnks_topic_result_collectErrorTopic:
			collectErrorTopic();
			break;

		default:
			break;
		}
	}

	Handler collectHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 收藏成功
			case 98:
				Toast.makeText(getActivity(), "错题收藏成功", Toast.LENGTH_SHORT).show();
				break;
			// 收藏失败
			case 99:
				Toast.makeText(getActivity(), "错题收藏失败，请重试", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	// 收藏错题
	private void collectErrorTopic() {
		// Without a logged-in user, nothing is sent and a two-button dialog appears instead. Its
		// confirm button opens Login for a result with request code 100, and the other button only
		// closes the dialog.
		if (MyApplication.userInfo == null) {
			rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以收藏，是否现在登录？",
					new android.view.View.OnClickListener() {
						public void onClick(View v) {
							rootBaseDialog.dismiss();
							Intent intent = new Intent(getActivity(),
									Login.class);
							startActivityForResult(intent, 100);
						}
					}, new android.view.View.OnClickListener() {
						public void onClick(View v) {
							rootBaseDialog.dismiss();
						}
					});
			rootBaseDialog.setStyle(RootBaseDialog.STYLE_NORMAL,
					R.style.customDialog);
			rootBaseDialog.setCancelable(true);
			rootBaseDialog.show(getFragmentManager(), "upgrade");
		} else {
			loadDialog.show();
			StringBuffer buffer = new StringBuffer();
			String content = "";
			for (int i = 0; i < topicList.size(); i++) {
				// 未答，不做处理
				if (topicList.get(i).getChooseOption().equals("")) {
				}
				// 回答正确，不做处理
				else if (topicList.get(i).getChooseOption()
						.equals(topicList.get(i).getTM_RIGHT_XXID())) {
				}
				// 回答错误，记录
				else {
					// Each wrong answer becomes one record: unit ID, topic ID and chosen option ID
					// joined by commas and ending with @.
					buffer.append(units.getZTDY_ID()
							+ ","
							+ topicList.get(i).getTM_ID()
							+ ","
							+ topicList.get(i)
									.getChooseOption()
							+ "@");
				}
			}
			// This drops the trailing @. For example, wrong answers on topics 5 and 9 of unit U,
			// choosing A and C, give the buffer U,5,A@U,9,C@, which becomes U,5,A@U,9,C. With no
			// wrong answers, content stays empty and the request is still sent.
			if (buffer.toString().length() > 0) {
				content = buffer.toString().substring(0,
						buffer.toString().length() - 1);
			}
			List<RequestParameter> list = new ArrayList<RequestParameter>();
			list.add(new RequestParameter("yh_id", MyApplication.userInfo
					.getYh_id()));
			list.add(new RequestParameter("zy_id", MyApplication.profession_id));
			list.add(new RequestParameter("content", content));
			list.add(new RequestParameter("nf", "2"));
			AsyncHttpPost collectRequest = new AsyncHttpPost(
					InterfaceUrl.URL_ZTZC_collectErrorTopic, list,
					new RequestResultCallback() {
						@Override
						public void onSuccess(String result) {
							try {
								if (loadDialog != null)
									loadDialog.dismiss();
								JSONObject json = new JSONObject(result);
								// The response must carry a boolean success field. Codes 98 and 99
								// are the ones collectHandler turns into its success and failure
								// toasts. A parse error is only printed, so no toast appears.
								if (json.getBoolean("success")) {
									collectHandler.sendEmptyMessage(98);
								} else {
									collectHandler.sendEmptyMessage(99);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(Exception e) {
							e.printStackTrace();
							if (loadDialog != null)
								loadDialog.dismiss();
							// A network failure reports the same failure code as a false success
							// flag.
							collectHandler.sendEmptyMessage(99);
						}
					});
			DefaultThreadPool.getInstance().execute(collectRequest);
			BaseRequest.getBaseRequests().add(collectRequest);
		}
	}
	/**
	 * Formats seconds with Chinese unit text. Up to 60 stays in seconds (60 gives 60秒). Up to 3600
	 * splits into minutes and seconds (61 gives 1分1秒, 3600 gives 60分0秒). Above that it splits into
	 * hours, minutes and seconds (3661 gives 1小时1分1秒).
	 */
	private String convertTime(long s)
	{
		if(s<=60){
			return s+"秒";
		}else if(s>60&&s<=3600){
			return s/60+"分"+s%60+"秒";
		}else if(s>3600){
			return s/3600+"小时"+s%3600/60+"分"+s%60+"秒";
		}
		return null;
	}
}
