/*
 * Shows the score page after a mock exam. It takes answered questions grouped by section and
 * flattens them. It counts the answers whose chosen option id equals the right option id, and
 * shows the elapsed time, the total and the right count. Tapping an answer-sheet cell opens a
 * detail fragment for that question: it uses the local copy, or fetches the question from the
 * server by its 1-based number when that lookup throws. A button uploads every answered-but-wrong
 * question to the server as a wrong-question collection, after first asking a logged-out user to
 * log in. Network callbacks pass their results to two Handlers, which open the detail page or show
 * a toast.
 */
package com.example.zwjxt.kqmn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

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

public class KQMN_Topic_Result extends RootBaseFragment implements OnClickListener {
	private FragmentHelper fh;
	private GridView result_gridview;
	private KQMN_Result_Adapter adapter;
	private TextView ztzc_topic_result_allNum;
	private TextView ztzc_topic_result_rightNum;
	private TextView ztzc_topic_result_rightNum_1;
	private Button ztzc_topic_result_collectErrorTopic;
	private LoadingDialog loadDialog;
	private LNZT_units units;
	private TextView ztzc_useTime;

	/**
	 * Groups are flattened in order into one list, so grid position i maps to topicList index i.
	 * topicCount is kept as given and need not equal the flattened length.
	 */
	public KQMN_Topic_Result(FragmentHelper fh, List<TopicGroupBean> groupList, int topicCount, LNZT_units units, int second) {
		this.fh = fh;
		this.topicCount = topicCount;
		this.units = units;
		this.second = second;
		this.topicList = new ArrayList<TopicBean>();
		for (int i = 0; i < groupList.size(); i++) {
			for (int j = 0; j < groupList.get(i).getTopicList().size(); j++) {
				this.topicList.add(groupList.get(i).getTopicList().get(j));
			}
		}
	}

	private int second;// 用时(以秒为单位)
	private int topicCount;
	/**
	 * Flattened questions in group order. The constructor fills it once, and the grid, the score
	 * count and the wrong-question upload all read it.
	 */
	private List<TopicBean> topicList;
	/**
	 * Only doJiaoJuan increments it, once per matching answer.
	 */
	private int rightCount = 0;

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
		// Inflated without a parent. The views are later looked up through the activity, so these
		// ids must be found in the activity's hierarchy once this view is attached.
		return inflater.inflate(R.layout.kqcc_topic_result, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading dialog must exist before any click can reach getTopic or collectErrorTopic.
		// initUI runs before doJiaoJuan because doJiaoJuan writes into the two right-count views
		// that initUI finds.
		loadDialog = new LoadingDialog(getActivity());
		initUI();
		doJiaoJuan();
	}

