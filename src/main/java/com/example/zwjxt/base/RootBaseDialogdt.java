/*
 * DialogFragment that fetches notes for one item from the server and lists them under a summary
 * line. onCreateView binds the buttons and then starts the request on DefaultThreadPool; the
 * success callback parses the JSON array into FXBJ_Note_Bean objects, each holding an
 * FXBJ_CustomNote, stores them in noteList and signals mHandler. mHandler then writes the summary
 * and sets an FXBJ_Note1_Adapter on the ListView, so noteList is shared between the callback and
 * the handler. The constructor's content argument carries the request ids rather than display
 * text.
 */
package com.example.zwjxt.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.bean.FXBJ_CustomNote;
import com.example.zwjxt.bean.FXBJ_Note_Bean;
import com.example.zwjxt.fxbj.FXBJ_Note1_Adapter;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RootBaseDialogdt extends DialogFragment implements View.OnClickListener,FragmentExitListener{

    private String title;
    private String content;
    private String bjnr;
    private String content1;
    private String content2;
    private TextView dialog_content;
    private TextView dialog_title;
    private TextView dialog_ok;
    private TextView dialog_cancel;
    private ListView dialog_nr;
    private View dialog_fenge;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    /**
     * Package-private; this class only reads it when building the adapter, so any value must be
     * set from the same package before data arrives.
     */
    FragmentHelper fh;
    /**
     * Replaced by a new list on each successful response, before mHandler is signaled.
     */
    List<FXBJ_Note_Bean> noteList;
    FXBJ_Note1_Adapter treeAdapter;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the dialog; message 1 is the only one acted on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The summary is the first note's; an empty array leaves it blank.
                    dialog_content.setText("我的小结："+(noteList.isEmpty()?"":noteList.get(0).getCustomNote().getZDYBJ_NR()));
                    treeAdapter=new FXBJ_Note1_Adapter(getActivity(), fh,getFragmentManager(),noteList);
                    dialog_nr.setAdapter(treeAdapter);
                    break;
            }
        }
    };

    /**
     * content must have the form xj_id&xj_max with an integer after the ampersand;
     * getDataFromServer splits it.
     */
    public RootBaseDialogdt(String title, String content, View.OnClickListener okListener, View.OnClickListener cancelListener){
        this.title=title;
        this.content=content;
        this.okListener=okListener;
        this.cancelListener=cancelListener;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.root_dialog_dt, container,
                false);
        initUI(view);
        // The request starts only after initUI, so dialog_content and dialog_nr are already bound
        // when message 1 arrives.
        getDataFromServer();
        return view;
    }



    private void initUI(View view){
        dialog_content=(TextView)view.findViewById(R.id.dialog_content_dt);
        dialog_cancel=(TextView) view.findViewById(R.id.dialog_qx);
        if(cancelListener==null){
            dialog_cancel.setVisibility(View.GONE);
        }else{
            dialog_cancel.setOnClickListener(cancelListener);
        }
        dialog_nr=(ListView) view.findViewById(R.id.dialog_dt_ListView);
        dialog_ok = (TextView) view.findViewById(R.id.dialog_qd);
        dialog_ok.setOnClickListener(okListener);
    }
    private void getDataFromServer() {

        List<RequestParameter> params = new ArrayList<RequestParameter>();
        // Example: content "12&3" gives xj_id "12", start "3" and end "4". Without an ampersand
        // the [1] index throws ArrayIndexOutOfBoundsException, and a non-numeric second part
        // throws NumberFormatException, both before any request is built.
        String xj_id = content.split("&")[0];
        String xj_max = content.split("&")[1];

        int number = Integer.parseInt(xj_max) + 1;
        params.add(new RequestParameter("xj_id", xj_id));
        // Session id and user id fall back to empty strings when no user is logged in.
        params.add(new RequestParameter("login_id",
                MyApplication.userInfo == null ? ""
                        : MyApplication.userInfo.getSessionID()));
        params.add(new RequestParameter("zy_id", MyApplication.profession_id));
        params.add(new RequestParameter("start", xj_max));
        params.add(new RequestParameter("end", String.valueOf(number)));
        params.add(new RequestParameter("yh_id", MyApplication.userInfo == null ? "" : MyApplication.userInfo.getYh_id()));

        AsyncHttpPost request = new AsyncHttpPost(
                InterfaceUrl.URL_FXBJ_NoteList, params,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            // 将获取的JSON数据转换成相应JSON对象
                            System.out.println("KJdt_LIST-------" + result);
                            noteList = new ArrayList<FXBJ_Note_Bean>();
                            Log.e("DT_Mynote-----------",result);
                            // Wrapping the body as the value of a startNode key lets a top-level
                            // JSON array be read through JSONObject; a body that is not an array
                            // fails the cast and lands in the catch below, which sends no message.
                            JSONObject json = new JSONObject("{'startNode':" + result
                                    + "}");
                            JSONArray jary = (JSONArray) json.get("startNode");
                            for (int i = 0; i < jary.length(); i++) {
                                FXBJ_Note_Bean bean = new FXBJ_Note_Bean();
                                JSONObject vals = (JSONObject) jary.get(i);
                                bean.setBJ_ID(vals.getString("bj_id"));
                                bean.setXJ_ID(vals.getString("menu_id"));
                                bean.setBJ_BT(vals.getString("bj_bt"));
                                bean.setBJ_NR(vals.getString("bj_nr"));
                                bean.setBJ_CREATE_TIME(vals
                                        .getString("bj_create_time"));
                                bean.setBJ_UPDATE_TIME(vals
                                        .getString("bj_update_time"));
                                // Each listed key must be present with the right type, or
                                // getString and getBoolean throw JSONException and the whole list
                                // is dropped.
                                bean.setCollect(vals.getBoolean("collectflag"));
                                bean.setSC_ID(vals.getString("storNote_id"));
                                //自定义笔记
                                FXBJ_CustomNote customNote = new FXBJ_CustomNote();
                                customNote.setZDYBJ_ID(vals.getString("zdybj_id"));
                                customNote.setZDYBJ_NR(vals.getString("zdybj_nr"));
                                customNote.setBJ_BJRQ(vals.getString("bj_bjrq"));
                                bean.setCustomNote(customNote);
                                noteList.add(bean);
                            }
                            // Sent only after every item has parsed, so the handler reads a
                            // complete list.
                            mHandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception error) {
                        // Failures are only printed; mHandler gets no message and the list keeps
                        // no adapter.
                        error.printStackTrace();
                    }
                });
        // The request runs on the shared pool and is also recorded in BaseRequest's list.
        DefaultThreadPool.getInstance().execute(request);
        BaseRequest.getBaseRequests().add(request);

    }
    @Override
    public void onClick(View v) {
    }
    @Override
    public void onExitFragment() {
    }

    @Override
    public void setListener(FragmentExitListener listener) {
    }

    @Override
    public void setShowDialog(boolean showDialog) {
    }

    @Override
    public void showDialog() {

    }
}
