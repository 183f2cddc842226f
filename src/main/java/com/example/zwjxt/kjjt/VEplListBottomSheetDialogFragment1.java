/*
 * Shows a lecture's comments in a bottom sheet and reloads them after a new one is written.
 * onCreate reads jt_id from the arguments. onCreateView sets a provisional title from saidCount
 * and calls getData. getData posts jt_id on the shared thread pool, parses "rows" into
 * BKGL_Comment objects, and rebuilds the list adapter, putting the server's "total" in the title.
 * The write button opens an input sheet targeted at this fragment, and onActivityResult runs
 * getData again.
 */
package com.example.zwjxt.kjjt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.bean.BKGL_Comment;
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
 * Comments of a lecture (KJJT_Vedio's comment icon), newest first, from URL_Comment_List_jt.
 * "写评论" opens VEInputBottomSheetDialogFragment with this sheet as its target; when a comment
 * has been sent ("GLPL" result) the list is read again. A row's text or reply button opens its
 * replies (VEplhfListBottomSheetDialogFragment1), its star likes it.
 */
public class VEplListBottomSheetDialogFragment1 extends BottomSheetDialogFragment {
    /**
     * The lecture id is the only request parameter and is also handed to the input sheet.
     */
    private String jt_id;
    private TextView vepl_title;
    private ListView vepl_listview;
    private List<BKGL_Comment> list = new ArrayList<>();

    public static VEplListBottomSheetDialogFragment1 newInstance(String jt_id, String saidCount) {
        Bundle args = new Bundle();
        args.putString("jt_id", jt_id);
        args.putString("saidCount", saidCount);
        VEplListBottomSheetDialogFragment1 fragment = new VEplListBottomSheetDialogFragment1();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called in onCreate, before the dialog is created; called later it has
        // no effect.
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
        jt_id = getArguments().getString("jt_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vepl_list, container, false);
        vepl_title = (TextView) view.findViewById(R.id.vepl_title);
        // Until the first reply arrives, the title shows the count the caller passed; getData
        // later replaces it with the server's total.
        vepl_title.setText(getString(R.string.kjjt_comment_title) + "(" + getArguments().getString("saidCount") + ")");
        vepl_listview = (ListView) view.findViewById(R.id.vepl_listview);
        view.findViewById(R.id.vepl_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VEInputBottomSheetDialogFragment input = VEInputBottomSheetDialogFragment.newInstance(jt_id, 1);
                // Setting this fragment as target routes the input sheet's result into
                // onActivityResult below; request code 1 is not checked there.
                input.setTargetFragment(VEplListBottomSheetDialogFragment1.this, 1);
                input.show(getParentFragmentManager(), "2");
            }
        });
        getData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result whose Intent action is "GLPL" reloads; a cancelled input leaves the
        // list as it is. The constant comes first, so a null action compares false instead of
        // throwing.
        if (resultCode == Activity.RESULT_OK && data != null && "GLPL".equals(data.getAction())) {
            getData();
        }
    }

    private void getData() {
        List<RequestParameter> params = new ArrayList<>();
        params.add(new RequestParameter("jt_id", jt_id));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_Comment_List_jt, params, new RequestResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The reply must hold a "rows" array of comment objects and an int "total";
                    // any missing piece lands in the catch below.
                    JSONArray rows = jsonObject.getJSONArray("rows");
                    List<BKGL_Comment> comments = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        BKGL_Comment comment = new BKGL_Comment();
                        comment.JsonToField(rows.getJSONObject(i));
                        comments.add(comment);
                    }
                    // The parsed list replaces the old one wholesale, so a reload shows the
                    // server's current list rather than adding to it.
                    list = comments;
                    // The callback runs on the main thread; the sheet may be gone by then.
                    if (getActivity() != null) {
                        vepl_title.setText(getString(R.string.kjjt_comment_title) + "(" + jsonObject.getInt("total") + ")");
                        // A new adapter is built on every load rather than notifying the old one,
                        // and it is given the FragmentManager this sheet is shown on.
                        vepl_listview.setAdapter(new VEJT_CommentAdapter1(list, getActivity(), getParentFragmentManager()));
                    }
                } catch (Exception e) {
                    // On a malformed reply the error is only logged; the title and rows keep what
                    // they showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }
        });
        // The request runs on the shared pool and is also recorded in BaseRequest's request list.
        DefaultThreadPool.getInstance().execute(request);
        BaseRequest.getBaseRequests().add(request);
    }
}
