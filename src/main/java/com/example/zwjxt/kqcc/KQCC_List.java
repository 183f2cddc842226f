/*
 * Loads the sprint-exam sets for the current profession and shows them as an always-expanded
 * two-level list, with sets as groups and their units as children. Loading starts in
 * onActivityCreated, and only when ApplicationGlobal.isDebug is true. A POST carrying zy_id runs
 * on DefaultThreadPool, and its success callback parses the JSON into LNZT_Bean objects with
 * LNZT_units children, then signals mHandler, which fills the list and dismisses the loading
 * dialog. Tapping a unit adds a KQCC_Topic for it on top of this fragment in content_frame. The
 * host activity must implement CustomListener4Fragment, or attaching throws a ClassCastException.
 */
package com.example.zwjxt.kqcc;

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

public class KQCC_List extends RootBaseFragment implements FragmentExitListener {
	private CustomListener4Fragment customListener4Fragment;
	private ExpandableListView kqcc_expand;
	List<LNZT_Bean> list;
	private LoadingDialog loadDialog;
	private FragmentHelper fh;
	public KQCC_List(FragmentHelper fh) {
		this.fh = fh;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		try {
			customListener4Fragment = (CustomListener4Fragment) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement mbtnListener");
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
	private void initUI(){
		// The view is looked up in the activity's hierarchy; this runs from onActivityCreated,
		// after the layout from onCreateView exists.
		kqcc_expand = (ExpandableListView) getActivity().findViewById(R.id.kqcc_expand);//绑定ExpandableListView
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	private void getData(){
		// With isDebug false, nothing is requested and the list is never filled.
		if(ApplicationGlobal.isDebug){
			getDataFromServer();
		}
	}
	private void getDataFromServer(){
		loadDialog.setText("正在加载");
		loadDialog.show();
		List<RequestParameter> list = new ArrayList<RequestParameter>();
    	list.add(new RequestParameter("zy_id", MyApplication.profession_id));
		AsyncHttpPost ahp = new AsyncHttpPost(InterfaceUrl.URL_KQCC_getAllExamSprintByZyid, list, new RequestResultCallback() {
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				try{
					//将获取到的JSON解析为LNZT_Bean列表
					KQCC_List.this.list = new ArrayList<LNZT_Bean>();
					// The response is read as a bare JSON array, and wrapping it as the value of
					// startNode lets it be parsed through JSONObject. A parsing failure is only
					// printed and no message is sent, so the loading dialog is not dismissed on
					// that path.
					JSONObject json =new JSONObject("{'startNode':" + result + "}");
					JSONArray node =(JSONArray) json.get("startNode");
					for(int i = 0;i<node.length();i++){
						JSONObject sub = (JSONObject) node.get(i);
						LNZT_Bean sprint = new LNZT_Bean();
						sprint.setLNZT_ID(sub.getString("LNZT_ID"));
						sprint.setZY_ID(sub.getString("ZY_ID"));
						sprint.setLNZT_BT(sub.getString("LNZT_BT"));
						sprint.setLNZT_NF(sub.getString("LNZT_NF"));
						List<LNZT_units> unitList = new ArrayList<LNZT_units>();
						JSONArray child =(JSONArray) sub.get("units");
						for(int j = 0;j<child.length();j++){
							JSONObject unitJson = (JSONObject) child.get(j);
							LNZT_units unit = new LNZT_units();
							unit.setZTDY_ID(unitJson.getString("ZTDY_ID"));
							unit.setLNZT_ID(unitJson.getString("LNZT_ID"));
							unit.setZTDY_MC(unitJson.getString("ZTDY_MC"));
							unit.setORDER(unitJson.getString("ORDER"));
							unitList.add(unit);
						}
						sprint.setUnits(unitList);
						KQCC_List.this.list.add(sprint);
					}
					// Parsing runs in the callback, and the UI work is handed to mHandler, which
					// runs on the thread that created this fragment.
					mHandler.sendEmptyMessage(1);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(Exception error) {
				error.printStackTrace();
				// On failure the loader is dismissed and a toast is shown; the list field is left
				// as it was.
				if(loadDialog!=null){
					loadDialog.dismiss();
				}
				Toast.makeText(getActivity(), "题目加载失败", Toast.LENGTH_SHORT).show();
			}
		});
		DefaultThreadPool.getInstance().execute(ahp);
		// The request is queued for execution and also registered in BaseRequest's shared request
		// list.
		BaseRequest.getBaseRequests().add(ahp);
	}
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The message's what value is not read; any message rebuilds the adapter from the list
			// field.
			kqcc_expand.setAdapter(new ZTZC_List_ExpandAdapter(list,getActivity()));// 对expandableListView进行填充
			int count = kqcc_expand.getCount();
			// Right after setAdapter all groups are collapsed, so getCount equals the number of
			// sets; for example, 3 sets give 3 rows, and groups 0 to 2 are expanded.
			for (int i = 0; i < count; i++) {
				kqcc_expand.expandGroup(i);
			}
			kqcc_expand.setOnChildClickListener(new onChildClickListener(list));
			if(loadDialog!=null){
				loadDialog.dismiss();
			}
			super.handleMessage(msg);
		};
	};
	class onChildClickListener implements ExpandableListView.OnChildClickListener{
		private List<LNZT_Bean> list;
		public onChildClickListener(List<LNZT_Bean> list) {
			this.list = list;
		}
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The unit at the tapped group and child positions goes to a new KQCC_Topic, which is
			// added over this list rather than replacing it; returning false reports the click as
			// not consumed.
			fh.add(R.id.content_frame, new KQCC_Topic(fh,list.get(groupPosition).getUnits().get(childPosition)), getFragmentManager());
			return false;
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("ZTZC_List-->onDestroy");
	}
	@Override
	public void onExitFragment() {
		
	}
	@Override
	public void showDialog() {
		
	}
	@Override
	public void setShowDialog(boolean status) {
	
	}
	@Override
	public void setListener(FragmentExitListener listener) {
		
	}
}
