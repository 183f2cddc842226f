/*
 * Loads the chapter tree for the profession id from the fragment arguments and shows it in an
 * expandable list. onCreate reads the id, and onCreateView builds the list and adapter and starts
 * the request. The callback parses the reply with KJDT_ListFragment.parseChapters into chapterList
 * and posts message 0. mHandler then pushes chapterList into the adapter and opens every group.
 */
package com.example.zwjxt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.bean.FXBJ_Chapter;
import com.example.zwjxt.bean.FXBJ_Minutia;
import com.example.zwjxt.fxbj.FXBJ_Container;
import com.example.zwjxt.kjjt.JTPL_TreeViewAdapter;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes page of KjFragment and XzlFragment: the chapters of the profession with their sections
 * (URL_getChapter, the subjects' chapters one after another). A section opens its core notes
 * (FXBJ_Container with the FXBJ_Minutia under "minutia").
 */
public class KJBJ_ListFragment extends Fragment {
    private String zy_id;
    private ExpandableListView kjbj_listview;
    private JTPL_TreeViewAdapter treeAdapter;
    private List<FXBJ_Chapter> chapterList = new ArrayList<>();

    public static KJBJ_ListFragment newInstance(String zy_id) {
        Bundle args = new Bundle();
        args.putString("zy_id", zy_id);
        KJBJ_ListFragment fragment = new KJBJ_ListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments; a fragment built without them has none,
        // and this line throws.
        zy_id = getArguments().getString("zy_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kjbj_list, container, false);
        kjbj_listview = (ExpandableListView) view.findViewById(R.id.kjbj_listview);
        kjbj_listview.setEmptyView(view.findViewById(R.id.kjbj_list_empty));
        treeAdapter = new JTPL_TreeViewAdapter(getActivity());
        kjbj_listview.setAdapter(treeAdapter);
        kjbj_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), FXBJ_Container.class);
                // The cast assumes every child is an FXBJ_Minutia as parseChapters builds them;
                // putExtra accepts it only because that class is Serializable or Parcelable.
                intent.putExtra("minutia", (FXBJ_Minutia) treeAdapter.getChild(groupPosition, childPosition));
                startActivity(intent);
                return true;
            }
        });
        // The request runs on each onCreateView, so a page whose view is rebuilt reloads its
        // chapters.
        getData();
        return view;
    }

    private void getData() {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("zy_id", zy_id));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_getChapter, parameters, new RequestResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // A reply that fails to parse is only logged: chapterList keeps its last value
                    // and no message is sent, so the list is not refreshed.
                    chapterList = KJDT_ListFragment.parseChapters(json);
                    // The message moves the adapter update onto the thread mHandler was created
                    // on, the one that constructed this fragment.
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
     * Shows the tree fully expanded, unless the page has left its activity meanwhile.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            treeAdapter.UpdateTreeNode(chapterList);
            treeAdapter.notifyDataSetChanged();
            // Expanding runs after notifyDataSetChanged so that getGroupCount counts the new
            // chapters; every group opens, showing all sections at once.
            for (int i = 0; i < treeAdapter.getGroupCount(); i++) {
                kjbj_listview.expandGroup(i);
            }
        }
    };
}
