/*
 * Shows one note inside a paged host: onCreate takes the Serializable FXBJ_Note_Bean from extra
 * "note", renders its title and HTML body, and fills the editable field with the user's own note.
 * save() requires a logged-in user and posts that field to an add or an update endpoint, depending
 * on whether the custom note already has an id. On success it updates the bean and reports through
 * handler toasts.
 */
package com.example.zwjxt.fxbj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt._ui.MyTagHandler;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.FXBJ_Note_Bean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.MyimageGetter;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 核心笔记翻页里的一页(FXBJ_Note1用LocalActivityManager启动，extra "note")：
 * 笔记标题、内容和"我的笔记"输入框。save()保存我的笔记：还没有(zdybj_id为-1)就新增，有了就更新。
 */
public class FXBJ_Note_Details extends Activity {

	private TextView fxbj_details_bt;
	private TextView fxbj_details_nr;
	private EditText fxbj_details_custom;
	private FXBJ_Note_Bean note;
	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fxbj_note_details);
		ctx = this;
		// The extra is required and must carry a non-null custom note; if it is missing, the first
		// getter below fails.
		note = (FXBJ_Note_Bean) getIntent().getSerializableExtra("note");
		fxbj_details_bt = (TextView) findViewById(R.id.fxbj_details_bt);
		fxbj_details_nr = (TextView) findViewById(R.id.fxbj_details_nr);
		fxbj_details_custom = (EditText) findViewById(R.id.fxbj_details_custom);
		fxbj_details_bt.setText(note.getBJ_BT());
		// MyimageGetter and MyTagHandler supply images and extra tag handling for the HTML body.
		fxbj_details_nr.setText(Html.fromHtml(note.getBJ_NR(),
				new MyimageGetter(ctx, fxbj_details_nr), new MyTagHandler(ctx)));
		fxbj_details_custom.setText(note.getCustomNote().getZDYBJ_NR());
	}

	public void save() {
		// 自己的笔记只有登录用户能写，同页面底栏"写笔记"
		if (MyApplication.userInfo == null) {
			Toast.makeText(ctx, "登录后才可以编辑自己的笔记", Toast.LENGTH_SHORT).show();
			return;
		}
		String zdybj_nr = fxbj_details_custom.getText().toString();
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		String url;
		// ZDYBJ_ID "-1" means no custom note yet, so it adds one with bj_id and yh_id; otherwise
		// it updates by id. A non-numeric id throws NumberFormatException here.
		if (Integer.parseInt(note.getCustomNote().getZDYBJ_ID()) == -1) {
			url = InterfaceUrl.URL_FXBJ_addCustomNote;
			params.add(new RequestParameter("noteCustom.bj_id", note.getBJ_ID()));
			params.add(new RequestParameter("noteCustom.yh_id", MyApplication.userInfo.getYh_id()));
		} else {
			url = InterfaceUrl.URL_FXBJ_updateCustomNote;
			params.add(new RequestParameter("noteCustom.zdybj_id", note.getCustomNote().getZDYBJ_ID()));
		}
		params.add(new RequestParameter("noteCustom.zdybj_nr", zdybj_nr));
		// Derived from the chosen URL so the callback knows which branch ran.
		final boolean isAdd = url.equals(InterfaceUrl.URL_FXBJ_addCustomNote);
		AsyncHttpPost request = new AsyncHttpPost(url, params, new RequestResultCallback() {
			@Override
			public void onSuccess(String resultStr) {
				try {
					JSONObject obj = new JSONObject(resultStr);
					if (!obj.getBoolean("success")) {
						handler.sendEmptyMessage(98);
						return;
					}
					if (isAdd) {
						// Stores the server's new id, so the next save takes the update branch
						// instead of adding a second note.
						note.getCustomNote().setZDYBJ_ID(obj.getString("zdybj_id"));
					}
					// The bean takes the new text only after the server confirms it.
					note.getCustomNote().setZDYBJ_NR(zdybj_nr);
					// 3 means added and 4 means updated; a refused or unparsable response sends
					// 98. onFail only logs, so no toast appears.
					handler.sendEmptyMessage(isAdd ? 3 : 4);
				} catch (Exception e) {
					handler.sendEmptyMessage(98);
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
			switch (msg.what) {
			case 3:
				Toast.makeText(ctx, "新增自定义笔记成功", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(ctx, "更新自定义笔记成功", Toast.LENGTH_SHORT).show();
				break;
			case 98:
				Toast.makeText(ctx, "自定义笔记失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
