/*
 * Loads the strategy list for one profession once the host activity exists and fills a plain
 * ListView. getData posts the profession id, a fixed app_id and, when logged in, the user id. The
 * callback parses the reply into bkgl_list and posts message 1. mHandler then builds a new
 * BKGL_ordListViewAdapter and toggles the empty view.
 */
package com.example.zwjxt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.bkgl.BKGL_ordListViewAdapter;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略页：本专业的攻略列表(URL_BKGL_TYPE_List的strategyInfos)，点一篇在BKGL_Container里打开。
 */
public class KJGL_ListFragment extends Fragment {

	private ListView kjgl_listview;
	private View kjgl_empty;
	private String zy_id;
	List<BKGL_Bean> bkgl_list;

	public static KJGL_ListFragment newInstance(String zy_id) {
		Bundle args = new Bundle();
		args.putString("zy_id", zy_id);
		KJGL_ListFragment fragment = new KJGL_ListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kjgl_list, container, false);
		// zy_id is read here, so it is set before onActivityCreated calls getData.
		zy_id = getArguments().getString("zy_id");
		kjgl_listview = (ListView) view.findViewById(R.id.kjgl_listview);
		kjgl_empty = view.findViewById(R.id.kjgl_empty);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starting the load here, after onCreateView, means the list and empty views already exist
		// when the reply is shown.
		getData();
	}

	/**
	 * 请求server-->当前专业的攻略列表；登录时带上用户，攻略带回该用户的收藏记录id。
	 */
	private void getData() {
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("zy_id", zy_id));
		parameters.add(new RequestParameter("app_id", "20"));
		if (MyApplication.userInfo != null) {
			parameters.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
		}
		AsyncHttpPost httpPost = new AsyncHttpPost(InterfaceUrl.URL_BKGL_TYPE_List, parameters, new RequestResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					List<BKGL_Bean> list = new ArrayList<BKGL_Bean>();
					// The reply must be an object with "strategyInfos"; anything else throws, is
					// logged, and leaves the page without an adapter.
					JSONArray jsonArray = new JSONObject(result).getJSONArray("strategyInfos");
					for (int i = 0; i < jsonArray.length(); i++) {
						BKGL_Bean bean = new BKGL_Bean();
						bean.JsonToField(jsonArray.getJSONObject(i));
						list.add(bean);
					}
					// bkgl_list is replaced only after the whole array is read, so mHandler never
					// sees half a list.
					bkgl_list = list;
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Exception e) {
				e.printStackTrace();
			}
		});
		DefaultThreadPool.getInstance().execute(httpPost);
		BaseRequest.getBaseRequests().add(httpPost);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 页面已离开时不再填列表
			if (msg.what == 1 && getActivity() != null) {
				kjgl_listview.setAdapter(new BKGL_ordListViewAdapter(getActivity(), null, getFragmentManager(), bkgl_list));
				// The empty view is switched by hand here, so before the first successful reply it
				// keeps the visibility set in the layout.
				kjgl_empty.setVisibility(bkgl_list.isEmpty() ? View.VISIBLE : View.GONE);
			}
			super.handleMessage(msg);
		}
	};
}