	private void initUI() {
		ztzc_useTime = (TextView) getActivity().findViewById(R.id.useTime);
		ztzc_useTime.setText(convertTime(second));
		ztzc_topic_result_allNum = (TextView) getActivity().findViewById(R.id.mnks_topic_result_allNum);
		ztzc_topic_result_allNum.setText(topicCount + "");
		ztzc_topic_result_rightNum = (TextView) getActivity().findViewById(R.id.mnks_topic_result_rightNum);
		ztzc_topic_result_rightNum_1 = (TextView) getActivity().findViewById(R.id.mnks_topic_result_rightNum_1);
		result_gridview = (GridView) getActivity().findViewById(R.id.ztzc_datika_gridview);
		// The adapter gets both the flattened list and topicCount, and their sizes may differ.
		adapter = new KQMN_Result_Adapter(topicList, topicCount, getActivity());
		result_gridview.setAdapter(adapter);
		result_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If position is past the flattened list, get throws and the catch asks the server
				// for that question, so position 4 becomes topicIndex 5. Any other exception from
				// this block, including one from fh.add, also leads to the fetch.
				try {
					TopicBean topic = topicList.get(position);
					fh.add(R.id.content_frame, new KQMN_Topic_Result_Details(fh, topicList.get(position)), getFragmentManager());
				} catch (Exception e) {
					getTopic(position + 1);//调后台接口得到题目
				}

			}
		});
		ztzc_topic_result_collectErrorTopic = (Button) getActivity().findViewById(R.id.mnks_topic_result_collectErrorTopic);
		ztzc_topic_result_collectErrorTopic.setOnClickListener(this);
	}

	/**
	 * topicIndex 第几道题
	 * 
	 * @param topicIndex
	 */
	private void getTopic(int topicIndex) {
		loadDialog.setText("正在加载");
		loadDialog.show();
		// Sends the 1-based question number and the unit's ZTDY_ID. The reply must hold a "topic"
		// object with ZT_TG, TMZ_MS, ZT_JX and RIGHT_XXID, and an "options" array whose items
		// carry ZTXX_BZ, ZTXX_ID and ZTXX_NR.
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("topicIndex", topicIndex + ""));
		params.add(new RequestParameter("ztdy_id", units.getZTDY_ID()));
		AsyncHttpPost post = new AsyncHttpPost(InterfaceUrl.URL_KQCC_getExamSprintTopicByTopicIndex, params, new RequestResultCallback() {
			@Override
			public void onSuccess(String content) {
				try {
					// The dialog is dismissed before parsing. A missing key then only prints a
					// stack trace, and no detail page opens.
					if (loadDialog != null) {
						loadDialog.dismiss();
					}
					// The fetched topic gets its stem, description, analysis, right option id and
					// options, but no chosen option.
					TopicBean topic = new TopicBean();
					List<OptionsBean> optionsList = new ArrayList<OptionsBean>();
					JSONObject jo = new JSONObject(content);
					JSONObject topicObject = jo.getJSONObject("topic");
					topic.setTM_TG(topicObject.getString("ZT_TG"));
					topic.setTMZ_MS(topicObject.getString("TMZ_MS"));
					topic.setTM_JX(topicObject.getString("ZT_JX"));
					topic.setTM_RIGHT_XXID(topicObject.getString("RIGHT_XXID"));
					JSONArray optionArray = jo.getJSONArray("options");
					for (int i = 0; i < optionArray.length(); i++) {
						JSONObject optionObj = optionArray.getJSONObject(i);
						OptionsBean option = new OptionsBean();
						option.setXX_BZ(optionObj.getString("ZTXX_BZ"));
						option.setXX_ID(optionObj.getString("ZTXX_ID"));
						option.setXX_NR(optionObj.getString("ZTXX_NR"));
						optionsList.add(option);
					}

					topic.setOptionsList(optionsList);

					// The topic is posted to mHandler, so the detail fragment is added on the
					// handler's thread rather than on the callback's thread.
					Message msg = new Message();
					msg.obj = topic;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Exception ex) {
				ex.printStackTrace();
				if (loadDialog != null) {
					loadDialog.dismiss();
				}
				Toast.makeText(getActivity(), "题目加载失败", Toast.LENGTH_SHORT).show();
			}
		});

		DefaultThreadPool.getInstance().execute(post);
		BaseRequest.getBaseRequests().add(post);
	}

	/**
	 * Built without a Looper argument, so it is bound to the looper of the thread that constructs
	 * this fragment. It opens the detail page for a topic that getTopic fetched.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			TopicBean topic = (TopicBean) msg.obj;
			fh.add(R.id.content_frame, new KQMN_Topic_Result_Details(fh, topic), getFragmentManager());
		}
	};

	private void doJiaoJuan() {
		// A question scores when its chosen option id equals its right option id. The same count
		// goes into both views.
		for (int i = 0; i < topicList.size(); i++) {
			if (topicList.get(i).getChooseOption().equals(topicList.get(i).getTM_RIGHT_XXID())) {
				rightCount++;
			}
		}
		ztzc_topic_result_rightNum.setText(rightCount + "");
		ztzc_topic_result_rightNum_1.setText(rightCount + "");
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

	RootBaseDialog rootBaseDialog;

	private void collectErrorTopic() {
		// With no logged-in user, the method only shows a dialog and returns. The confirm button
		// starts Login with request code 100, and the other button only dismisses the dialog.
		if (MyApplication.userInfo == null) {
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
			rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
			rootBaseDialog.setCancelable(true);
			rootBaseDialog.show(getFragmentManager(), "upgrade");
			return;
		}
		loadDialog.setText("处理中");
		loadDialog.show();
		StringBuffer content = new StringBuffer();
		// Each wrong answer becomes "ZTDY_ID,TM_ID,chosen@". The two empty branches skip
		// unanswered questions (empty choice) and right answers.
		for (int i = 0; i < topicList.size(); i++) {
			if (topicList.get(i).getChooseOption().equals("")) {
				// 过滤掉未做的题目
			} else if (topicList.get(i).getChooseOption().equals(topicList.get(i).getTM_RIGHT_XXID())) {
				// 过滤掉正确的题目
			} else {
				content.append(units.getZTDY_ID() + "," + topicList.get(i).getTM_ID() + "," + topicList.get(i).getChooseOption() + "@");
			}
		}

		String contentText = "";
		// Drops the trailing "@": "u,t1,a@u,t2,b@" becomes "u,t1,a@u,t2,b". With no wrong answers
		// contentText stays "" and is still sent.
		if (content.toString().length() > 0) {
			contentText = content.toString().substring(0, content.toString().length() - 1);
		}

		// Posts the user id, the profession id, the joined content and nf fixed at "6".
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
		list.add(new RequestParameter("zy_id", MyApplication.profession_id));
		list.add(new RequestParameter("content", contentText));
		list.add(new RequestParameter("nf", "6"));

		AsyncHttpPost post = new AsyncHttpPost(InterfaceUrl.URL_ZTZC_collectErrorTopic, list, new RequestResultCallback() {

			@Override
			public void onSuccess(String content) {
				try {
					if (loadDialog != null) {
						loadDialog.dismiss();
					}
					JSONObject jo = new JSONObject(content);
					boolean success = jo.getBoolean("success");
					// Codes 98 and 99 go through mHandler1, so the toast is shown on that
					// handler's thread.
					if (success) {
						mHandler1.sendEmptyMessage(98);
					} else {
						mHandler1.sendEmptyMessage(99);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(Exception ex) {
				ex.printStackTrace();
				if (loadDialog != null) {
					loadDialog.dismiss();
				}
				mHandler1.sendEmptyMessage(99);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		BaseRequest.getBaseRequests().add(post);
	}

	/**
	 * 98 means saved and 99 means the server answered false or the request failed; other codes are
	 * ignored. Parse errors only log and show no toast.
	 */
	Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 98:
				Toast.makeText(getActivity(), "错题收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case 99:
				Toast.makeText(getActivity(), "错题收藏失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	/**
	 * Picks the format by range. Up to 60 shows seconds only (60 → 60秒), up to 3600 shows minutes
	 * and seconds (125 → 2分5秒), and above that hours, minutes and seconds (3725 → 1小时2分5秒). Every
	 * long value lands in one branch, so the method never returns null.
	 */
	private String convertTime(long time) {
		String returnStr = null;
		if (time <= 60) {
			returnStr = time + "秒";
		} else if (time > 60 && time <= 3600) {
			returnStr = time / 60 + "分" + time % 60 + "秒";
		} else if (time > 3600) {
			returnStr = time / 3600 + "小时" + (time % 3600) / 60 + "分" + time % 60 + "秒";
		}
		return returnStr;
	}
}
