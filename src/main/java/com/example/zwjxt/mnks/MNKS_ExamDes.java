/*
 * Shows the exam papers available for the current profession. Once the activity exists, it shows a
 * loading dialog and looks up the list view. It then posts a request that returns a JSON array,
 * parsed into MNKS_JuanBean objects. The parsed list goes to mHandler as message 1. There the list
 * is bound to MNKS_JuanListAdapter, and tapping a row opens MNKS_NewExam with that paper. A failed
 * request dismisses the dialog and shows a toast.
 */
package com.example.zwjxt.mnks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.mnks.bean.MNKS_JuanBean;
import com.example.zwjxt.mnks.juanList.MNKS_JuanListAdapter;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MNKS_ExamDes extends RootBaseFragment implements View.OnClickListener {
	
	private LoadingDialog loadDialog;
	
	private ListView mnks_juanList;
	private MNKS_JuanListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the container adds the result to content_frame.
		return inflater.inflate(R.layout.mnks_exam_des, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		loadDialog = new LoadingDialog(getActivity());
		
		initUI();
		
		getData();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * The list is found through the activity's view tree, which works only after this fragment's
	 * view is attached; that is why this runs from onActivityCreated.
	 */
	private void initUI() {
		
		//初始化卷列表控件
		mnks_juanList = (ListView) getActivity().findViewById(R.id.mnks_juanList);
		
	}

	/**
	 * 从服务器获取考试卷信息
	 */
	private void getData() {
		loadDialog.setText("正在加载");
		loadDialog.show();
		
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// The paper list is filtered by the profession id held in MyApplication.
		parameters.add(new RequestParameter("zy_id", MyApplication.profession_id));
		
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_MNKS_getJuanList, parameters, new RequestResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {				
					List<MNKS_JuanBean> juanList = new ArrayList<MNKS_JuanBean>();				
					
					// Each element needs both "juanID" and "juanName"; a missing key throws, the
					// catch below only prints it, and no list is sent to the handler.
					JSONArray jsonArray = new JSONArray(result);
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);	
						
						MNKS_JuanBean juan = new MNKS_JuanBean();
						juan.setJuanID(jsonObject.getString("juanID"));
						juan.setJuanName(jsonObject.getString("juanName"));
						
						juanList.add(juan);
					}	
					
					/**
					 * 消息，通知主线程更新UI
					 */
					Message msg = new Message();
					// 1 is the only code mHandler acts on.
					msg.what = 1;
					msg.obj = juanList;					
					mHandler.sendMessage(msg);
					
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}

			@Override
			public void onFail(Exception err) {
				err.printStackTrace();
				if(loadDialog!=null){
					loadDialog.dismiss();
				}
				Toast.makeText(getActivity(), "试卷加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
		
		// The request runs on the shared pool and is also recorded in BaseRequest's list.
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}

	
	/**
	 * 异步线程结果通知主线程更新UI
	 */
	Handler mHandler = new Handler() {
		// Runs on the thread whose Looper this Handler was bound to at construction, so the list
		// view and dialog are touched there, not on the network thread.
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				
				// Declared final so the row-click listener below can read the same list by
				// position.
				final List<MNKS_JuanBean> juanList = (List<MNKS_JuanBean>) msg.obj;
				
				MNKS_ExamDes.this.adapter = new MNKS_JuanListAdapter(juanList, new WeakReference<Activity>(getActivity()));
				mnks_juanList.setAdapter(adapter);
				
				mnks_juanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();
						intent.setClass(MNKS_ExamDes.this.getActivity(), MNKS_NewExam.class);
						// putExtra accepts the bean only as a Serializable or Parcelable, so
						// MNKS_JuanBean must be one of them.
						intent.putExtra("juan", juanList.get(position));
						getActivity().startActivity(intent);						
					}
				});
				
				// On success the loading dialog is dismissed here, after the adapter is bound.
				if(loadDialog!=null){
					loadDialog.dismiss();
				}
			}
		}
	};
	
}
