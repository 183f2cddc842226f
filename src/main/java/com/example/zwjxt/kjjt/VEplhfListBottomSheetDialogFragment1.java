/*
 * Shows one comment and its replies in a bottom sheet, and refreshes the replies after a new one
 * is sent. The comment arrives as a Serializable argument. onCreate takes its reply list, and
 * onCreateView binds the author and text and sets an inline BaseAdapter over hfList. On a "GLPL"
 * result, getData fetches the whole comment list for the lecture id in KJJT_Vedio's static jt_id
 * field. It then finds the entry with the same PL_ID and swaps in its replies, so it depends on
 * that static field holding the current lecture.
 */
package com.example.zwjxt.kjjt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.bean.BKGL_Comment;
import com.example.zwjxt.bean.BKGL_CommentHF;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies to one lecture comment. "写回复" opens JTInputBottomSheetDialogFragment for the
 * comment's PL_ID with this sheet as its target; when the reply has been sent ("GLPL" result) the
 * comment is read again from the lecture's comment list (URL_Comment_List_jt for KJJT_Vedio's
 * jt_id) and its replies shown.
 */
public class VEplhfListBottomSheetDialogFragment1 extends BottomSheetDialogFragment {
    /**
     * Replaced by the server's fresh copy on reload, so later writes use the updated object; PL_ID
     * is the key that matches the two.
     */
    private BKGL_Comment comment;
    /**
     * Starts empty and stays empty when the comment carries no reply list, so getCount always has
     * a list to size before any reload.
     */
    private List<BKGL_CommentHF> hfList = new ArrayList<>();
    private ListView veplhf_listview;
    private BaseAdapter adapter;

    public static VEplhfListBottomSheetDialogFragment1 newInstance(BKGL_Comment comment) {
        Bundle args = new Bundle();
        args.putSerializable("comment", comment);
        VEplhfListBottomSheetDialogFragment1 fragment = new VEplhfListBottomSheetDialogFragment1();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
        comment = (BKGL_Comment) getArguments().getSerializable("comment");
        if (comment.getCmhfList() != null) {
            hfList = comment.getCmhfList();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.veplhf_list, container, false);
        ((TextView) view.findViewById(R.id.veplhf_yhname)).setText(comment.getYH_NAME());
        ((TextView) view.findViewById(R.id.veplhf_plnr)).setText(comment.getPL_NR());
        veplhf_listview = (ListView) view.findViewById(R.id.veplhf_listview);
        // The adapter reads the hfList field on each call instead of keeping its own list, so
        // assigning a new list in getData and notifying is enough to redraw.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return hfList.size();
            }

            @Override
            public Object getItem(int position) {
                return hfList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows have both texts overwritten, so nothing from an earlier reply
                // shows.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.veplhf_item, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.veplhf_nr)).setText(hfList.get(position).getPLHF_NR());
                ((TextView) convertView.findViewById(R.id.veplhf_time)).setText(hfList.get(position).getPLHF_DATE());
                return convertView;
            }
        };
        veplhf_listview.setAdapter(adapter);
        view.findViewById(R.id.veplhf_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replies are written against this comment's PL_ID.
                JTInputBottomSheetDialogFragment input = JTInputBottomSheetDialogFragment.newInstance(comment.getPL_ID(), 1);
                input.setTargetFragment(VEplhfListBottomSheetDialogFragment1.this, 1);
                // The input sheet is shown in a transaction added to the back stack, so popping
                // the back stack removes it again.
                input.show(getParentFragmentManager().beginTransaction().addToBackStack(null), "3");
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in the comment list, only an OK result with action "GLPL" triggers a reload.
        if (resultCode == Activity.RESULT_OK && data != null && "GLPL".equals(data.getAction())) {
            getData();
        }
    }

    private void getData() {
        List<RequestParameter> params = new ArrayList<>();
        // Replies are read back from the lecture's full comment list, fetched by the id in
        // KJJT_Vedio's static field, not from this comment alone.
        params.add(new RequestParameter("jt_id", KJJT_Vedio.jt_id));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_Comment_List_jt, params, new RequestResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONArray rows = new JSONObject(json).getJSONArray("rows");
                    for (int i = 0; i < rows.length(); i++) {
                        BKGL_Comment item = new BKGL_Comment();
                        item.JsonToField(rows.getJSONObject(i));
                        // Every row is parsed and compared by PL_ID, and only the match replaces
                        // comment and hfList. Example: rows A, B, C with this comment B shows B's
                        // new replies and drops the rest. If no row matches, nothing changes.
                        if (item.getPL_ID().equals(comment.getPL_ID())) {
                            comment = item;
                            hfList = item.getCmhfList();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // A parse error leaves the replies already on screen.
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
}
