/*
 * Runs an exam in progress by fetching its questions one index at a time and turning each into a
 * ViewPager page hosted as an embedded activity. getTopic sends the request and mHandler adds the
 * page. Until the first unanswered question is reached, mHandler keeps chaining loads. After that,
 * it loads further pages only when the pager reaches the last loaded page or the answer card asks
 * for an unloaded question. Broadcasts from the pages either move to the next page or hand in the
 * exam, which opens the result screen with the loaded groups and the elapsed time.
 */
package com.example.zwjxt.mnks.unfinish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.example.zwjxt.R;
import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.mnks.MNKS_Datika;
import com.example.zwjxt.mnks.MNKS_ResultContainer;
import com.example.zwjxt.mnks.bean.MNKS_ExamBean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.ztzc.ZTZC_Topic_Adapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 正在进行的模拟考试（新考试或未完成的考试）<br>
 * 1.按序号逐题加载（URL_MNKS_getTopicByIndex），每题一页 MNKS_UnFinishTopic_Details <br>
 * 2.继续考试时一直加载到第一道未答的题目，并停在该题 <br>
 * 3.答完一页收到 "mnks_move_to_next" 翻到下一页，"mnks_jiaojuan" 交卷并显示成绩
 */
public class MNKS_UnFinishTopic extends RootBaseFragment implements View.OnClickListener {

	private FragmentHelper fh;
	private String examID;
	private int paper_id;
	/**
	 * Total number of questions, taken from each response. It stays zero until the first reply,
	 * which lets getTopic's first call through.
	 */
	private int topicCount = 0;
	/** 已加载的题数，下一次加载第 loadedCount+1 题 */
	private int loadedCount = 0;
	/**
	 * Set while a request is out, so overlapping triggers (page change, answer card, handler
	 * chaining) start no second request. The handler clears it on both success and failure.
	 */
	private boolean isLoading = false;
	/** 已停在第一道未答的题目上 */
	private boolean isPositioned = false;
	/** 答题卡点了尚未加载的题目：加载到这一页后再跳过去 */
	private int jumpTo = -1;
	/**
	 * Type of the previous page. Because it starts empty, the first page always gets the type
	 * alert unless its type is itself empty.
	 */
	private String lastType = "";
	/**
	 * Elapsed-realtime mark taken when loading starts, used to report the exam duration.
	 */
	private long startTime;

	/**
	 * Hosts the per-page activities. Each page's window decor view becomes a pager view.
	 */
	LocalActivityManager manager = null;
	private ViewPager mnks_topic_ViewPager;
	private TextView mnks_topic_datika;
	ZTZC_Topic_Adapter adapter;
	List<View> viewList;
	List<TopicGroupBean> list;
	MNKS_Datika datika;

	private CustomListener4Fragment customListener4Fragment;
	private MoveToNextReceiver moveToNextReceiver;
	private JiaojuanReceiver jiaojuanReceiver;
	private LoadingDialog loadDialog;

	@SuppressLint("ValidFragment")
	public MNKS_UnFinishTopic(FragmentHelper fh, String examID) {
		this.fh = fh;
		this.examID = examID;
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// The host activity must supply the timer callbacks; a host of any other type fails
			// here at attach time.
			customListener4Fragment = (CustomListener4Fragment) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + "must implement CustomListener4Fragment");
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mnks_topic, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadDialog = new LoadingDialog(getActivity());

