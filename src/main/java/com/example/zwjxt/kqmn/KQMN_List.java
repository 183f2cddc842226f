/*
 * Lists the exam papers of the current profession, each with its units, in an expanded
 * ExpandableListView. After the activity is created it builds a loading dialog, finds the list
 * view and, only when ApplicationGlobal.isDebug is set, posts zy_id on DefaultThreadPool. The
 * network callback parses the JSON into LNZT_Bean objects with their LNZT_units and signals
 * mHandler. mHandler binds the adapter, expands the groups and dismisses the dialog. Tapping a
 * unit adds a KQMN_Topic for it on top of this fragment. The FragmentExitListener methods here do
 * nothing.
 */
package com.example.zwjxt.kqmn;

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
import com.example.zwjxt.ztzc.ZTZC_List_ExpandAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KQMN_List extends RootBaseFragment implements FragmentExitListener{
	private ExpandableListView kqcc_expand;
	private CustomListener4Fragment customListener4Fragment;
	private LoadingDialog loadDialog;
	List<LNZT_Bean> list;
	/**
	 * mHandler belongs to the thread that constructs the fragment, so the view work below runs
	 * there rather than on the request thread. The message contents are ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			kqcc_expand.setAdapter(new ZTZC_List_ExpandAdapter(list, getActivity()));
			int groupCount = kqcc_expand.getCount();
			// Every group is expanded so that all units show without a tap.
			for (int i = 0; i < groupCount; i++) {
				kqcc_expand.expandGroup(i);
			}
			// The click listener keeps the list as it is when the adapter is bound.
			kqcc_expand.setOnChildClickListener(new onChildClickListener(list));
			if (loadDialog != null) {
				loadDialog.dismiss();
			}

			super.handleMessage(msg);
		}
	};

	private FragmentHelper fragmentHelper;
	public KQMN_List(FragmentHelper fragmentHelper){
		this.fragmentHelper = fragmentHelper;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		try {
			// The host activity must implement CustomListener4Fragment; otherwise the cast failure
			// is rethrown as a ClassCastException.
			customListener4Fragment = (CustomListener4Fragment) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()+"must implement mbtnListener");
		}
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kqcc_list, null);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadDialog = new LoadingDialog(getActivity());
		initUI();
		getData();
	}
	private void initUI() {
		// The list is looked up in the activity's view hierarchy, not in this fragment's own view.
		kqcc_expand = (ExpandableListView) getActivity().findViewById(R.id.kqcc_expand);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private void getData(){
		// When isDebug is false, no request is made, no dialog is shown and the list stays empty.
		if(ApplicationGlobal.isDebug){
			getDataFromServer();
		}
	}
	private void getDataFromServer() {
		loadDialog.setText("正在加载");
		loadDialog.show();
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		// The profession id kept in MyApplication is sent as zy_id.
		params.add(new RequestParameter("zy_id", MyApplication.profession_id));
		AsyncHttpPost post = new AsyncHttpPost(InterfaceUrl.URL_KQCC_getAllExamSprintByZyid, params,new RequestResultCallback(){
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				try {
					list = new ArrayList<LNZT_Bean>();
					// The raw response is wrapped so that a top-level JSON array can be read as a
					// field. For example, "[{...}]" becomes {'startNode':[{...}]}, and org.json
					// accepts the single quotes.
					JSONObject json = new JSONObject("{'startNode':"+result+"}");
					JSONArray objs = (JSONArray) json.get("startNode");
					for(int i=0;i<objs.length();i++){
						JSONObject obj = (JSONObject) objs.get(i);
						LNZT_Bean sprint = new LNZT_Bean();
						sprint.setLNZT_ID(obj.getString("LNZT_ID"));
						sprint.setZY_ID(obj.getString("ZY_ID"));
						sprint.setLNZT_BT(obj.getString("LNZT_BT"));
						sprint.setLNZT_NF(obj.getString("LNZT_NF"));
						List<LNZT_units> unitsList = new ArrayList<LNZT_units>();
						// Each paper's "units" array becomes its LNZT_units list, with the ids,
						// name and ORDER kept as strings.
						JSONArray unitsObjs = (JSONArray) obj.get("units");
						for(int j=0;j<unitsObjs.length();j++){
							JSONObject unitObj = (JSONObject) unitsObjs.get(j);
							LNZT_units ztdy = new LNZT_units();
							ztdy.setZTDY_ID(unitObj.getString("ZTDY_ID"));
							ztdy.setLNZT_ID(unitObj.getString("LNZT_ID"));
							ztdy.setZTDY_MC(unitObj.getString("ZTDY_MC"));
							ztdy.setORDER(unitObj.getString("ORDER"));
							unitsList.add(ztdy);
						}
						sprint.setUnits(unitsList);
						list.add(sprint);
					}
					// A missing key or a parse error jumps to the catch before this line, so no
					// message is sent and the list is never bound.
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFail(Exception ex) {
				ex.printStackTrace();
				if(loadDialog!=null){
					loadDialog.dismiss();
				}
				Toast.makeText(getActivity(), "题目加载失败", Toast.LENGTH_SHORT).show();
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		// The request is both run on the shared pool and recorded in the list returned by
		// BaseRequest.getBaseRequests().
		BaseRequest.getBaseRequests().add(post);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("ZTZC_List-->onDestroy");
	}
	@Override
	public void showDialog() {
		
	}
	class onChildClickListener implements ExpandableListView.OnChildClickListener{
		private List<LNZT_Bean> list;
		public onChildClickListener(List<LNZT_Bean> list){
			this.list = list;
		}
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// groupPosition picks the paper and childPosition picks its unit. add() stacks the
			// topic fragment over this list instead of replacing it.
			fragmentHelper.add(R.id.content_frame, new KQMN_Topic(fragmentHelper,list.get(groupPosition).getUnits().get(childPosition)), getFragmentManager());
			return false;
		}
	}
	@Override
	public void setListener(FragmentExitListener listener) {
		
	}
	@Override
	public void onExitFragment() {
		
	}
	@Override
	public void setShowDialog(boolean isShow) {
		
	}

}
