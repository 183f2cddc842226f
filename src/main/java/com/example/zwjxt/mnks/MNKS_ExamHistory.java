/*
 * Lists the logged-in user's past mock exams in an expandable list. The request sends the
 * profession id and user id. The reply is a JSON object whose "0" and "1" arrays hold unfinished
 * and finished exams, each parsed into beans with the same eleven string fields. Finished exams
 * also get a readable duration taken from their start and submit times. The parsing runs in the
 * request callback and stores both lists in fields, then sends message 1. mHandler reads those
 * fields to build the adapter. The container shows this fragment only when MyApplication.userInfo
 * is set, which getData relies on.
 */
package com.example.zwjxt.mnks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.mnks.bean.MNKS_ExamHistoryFinishedBean;
import com.example.zwjxt.mnks.bean.MNKS_ExamHistoryUnFinishBean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MNKS_ExamHistory extends RootBaseFragment {
	
	private LoadingDialog loadDialog;
	
	
	
	private ExpandableListView mnks_examhistroy_expand;
	private MNKS_ExamHistroyListAdapter adapter;

	/**
	 * Both lists are assigned in the request callback and read later by mHandler; message 1 is
	 * sent only after both have been filled.
	 */
	private List<MNKS_ExamHistoryUnFinishBean> examUnFinishList;
	private List<MNKS_ExamHistoryFinishedBean> examfinishedList;
	
	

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
		return inflater.inflate(R.layout.mnks_examhistory, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		loadDialog = new LoadingDialog(getActivity());
		
		initUI();
		
		getData();
		
	}

	private void initUI() {
		
		//初始化模考历史列表控件
		mnks_examhistroy_expand = (ExpandableListView) getActivity().findViewById(R.id.mnks_examhistroy_expand);
		
	}
	
	/**
	 * 获取考试卷历史记录
	 */
	private void getData() {
		
		// The server's begin_date and submit_date must match this pattern, or parse throws and
		// neither list is shown.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		loadDialog.setText("正在加载");
		loadDialog.show();
		
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("zy_id", MyApplication.profession_id));
		// Reads the user id directly, so userInfo must be non-null here.
		parameters.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
		
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_MNKS_HistoryList, parameters, new RequestResultCallback() {
			@Override
			public void onSuccess(String result) {
				// Dismissed before parsing, so the dialog also closes when the reply turns out to
				// be malformed.
				if(loadDialog!=null){
					loadDialog.dismiss();
				}
				
				try {
					//0:未完成列表， 1：完成列表
					JSONObject jsonObject = new JSONObject(result);
					
					examUnFinishList = new ArrayList<MNKS_ExamHistoryUnFinishBean>();
					// A missing key or a value that is not an array throws, and the catch below
					// drops the whole reply.
					JSONArray unFinishArray = (JSONArray) jsonObject.get("0");
					for(int i=0;i<unFinishArray.length();i++){
						JSONObject obj = (JSONObject) unFinishArray.get(i);
						
						MNKS_ExamHistoryUnFinishBean unfinishExam = new MNKS_ExamHistoryUnFinishBean();
						unfinishExam.setYh_id(obj.getString("yh_id"));
						unfinishExam.setT_errorcount(obj.getString("t_errorcount"));
						unfinishExam.setLastupdatetime(obj.getString("lastupdatetime"));
						unfinishExam.setUndo_count(obj.getString("undo_count"));
						unfinishExam.setExamTimeMinute(obj.getString("examTimeMinute"));
						unfinishExam.setTempExamID(obj.getString("tempExamID"));
						unfinishExam.setBegin_date(obj.getString("begin_date"));
						unfinishExam.setF_count(obj.getString("f_count"));
						unfinishExam.setSubmit_date(obj.getString("submit_date"));
						unfinishExam.setFinished(obj.getString("finished"));
						unfinishExam.setT_count(obj.getString("t_count"));
												
						examUnFinishList.add(unfinishExam);
					}					
										
					examfinishedList = new ArrayList<MNKS_ExamHistoryFinishedBean>();
					JSONArray finishedArray = (JSONArray) jsonObject.get("1");
					for(int i=0;i<finishedArray.length();i++){
						JSONObject obj = (JSONObject) finishedArray.get(i);
						
						MNKS_ExamHistoryFinishedBean finishedExam = new MNKS_ExamHistoryFinishedBean();
						finishedExam.setYh_id(obj.getString("yh_id"));
						finishedExam.setT_errorcount(obj.getString("t_errorcount"));
						finishedExam.setLastupdatetime(obj.getString("lastupdatetime"));
						finishedExam.setUndo_count(obj.getString("undo_count"));
						finishedExam.setExamTimeMinute(obj.getString("examTimeMinute"));
						finishedExam.setTempExamID(obj.getString("tempExamID"));
						finishedExam.setBegin_date(obj.getString("begin_date"));
						finishedExam.setF_count(obj.getString("f_count"));
						finishedExam.setSubmit_date(obj.getString("submit_date"));
						finishedExam.setFinished(obj.getString("finished"));
						finishedExam.setT_count(obj.getString("t_count"));
						
						// The duration in milliseconds: a difference of 330000 ms becomes 330 s
						// below, which convertTime renders as "5分30秒".
						long useTime = sdf.parse(finishedExam.getSubmit_date()).getTime() - sdf.parse(finishedExam.getBegin_date()).getTime();												
						finishedExam.setUseTime(convertTime(useTime/1000));
												
						examfinishedList.add(finishedExam);
					}
					
					
					/**
					 * 消息，通知主线程更新UI
					 */					
					mHandler.sendEmptyMessage(1);
					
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
		
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}

	/**
	 * 转换使用时间
	 */
	private String convertTime(long time) {
		String useTime = null;
		// Bounds are inclusive at the top: 60 gives "60秒", 3600 gives "60分0秒", 3725 gives
		// "1小时2分5秒", and a negative value lands in this first branch.
		if(time<=60){
			useTime = time+"秒";
		}else if(time>60 && time<=3600){
			useTime = time/60+"分"+time%60+"秒";
		}else if(time>3600){			
			useTime = time/3600+"小时"+(time%3600)/60+"分"+time%60+"秒";
		}
		return useTime;
	}

	
	/**
	 * 异步线程结果通知主线程更新UI
	 */
	Handler mHandler = new Handler() {
		// Only message 1 is handled; it sends both lists to MNKS_ExamHistroyListAdapter and binds
		// it to the expandable list.
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				
				MNKS_ExamHistory.this.adapter = new MNKS_ExamHistroyListAdapter(examUnFinishList, examfinishedList, new WeakReference<Activity>(getActivity()));
				mnks_examhistroy_expand.setAdapter(adapter);
			}
		}
	};
	
}
