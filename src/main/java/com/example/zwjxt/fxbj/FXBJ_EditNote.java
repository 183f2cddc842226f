/*
 * Edits the user's own version of a key note. The note bean arrives in the intent extra "note";
 * its title is shown read-only, and the editable text starts from the custom content, or from the
 * original content when no custom note exists yet. Saving creates the custom note on the server
 * when its id is -1 and updates it otherwise. Both requests run on DefaultThreadPool and report
 * back to the handler by message code. The edited bean goes back to the caller with result code
 * 11, either after a successful update or on the header back button.
 */
package com.example.zwjxt.fxbj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.FXBJ_Note_Bean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*编辑核心笔记页面*/
public class FXBJ_EditNote extends RootBaseFragmentActivity implements View.OnClickListener {

	private TextView fxbj_editnote_bt;//核心笔记标题
	private EditText fxbj_editnote_nr;//核心笔记内容
	private Button fxbj_editnote_saveBtn;//保存按钮
	private FXBJ_Note_Bean noteBean;
	private LoadingDialog loadDialog;
	private Context ctx;


	FragmentHelper fragmentHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fxbj_editnote);
		ctx=this;
		setHeaderName("我的笔记",this);
		loadDialog=new LoadingDialog(this);
		Bundle bundle=getIntent().getExtras();
		noteBean=(FXBJ_Note_Bean) bundle.get("note");
		initUI();
		getData();
	}

	private void initUI(){
		fxbj_editnote_bt=(TextView) findViewById(R.id.fxbj_editnote_bt);
		fxbj_editnote_bt.setText(noteBean.getBJ_BT());

		fxbj_editnote_nr=(EditText) findViewById(R.id.fxbj_editnote_nr);
		// An id of -1 marks a note with no custom version yet; a non-numeric id makes parseInt
		// throw NumberFormatException and stops onCreate.
		if(Integer.parseInt(noteBean.getCustomNote().getZDYBJ_ID())==-1){
			fxbj_editnote_nr.setText(noteBean.getBJ_NR());
		}else {
			fxbj_editnote_nr.setText(noteBean.getCustomNote().getZDYBJ_NR());
		}

		fxbj_editnote_saveBtn=(Button) findViewById(R.id.fxbj_editnote_saveBtn);
		fxbj_editnote_saveBtn.setOnClickListener(this);

	}


	/**
	 * Creates the custom note on the server. The new zdybj_id goes to the handler as message 3,
	 * and any failure, a failed request included, as message 98.
	 */
	private void addCustomNote(String zdybj_nr,String bj_id){
		loadDialog.show();
		List<RequestParameter> params=new ArrayList<RequestParameter>();
		params.add(new RequestParameter("noteCustom.bj_id",bj_id));
		params.add(new RequestParameter("noteCustom.yh_id",
				MyApplication.userInfo.getYh_id()));
		params.add(new RequestParameter("noteCustom.zdybj_nr",zdybj_nr));
		AsyncHttpPost request=new AsyncHttpPost(InterfaceUrl.URL_FXBJ_addCustomNote, 
				params, new RequestResultCallback(){
					@Override
					public void onSuccess(String resultStr) {
						try {
							if(loadDialog!=null){
								loadDialog.dismiss();
							}
							// A null or empty response only dismisses the dialog and sends no
							// message, so the user sees neither toast.
							if(resultStr!=null&&!"".equals(resultStr)){
								JSONObject obj=new JSONObject(resultStr);
								boolean success=obj.getBoolean("success");
								// zdybj_id is read before success is checked, so a failure reply
								// without that key throws and still ends as message 98.
								String zdybj_id=obj.getString("zdybj_id");
								if(success){
									Message msg=new Message();
									msg.what=3;
									msg.obj=zdybj_id;
									handler.sendMessage(msg);
								}else{
									handler.sendEmptyMessage(98);
								}
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(98);
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(Exception e) {
						if(loadDialog!=null){
							loadDialog.dismiss();
						}
						handler.sendEmptyMessage(98);
						e.printStackTrace();
					}
		});
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}

	/**
	 * Sends only the id and the new content. Success goes to the handler as message 4, and a
	 * failure as message 98.
	 */
	private void updateCustomNote(String zdybj_nr,String zdybj_id){
		loadDialog.show();
		List<RequestParameter> params=new ArrayList<RequestParameter>();
		params.add(new RequestParameter("noteCustom.zdybj_id",zdybj_id));
		params.add(new RequestParameter("noteCustom.zdybj_nr",zdybj_nr));
		AsyncHttpPost request=new AsyncHttpPost(InterfaceUrl.URL_FXBJ_updateCustomNote, 
				params, new RequestResultCallback(){
					@Override
					public void onSuccess(String resultStr) {
						try {
							if(loadDialog!=null){
								loadDialog.dismiss();
							}
							if(resultStr!=null&&!"".equals(resultStr)){
								JSONObject obj=new JSONObject(resultStr);
								boolean success=obj.getBoolean("success");
								if(success){
									handler.sendEmptyMessage(4);
								}else{
									handler.sendEmptyMessage(98);
								}
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(98);
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(Exception e) {
						if(loadDialog!=null){
							loadDialog.dismiss();
						}
						handler.sendEmptyMessage(98);
						e.printStackTrace();
					}
		});
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}

	/**
	 * Bound to the thread that constructs the activity, so the toasts and the reads of the text
	 * field in these cases happen there rather than in the request callbacks.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 98:
				Toast.makeText(ctx, "自定义笔记失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Storing the returned id makes the next save take the update path instead of
				// adding a second custom note.
				noteBean.getCustomNote().setZDYBJ_ID(msg.obj.toString());
				// The text is read from the field when the message arrives, not when the request
				// was sent.
				noteBean.getCustomNote().setZDYBJ_NR(fxbj_editnote_nr.getText().toString());
				Toast.makeText(ctx, "新增自定义笔记成功", Toast.LENGTH_SHORT).show();
				break;
			// Only a successful update closes the page; after an add the user stays, and a later
			// save becomes an update.
			case 4:
				noteBean.getCustomNote().setZDYBJ_NR(fxbj_editnote_nr.getText().toString());
				Toast.makeText(ctx, "更新自定义笔记成功", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.putExtra("note", noteBean);
				setResult(11,intent);
				finish();
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void getData() {

	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fxbj_editnote_saveBtn://保存
			if(Integer.parseInt(noteBean.getCustomNote().getZDYBJ_ID())==-1){//自定义笔记id为-1说明还未新增
				addCustomNote(fxbj_editnote_nr.getText().toString(),noteBean.getBJ_ID());
			}else{
				updateCustomNote(fxbj_editnote_nr.getText().toString(),noteBean.getCustomNote().getZDYBJ_ID());
			}
			break;
		case R.id.global_backLinear:
			// Back returns the bean with the same result code 11 as a successful update, carrying
			// any id or content stored by earlier saves.
			Intent intent=new Intent();
			intent.putExtra("note", noteBean);
			setResult(11,intent);
			finish();
			break;
		}
	}
}
