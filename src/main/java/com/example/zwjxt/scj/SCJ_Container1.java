/*
 * Shows one of the user's saved lists, chosen by the scj_id extra and fetched fresh on every
 * resume. getData maps the id either to a request or, by default, to the SCJ_MyztTopic fragment.
 * request posts the user and profession ids. parse stores the reply in a list field and messages
 * handler, whose what names the list; handler then builds the ListView adapter. Favourite
 * strategies need a second request to fill in their full records. Row clicks go through openItem,
 * which reads the same list field by position.
 */
package com.example.zwjxt.scj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.zwjxt.KJSCJ_EditNote;
import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialogdt;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.bean.KJJT_Bean;
import com.example.zwjxt.bean.SCJ_NoteBean;
import com.example.zwjxt.bean.SCJ_TopicGroupBean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.bkgl.BKGL_ordListViewAdapter;
import com.example.zwjxt.hyzx.JtAuthListViewAdapter;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏夹和错题集，Intent带"scj_id"：
 * "1"我的笔记、"3"我的导图(关注的小节，URL_SCJ_getNote)，"2"我的攻略(URL_SCJ_getStrategy)，
 * "5"我的讲堂(URL_SCJ_getJT)，"7"真题收藏(SCJ_MyztTopic)，
 * "6"练习收藏、"9"真题错题、"10"考前冲刺错题、"11"练习错题(URL_SCJ_getTopic，type为"1"或scj_id)。
 * 没有"scj_id"时(SysMain)是真题收藏。每次回到本页都重新向服务器取列表，取消的收藏就不再列出。
 */
public class SCJ_Container1 extends RootBaseFragmentActivity implements View.OnClickListener {

