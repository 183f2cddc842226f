/*
 * Shows a note passed in through the "note" extra, lets the user edit its custom text, and saves
 * that text to the server. The save button chooses the path: a custom-note id of -1 creates a new
 * custom note, and any other id updates the existing one. Both requests go out through OkHttp and
 * report back off the main thread. Their callbacks post what-codes 3, 4 or 98 to the handler,
 * which updates noteBean and shows a toast on the main thread. The back button and a successful
 * update both return the bean to the caller with result code 11.
 */
package com.example.zwjxt;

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

import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.SCJ_NoteBean;
import com.example.zwjxt.utils.RequestParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class KJSCJ_EditNote extends RootBaseFragmentActivity implements View.OnClickListener{

	/**
	 * The note being edited. The handler updates it in place, and it is returned to the caller as
	 * the "note" extra with result code 11.
	 */
	private SCJ_NoteBean noteBean;
	private Context ctx;
	
	private EditText fxbj_editnote_nr;
	private TextView fxbj_editnote_bt;
	private Button fxbj_editnote_saveBtn;
	private LoadingDialog loadDialog;
	
	FragmentHelper ctf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fxbj_editnote);
		ctx=this;
		this.setHeaderName("我的笔记", this);
		
		loadDialog = new LoadingDialog(this);
		
		// Precondition: the launching intent must carry extras holding an SCJ_NoteBean under
		// "note". Without them this line throws before the UI is built.
		noteBean=(SCJ_NoteBean) getIntent().getExtras().get("note");
		
		initUI();
		getData();
	}
	
	private void initUI() {
		
		fxbj_editnote_bt=(TextView)findViewById(R.id.fxbj_editnote_bt);
		fxbj_editnote_bt.setText(noteBean.getBj_bt());
		fxbj_editnote_nr=(EditText)findViewById(R.id.fxbj_editnote_nr);
		// A zdybj_id of -1 marks a note with no saved custom text. Both branches fill the editor
		// with zdybj_nr. A non-numeric id throws NumberFormatException here.
		if(Integer.parseInt(noteBean.getZdybj_id())==-1){
			fxbj_editnote_nr.setText(noteBean.getZdybj_nr());
		}else{
			fxbj_editnote_nr.setText(noteBean.getZdybj_nr());
		}
		
		fxbj_editnote_saveBtn=(Button)findViewById(R.id.fxbj_editnote_saveBtn);
		fxbj_editnote_saveBtn.setOnClickListener(this);
	}

	private void getData() {

	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so it is bound
	 * to the main looper. That lets the OkHttp callbacks, which run on worker threads, touch views
	 * and show toasts through it.
	 */
	@SuppressWarnings("deprecation")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3://新增自定义笔记
				// msg.obj carries the id returned by the server. Storing it makes the next save
				// take the update path. For example, -1 becomes 57, so the next tap calls
				// updateCustomNote with 57.
				noteBean.setZdybj_id(msg.obj.toString());
				// The text is read from the editor when the message arrives, not when the request
				// was sent.
				noteBean.setZdybj_nr(fxbj_editnote_nr.getText().toString());
				Toast.makeText(ctx, "新增自定义笔记成功", Toast.LENGTH_SHORT).show();
				
				break;
			case 4://更新自定义笔记
				noteBean.setZdybj_nr(fxbj_editnote_nr.getText().toString());
				Toast.makeText(ctx, "更新自定义笔记成功", Toast.LENGTH_SHORT).show();

				// This returns the same result as the back button, so the caller receives the
				// edited content.
				Intent intent = new Intent();
				intent.putExtra("note", noteBean);
				setResult(11, intent);
				finish();
				
				break;	
			// Code 98 covers success=false from the server, any exception while reading the
			// response, and network failure.
			case 98:
				Toast.makeText(ctx, "自定义笔记失败", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_backLinear://后退按钮
			Intent intent = new Intent();
			intent.putExtra("note", noteBean);
			setResult(11, intent);
			finish();
			break;
		case R.id.fxbj_editnote_saveBtn:

			// For example, an id of "-1" calls addCustomNote with the note's bj_id, and "57" calls
			// updateCustomNote with 57.
			if(Integer.parseInt(noteBean.getZdybj_id())==-1){
				addCustomNote(fxbj_editnote_nr.getText().toString(),noteBean.getBj_id());
			}else{
				updateCustomNote(fxbj_editnote_nr.getText().toString(),noteBean.getZdybj_id());
			}
				
			break;
		}
	}

	/**
	 * 添加自定义笔记
	 */
	private void addCustomNote(String customNote,String bjId) {
		loadDialog.setText("处理中");
		loadDialog.show();
		
		List<RequestParameter> para = new ArrayList<RequestParameter>();
		para.add(new RequestParameter("noteCustom.bj_id", bjId));
		para.add(new RequestParameter("noteCustom.yh_id", MyApplication.userInfo.getYh_id()));
		para.add(new RequestParameter("noteCustom.zdybj_nr", customNote));//自定义笔记内容

		FormBody.Builder pareBuilder = new FormBody.Builder();  
		for(RequestParameter p:para){  
			pareBuilder.add(p.getName(), p.getValue());  
		}
		final FormBody body = pareBuilder.build();
		
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(InterfaceUrl.URL_FXBJ_addCustomNote).post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() { 
            @Override 
            public void onResponse(Call call, Response response) throws IOException { 
                try{
                	// The dialog is dismissed before parsing, so it closes whatever the outcome.
                	if(loadDialog!=null)loadDialog.dismiss();
                	if(response==null || "".equals(response))return;

                	// The body can be read only once. The JSON must hold a boolean "success" and a
                	// string "zdybj_id". If either is missing, a JSONException sends 98, even when
                	// the server reported a failure.
                	JSONObject obj=new JSONObject(response.body().string());
                	boolean success = obj.getBoolean("success");
                	String zdybj_id = obj.getString("zdybj_id");
                	
                	if(success){
                		Message msg=new Message();
                		msg.what=3;
                		msg.obj=zdybj_id;
                		handler.sendMessage(msg);
                	}else{
                		handler.sendEmptyMessage(98);
                	}
                	
                } catch (Exception e) {
                	handler.sendEmptyMessage(98);
                    e.printStackTrace();
                }
            } 
  
            @Override 
            public void onFailure(Call call, IOException e) { 
            	if(loadDialog!=null) loadDialog.dismiss();
            	handler.sendEmptyMessage(98);
            	e.printStackTrace();
            } 
		}); 
	}

	/**
	 * 更新自定义笔记
	 */
	private void updateCustomNote(String customNote,String zdybj_id) {
		loadDialog.setText("处理中");
		loadDialog.show();
		
		List<RequestParameter> para = new ArrayList<RequestParameter>();
		// An update identifies the note by zdybj_id alone. Unlike an add, it sends no bj_id or
		// user id.
		para.add(new RequestParameter("noteCustom.zdybj_id", zdybj_id));//自定义笔记号
		para.add(new RequestParameter("noteCustom.zdybj_nr", customNote));//自定义笔记内容

		FormBody.Builder pareBuilder = new FormBody.Builder();  
		for(RequestParameter p:para){  
			pareBuilder.add(p.getName(), p.getValue());  
		}
		final FormBody body = pareBuilder.build();
		
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(InterfaceUrl.URL_FXBJ_updateCustomNote).post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() { 
            @Override 
            public void onResponse(Call call, Response response) throws IOException { 
            	try{
	            	if(loadDialog!=null) loadDialog.dismiss();
	            	if(response==null || "".equals(response)) return;
	            	
	            	// An empty or non-JSON body throws here, and the catch below reports it as 98.
	            	JSONObject obj=new JSONObject(response.body().string());
	            	boolean success = obj.getBoolean("success");
	
	        		if(success){
	        			handler.sendEmptyMessage(4);
	        		}else{
	            		handler.sendEmptyMessage(98);
	            	}
            	}catch(Exception e){
            		handler.sendEmptyMessage(98);
            		e.printStackTrace();
            	}
            } 
  
            @Override 
            public void onFailure(Call call, IOException e) { 
            	if(loadDialog!=null) loadDialog.dismiss();
            	handler.sendEmptyMessage(98);
            	e.printStackTrace();
            } 
		}); 
	}
}
