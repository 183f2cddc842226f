/*
 * Edits the user's avatar and nickname. initUI shows the current avatar from userInfo's yh_img
 * index and fills in the nickname. It also adds six tappable avatars for indices 0 to 5, each
 * tagged with its index. Taps reach onClick's default branch, which updates yhimg_index and the
 * preview. Save posts the user id, nickname and index. Only when the server reports success does
 * the handler copy the index and name into userInfo and return the name with result code 3.
 */
package com.example.zwjxt.hyzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改头像和昵称：保存到服务器后更新登录用户，带着新昵称返回（3）
 */
public class Update_yhimg_name1 extends RootBaseFragmentActivity implements View.OnClickListener {

	private ImageView update_yhimg;
	private LinearLayout update_yhimg_list;
	private EditText update_username;
	private Button update_saveBtn;
	// 选中的头像序号（YhimgUtils.yhimg_Array1 的下标，6 留给第三方登录）
	private int yhimg_index;

	/**
	 * Shows the server's message for both outcomes; failure leaves userInfo and the screen
	 * unchanged.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(Update_yhimg_name1.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			// 保存成功
			if (msg.what == 1) {
				// The name is read from the field when the reply arrives; userInfo is updated only
				// here, after the server accepted it.
				String new_name = update_username.getText().toString();
				MyApplication.userInfo.setYh_img(String.valueOf(yhimg_index));
				MyApplication.userInfo.setUsername(new_name);
				Intent it = new Intent();
				it.putExtra("new_name", new_name);
				setResult(3, it);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_yhimg_name);
		setHeaderName("修改资料", this);
		initUI();
	}

	private void initUI() {
		update_yhimg = (ImageView) findViewById(R.id.update_yhimg);
		update_yhimg_list = (LinearLayout) findViewById(R.id.update_yhimg_list);
		update_username = (EditText) findViewById(R.id.update_username);
		update_username.setText(MyApplication.userInfo.getUsername());
		update_saveBtn = (Button) findViewById(R.id.update_saveBtn);
		update_saveBtn.setOnClickListener(this);

		// yh_img is stored as a decimal string: "3" gives index 3 and yhimg_Array1[3].
		// Integer.valueOf throws on a non-numeric string.
		yhimg_index = Integer.valueOf(MyApplication.userInfo.getYh_img());
		update_yhimg.setBackgroundResource(YhimgUtils.yhimg_Array1[yhimg_index]);
		// 48 dp converted to pixels: at density 2.0 each avatar is 96 px square. The margins of 4
		// below are raw pixels.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		// i runs from 0 through 5, so index 6 is never offered for picking.
		for (int i = 0; i <= 5; i++) {
			ImageView img = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(4, 4, 4, 4);
			img.setLayoutParams(lp);
			img.setBackgroundResource(YhimgUtils.yhimg_Array1[i]);
			// The boxed Integer tag is what the default branch in onClick checks, so only these
			// views change the selection.
			img.setTag(i);
			img.setOnClickListener(this);
			update_yhimg_list.addView(img);
		}
	}

	private void doUpdate() {
		// Only the nickname is checked; the avatar index always has a value from setup.
		if (StringUtil.isEmpty(update_username.getText().toString())) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("user.YHID", MyApplication.userInfo.getYh_id()));
		params.add(new RequestParameter("user.USERNAME", update_username.getText().toString()));
		params.add(new RequestParameter("user.YHIMG", String.valueOf(yhimg_index)));
		AsyncHttpPost post = new AsyncHttpPost(InterfaceUrl.URL_UpdateYhimgName, params, new RequestResultCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					Message msg = new Message();
					msg.what = jsonObject.getBoolean("success") ? 1 : 0;
					msg.obj = jsonObject.getString("message");
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Exception e) {
				e.printStackTrace();
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		BaseRequest.getBaseRequests().add(post);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_saveBtn:
			doUpdate();
			break;
		case R.id.global_backLinear:
			finish();
			break;
		// Any clicked view whose id matches neither case above ends up here.
		default:
			// 点选头像
			if (v.getTag() instanceof Integer) {
				yhimg_index = (Integer) v.getTag();
				update_yhimg.setBackgroundResource(YhimgUtils.yhimg_Array1[yhimg_index]);
			}
			break;
		}
	}
}
