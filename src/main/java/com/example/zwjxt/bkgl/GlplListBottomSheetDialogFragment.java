/*
 * Shows a guide's comments and their replies in a bottom sheet, loads them from the server once
 * the view exists, and lets the user post a comment or open a reply panel. Network callbacks do
 * not touch views; they post codes to mHandler (1 list loaded, 2 comment sent, 99 failure), which
 * builds or refreshes the GLPL_TreeViewAdapter over commentList. A sent comment is inserted
 * locally at the top, and a reply reported back through onActivityResult with request code 3 is
 * appended under its comment, so nothing is reloaded.
 */
package com.example.zwjxt.bkgl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.bean.BKGL_Comment;
import com.example.zwjxt.bean.BKGL_CommentHF;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 攻略评论面板：评论及其回复(GLPL_TreeViewAdapter)，底部写评论。
 * 点一条评论回复它、点一条回复接着回复(HfhfInputBottomSheetDialogFragment，请求码3)；
 * 新评论、新回复提交成功后先加在本地列表里（评论PL_ID为"-1"，回复没有PLHF_ID），下次打开时从服务器读取。
 * 面板以tag "1"显示在Activity的FragmentManager里，回复面板以它为目标。
 */
public class GlplListBottomSheetDialogFragment extends BottomSheetDialogFragment {

	private TextView glpl_title;
	private ExpandableListView glpl_listview;
	private View glpl_empty;
	private View glpl_inputbar;
	private EditText glpl_et;
	private TextView glpl_send;
	/**
	 * Guide id, sent as ps_id when loading and as comment.ps_id when submitting.
	 */
	String gl_id;
	/**
	 * Keyboard height in pixels from the caller; 0 means unknown and switches the window to resize
	 * mode instead of padding the input bar.
	 */
	int keyboardHeight;
	/**
	 * Replaced whole by getData, then changed in place by local inserts; showList must run after a
	 * replacement so the adapter sees the new list.
	 */
	List<BKGL_Comment> commentList = new ArrayList<BKGL_Comment>();
	/**
	 * Null until the first list or local comment arrives; addLocalComment uses that to choose
	 * between showList and refresh.
	 */
	GLPL_TreeViewAdapter adapter;
	RootBaseDialog rootBaseDialog;
	InputMethodManager mInputManager;

