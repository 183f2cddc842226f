/*
 * Shows the score screen for a finished mock exam: it flattens the exam's topic groups into one
 * list, counts correct answers, and fills a grid in which each cell opens the detail view of one
 * topic. The grid comes from MNKS_Result_Adapter and has topicCount cells, which can be more than
 * the topics held locally. Tapping a cell past the local list fetches that topic by index from the
 * server and hands it to topicHandler, which opens MNKS_Result_Details. A button posts every
 * wrongly answered topic to the server for the logged-in user, and mHandler reports the result as
 * a toast. Views are looked up through the activity, so initUI must run before doJiaoJuan writes
 * the score.
 */
package com.example.zwjxt.mnks;

import android.annotation.SuppressLint;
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

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.mnks.bean.MNKS_ExamBean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MNKS_Result extends RootBaseFragment implements OnClickListener {

	/**
	 * Time spent on the exam in seconds, shown through convertTime.
	 */
	private int second;
	/**
	 * Paper id sent with each by-index topic request.
	 */
	private int paper_id;

	private MNKS_ExamBean examBean;
	private Button mnks_topic_result_collectErrorTopic;

	private FragmentHelper fh;
	private TextView ztzc_topic_result_allNum, ztzc_topic_result_rightNum,
			ztzc_topic_result_rightNum_1, ztzc_useTime;

	/**
	 * Number of topics in the exam; it is the total shown and the grid's cell count, independent
	 * of topicList's size.
	 */
	private int topicCount;
	private MNKS_Result_Adapter adapter;

	/**
	 * Correct answers among answered topics, counted by doJiaoJuan.
	 */
	private int rightCount = 0;
	private GridView result_gridview;
	/**
	 * All topics of examBean flattened in group order, then topic order; grid position n maps to
	 * element n.
	 */
	private List<TopicBean> topicList;

	/**
	 * Shown while a network request runs and dismissed at the start of both callbacks.
	 */
	private LoadingDialog loadingDialog;
	RootBaseDialog rootBaseDialog;

	@SuppressLint("ValidFragment")
	public MNKS_Result(int paper_id, FragmentHelper fh, MNKS_ExamBean examBean,
			int topicCount, int second) {
		this.fh = fh;
		this.paper_id = paper_id;
		this.examBean = examBean;
		this.topicCount = topicCount;
		this.second = second;
		topicList = new ArrayList<TopicBean>();
		// Each group's topics are appended in turn, so groups of 3 and 2 topics give positions 0-2
		// for the first group and 3-4 for the second.
		for (int i = 0; i < examBean.getTopicGroupList().size(); i++) {
			for (int j = 0; j < examBean.getTopicGroupList().get(i)
					.getTopicList().size(); j++) {
				topicList.add(examBean.getTopicGroupList().get(i)
						.getTopicList().get(j));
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
		// The layout is inflated with no parent; its views are found later through the activity,
		// once onActivityCreated runs.
		return inflater.inflate(R.layout.mnks_topic_result, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created before initUI so that a grid tap can already use it in getTopic.
		loadingDialog = new LoadingDialog(getActivity());

		initUI();
		// Runs after initUI because it writes into the score views that initUI looks up.
		doJiaoJuan();
	}

	private void initUI() {
		ztzc_useTime = (TextView) getActivity().findViewById(R.id.useTime);
		// For example, 90 seconds shows as 1 minute 30 seconds.
		ztzc_useTime.setText(convertTime(second));

		ztzc_topic_result_allNum = (TextView) getActivity().findViewById(
				R.id.mnks_topic_result_allNum);
		// The total is topicCount, not topicList.size().
		ztzc_topic_result_allNum.setText(topicCount + "");

		ztzc_topic_result_rightNum = (TextView) getActivity().findViewById(
				R.id.mnks_topic_result_rightNum);
		ztzc_topic_result_rightNum_1 = (TextView) getActivity().findViewById(
				R.id.mnks_topic_result_rightNum_1);

		result_gridview = (GridView) getActivity()
				.findViewById(R.id.ztzc_datika_gridview);

		// The adapter gets topicCount so it can draw cells past the end of topicList.
		adapter = new MNKS_Result_Adapter(topicList, topicCount, getActivity());
		result_gridview.setAdapter(adapter);
		result_gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// This get throws for a position past topicList's end, which sends control to
					// the catch block; otherwise the local topic opens directly. Grid positions
					// are 0-based while the server index is 1-based, so tapping position 4
					// requests topicIndex 5.
					topicList.get(position);
					fh.add(R.id.content_frame, new MNKS_Result_Details(fh,
							topicList.get(position)), getFragmentManager());
				} catch (Exception e) {
					// topic not loaded locally, fetch it from the server
					getTopic(position + 1);
				}
			}
		});

		mnks_topic_result_collectErrorTopic = (Button) getActivity()
				.findViewById(R.id.mnks_topic_result_collectErrorTopic);
		mnks_topic_result_collectErrorTopic.setOnClickListener(this);
	}

	/**
	 * Loads one topic by its 1-based index within paper_id. The request runs on DefaultThreadPool
	 * and is also registered with BaseRequest; the parsed TopicBean goes to topicHandler instead
	 * of being opened inside the callback.
	 */
	private void getTopic(int index) {
		loadingDialog.setText("正在加载");
		loadingDialog.show();
		List<RequestParameter> parms = new ArrayList<RequestParameter>();
		parms.add(new RequestParameter("topicIndex", index + ""));
		parms.add(new RequestParameter("paper_id", paper_id + ""));
		AsyncHttpPost topictask = new AsyncHttpPost(
				InterfaceUrl.URL_MNKS_getTopicByIndex, parms,
				new RequestResultCallback() {
					@Override
					public void onSuccess(String result) {
						System.out.println("MNKS_RESULT--------->" + result);
						try {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							TopicBean topic = new TopicBean();
							List<OptionsBean> optionList = new ArrayList<OptionsBean>();
							// The response must hold a "topic" object with TM_TG, TMZ_MS, TM_JX
							// and TM_RIGHT_XXID, and an "options" array whose items carry XX_BZ,
							// XX_ID and XX_NR; a missing key throws, and the exception is only
							// printed, with no toast.
							JSONObject json = new JSONObject(result);
							System.out.println("MNKS_RESULTjson--------->"
									+ json);
							// 题目信息
							JSONObject jsonObject = json
									.getJSONObject("topic");
							topic.setTM_TG(jsonObject.getString("TM_TG"));
							topic.setTMZ_MS(jsonObject.getString("TMZ_MS"));
							topic.setTM_JX(jsonObject.getString("TM_JX"));
							topic.setTM_RIGHT_XXID(jsonObject.getString("TM_RIGHT_XXID"));
							// 答案信息
							JSONArray optionArray = json
									.getJSONArray("options");
							// Options keep the server's array order, which is the order they
							// appear in the details view.
							for (int i = 0; i < optionArray.length(); i++) {
								jsonObject = optionArray.getJSONObject(i);
								OptionsBean option = new OptionsBean();
								option.setXX_BZ(jsonObject.getString("XX_BZ"));
								option.setXX_ID(jsonObject.getString("XX_ID"));
								option.setXX_NR(jsonObject.getString("XX_NR"));
								optionList.add(option);
							}
							topic.setOptionsList(optionList);
							// The fragment transaction goes through topicHandler, which is bound to
							// the thread that built this fragment.
							Message msg = new Message();
							msg.obj = topic;
							topicHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						// A network failure dismisses the dialog and shows a failure toast; no
						// retry is made.
						e.printStackTrace();
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Toast.makeText(getActivity(), "题目加载失败", Toast.LENGTH_SHORT).show();
					}
				});
		DefaultThreadPool.getInstance().execute(topictask);
		BaseRequest.getBaseRequests().add(topictask);
	}

	/**
	 * Opens the fetched topic over the score screen in content_frame through the shared
	 * FragmentHelper.
	 */
	Handler topicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TopicBean topic = (TopicBean) msg.obj;
			fh.add(R.id.content_frame, new MNKS_Result_Details(fh, topic),
					getFragmentManager());
		};
	};

	/**
	 * A topic counts as right only when it has a choice and that choice equals TM_RIGHT_XXID; an
	 * empty choice means unanswered. For example, choices "", x, y against right ids x, x, y give
	 * rightCount 2.
	 */
	private void doJiaoJuan() {
		// 答案
		StringBuffer answers = new StringBuffer();

		for (int i = 0; i < topicList.size(); i++) {
			if (!topicList.get(i).getChooseOption().equals("")) {
				if (topicList.get(i).getChooseOption()
						.equals(topicList.get(i).getTM_RIGHT_XXID())) {
					rightCount++;
				}
				answers.append(topicList.get(i).getTM_ID() + ","
						+ topicList.get(i).getChooseOption() + "@");
			}
		}
		// Both score labels show the same count.
		ztzc_topic_result_rightNum.setText(rightCount + "");
		ztzc_topic_result_rightNum_1.setText(rightCount + "");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mnks_topic_result_collectErrorTopic) {
			collectErrorTopic();
		}
	}

	private void collectErrorTopic() {
		// Without a logged-in user nothing is sent; the dialog either opens Login with request
		// code 100 or just closes.
		if (MyApplication.userInfo == null) {
			rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以收藏，是否现在登录？",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							rootBaseDialog.dismiss();
							Intent intent = new Intent(getActivity(),
									Login.class);
							startActivityForResult(intent, 100);
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							rootBaseDialog.dismiss();
						}
					});
			rootBaseDialog.setStyle(R.style.customDialog, R.style.customDialog);
			rootBaseDialog.setCancelable(true);
			rootBaseDialog.show(getFragmentManager(), "upgrade");
		} else {
			loadingDialog.setText("正在收藏错题");
			loadingDialog.show();

			StringBuffer wrongAnswers = new StringBuffer();
			String content = null;
			// Only answered topics whose choice differs from TM_RIGHT_XXID are collected, each
			// written as XJ_ID,TM_ID,choice followed by @.
			for (int i = 0; i < topicList.size(); i++) {
				if (!topicList.get(i).getChooseOption().equals("")) {
					if (!topicList.get(i).getChooseOption()
							.equals(topicList.get(i).getTM_RIGHT_XXID())) {
						wrongAnswers.append(topicList.get(i).getXJ_ID() + "," + topicList.get(i).getTM_ID()
								+ "," + topicList.get(i).getChooseOption() + "@");
					}
				}
			}
			// Drops the trailing @, so two wrong topics become x1,t1,c1@x2,t2,c2; with none,
			// content is an empty string and the request is still sent.
			if (wrongAnswers.toString().length() > 0) {
				content = wrongAnswers.toString().substring(0, wrongAnswers.toString().length() - 1);
			} else {
				content = "";
			}

			List<RequestParameter> params = new ArrayList<RequestParameter>();
			// The request carries the user id, the profession id from MyApplication and the joined
			// content.
			params.add(new RequestParameter("yh_id", MyApplication.userInfo
					.getYh_id()));
			params.add(new RequestParameter("zy_id",
					MyApplication.profession_id));
			params.add(new RequestParameter("content", content));
			AsyncHttpPost request = new AsyncHttpPost(
					InterfaceUrl.URL_MNKS_collectErrorTopic, params,
					new RequestResultCallback() {
						@Override
						public void onSuccess(String result) {
							try {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								JSONObject json = new JSONObject(result);
								// A true flag maps to message 98 and false to 99; a response with
								// no parseable flag only prints the exception.
								boolean flag = json.getBoolean("flag");
								if (flag) {
									mHandler.sendEmptyMessage(98);
								} else {
									mHandler.sendEmptyMessage(99);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(Exception e) {
							e.printStackTrace();
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							mHandler.sendEmptyMessage(99);
						}
					});
			DefaultThreadPool.getInstance().execute(request);
			BaseRequest.getBaseRequests().add(request);
		}
	}

	/**
	 * Message 98 means the wrong topics were saved; 99 means saving failed, from either a false
	 * flag or a network failure.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 98:
				Toast.makeText(getActivity(), "错题收藏成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case 99:
				Toast.makeText(getActivity(), "错题收藏失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Up to 60 seconds gives seconds only, so 60 shows as 60 seconds; up to 3600 gives minutes and
	 * seconds; above that, 3725 gives 1 hour, 3725 % 3600 / 60 = 2 minutes and 3725 % 60 = 5
	 * seconds. Every long value falls into one branch, so the result is never null.
	 */
	private String convertTime(long seconds) {
		String costTime = null;
		if (seconds <= 60) {
			costTime = seconds + "秒";
		} else if (seconds > 60 && seconds <= 3600) {
			costTime = seconds / 60 + "分" + seconds % 60 + "秒";
		} else if (seconds > 3600) {
			costTime = seconds / 3600 + "小时" + seconds % 3600 / 60 + "分"
					+ seconds % 60 + "秒";
		}
		return costTime;
	}
}
