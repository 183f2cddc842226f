/*
 * Runs one sprint unit's quiz by fetching topics one at a time and appending them to a ViewPager.
 * loadNext asks getTopic for loadedCount + 1. The network callback builds a one-topic
 * TopicGroupBean and posts it to mHandlerTopic, which appends it to a page and decides whether to
 * fetch again; the loading flag allows only one request at a time. The answer card posts to
 * mHandler, either a page index or a topic still to be fetched. doJiaoJuan sends the loaded groups
 * to the result screen. The timer and exit confirmation go through the host activity's two
 * listener interfaces.
 */
package com.example.zwjxt.kqcc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.example.zwjxt.R;
import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt._ui.MyTagHandler;
import com.example.zwjxt._ui.RadioWithImage;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.RootBaseAlertDialog;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.LNZT_units;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.ztzc.ZTZC_Topic_Adapter;
import com.example.zwjxt.utils.ImageGetter;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.imageload.ImageFileCache;
import com.example.zwjxt.utils.imageload.ImageMemoryCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考前冲刺：一个冲刺单元的答题<br>
 * 1.按题号逐题取题(URL_KQCC_getExamSprintTopicByTopicIndex)，同一题组的题在同一页，总是多取一页<br>
 * 2.选项即作答，答题卡跳到某题(未取到的题先取到那里)<br>
 * 3.计时，中途退出先确认<br>
 * 4.交卷进入成绩页(KQCC_Topic_ResultContainer)<br>
 */
public class KQCC_Topic extends RootBaseFragment implements OnClickListener, FragmentExitListener {
	private FragmentHelper fh;
	private LNZT_units units;
	/**
	 * Both listener fields hold the host activity, cast in onAttach. The first starts and stops
	 * the timer; the second decides whether leaving asks for confirmation.
	 */
	private CustomListener4Fragment customListener4Fragment;
	private FragmentExitListener fragmentExitListener;

	private ViewPager kqcc_topic_ViewPager;
	private LinearLayout kqcc_noTopicAlert;

	/**
	 * Treated as parallel lists: viewList.get(i) is the page view for list.get(i). New pages enter
	 * only through adapter.addItem, which was built over both lists.
	 */
	List<TopicGroupBean> list;
	List<View> viewList;
	ZTZC_Topic_Adapter adapter;
	KQCC_Datika datika;
	private LoadingDialog loadDialog;
	RootBaseAlertDialog alertDialog;

	/** 单元总题数(服务器的count)、已取到的题数、答题卡要跳到的题号(从1起，0为没有) */
	private int topicCount = 0;
	private int loadedCount = 0;
	private int jumpTo = 0;
	/**
	 * loading stays true from a request's start until mHandlerTopic handles its result, so at most
	 * one topic request is in flight.
	 */
	private boolean loading = false;
	/**
	 * elapsedRealtime is unaffected by wall-clock changes, so the submitted duration is not skewed
	 * by them.
	 */
	private long startTime;
	private CharSequence headerName;// 进来前的标题，退出时还原

	/**
	 * With this constructor units is null; onHiddenChanged and onDestroy check for that, and
	 * onActivityCreated needs the two-argument form.
	 */
	public KQCC_Topic() {
	}

