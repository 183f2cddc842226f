/*
 * Fetches the papers for MyApplication.profession_id, parses them into LNZT_Bean objects with
 * their LNZT_units, and shows them as an expandable list. onActivityCreated builds the loading
 * dialog, finds the list view and starts the load. The network callback fills the list field and
 * sends a message to mHandler, which binds the adapter on the handler's thread. Tapping a unit
 * adds a ZTZC_Topic for that unit, and the FragmentExitListener methods here do nothing.
 */
package com.example.zwjxt.ztzc;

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
import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.LNZT_Bean;
import com.example.zwjxt.bean.LNZT_units;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZTZC_List extends RootBaseFragment  
implements FragmentExitListener{

	private FragmentHelper fragmentHelper;

	private CustomListener4Fragment customListener4Fragment;
	private ExpandableListView ztzc_expand;

	List<LNZT_Bean> list;

	private LoadingDialog loadDialog;

	public ZTZC_List(FragmentHelper fragmentHelper){
		this.fragmentHelper=fragmentHelper;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	/**
	 * The hosting activity must implement CustomListener4Fragment; otherwise attaching throws
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			customListener4Fragment=(CustomListener4Fragment)activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()+ "must implement mbtnListener");
		}

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ztzc_list,null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created before getData, which shows it at once; both callbacks dismiss it and take the
		// toast context from it.
		loadDialog=new LoadingDialog(getActivity());
		initUI();
		getData();
	}

	private void initUI(){	
		ztzc_expand=(ExpandableListView)getActivity().findViewById(R.id.ztzc_expand);

	}


	@Override
	public void onResume() {
		super.onResume();
	}


	private void getData(){
		// No request is made unless ApplicationGlobal.isDebug is true; otherwise the expandable
		// list never gets an adapter.
		if(ApplicationGlobal.isDebug){
			getDataFromServer();
		}
	}
	/**
	 * Keeps the list it was built with, so a click reads the papers that were bound at that time.
	 */
	class onChildClickListener implements ExpandableListView.OnChildClickListener{
		private List<LNZT_Bean> list;

		public onChildClickListener(List<LNZT_Bean> list){
			this.list=list;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// groupPosition picks the paper and childPosition picks its unit, the same indexes the
			// adapter used to draw that row.
			fragmentHelper.add(R.id.content_frame, new ZTZC_Topic(fragmentHelper, list.get(groupPosition).getUnits().get(childPosition)), getFragmentManager());
			return false;
		}

	}



	/**
	 * Created with the looper of the thread that constructs the fragment, so handleMessage runs
	 * there and not on the request's thread. The message content is ignored.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ztzc_expand.setAdapter(new ZTZC_List_ExpandAdapter(list, getActivity()));
			// Read before any group is expanded, when every row is a group, so it equals the
			// number of papers.
			int count=ztzc_expand.getCount();
			for(int i=0;i<count;i++){
				ztzc_expand.expandGroup(i);
			}
			ztzc_expand.setOnChildClickListener(new onChildClickListener(list));

			if(loadDialog!=null)
				loadDialog.dismiss();
			super.handleMessage(msg);
		}
	};

	private void getDataFromServer(){
		loadDialog.show();
		List<RequestParameter> parameters=new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("zy_id", MyApplication.profession_id));
		AsyncHttpPost poster=new AsyncHttpPost(InterfaceUrl.URL_ZTZC_overYearList, parameters, new RequestResultCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					// list is replaced before parsing. If parsing throws, it is left partly filled,
					// no message is sent and the failure toast shows.
					list=new ArrayList<LNZT_Bean>();

					// The response is a bare JSON array, and wrapping it as the value of startNode
					// lets JSONObject parse it. The single-quoted key is accepted by org.json.
					result="{'startNode':"+result+"}";
					JSONObject jsonObject=new JSONObject(result);
					// From here on, any missing key or wrong type throws into the catch below.
					JSONArray paperArray=(JSONArray)jsonObject.get("startNode");

					// For example, one paper with two units becomes one LNZT_Bean whose units list
					// holds two LNZT_units, in response order.
					for (int j = 0; j < paperArray.length(); j++) {
						List<LNZT_units> unitList=new ArrayList<LNZT_units>();

						JSONObject paperJson=(JSONObject)paperArray.get(j);
						LNZT_Bean bean=new LNZT_Bean();
						bean.setLNZT_ID(paperJson.getString("LNZT_ID"));
						bean.setZY_ID(paperJson.getString("ZY_ID"));
						bean.setLNZT_BT(paperJson.getString("LNZT_BT"));
						bean.setLNZT_NF(paperJson.getString("LNZT_NF"));


						JSONArray unitArray=(JSONArray)paperJson.get("units");
						for(int h=0;h<unitArray.length();h++){
							JSONObject unitJson=(JSONObject)unitArray.get(h);
							LNZT_units units=new LNZT_units();
							units.setZTDY_ID(unitJson.getString("ZTDY_ID"));
							units.setLNZT_ID(unitJson.getString("LNZT_ID"));
							units.setZTDY_MC(unitJson.getString("ZTDY_MC"));
							units.setORDER(unitJson.getString("ORDER"));
							unitList.add(units);
						}

						bean.setUnits(unitList);
						list.add(bean);
					}
					mHandler.sendEmptyMessage(1); 
				} catch (Exception e) {
					e.printStackTrace();
					loadDialog.dismiss();
					Toast.makeText(loadDialog.getContext(), "试卷加载失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(Exception e) {
				e.printStackTrace();
				loadDialog.dismiss();
				Toast.makeText(loadDialog.getContext(), "试卷加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
		// Runs the request on the shared thread pool and also records it in BaseRequest's list.
		DefaultThreadPool.getInstance().execute(poster);
		BaseRequest.getBaseRequests().add(poster);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("ZTZC_List-->onDestroy");

	}
	
	
	@Override
	public void setListener(FragmentExitListener fragmentExitListener) {
	}
	
	@Override
	public void setShowDialog(boolean isShowDialog) {
		
	}
	
	@Override
	public void onExitFragment() {
	}


	@Override
	public void showDialog() {
	}


}
