/*
 * Shows the same chapter tree as the notes page, but a tapped section opens a dialog instead of an
 * activity. It also holds parseChapters, which both pages run on the raw reply. Control runs from
 * onCreate, which reads zy_id, to onCreateView, which builds the list, sets the child click and
 * starts the request. The callback parses into chapterList and posts message 0, and mHandler fills
 * the adapter and opens all groups.
 */
package com.example.zwjxt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.RootBaseDialogdt;
import com.example.zwjxt.bean.FXBJ_Chapter;
import com.example.zwjxt.bean.FXBJ_Minutia;
import com.example.zwjxt.kjjt.JTPL_TreeViewAdapter;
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
 * Mind-map page of KjFragment and XzlFragment: the same chapter and section tree as the notes
 * page (URL_getChapter). A section opens its mind map in RootBaseDialogdt, whose content
 * "xj_id&amp;0" asks for the section's first note and my summary.
 */
public class KJDT_ListFragment extends Fragment {
    private String zy_id;
    private ExpandableListView kjdt_listview;
    private JTPL_TreeViewAdapter treeAdapter;
    private List<FXBJ_Chapter> chapterList = new ArrayList<>();
    /**
     * Kept in a field so the dialog's own close listener, created before the dialog exists, can
     * reach it; each section tap replaces it with a new dialog.
     */
    RootBaseDialogdt rootBaseDialogdt;

    public static KJDT_ListFragment newInstance(String zy_id) {
        Bundle args = new Bundle();
        args.putString("zy_id", zy_id);
        KJDT_ListFragment fragment = new KJDT_ListFragment();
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
        View view = inflater.inflate(R.layout.kjdt_list, container, false);
        kjdt_listview = (ExpandableListView) view.findViewById(R.id.kjdt_listview);
        kjdt_listview.setEmptyView(view.findViewById(R.id.kjdt_list_empty));
        treeAdapter = new JTPL_TreeViewAdapter(getActivity());
        kjdt_listview.setAdapter(treeAdapter);
        kjdt_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                FXBJ_Minutia minutia = (FXBJ_Minutia) treeAdapter.getChild(groupPosition, childPosition);
                // The title is the section name; the content is the section id followed by "&0",
                // so section id 37 gives "37&0".
                rootBaseDialogdt = new RootBaseDialogdt(minutia.getXJ_MC(), minutia.getXJ_ID() + "&0", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootBaseDialogdt.dismiss();
                    }
                }, null);
                // Shown through the child fragment manager under tag "dt", so the dialog belongs
                // to this page rather than to the activity.
                rootBaseDialogdt.show(getChildFragmentManager(), "dt");
                return true;
            }
        });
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
                    chapterList = parseChapters(json);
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
     * URL_getChapter answers a bare array of subjects, each with its chapters under "ZJ" and their
     * sections under "minutia"; the chapters of all subjects come back in one list (for this page
     * and the notes page).
     */
    static List<FXBJ_Chapter> parseChapters(String json) throws Exception {
        List<FXBJ_Chapter> chapters = new ArrayList<>();
        // The top level must be a JSON array. A reply object, or any missing key below, throws;
        // the callback only logs this and leaves chapterList unchanged.
        JSONArray subjects = new JSONArray(json);
        // Order is kept: all chapters of subject 0 come first, then those of subject 1, each in
        // array order. For example, subjects with 2 and 3 chapters give a five-item list whose
        // items 0 and 1 come from the first subject.
        for (int ik = 0; ik < subjects.length(); ik++) {
            JSONArray chapterArray = subjects.getJSONObject(ik).getJSONArray("ZJ");
            for (int iz = 0; iz < chapterArray.length(); iz++) {
                JSONObject chapter = chapterArray.getJSONObject(iz);
                FXBJ_Chapter chapterItem = new FXBJ_Chapter();
                // getString also accepts numbers and turns them into text, so a numeric id arrives
                // as a string such as "3". Subject fields other than "ZJ" are never read.
                chapterItem.setKM_ID(chapter.getString("KM_ID"));
                chapterItem.setZJ_MC(chapter.getString("ZJ_MC"));
                chapterItem.setORDER(chapter.getString("ORDER"));
                List<FXBJ_Minutia> minutias = new ArrayList<>();
                // Every chapter must carry a "minutia" array; an empty one gives a chapter with no
                // sections.
                JSONArray minutiaArray = chapter.getJSONArray("minutia");
                for (int im = 0; im < minutiaArray.length(); im++) {
                    JSONObject minutia = minutiaArray.getJSONObject(im);
                    FXBJ_Minutia minutiaItem = new FXBJ_Minutia();
                    minutiaItem.setXJ_ID(minutia.getString("XJ_ID"));
                    minutiaItem.setZJ_ID(minutia.getString("ZJ_ID"));
                    minutiaItem.setXJ_MC(minutia.getString("XJ_MC"));
                    minutiaItem.setXJ_MS(minutia.getString("XJ_MS"));
                    minutiaItem.setORDER(minutia.getString("ORDER"));
                    minutiaItem.setIS_KP(minutia.getString("IS_KP"));
                    minutias.add(minutiaItem);
                }
                chapterItem.setMinutiaList(minutias);
                chapters.add(chapterItem);
            }
        }
        return chapters;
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
            for (int i = 0; i < treeAdapter.getGroupCount(); i++) {
                kjdt_listview.expandGroup(i);
            }
        }
    };
}
