/*
 * Lists the lectures of one profession. onCreate reads zy_id, and onCreateView sets up the list
 * with its empty view and sends the request. The callback parses the "rows" array into a new list
 * and posts message 0. mHandler then sets a fresh JtAuthListViewAdapter on the list.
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
import com.example.zwjxt.bean.KJJT_Bean;
import com.example.zwjxt.hyzx.JtAuthListViewAdapter;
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
 * Course page of KjFragment and XzlFragment: the lectures of the profession (URL_getJT). A row
 * opens KJJT_Vedio with its KJJT_Bean.
 */
public class KJJT_ListFragment extends Fragment {
    private String zy_id;
    private ListView kjjt_listview;
    /**
     * Starts empty and is swapped whole by the callback, never edited in place.
     */
    private List<KJJT_Bean> list = new ArrayList<>();

    public static KJJT_ListFragment newInstance(String zy_id) {
        Bundle args = new Bundle();
        args.putString("zy_id", zy_id);
        KJJT_ListFragment fragment = new KJJT_ListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zy_id = getArguments().getString("zy_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kjjt_list, container, false);
        kjjt_listview = (ListView) view.findViewById(R.id.kjjt_listview);
        // The empty view shows until an adapter with rows is set, so it also covers a failed or
        // empty load.
        kjjt_listview.setEmptyView(view.findViewById(R.id.kjjt_list_empty));
        getData();
        return view;
    }

    private void getData() {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("zy_id", zy_id));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_getJT, parameters, new RequestResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    List<KJJT_Bean> jtList = new ArrayList<>();
                    // The reply is an object whose "rows" array holds one object per lecture, each
                    // copied into a KJJT_Bean by JsonToField. A missing "rows" throws and is only
                    // logged.
                    JSONArray rows = new JSONObject(json).getJSONArray("rows");
                    for (int i = 0; i < rows.length(); i++) {
                        KJJT_Bean kjjt_bean = new KJJT_Bean();
                        kjjt_bean.JsonToField(rows.getJSONObject(i));
                        jtList.add(kjjt_bean);
                    }
                    // Assigned after the whole loop, so the handler never reads a half-built list.
                    list = jtList;
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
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

    /**
     * Shows the loaded list, unless the page has left its activity meanwhile.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After a detach getActivity() is null and there is no context for the adapter, so the
            // loaded list is dropped.
            if (getActivity() == null) {
                return;
            }
            kjjt_listview.setAdapter(new JtAuthListViewAdapter(getActivity(), list));
        }
    };
}
