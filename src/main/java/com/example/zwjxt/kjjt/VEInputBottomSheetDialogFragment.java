/*
 * Runs a bottom-sheet comment box for one lecture: it shows the keyboard on open, posts the typed
 * text as a comment and reports it back to the fragment that opened it. The path is newInstance,
 * then onCreateView and initView, which wire the send button and focus the text field; a click on
 * send calls submitJTComment. That method either asks a logged-out user to log in or posts the
 * comment on DefaultThreadPool. Success reaches mHandler as message 2, which toasts, calls
 * sendResult to pass the comment to the target fragment, and closes the sheet. emojiConvert and
 * emojiRecovery are the static pair that wrap characters above U+FFFF as [[URL-encoding]] for the
 * server and turn them back.
 */
package com.example.zwjxt.kjjt;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.bkgl.EmotiomComplateFragment;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.keyboard.EmotionKeyboard;
import com.example.zwjxt.keyboard.NoHorizontalScrollerViewPager;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VEInputBottomSheetDialogFragment extends BottomSheetDialogFragment {

	private TextView ksend;
	private EditText mEditText;
	private ImageView ktext;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private NoHorizontalScrollerViewPager viewPager;
	String bkgl_bean_str;
	private String ps_id;
	BKGL_Bean bkgl_bean;
	RootBaseDialog rootBaseDialog;
	private String mDate;
	public static final String EXTRA_BKGL_Bean = "BKGL_Bean";
	LocalActivityManager manager = null;
	InputMethodManager mInputManager;//软键盘管理类
	EmotionKeyboard mEmotionKeyboard;
	List<EmotiomComplateFragment> fragments = new ArrayList<>();
	FragmentHelper fh;

	/**
	 * Only the arguments built here feed onViewCreated; ps_id is stored under "jt_id" and key_int
	 * under "key_int".
	 */
	public static VEInputBottomSheetDialogFragment newInstance(
			String ps_id, int key_int) {
		Bundle args = new Bundle();
		args.putInt("key_int", key_int);
		args.putString("jt_id", ps_id);
		VEInputBottomSheetDialogFragment fragment = new VEInputBottomSheetDialogFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// A touch outside the sheet cancels it, and with it any text not yet sent.
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.getAttributes();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		window.setWindowAnimations(R.style.DialogBottomAnim);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_input, container, false);
		// The sheet height is two thirds of the display height in whole pixels; for example 1920 *
		// 6 / 9 = 1280.
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VEInputBottomSheetDialogFragment.getScreenHeight(getActivity()) * 6 / 9));
		initView(v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// ps_id is sent as comment.ps_id and returned as GL_ID. getArguments is null if the
		// fragment was built without newInstance, and this line then throws.
		ps_id = args.getString("jt_id");
		int key_int = args.getInt("int");
	}


	protected void initView(View view) {
		viewPager = (NoHorizontalScrollerViewPager) view.findViewById(R.id.kview_pager);
		mEditText=(EditText)view.findViewById(R.id.et);
		// This must follow the lookup of mEditText above, because showSoftInput focuses that
		// field. It also sets mInputManager, which the send click uses.
		showSoftInput();
		ksend=(TextView)view.findViewById(R.id.ksend);
		ksend.setOnClickListener(clickListener);
		View kvfg=view.findViewById(R.id.kvfg);
		View ekfg=view.findViewById(R.id.ekfg);
		}


	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			if(id==R.id.ksend){
				// mInputManager is set in showSoftInput during initView, so it exists before any
				// click can arrive.
				mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
				submitJTComment();
			}

		}
	};


	private void submitJTComment() {
		// With no logged-in user nothing is sent and the typed text stays in the field. Choosing
		// to log in opens Login with request code 100.
		if (MyApplication.userInfo == null) {
			rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以评论，是否现在登录？",
					new View.OnClickListener() {

						public void onClick(View v) {
							rootBaseDialog.dismiss();
							Intent intent = new Intent(getActivity(),
									Login.class);
							VEInputBottomSheetDialogFragment.this.startActivityForResult(intent, 100);
						}
					}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rootBaseDialog.dismiss();
				}
			});
			rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
			rootBaseDialog.setCancelable(true);
			rootBaseDialog.show((getActivity()).getSupportFragmentManager(), "upgrade");
		} else {
			// Empty text is dropped without a message. Text of only spaces is not empty and is
			// sent.
			if ("".equals(mEditText.getText().toString())) {
				return;
			}

			List<RequestParameter> params = new ArrayList<>();
			params.add(new RequestParameter("comment.ps_id", ps_id));
			params.add(new RequestParameter("comment.cm_yhid", MyApplication.userInfo.getYh_id()));
			params.add(new RequestParameter("comment.cm_username", MyApplication.userInfo.getUsername()));
			params.add(new RequestParameter("comment.cm_yhimg", MyApplication.userInfo.getYh_img()));
			// Only the server copy is emoji-converted; sendResult passes the raw field text to the
			// list.
			params.add(new RequestParameter("comment.cm_nr", emojiConvert(mEditText.getText().toString())));
			AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_Comment_Submit_jt, params,
					new RequestResultCallback() {
						@Override
						public void onSuccess(String json) {
							try {
								System.out.println("交互测试KJJT_inputPL_LIST-------" + json);
								// Success is handed to mHandler as message 2, so the toast and the
								// result run on the handler's thread, not in this callback.
								mHandler.sendEmptyMessage(2);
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
			// The request is also recorded in the shared BaseRequest list.
			BaseRequest.getBaseRequests().add(request);

		}
	}


	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates this
	 * fragment.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				// The sheet may have been closed before the answer came; it then has no screen to
				// toast on, but the lecture's comment count still rises.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "评论提交成功！", Toast.LENGTH_SHORT).show();
				}
				sendResult(Activity.RESULT_OK);
				KJJT_Vedio.upPlnum();
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * With no target fragment this returns before dismiss, so the sheet stays open. Otherwise it
	 * builds a "GLPL" intent with the user, lecture id, time and text, delivers it as request code
	 * 1, and then closes the sheet.
	 */
	private void sendResult(int resultCode) {
		if (getTargetFragment() == null) {
			return;
		}
		Intent i = new Intent();
		i.setAction("GLPL");
		i.putExtra("YH_ID", MyApplication.userInfo.getYh_id());
		i.putExtra("GL_ID", ps_id);
		i.putExtra("YH_IMG", MyApplication.userInfo.getYh_img());
		i.putExtra("YH_NAME", MyApplication.userInfo.getUsername());
		// The time is local, as 14 digits; 14:05:09 gives a string ending "140509".
		i.putExtra("PL_DATE", getCurrentDateTime());
		i.putExtra("GLPL_NR", mEditText.getText().toString());
		getTargetFragment().onActivityResult(1, resultCode, i);
		System.out.println("本地刷新KJJT_inputPL_LIST-------" + mEditText.getText().toString() + "1");
		dismiss();
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display.getHeight reports the height in pixels.
		return display.getHeight();
	}

	public String getCurrentDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(System.currentTimeMillis());
	}

	/**
	 * 动态显示软键盘
	 */
	private void showSoftInput() {
		mEditText.requestFocus();
		mInputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Posting waits until the field's message queue runs, when the view is attached, so the
		// forced keyboard has a window to show in.
		mEditText.post(new Runnable() {
			public void run() {
				mInputManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
			}
		});

	}

	/**
	 * 是否拦截back事件
	 */
	public boolean isInterceptBackPress() {
		return mEmotionKeyboard.interceptBackPress();
	}

	/**
	 * 将emoji等代理对字符转换为 [[URL编码]] 形式
	 *
	 * @param hexEmoji 原始文字
	 * @return 转换后的文字
	 */
	public static String emojiConvert(String hexEmoji) {
		// The class works on code points, so an emoji made of a surrogate pair is one match; a
		// lone surrogate unit also matches on its own.
		String regex = "([\\x{10000}-\\x{10ffff}\\ud800-\\udfff])";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(hexEmoji);
		StringBuffer str = new StringBuffer();
		while (m.find()) {
			try {
				// U+1F600 becomes "[[%F0%9F%98%80]]". URLEncoder output holds no '$' or '\', so it
				// needs no quoting here. If encoding fails, this match gets no replacement and its
				// characters are copied as they are by the next append.
				m.appendReplacement(str, "[[" + URLEncoder.encode(m.group(1), "UTF-8") + "]]");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Text after the last match is copied here. With no match, the whole input comes back
		// unchanged.
		m.appendTail(str);
		return str.toString();
	}

	/**
	 * 服务器返回信息后转换为emoji
	 * [[URL编码]] -> emoji
	 *
	 * @param str 服务器返回信息
	 * @return 还原后的文字，不是URL编码的[[...]]原样保留
	 */
	public static String emojiRecovery(String str) {
		// The lazy group stops at the first "]]", so "[[a]]x[[b]]" gives two matches rather than
		// one.
		String patternString = "\\[\\[(.*?)\\]\\]";
		Pattern p = Pattern.compile(patternString);
		Matcher m = p.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			try {
				// The decoded text is quoted, so a '$' or '\' in it is taken literally.
				m.appendReplacement(sb, Matcher.quoteReplacement(URLDecoder.decode(m.group(1), "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				// Returns an empty string, not a partial result, when the UTF-8 charset is
				// missing.
				return "";
			} catch (IllegalArgumentException e) {
				// A [[...]] that is no URL encoding, such as "[[50%]]", is kept as written.
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
			}
		}
		m.appendTail(sb);
		return sb.toString();
	}


}