	/**
	 * onCreate reads gl_id and keyboard_height back from these arguments.
	 */
	public static GlplListBottomSheetDialogFragment newInstance(String gl_id, int keyboardHeight) {
		Bundle args = new Bundle();
		args.putString("gl_id", gl_id);
		args.putInt("keyboard_height", keyboardHeight);
		GlplListBottomSheetDialogFragment fragment = new GlplListBottomSheetDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
		gl_id = getArguments().getString("gl_id");
		keyboardHeight = getArguments().getInt("keyboard_height");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// 知道键盘高度时自己把输入栏抬起来，否则让窗口随键盘缩放
		window.setSoftInputMode(keyboardHeight > 0 ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
				: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setWindowAnimations(R.style.DialogBottomAnim);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.glpl_list, container, false);
		// Fixes the sheet at two thirds of the screen height, e.g. 1920 px gives 1280 px.
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDisplayMetrics().heightPixels * 2 / 3));
		initView(v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getData();
	}

	protected void initView(View v) {
		glpl_title = (TextView) v.findViewById(R.id.glpl_title);
		glpl_listview = (ExpandableListView) v.findViewById(R.id.glpl_listview);
		glpl_empty = v.findViewById(R.id.glpl_empty);
		glpl_inputbar = v.findViewById(R.id.glpl_inputbar);
		glpl_et = (EditText) v.findViewById(R.id.glpl_et);
		glpl_send = (TextView) v.findViewById(R.id.glpl_send);
		mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Captured once so toggling focus returns to the original padding instead of adding the
		// keyboard height again each time.
		final int bottom = glpl_inputbar.getPaddingBottom();
		glpl_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// With original padding 10 and keyboardHeight 600 the bar gets 610 while focused;
				// with keyboardHeight 0 the padding stays 10 and the resizing window does the
				// lifting.
				glpl_inputbar.setPadding(glpl_inputbar.getPaddingLeft(), glpl_inputbar.getPaddingTop(),
						glpl_inputbar.getPaddingRight(), hasFocus ? bottom + keyboardHeight : bottom);
			}
		});
		glpl_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitComment();
			}
		});
		// 点评论：回复这条评论
		glpl_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
				BKGL_Comment comment = commentList.get(groupPosition);
				// Passes the comment's id, date and author so a reply can address a local comment
				// whose id is -1, plus its position so the reply lands under the right group.
				HfhfInputBottomSheetDialogFragment hfhfInputBot = HfhfInputBottomSheetDialogFragment.newInstance(
						comment.getPL_ID(), comment.getPL_DATE(), comment.getYH_ID(),
						comment.getYH_NAME(), comment.getPL_NR(), groupPosition);
				// Request code 3 is what onActivityResult checks; without a target the reply panel
				// only dismisses.
				hfhfInputBot.setTargetFragment(GlplListBottomSheetDialogFragment.this, 3);
				hfhfInputBot.show(getFragmentManager(), "hfhf");
				// Returning true consumes the click, so the group is not collapsed; refresh keeps
				// every group expanded.
				return true;
			}
		});
		// Plain title until a count is known; a subclass may set its own right after this call.
		setTitle(null);
	}

	/**
	 * 标题：有评论数时显示"N条评论"。
	 */
	protected void setTitle(String count) {
		// glpl_title_count is a format string that takes the count as its argument.
		glpl_title.setText(count == null ? getString(R.string.glpl_title) : getString(R.string.glpl_title_count, count));
	}

	/**
	 * 请求server-->这篇攻略的评论及回复
	 */
	private void getData() {
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("ps_id", gl_id));
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_BKGL_CommentList, list, new RequestResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					// 评论里的emoji以[[URL编码]]存放，解析前还原
					JSONArray array = new JSONObject(HfhfInputBottomSheetDialogFragment.emojiRecovery(result)).getJSONArray("comments");
					// Parses into a new list, so a failure halfway through leaves the current
					// commentList unchanged.
					List<BKGL_Comment> comments = new ArrayList<BKGL_Comment>();
					for (int i = 0; i < array.length(); i++) {
						BKGL_Comment comment = new BKGL_Comment();
						comment.JsonToField(array.getJSONObject(i));
						comments.add(comment);
					}
					commentList = comments;
					// Message 1 builds the adapter over the new list through mHandler.
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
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

	private void showList() {
		// Creates the adapter over the current commentList reference, then expands everything
		// through refresh.
		adapter = new GLPL_TreeViewAdapter(getActivity(), commentList, getFragmentManager());
		glpl_listview.setAdapter(adapter);
		refresh();
	}

	/**
	 * 展开所有评论的回复，更新空白提示与标题。
	 */
	private void refresh() {
		adapter.notifyDataSetChanged();
		// Expands every group so replies show without tapping, since group clicks are used for
		// replying.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			glpl_listview.expandGroup(i);
		}
		glpl_empty.setVisibility(commentList.isEmpty() ? View.VISIBLE : View.GONE);
		// Passes the list size, e.g. 3 comments gives "3"; locally added comments are counted too.
		setTitle(String.valueOf(commentList.size()));
	}

	/**
	 * 提交评论：未登录时先登录，空评论不提交。
	 */
	private void submitComment() {
		// A null userInfo is treated as not logged in: offer the Login activity (request code 100)
		// and send nothing.
		if (MyApplication.userInfo == null) {
			rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以评论，是否现在登录？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rootBaseDialog.dismiss();
					Intent intent = new Intent(getActivity(), Login.class);
					startActivityForResult(intent, 100);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rootBaseDialog.dismiss();
				}
			});
			rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
			rootBaseDialog.setCancelable(true);
			rootBaseDialog.show(getActivity().getSupportFragmentManager(), "upgrade");
			return;
		}
		final String text = glpl_et.getText().toString();
		// Only the exact empty string is rejected; whitespace-only text is still sent.
		if ("".equals(text)) {
			return;
		}
		// Taken once and used both as cm_createTime and as the local comment's PL_DATE, so the
		// local copy carries the same time string the server stored.
		final String date = getCurrentDateTime();
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("comment.ps_id", gl_id));
		list.add(new RequestParameter("comment.cm_yhid", MyApplication.userInfo.getYh_id()));
		list.add(new RequestParameter("comment.cm_username", MyApplication.userInfo.getUsername()));
		list.add(new RequestParameter("comment.cm_yhimg", MyApplication.userInfo.getYh_img()));
		// Emoji go over the wire as [[…]] escapes; the text passed on in message 2 stays raw.
		list.add(new RequestParameter("comment.cm_nr", HfhfInputBottomSheetDialogFragment.emojiConvert(text)));
		// 本地评论没有id，点赞、回复时靠作者和这个时间找到它
		list.add(new RequestParameter("comment.cm_createTime", date));
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_Comment_Submit, list, new RequestResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					// Only success:true counts; false or an unparsable response gives 99, and
					// onFail only logs, so a network error shows no toast.
					if (new JSONObject(result).getBoolean("success")) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = new String[]{text, date};
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(99);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(99);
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

	/**
	 * 把刚提交的评论放在最前面。
	 */
	private void addLocalComment(String text, String date) {
		try {
			JSONObject obj = new JSONObject();
			// -1 marks a comment with no server id yet.
			obj.put("PL_ID", "-1");
			obj.put("PL_DATE", date);
			obj.put("YH_ID", MyApplication.userInfo.getYh_id());
			obj.put("YH_IMG", MyApplication.userInfo.getYh_img());
			obj.put("YH_NAME", MyApplication.userInfo.getUsername());
			obj.put("STAR_COUNT", "0");
			obj.put("PL_NR", text);
			obj.put("HF_COUNT", "0");
			obj.put("HF_LAST", "");
			obj.put("IS_ELITE", 0);
			obj.put("cmhfList", new JSONArray());
			BKGL_Comment comment = new BKGL_Comment();
			comment.JsonToField(obj);
			// Index 0 puts the new comment at the top.
			commentList.add(0, comment);
			if (adapter == null) {
				showList();
			} else {
				refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回复面板提交成功后（请求码3）把回复加到那条评论下面。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, such as 100 from Login, and results without data.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
			BKGL_CommentHF reply = new BKGL_CommentHF();
			reply.setYH_ID(data.getStringExtra("YH_ID"));
			reply.setYH_IMG(data.getStringExtra("YH_IMG"));
			reply.setPLHF_NR(data.getStringExtra("PLHF_NR"));
			reply.setPLHF_DATE(data.getStringExtra("PLHF_DATE"));
			reply.setHFDX_YHNAME(data.getStringExtra("HFDX_YHNAME"));
			reply.setHFDX_NR(data.getStringExtra("HFDX_NR"));
			reply.setSTAR_COUNT("0");
			// GROUP_INDEX is the group position recorded when the reply panel opened; a missing
			// extra falls back to group 0.
			commentList.get(data.getIntExtra("GROUP_INDEX", 0)).getCmhfList().add(reply);
			refresh();
		}
	}

	/**
	 * Created with the no-argument Handler, so it runs on the looper of the thread that constructs
	 * the fragment; all view updates here go through it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 面板已关闭时不再更新
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					showList();
					break;
				case 2:
					// obj holds {text, date} from submitComment; the field is cleared and the
					// keyboard hidden before the local comment is added.
					String[] sent = (String[]) msg.obj;
					glpl_et.setText("");
					mInputManager.hideSoftInputFromWindow(glpl_et.getWindowToken(), 0);
					// Losing focus fires the focus listener, which removes the keyboard padding.
					glpl_et.clearFocus();
					Toast.makeText(getActivity(), "评论提交成功！", Toast.LENGTH_SHORT).show();
					addLocalComment(sent[0], sent[1]);
					break;
				case 99:
					Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}
	};

	public String getCurrentDateTime() {
		// Same pattern as the reply panel's getCurrentDateTime, so comment and reply times share
		// one format.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return formatter.format(System.currentTimeMillis());
	}
}