	public KQCC_Topic(FragmentHelper fh, LNZT_units units) {
		this.fh = fh;
		this.units = units;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must implement both interfaces; otherwise the cast fails and a
		// ClassCastException stops the attach.
		try {
			customListener4Fragment = (CustomListener4Fragment) activity;
			fragmentExitListener = (FragmentExitListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + "must implement mbtnListener");
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kqcc_topic, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadDialog = new LoadingDialog(getActivity());
		// Views are looked up through the activity rather than this fragment's own view, so these
		// ids must be unique in the activity's layout.
		kqcc_topic_ViewPager = (ViewPager) getActivity().findViewById(R.id.kqcc_topic_ViewPager);
		kqcc_noTopicAlert = (LinearLayout) getActivity().findViewById(R.id.kqcc_noTopicAlert);
		getActivity().findViewById(R.id.kqcc_datika).setOnClickListener(this);
		getActivity().findViewById(R.id.kqcc_jiaojuan).setOnClickListener(this);

		list = new ArrayList<TopicGroupBean>();
		viewList = new ArrayList<View>();
		adapter = new ZTZC_Topic_Adapter(viewList, list);
		kqcc_topic_ViewPager.setAdapter(adapter);
		kqcc_topic_ViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 翻到最后一页时再取下一题
				if (position >= list.size() - 1)
					loadNext();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		TextView headerView = (TextView) getActivity().findViewById(R.id.header_name);
		headerName = headerView.getText();
		headerView.setText(units.getZTDY_MC());
		// Confirmation is switched on and the timer started before the first request, so leaving
		// while the first topic loads already asks.
		fragmentExitListener.setShowDialog(true);
		customListener4Fragment.startTimer();
		startTime = SystemClock.elapsedRealtime();
		// The loading dialog is shown only here; mHandlerTopic dismisses it on every result.
		loadDialog.show();
		loadNext();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Coming back into view hands this fragment back to the host as its exit listener and
		// turns confirmation on again.
		if (!hidden && units != null) {
			fragmentExitListener.setListener(this);
			fragmentExitListener.setShowDialog(true);
		}
		super.onHiddenChanged(hidden);
	}

	private void loadNext() {
		// topicCount is 0 until the first reply, so the first call fetches. Example: with
		// topicCount 20, loadedCount 20 returns early, while 19 fetches topic 20.
		if (loading || (topicCount > 0 && loadedCount >= topicCount))
			return;
		loading = true;
		getTopic(loadedCount + 1);
	}

	/**
	 * 取第index题(从1起)。回复：{"count","topic":{"ZT_ID","overtopicgroup_id","tx_ms","ZT_TG","TMZ_MS",
	 * "ZT_JX","RIGHT_XXID"},"options":[{"ZTXX_BZ","ZTXX_ID","ZTXX_NR"}]}。
	 * 取到的题放进只有这一题的题组交给mHandlerTopic(what 1)，取不到发what 2。
	 */
	private void getTopic(final int index) {
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		// The index is 1-based, and the same number becomes TM_SNXH, which addTopicView prints
		// before the stem.
		params.add(new RequestParameter("topicIndex", index + ""));
		params.add(new RequestParameter("ztdy_id", units.getZTDY_ID()));
		AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_KQCC_getExamSprintTopicByTopicIndex, params, new RequestResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject topicJson = json.getJSONObject("topic");
					TopicBean topic = new TopicBean();
					topic.setTM_ID(topicJson.getString("ZT_ID"));
					topic.setTM_SNXH(index + "");
					topic.setTM_TG(topicJson.getString("ZT_TG"));
					topic.setTMZ_MS(topicJson.getString("TMZ_MS"));
					topic.setTM_JX(topicJson.getString("ZT_JX"));
					topic.setTM_RIGHT_XXID(topicJson.getString("RIGHT_XXID"));
					List<OptionsBean> optionsList = new ArrayList<OptionsBean>();
					JSONArray optionArray = json.getJSONArray("options");
					for (int i = 0; i < optionArray.length(); i++) {
						JSONObject optionJson = optionArray.getJSONObject(i);
						OptionsBean option = new OptionsBean();
						option.setXX_BZ(optionJson.getString("ZTXX_BZ"));
						option.setXX_ID(optionJson.getString("ZTXX_ID"));
						option.setXX_NR(optionJson.getString("ZTXX_NR"));
						optionsList.add(option);
					}
					topic.setOptionsList(optionsList);
					TopicGroupBean group = new TopicGroupBean();
					group.setTMZ_ID(topicJson.getString("overtopicgroup_id"));
					group.setTopicType(topicJson.getString("tx_ms"));
					group.setGroupMS(topicJson.getString("TMZ_MS"));
					List<TopicBean> topics = new ArrayList<TopicBean>();
					topics.add(topic);
					group.setTopicList(topics);
					// topicCount is taken from each reply, so loadNext and the answer card use the
					// latest total.
					topicCount = json.getInt("count");
					// The page update happens in mHandlerTopic's handleMessage, not in this
					// callback.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = group;
					mHandlerTopic.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any missing field in the reply is handled like a failed request (what 2).
					mHandlerTopic.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFail(Exception e) {
				e.printStackTrace();
				mHandlerTopic.sendEmptyMessage(2);
			}
		});
		DefaultThreadPool.getInstance().execute(asyncHttpPost);
		BaseRequest.getBaseRequests().add(asyncHttpPost);
	}

	/**
	 * what 1：题目接在上一页的同一题组后面，或成为新的一页；然后接着取答题卡要的题，或在看最后一页时多取一题。
	 * what 2：一题也没取到时显示没有题目，退出不再确认。
	 */
	Handler mHandlerTopic = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// loading is cleared first on every result, even when the message is then dropped
			// because the activity is gone, so a later loadNext can fetch again.
			loading = false;
			if (loadDialog != null)
				loadDialog.dismiss();
			if (getActivity() == null)
				return;
			if (msg.what == 2) {
				// A failure after some topics have loaded changes nothing on screen. Only a unit
				// with no topic at all shows the notice and lets the user leave without
				// confirming.
				if (loadedCount == 0) {
					kqcc_noTopicAlert.setVisibility(View.VISIBLE);
					kqcc_topic_ViewPager.setVisibility(View.GONE);
					fragmentExitListener.setShowDialog(false);
				}
				return;
			}
			TopicGroupBean group = (TopicGroupBean) msg.obj;
			TopicBean topic = group.getTopicList().get(0);
			// loadedCount counts topics, not pages; one page can hold several topics.
			loadedCount++;
			int last = list.size() - 1;
			// Only the last page is checked. Example: topics with group ids G, G, H, G give pages
			// G(2 topics), H, G, because the last G follows an H page.
			if (last >= 0 && list.get(last).getTMZ_ID().equals(group.getTMZ_ID())) {
				list.get(last).getTopicList().add(topic);
				// Adding to an existing page's view needs no notify, since the page count does not
				// change.
				addTopicView((LinearLayout) viewList.get(last).findViewById(R.id.kqcc_topic_item_content), topic);
			} else {
				View page = getActivity().getLayoutInflater().inflate(R.layout.kqcc_topic_item, null);
				// An empty group description leaves the description view untouched.
				if (!group.getGroupMS().equals("")) {
					TextView ms = (TextView) page.findViewById(R.id.kqcc_topic_item_ms);
					ms.setText(html(group.getGroupMS()));
					ms.setVisibility(View.VISIBLE);
				}
				addTopicView((LinearLayout) page.findViewById(R.id.kqcc_topic_item_content), topic);
				adapter.addItem(page, group);
				// The notify makes the pager pick up the page that addItem appended.
				adapter.notifyDataSetChanged();
			}
			// While a card jump lies beyond what is loaded, keep fetching. Once it is reached,
			// clear jumpTo and go to the last page, which holds that topic. Otherwise stay one
			// topic ahead when the user is on the last page. Example: with 5 loaded and jumpTo 8,
			// topics 6 and 7 each fetch again, and topic 8 moves the pager to the last page.
			if (jumpTo > loadedCount) {
				loadNext();
			} else if (jumpTo > 0) {
				jumpTo = 0;
				kqcc_topic_ViewPager.setCurrentItem(list.size() - 1);
			} else if (kqcc_topic_ViewPager.getCurrentItem() >= list.size() - 1) {
				loadNext();
			}
		}
	};

	/**
	 * Topic text is server HTML; images load through ImageGetter with the shared file and memory
	 * caches, and MyTagHandler receives the tags Html does not handle itself.
	 */
	private CharSequence html(String source) {
		return Html.fromHtml(source, new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())),
				new MyTagHandler(getActivity()));
	}

	/** 题干和选项；选中一项就是作答，chooseOption记下该项的XX_ID */
	private void addTopicView(LinearLayout content, final TopicBean topic) {
		TextView tg = new TextView(getActivity());
		// Example: topic 3 renders "3. " followed by the stem, parsed as one HTML string.
		tg.setText(html(topic.getTM_SNXH() + ". " + topic.getTM_TG()));
		// LinkMovementMethod makes links inside the stem clickable.
		tg.setMovementMethod(LinkMovementMethod.getInstance());
		tg.setTextColor(Color.BLACK);
		tg.setTextSize(16);
		tg.setPadding(0, 20, 0, 10);
		content.addView(tg);
		// One RadioGroup per topic lets only one option be checked; each button's tag carries that
		// option's XX_ID.
		RadioGroup radioGroup = new RadioGroup(getActivity());
		for (int i = 0; i < topic.getOptionsList().size(); i++) {
			OptionsBean option = topic.getOptionsList().get(i);
			RadioWithImage rb = new RadioWithImage(getActivity());
			rb.setButtonDrawable(R.drawable.radiobutton_selector);
			rb.setText(html(option.getXX_BZ() + ". " + option.getXX_NR()));
			rb.setTextColor(Color.BLACK);
			rb.setPadding(20, 10, 20, 10);
			rb.setTag(option.getXX_ID());
			radioGroup.addView(rb);
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A cleared group reports checkedId -1, which finds no view, so the recorded
				// choice stays as it was.
				View checked = group.findViewById(checkedId);
				if (checked != null)
					topic.setChooseOption((String) checked.getTag());
			}
		});
		content.addView(radioGroup);
	}

	/** 答题卡：what为页号；what -1时arg1是还没取到的题号，先取到那题再跳过去 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The card dialog is closed before either kind of jump.
			if (datika != null)
				datika.dismiss();
			if (msg.what == -1) {
				// If a request is already pending, loadNext returns at once, and that request's
				// result continues the chain because mHandlerTopic sees jumpTo ahead of
				// loadedCount.
				jumpTo = msg.arg1;
				loadNext();
			} else {
				// what is a page index, not a topic number, because a page can hold several
				// topics.
				kqcc_topic_ViewPager.setCurrentItem(msg.what);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kqcc_datika:
			datika = new KQCC_Datika(getActivity());
			// The card receives the loaded groups, the handler to post jumps to, and the unit's
			// total.
			datika.setdd(list, mHandler, topicCount);
			datika.showDialog();
			break;
		case R.id.kqcc_jiaojuan:
			doJiaoJuan();
			break;
		}
	}

	/** 交卷：已取到的题组、单元总题数、单元和用时(秒)交给成绩页，本页退出 */
	private void doJiaoJuan() {
		// The timer stops before the elapsed time is read; the time is whole seconds, e.g. 95400
		// ms becomes 95.
		customListener4Fragment.stopTimer();
		Intent intent = new Intent(getActivity(), KQCC_Topic_ResultContainer.class);
		// Only topics loaded so far are sent, with topicCount as the unit's full total. list is an
		// ArrayList, so the cast holds, but its beans must also be serializable for the extra to
		// be written.
		intent.putExtra("topicList", (Serializable) list);
		intent.putExtra("topicCount", topicCount);
		intent.putExtra("ztdy", units);
		intent.putExtra("time", (int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
		startActivity(intent);
		// Confirmation is turned off before asking the host to exit, so leaving after submitting
		// does not ask whether to give up.
		fragmentExitListener.setShowDialog(false);
		fragmentExitListener.onExitFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a fragment built with a unit started the timer and replaced the header, so only
		// then are they undone.
		if (units != null) {
			customListener4Fragment.stopTimer();
			TextView headerView = (TextView) getActivity().findViewById(R.id.header_name);
			headerView.setText(headerName);
		}
	}

	/**
	 * Empty because this fragment is the exit listener; the host performs the exit, and this
	 * fragment only supplies the dialog below.
	 */
	@Override
	public void onExitFragment() {
	}

	/** 确定放弃则退出本页，取消则继续答题 */
	@Override
	public void showDialog() {
		alertDialog = new RootBaseAlertDialog(getActivity());
		alertDialog.setdd("友情提醒", "确定放弃答题？", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation goes off first so the host's exit proceeds without asking again.
				fragmentExitListener.setShowDialog(false);
				fragmentExitListener.onExitFragment();
				alertDialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling turns confirmation back on for the next attempt to leave.
				fragmentExitListener.setShowDialog(true);
				alertDialog.dismiss();
			}
		}, null);
		alertDialog.showDialog();
	}

	/**
	 * Empty: these setters matter only on the host, which this fragment calls; nothing calls them
	 * on this fragment in the code shown.
	 */
	@Override
	public void setListener(FragmentExitListener listener) {
	}

	@Override
	public void setShowDialog(boolean isNeedShow) {
	}
}