		// Created before any page is loaded, because the handler starts every page through it.
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);

		moveToNextReceiver = new MoveToNextReceiver();
		// Registered before loading begins, so a page's broadcast always has a receiver. Both
		// receivers are removed in onDestroy.
		getActivity().registerReceiver(moveToNextReceiver, new IntentFilter("mnks_move_to_next"));
		jiaojuanReceiver = new JiaojuanReceiver();
		getActivity().registerReceiver(jiaojuanReceiver, new IntentFilter("mnks_jiaojuan"));

		// Must run first, because the pager it finds is needed for the adapter below.
		initUI();
		list = new ArrayList<TopicGroupBean>();
		viewList = new ArrayList<View>();
		// The same list is later handed to the answer card and to the result screen, so it holds
		// the groups in page order.
		adapter = new ZTZC_Topic_Adapter(viewList, list);
		mnks_topic_ViewPager.setAdapter(adapter);
		mnks_topic_ViewPager.setOnPageChangeListener(new TopicViewPagerChangeListener());

		customListener4Fragment.startTimer();
		startTime = SystemClock.elapsedRealtime();

		loadDialog.setText("正在加载");
		loadDialog.show();
		getTopic();
	}

	private void initUI() {
		mnks_topic_ViewPager = (ViewPager) getActivity().findViewById(R.id.mnks_topic_ViewPager);
		mnks_topic_datika = (TextView) getActivity().findViewById(R.id.mnks_topic_datika);
		mnks_topic_datika.setOnClickListener(this);
	}

	/**
	 * 加载下一道题（第 loadedCount+1 题），题目里带着本次考试已保存的答案 chooseOption
	 */
	private void getTopic() {
		// Skips when a request is already out or every question is loaded. topicCount 0 means the
		// total is still unknown, so the first call goes through.
		if (isLoading || (topicCount > 0 && loadedCount >= topicCount)) {
			return;
		}
		isLoading = true;
		// One-based: with 3 pages loaded, the request asks for topic 4, and that number also
		// becomes the topic's TM_SNXH.
		final int index = loadedCount + 1;
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("examid", examID));
		params.add(new RequestParameter("topicIndex", index + ""));
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_MNKS_getTopicByIndex, params,
				new RequestResultCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							topicCount = json.getInt("count");
							paper_id = json.getInt("paper_id");
							JSONObject jsonObject = json.getJSONObject("topic");
							TopicBean topic = new TopicBean();
							topic.setTM_ID(jsonObject.getString("TM_ID"));
							topic.setXJ_ID(jsonObject.getString("XJ_ID"));
							topic.setTMZ_ID(jsonObject.getString("TMZ_ID"));
							topic.setTM_SNXH(index + "");
							topic.setTM_TG(jsonObject.getString("TM_TG"));
							topic.setTMZ_MS(jsonObject.getString("TMZ_MS"));
							topic.setTM_JX(jsonObject.getString("TM_JX"));
							topic.setTM_RIGHT_XXID(jsonObject.getString("TM_RIGHT_XXID"));
							// Saved answer for this exam. An empty string marks the question as
							// unanswered when the handler looks for where to stop.
							topic.setChooseOption(jsonObject.getString("chooseOption"));
							List<OptionsBean> optionList = new ArrayList<OptionsBean>();
							JSONArray optionArray = json.getJSONArray("options");
							for (int i = 0; i < optionArray.length(); i++) {
								JSONObject optionObject = optionArray.getJSONObject(i);
								OptionsBean option = new OptionsBean();
								option.setXX_ID(optionObject.getString("XX_ID"));
								option.setXX_BZ(optionObject.getString("XX_BZ"));
								option.setXX_NR(optionObject.getString("XX_NR"));
								optionList.add(option);
							}
							topic.setOptionsList(optionList);

							// 每题一页：一题一个题组
							TopicGroupBean group = new TopicGroupBean();
							group.setTMZ_ID(jsonObject.getString("TMZ_ID"));
							group.setTopicType(jsonObject.getString("topictype"));
							group.setGroupMS(topic.getTMZ_MS());
							List<TopicBean> topics = new ArrayList<TopicBean>();
							topics.add(topic);
							group.setTopicList(topics);

							// Parsing happens in the callback, but the page is added through
							// mHandler, which also clears isLoading. A missing key or bad JSON
							// becomes message 2.
							Message msg = new Message();
							msg.what = 1;
							msg.obj = group;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							mHandler.sendEmptyMessage(2);
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						mHandler.sendEmptyMessage(2);
						e.printStackTrace();
					}
				});
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}

	/**
	 * 1：加入一页；页的 id 就是页序号（从0计）。2：加载失败
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A response arriving after the fragment has left its activity is ignored.
			if (getActivity() == null) {
				return;
			}
			isLoading = false;
			switch (msg.what) {
			case 1:
				TopicGroupBean group = (TopicGroupBean) msg.obj;
				// 题型变化时，在该题型的第一页提示题型
				if (!group.getTopicType().equals(lastType)) {
					group.setAlert(true);
					group.setAlertContent(group.getTopicType());
					lastType = group.getTopicType();
				}
				Intent intent = new Intent(getActivity(), MNKS_UnFinishTopic_Details.class);
				intent.putExtra("topic", group);
				intent.putExtra("examID", examID);
				// loadedCount is the zero-based index of the page being added, so only the last
				// question gets the hand-in flag. With topicCount 5, this is true when loadedCount
				// is 4.
				intent.putExtra("showJiaojuan", loadedCount == topicCount - 1);
				// The page id is its zero-based position, the same number the pager uses.
				Window window = manager.startActivity(loadedCount + "", intent);
				adapter.addItem(window.getDecorView(), group);
				adapter.notifyDataSetChanged();
				loadedCount++;

				if (!isPositioned) {
					// 已答的题目继续往后加载，停在第一道未答的题目（全部答过则停在最后一题）
					if (group.getTopicList().get(0).getChooseOption().equals("") || loadedCount >= topicCount) {
						mnks_topic_ViewPager.setCurrentItem(loadedCount - 1);
						isPositioned = true;
						if (loadDialog != null) {
							loadDialog.dismiss();
						}
					}
					// 未定位时加载下一题，定位后预先加载一页
					getTopic();
				} else if (jumpTo >= 0) {
					// jumpTo is a page index, so the target exists once loadedCount passes it.
					// From 3 loaded pages with jumpTo 5, three more loads run before the pager
					// moves to page 5.
					if (loadedCount > jumpTo) {
						mnks_topic_ViewPager.setCurrentItem(jumpTo);
						jumpTo = -1;
					} else {
						getTopic();
					}
				}
				break;
			case 2:
				// A failure cancels any pending jump. Since isLoading is already cleared, the next
				// page change or answer-card tap retries the same index.
				jumpTo = -1;
				if (loadDialog != null) {
					loadDialog.dismiss();
				}
				Toast.makeText(getActivity(), "题目加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 交卷：通知服务器本次考试已完成，带着已加载的题目（含所选答案）显示成绩
	 */
	private void jiaoJuan() {
		// finish() below makes isFinishing true, so a second hand-in broadcast does nothing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		customListener4Fragment.stopTimer();

		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("examid", examID));
		// finished=1 marks the exam complete on the server. The result screen opens without
		// waiting for this reply.
		params.add(new RequestParameter("finished", "1"));
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_MNKS_uploadTopic, params,
				new RequestResultCallback() {
					@Override
					public void onSuccess(String result) {
					}

					@Override
					public void onFail(Exception e) {
						e.printStackTrace();
					}
				});
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);

		MNKS_ExamBean examBean = new MNKS_ExamBean();
		examBean.setExamID(examID);
		// Only loaded groups are in the list, while topicCount tells the result screen the full
		// number of questions.
		examBean.setTopicGroupList(list);
		Intent intent = new Intent(getActivity(), MNKS_ResultContainer.class);
		intent.putExtra("paper_id", paper_id);
		intent.putExtra("examBean", examBean);
		intent.putExtra("topicCount", topicCount);
		// Whole seconds since loading began: 125400 ms elapsed gives 125.
		intent.putExtra("time", (int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * 答题卡：点已加载的题目直接跳转，点未加载的题目先加载到该题
	 */
	Handler datikaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (datika != null) {
				datika.dismiss();
			}
			// what -1 means the card picked a question not yet loaded, with its one-based number
			// in arg1. Any other what is a page index shown directly.
			if (msg.what == -1) {
				jumpTo = msg.arg1 - 1;
				// If a request is already running, getTopic returns at once and that load's
				// handler carries on toward jumpTo.
				getTopic();
			} else {
				mnks_topic_ViewPager.setCurrentItem(msg.what);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mnks_topic_datika) {
			datika = new MNKS_Datika(getActivity());
			// The card gets the live list and the total, so it sees exactly the pages loaded so
			// far.
			datika.setdd(list, datikaHandler, topicCount);
			datika.showDialog();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the timer here as well means that leaving without handing in also ends it.
		customListener4Fragment.stopTimer();
		if (moveToNextReceiver != null) {
			getActivity().unregisterReceiver(moveToNextReceiver);
		}
		if (jiaojuanReceiver != null) {
			getActivity().unregisterReceiver(jiaojuanReceiver);
		}
	}

	class MoveToNextReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Moving forward fires the page listener, which preloads when this lands on the last
			// loaded page.
			mnks_topic_ViewPager.setCurrentItem(mnks_topic_ViewPager.getCurrentItem() + 1);
		}
	}

	class JiaojuanReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			jiaoJuan();
		}
	}

	/**
	 * 翻到已加载的最后一页时，预先加载下一页
	 */
	class TopicViewPagerChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Position loadedCount - 1 is the last loaded page. getTopic ignores the call while
			// loading or when no questions remain.
			if (position >= loadedCount - 1) {
				getTopic();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