	FragmentHelper fragmentHelper;
	/**
	 * Set once in onCreate; null becomes "7", so every switch below sees either a known key or
	 * reaches its default branch.
	 */
	private String scj_id;
	private ListView scj_listview;
	private TextView scj_empty;
	private List<SCJ_NoteBean> noteList;
	private List<BKGL_Bean> strategyList;
	private List<KJJT_Bean> jtList;
	/**
	 * Index-aligned with typeList: folder i's topic type is typeList.get(i).
	 */
	private List<SCJ_TopicGroupBean> groupList;
	private List<String> typeList;// 每个文件夹题目的类型："2"真题，"1"练习
	RootBaseDialogdt rootBaseDialogdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scj_container1);
		scj_id = getIntent().getStringExtra("scj_id");
		// Without the extra, the screen acts as the real-question favourites, taking the default
		// branch in both title and getData.
		if (scj_id == null) {
			scj_id = "7";
		}
		setHeaderName(title(scj_id), this);
		fragmentHelper = new FragmentHelper(this);
		scj_listview = (ListView) findViewById(R.id.scj_listview);
		scj_empty = (TextView) findViewById(R.id.scj_empty);
		scj_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openItem(position);
			}
		});
	}

	/**
	 * Unknown ids, including "7", fall through to the default title.
	 */
	private static String title(String scj_id) {
		switch (scj_id) {
		case "1":
			return "我的笔记";
		case "2":
			return "我的攻略";
		case "3":
			return "我的导图";
		case "5":
			return "我的讲堂";
		case "6":
			return "练习收藏";
		case "9":
			return "真题错题";
		case "10":
			return "考前冲刺错题";
		case "11":
			return "练习错题";
		default:
			return "真题收藏";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means changes made in a screen opened from here, such as a
		// removed favourite, show on return.
		getData();
	}

	private void getData() {
		switch (scj_id) {
		case "1":
		case "3":
			// Notes and maps share one endpoint and one parser. They differ only in the row
			// description and in openItem.
			request(InterfaceUrl.URL_SCJ_getNote, null, 1);
			break;
		case "2":
			request(InterfaceUrl.URL_SCJ_getStrategy, null, 2);
			break;
		case "5":
			request(InterfaceUrl.URL_SCJ_getJT, null, 5);
			break;
		case "6":
			// Practice favourites ask with type "1", while the wrong-answer lists pass their own
			// id as the type. All four share parser 6.
			request(InterfaceUrl.URL_SCJ_getTopic, "1", 6);
			break;
		case "9":
		case "10":
		case "11":
			request(InterfaceUrl.URL_SCJ_getTopic, scj_id, 6);
			break;
		default:
			scj_listview.setVisibility(View.GONE);
			// SCJ_MyztTopic looks its views up in the activity: the last list goes before the new one comes
			Fragment last = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (last != null) {
				// commitNow runs synchronously, so the old fragment is gone before replace adds
				// the new one.
				getSupportFragmentManager().beginTransaction().remove(last).commitNow();
			}
			fragmentHelper.replace(R.id.content_frame, new SCJ_MyztTopic(), getSupportFragmentManager());
			break;
		}
	}

	/**
	 * 当前用户在当前专业的收藏(type只给URL_SCJ_getTopic)；结果解析后由handler的what显示。
	 */
	private void request(String url, String type, final int what) {
		List<RequestParameter> rps = new ArrayList<RequestParameter>();
		rps.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
		rps.add(new RequestParameter("zy_id", MyApplication.profession_id));
		if (type != null) {
			rps.add(new RequestParameter("type", type));
		}
		// The callback runs on the main thread, so parse and handler both run there. A parse error
		// or a network failure becomes message 99 carrying the exception text.
		AsyncHttpPost request = new AsyncHttpPost(url, rps, new RequestResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					parse(what, result);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 99;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(Exception e) {
				Message msg = new Message();
				msg.what = 99;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);
			}
		});
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}

	/**
	 * what picks the reply shape: 1 reads "note", 2 reads "strategy" ids and starts a second
	 * request, 5 reads "jt1", and any other value reads the "topiclist" folders. A missing key
	 * throws, which request turns into a toast.
	 */
	private void parse(int what, String result) throws Exception {
		JSONObject json = new JSONObject(result);
		switch (what) {
		case 1:
			List<SCJ_NoteBean> notes = new ArrayList<SCJ_NoteBean>();
			JSONArray noteArray = json.getJSONArray("note");
			for (int i = 0; i < noteArray.length(); i++) {
				SCJ_NoteBean note = new SCJ_NoteBean();
				note.JsonToField(noteArray.getJSONObject(i));
				notes.add(note);
			}
			// The field is replaced only after the whole array has parsed, so a failed parse
			// leaves the previous list in place.
			noteList = notes;
			handler.sendEmptyMessage(1);
			break;
		case 2:
			// 收藏的攻略id，再从本专业的攻略列表里取出这些攻略(打开攻略要用到阅读、评论、点赞数)
			final List<String> ids = new ArrayList<String>();
			JSONArray strategyArray = json.getJSONArray("strategy");
			for (int i = 0; i < strategyArray.length(); i++) {
				ids.add(strategyArray.getJSONObject(i).getString("STRATEGY_ID"));
			}
			// No message is sent here; getStrategies sends message 2 when its own request
			// succeeds.
			getStrategies(ids);
			break;
		case 5:
			List<KJJT_Bean> jts = new ArrayList<KJJT_Bean>();
			JSONArray jtArray = json.getJSONArray("jt1");
			for (int i = 0; i < jtArray.length(); i++) {
				KJJT_Bean jt = new KJJT_Bean();
				jt.JsonToField(jtArray.getJSONObject(i));
				jts.add(jt);
			}
			jtList = jts;
			handler.sendEmptyMessage(5);
			break;
		default:
			List<SCJ_TopicGroupBean> groups = new ArrayList<SCJ_TopicGroupBean>();
			List<String> types = new ArrayList<String>();
			JSONArray folderArray = json.getJSONArray("topiclist");
			for (int i = 0; i < folderArray.length(); i++) {
				JSONObject folder = folderArray.getJSONObject(i);
				SCJ_TopicGroupBean group = new SCJ_TopicGroupBean();
				group.setGroupName(folder.getString("name"));
				JSONArray groupArray = folder.getJSONArray("grouplist");
				// 题号在每个文件夹里从1排起
				int topicIndex = 1;
				for (int j = 0; j < groupArray.length(); j++) {
					TopicGroupBean topicGroup = new TopicGroupBean();
					topicGroup.JsonToField(groupArray.getJSONObject(j));
					// The first topic's stem becomes the group text, so a group with no topics
					// makes get(0) throw and the reply ends in message 99.
					topicGroup.setGroupzMS(topicGroup.getTopicList().get(0).getTM_TG());
					for (int k = 0; k < topicGroup.getTopicList().size(); k++) {
						topicGroup.getTopicList().get(k).setTM_SNXH(topicIndex++ + "");
					}
					group.getTopicGroupList().add(topicGroup);
				}
				groups.add(group);
				// Added in the same pass as the group, which keeps the two lists index-aligned.
				types.add(folder.getString("type"));
			}
			groupList = groups;
			typeList = types;
			handler.sendEmptyMessage(6);
			break;
		}
	}

	private void getStrategies(final List<String> ids) {
		List<RequestParameter> rps = new ArrayList<RequestParameter>();
		rps.add(new RequestParameter("zy_id", MyApplication.profession_id));
		rps.add(new RequestParameter("app_id", "20"));
		rps.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_BKGL_TYPE_List, rps, new RequestResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					Map<String, BKGL_Bean> all = new HashMap<String, BKGL_Bean>();
					JSONArray array = new JSONObject(result).getJSONArray("strategyInfos");
					for (int i = 0; i < array.length(); i++) {
						BKGL_Bean bean = new BKGL_Bean();
						bean.JsonToField(array.getJSONObject(i));
						// Keyed by GL_ID, so each favourite id is matched with one lookup.
						all.put(bean.getGL_ID(), bean);
					}
					List<BKGL_Bean> list = new ArrayList<BKGL_Bean>();
					// Walking the favourite ids rather than the catalog keeps favourite order and
					// drops ids missing from this profession's list. For example, ids a, c, x
					// against catalog a, b, c give a, c.
					for (String id : ids) {
						if (all.containsKey(id)) {
							list.add(all.get(id));
						}
					}
					strategyList = list;
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					// A failure here sends no message, so the strategy list on screen stays as it
					// was.
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Exception e) {
				e.printStackTrace();
			}
		});
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Rows are rebuilt from the current list field on each message. Cases 2 and 5 use
			// their own adapters instead.
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			switch (msg.what) {
			case 1:
				for (SCJ_NoteBean note : noteList) {
					// Maps ("3") share the note data but show an empty description.
					rows.add(row(note.getBj_bt(), "1".equals(scj_id) ? note.getZdybj_nr() : ""));
				}
				showRows(rows);
				break;
			case 2:
				scj_listview.setAdapter(new BKGL_ordListViewAdapter(SCJ_Container1.this, null, getSupportFragmentManager(), strategyList));
				scj_empty.setVisibility(strategyList.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case 5:
				scj_listview.setAdapter(new JtAuthListViewAdapter(SCJ_Container1.this, jtList));
				scj_empty.setVisibility(jtList.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case 6:
				for (SCJ_TopicGroupBean group : groupList) {
					// The description is the folder's group count, formatted with the
					// scj_group_count string.
					rows.add(row(group.getGroupName(), getString(R.string.scj_group_count, group.getTopicGroupList().size())));
				}
				showRows(rows);
				break;
			case 99:
				ToastUtil.showShortToast(SCJ_Container1.this, String.valueOf(msg.obj));
				break;
			}
		}
	};

	/**
	 * Builds one SimpleAdapter row. The keys must match the from array in showRows.
	 */
	private static Map<String, String> row(String title, String desc) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("title", title);
		row.put("desc", desc);
		return row;
	}

	private void showRows(List<Map<String, String>> rows) {
		scj_listview.setAdapter(new SimpleAdapter(this, rows, R.layout.scj_list_item, new String[] { "title", "desc" },
				new int[] { R.id.scj_item_title, R.id.scj_item_desc }));
		// The empty text shows only when there are no rows, and a later non-empty load hides it
		// again.
		scj_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 笔记在KJSCJ_EditNote里写我的笔记；导图在对话框里显示小节的第一篇笔记；文件夹打开它的题组。
	 * 攻略、讲堂的行由各自的适配器打开。
	 */
	private void openItem(int position) {
		// position indexes the list field the current adapter was built from. Ids "2", "5" and "7"
		// take no action here.
		switch (scj_id) {
		case "1":
			Intent note = new Intent(this, KJSCJ_EditNote.class);
			note.putExtra("note", noteList.get(position));
			startActivity(note);
			break;
		case "3":
			// The dialog is kept in a field so its own close handler can dismiss it.
			rootBaseDialogdt = new RootBaseDialogdt(noteList.get(position).getBj_bt(), noteList.get(position).getBj_id() + "&0",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rootBaseDialogdt.dismiss();
						}
					}, null);
			rootBaseDialogdt.show(getSupportFragmentManager(), "dt");
			break;
		case "6":
		case "9":
		case "10":
		case "11":
			Intent intent = new Intent(this, SCJ_MyTopicContainer.class);
			intent.putExtra("groupName", groupList.get(position).getGroupName());
			// The cast selects putExtra's Serializable overload; the opened screen gets the
			// folder's groups, name and type.
			intent.putExtra("topicList", (Serializable) groupList.get(position).getTopicGroupList());
			intent.putExtra("type", typeList.get(position));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_backLinear:
			finish();
			break;
		}
	}
}
