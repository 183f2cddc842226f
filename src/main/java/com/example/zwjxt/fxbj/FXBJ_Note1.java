/*
 * Shows the notes of one section (minutia): pages of notes are fetched from the server, listed in
 * a ListView with the section name as header and the user's summary as footer, and shown one per
 * page in a ViewPager whose pages are the windows of embedded FXBJ_Note_Details activities.
 * Network calls run on DefaultThreadPool and hand their results to two Handlers: mHandler builds
 * the list and pager from a page of notes, while handler updates the follow buttons and shows
 * toasts for follow, unfollow and summary saves. startNum and endNum set the requested range, and
 * loadMoreTopic moves it forward by pageSize when a payment-success broadcast arrives or
 * NoteViewPagerChangeListener sees a page near endNum. scMap and sc, filled by getScdate and
 * parseJson, record whether the section is followed and which storage id to send when unfollowing.
 * A summary typed in the bottom sheet comes back through onActivityResult and is added or updated
 * on the server depending on the first note's custom-note id.
 */
package com.example.zwjxt.fxbj;

import android.Manifest;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.R;
import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseAlertDialog;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.FXBJ_CustomNote;
import com.example.zwjxt.bean.FXBJ_Minutia;
import com.example.zwjxt.bean.FXBJ_Note_Bean;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.Recharge;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.SharedPrenfenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//FXBJ 笔记
public class FXBJ_Note1 extends RootBaseFragment implements View.OnClickListener,FragmentExitListener{

    //笔记
    private ListView fxbj_note_View;
    /**
     * Pager controls: last and next step through pages within the loaded notes, and save and edit
     * swap visibility so that after a save only edit shows.
     */
    private FrameLayout fxbj_last,fxbj_next,fxbj_save;
    private FrameLayout fxbj_startlx,fxbj_edit,fxbj_shoucang,fxbj_quxiaoshoucang;
    private TextView fxbj_xj_bt,fxbj_ed_tex,fxbj_sc_tex;
    /**
     * fxbj_sc is the follow button and u_sc the unfollow button; handler cases 6 and 7 show
     * exactly one of them, based on the result of parseJson.
     */
    private ImageView fxbj_fx,fxbj_ed,fxbj_sc,u_sc;

    /**
     * Shows "我的小结：" plus a summary, set from a loaded page, from the editor result or from the
     * bottom sheet text.
     */
    private TextView fxbj_footer_txt;
    private TextView fxbj_header_txt;
    // 视图加载帮助类
    FragmentHelper fh;
    private Fragment frg;
    private ViewPager fxbj_note_ViewPager;
    FXBJ_Note1_Adapter treeAdapter;
    // 视图列表
    List<View> viewList;
    /**
     * Hosts the embedded FXBJ_Note_Details activities behind the pager pages, keyed by index
     * strings, so the save button can find the current page's activity by the same key.
     */
    LocalActivityManager manager = null;

    // 当前小节信息
    FXBJ_Minutia minutia;
    /**
     * Dismissed by the note-list handler, getScdate and the summary callbacks once their work
     * ends, each with a null check.
     */
    private LoadingDialog loadDialog;

    /**
     * Read only when building the Recharge intent, for the stored profession name and id.
     */
    SharedPrenfenceUtil sp;

    private CustomListener4Fragment customListener4Fragment;
    private FragmentExitListener fragmentExitListener;
    private boolean isStartFromZJLX = false;
    private boolean isFirstLoad = true;
    RootBaseDialog rootBaseDialog;
    /**
     * minutia must not be null, because initUI reads its name and every request reads its XJ_ID;
     * fh is handed on to the list adapter.
     */
    public FXBJ_Note1(FragmentHelper fh, FXBJ_Minutia minutia, boolean isStartFromZJLX) {
        this.fh = fh;
        this.minutia = minutia;
        this.isStartFromZJLX = isStartFromZJLX;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement both CustomListener4Fragment and FragmentExitListener;
        // any failed cast is rethrown as ClassCastException naming the activity, so attaching to
        // any other activity fails at once.
        try {
            customListener4Fragment = (CustomListener4Fragment) activity;
            fragmentExitListener = (FragmentExitListener)activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                                                 + "must implement mbtnListener");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initUI looks up views through the activity, so ids in this
        // layout must not clash with other views in the activity.
        return inflater.inflate(R.layout.fxbj_note_listview, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: sp, loadDialog and manager must exist before initUI and getData, because
        // the first server reply feeds manager and the receiver may call loadMoreTopic as soon as
        // it is registered.
        sp = new SharedPrenfenceUtil(getActivity());
        loadDialog = new LoadingDialog(getActivity());
        // The true argument puts the manager in single mode, so only one embedded activity is
        // current at a time; dispatchCreate passes saved state on to the embedded activities.
        manager = new LocalActivityManager(getActivity(), true);
        manager.dispatchCreate(savedInstanceState);
        // Any broadcast with action paySuccess2LoadMore requests the next page; the receiver stays
        // registered until onDestroy.
        IntentFilter filter = new IntentFilter("paySuccess2LoadMore");
        paySuccess2LoadMoreBroadCast = new PaySuccess2LoadMoreBroadCast();
        getActivity().registerReceiver(paySuccess2LoadMoreBroadCast, filter);
        initUI();
        getData();
    }

    private void initUI() {
        // All lookups go through the activity's view tree, which already holds this fragment's
        // view because onActivityCreated runs after onCreateView.
        fxbj_note_View = (ListView) getActivity().findViewById(R.id.fxbj_dl_ListView);
        fxbj_ed = (ImageView) getActivity().findViewById(R.id.fxbj_bottom_ed);
        fxbj_ed.setOnClickListener(this);
        fxbj_ed_tex = (TextView) getActivity().findViewById(R.id.fxbj_ed_txt);
        fxbj_sc_tex = (TextView) getActivity().findViewById(R.id.fxbj_bottom_collect_txt);
        fxbj_sc = (ImageView) getActivity().findViewById(R.id.fxbj_bottom_collect);
        u_sc=(ImageView) getActivity().findViewById(R.id.fxbj_bottom_u_collect);
        fxbj_sc.setOnClickListener(this);
        u_sc.setOnClickListener(this);
        fxbj_fx=(ImageView) getActivity().findViewById(R.id.fxbj_bottom_share);
        // The note pager shows one FXBJ_Note_Details page per loaded note. list gathers every loaded
        // note, so a page index is its list index.
        fxbj_note_ViewPager = (ViewPager) getActivity().findViewById(R.id.fxbj_note_ViewPager);
        viewList = new ArrayList<View>();
        list = new ArrayList<FXBJ_Note_Bean>();
        // The pager adapter starts empty; pages are added later only through its addItem in
        // mHandler.
        fxbj_note_ViewPager.setAdapter(new FXBJ_Note_Adapter(viewList, list));
        fxbj_last = (FrameLayout) getActivity().findViewById(R.id.fxbj_note_last);
        fxbj_last.setOnClickListener(this);
        fxbj_next = (FrameLayout) getActivity().findViewById(R.id.fxbj_note_next);
        fxbj_next.setOnClickListener(this);
        fxbj_save = (FrameLayout) getActivity().findViewById(R.id.fxbj_note_save);
        fxbj_save.setOnClickListener(this);
        fxbj_edit = (FrameLayout) getActivity().findViewById(R.id.fxbj_note_edit);
        fxbj_edit.setOnClickListener(this);
        footerview = View.inflate(getActivity(), R.layout.fxbj_note_footer, null);
        headerview = View.inflate(getActivity(), R.layout.fxbj_note_header, null);
        // Header and footer are added before any adapter is set on the ListView; older Android
        // versions reject addHeaderView after setAdapter.
        fxbj_note_View.addFooterView(footerview);
        fxbj_note_View.addHeaderView(headerview);
        fxbj_footer_txt = (TextView) footerview.findViewById(R.id.fxbj_footer_txt);

        fxbj_header_txt = (TextView) headerview.findViewById(R.id.fxbj_header_txt);
        // The header shows the section name.
        fxbj_header_txt.setText(minutia.getXJ_MC());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getData() {
        if (ApplicationGlobal.isDebug) {
            getDataFromServer();
        } else {
            getDataFromServer();
        }
    }

    /**
     * Every loaded note across pages, read by pager position in onClick and onPageSelected.
     */
    List<FXBJ_Note_Bean> list;
    /**
     * Posts one page request for the section covering startNum to endNum (0 to 10 at first). With
     * no user, login_id and yh_id are sent empty, so notes also load when logged out. The reply is
     * parsed on the pool thread and handed to mHandler as message 1.
     */
    private void getDataFromServer() {
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new RequestParameter("xj_id", minutia.getXJ_ID()));
        params.add(new RequestParameter("login_id", MyApplication.userInfo == null ? "" : MyApplication.userInfo.getSessionID()));
        params.add(new RequestParameter("zy_id", MyApplication.profession_id));
        params.add(new RequestParameter("start", startNum+""));
        params.add(new RequestParameter("end", endNum+""));
        params.add(new RequestParameter("yh_id",MyApplication.userInfo != null?MyApplication.userInfo.getYh_id():""));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_FXBJ_NoteList,
                params, new RequestResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    List<FXBJ_Note_Bean> list = new ArrayList<FXBJ_Note_Bean>();
                    Log.e("DT_Mynote-----------", responseString);
                    // Wrapping the reply as the value of startNode lets a bare JSON array be read
                    // through JSONObject; org.json accepts the single-quoted key. A reply that is
                    // not an array fails the cast below and is dropped by the catch.
                    JSONObject object = new JSONObject("{'startNode':" + responseString + "}");

                    JSONArray jsonArray = (JSONArray) object.get("startNode");
                    // Every field is read with a strict getter, so one note missing any key makes
                    // the whole page fail and nothing is posted.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        FXBJ_Note_Bean note = new FXBJ_Note_Bean();
                        note.setBJ_ID(json.getString("bj_id"));
                        note.setXJ_ID(json.getString("menu_id"));
                        note.setBJ_BT(json.getString("bj_bt"));
                        note.setBJ_NR(json.getString("bj_nr"));
                        note.setBJ_CREATE_TIME(json.getString("bj_create_time"));
                        note.setBJ_UPDATE_TIME(json.getString("bj_update_time"));
                        note.setCollect(json.getBoolean("collectflag"));
                        note.setSC_ID(json.getString("storNote_id"));
                        //自定义笔记
                        FXBJ_CustomNote custom = new FXBJ_CustomNote();
                        // Each note carries its own custom note, but only the first note's one is
                        // used as the section summary, for the footer and for choosing add or
                        // update.
                        custom.setZDYBJ_ID(json.getString("zdybj_id"));
                        custom.setZDYBJ_NR(json.getString("zdybj_nr"));
                        custom.setBJ_BJRQ(json.getString("bj_bjrq"));
                        note.setCustomNote(custom);

                        list.add(note);
                    }
                    // Views are touched only after this hop to mHandler, because onSuccess runs on
                    // a pool thread.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }
        });
        // The request runs on the shared pool and is also recorded in BaseRequest's list.
        DefaultThreadPool.getInstance().execute(request);
        BaseRequest.getBaseRequests().add(request);
    }

    //分页，加载更多
    private void loadMoreTopic() {

        // Slides the window by pageSize: with start 0 and end 10 the next request asks for 10 to
        // 20, then 20 to 30; the new page is appended rather than replacing the shown notes.
        this.startNum = this.endNum;
        this.endNum = this.endNum + pageSize;
        getDataFromServer();
    }

    /**
     * Bound to the looper of the thread that creates the fragment; it receives the parsed note
     * pages.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // 只处理笔记列表消息
            if (msg.what != 1) {
                super.handleMessage(msg);
                return;
            }
            List<FXBJ_Note_Bean> list = (List<FXBJ_Note_Bean>) msg.obj;
            // The footer takes "my summary" from the first note's custom note. A page past the
            // last note is empty and leaves what is shown.
            if (list.isEmpty()) {
                return;
            }
            // Set again for every non-empty page, so after loading more the footer shows the
            // summary of the newest page's first note.
            fxbj_footer_txt.setText("我的小结："+list.get(0).getCustomNote().getZDYBJ_NR());
            // The list shows every loaded note: the adapter holds the fragment's list, which the
            // loop below extends with this page, so a new page is appended to what is shown.
            treeAdapter = new FXBJ_Note1_Adapter(getActivity(), fh, getFragmentManager(), FXBJ_Note1.this.list);
            fxbj_note_View.setAdapter(treeAdapter);
            FXBJ_Note_Adapter noteAdapter = (FXBJ_Note_Adapter) fxbj_note_ViewPager.getAdapter();
            for (FXBJ_Note_Bean note : list) {
                Intent intent = new Intent(getActivity(), FXBJ_Note_Details.class);
                intent.putExtra("note", note);
                // Each note gets an embedded FXBJ_Note_Details activity keyed by
                // noteAdapter.getCount() before it is added, which the save button later matches
                // against the pager's current item; the activity window's decor view is what the
                // pager shows.
                noteAdapter.addItem(manager.startActivity("" + noteAdapter.getCount(), intent).getDecorView(), note);
            }
            noteAdapter.notifyDataSetChanged();
            treeAdapter.notifyDataSetChanged();
            // Follow state is fetched only for a logged-in user, because getScdate reads the
            // user's yh_id.
            if (MyApplication.userInfo != null) {
                getScdate();
            }
            if(loadDialog!=null){
                loadDialog.dismiss();
            }
            super.handleMessage(msg);
        }
    };




    /**
     * Asks the server to follow the section for the logged-in user, so callers must ensure
     * userInfo is set. Success refreshes scMap through getScdate and sends the returned storage id
     * as handler message 1; a false success flag, an exception or a failed request each send 99.
     */
    private void collectNote(String collectFlag,String menuId,String noteId) {
        final List<RequestParameter> params= new ArrayList<RequestParameter>();
        params.add(new RequestParameter("storageNote.MENU_ID",menuId));
        params.add(new RequestParameter("storageNote.NOTE_ID",noteId));
        params.add(new RequestParameter("storageNote.YH_ID",MyApplication.userInfo.getYh_id()));
        params.add(new RequestParameter("storageNote.ZY_ID",MyApplication.profession_id));
        AsyncHttpPost request=new AsyncHttpPost(InterfaceUrl.URL_FXBJ_CollectNote, params, new RequestResultCallback() {

            @Override
            public void onSuccess(String responseString) {
                try {

                    // An empty reply ends with no message and no toast.
                    if(responseString==null || "".equals(responseString)){
                        return;
                    }
                    JSONObject obj = new JSONObject(responseString);
                    boolean flag = obj.getBoolean("success");
                    // storageNoteid is read before the flag is checked, so a reply without it
                    // lands in the catch and sends 99.
                    String sc_id=obj.getString("storageNoteid");
                    if(flag){
                        getScdate();
                        Message mes = new Message();
                        mes.what =1;
                        mes.obj =sc_id;			//存储事件Id
                        handler.sendMessage(mes);
                    }else{
                        handler.sendEmptyMessage(99);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(99);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                handler.sendEmptyMessage(99);
                e.printStackTrace();
            }
        });

        DefaultThreadPool.getInstance().execute(request);

        BaseRequest.getBaseRequests().add(request);

    }

    /**
     * Removes the follow identified by storNoteId, the value scMap maps from the section's XJ_ID;
     * success refreshes follow state and sends 2, any failure sends 98.
     */
    private void unCollectNote(String storNoteId) {
        final List<RequestParameter> params= new ArrayList<RequestParameter>();
        params.add(new RequestParameter("storNote_id",storNoteId));
        params.add(new RequestParameter("yh_id",MyApplication.userInfo.getYh_id()));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_FXBJ_unCollectNote,params, new RequestResultCallback() {

            @Override
            public void onSuccess(String responseString) {
                try {
                    if(responseString==null || "".equals(responseString)){
                        return;
                    }

                    JSONObject obj = new JSONObject(responseString);
                    boolean flag = obj.getBoolean("success");

                    if(flag){
                        getScdate();
                        handler.sendEmptyMessage(2);
                    }else{
                        handler.sendEmptyMessage(98);
                    }

                } catch (Exception e) {
                    handler.sendEmptyMessage(98);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                handler.sendEmptyMessage(98);
                e.printStackTrace();
            }
        });
        DefaultThreadPool.getInstance().execute(request);

        BaseRequest.getBaseRequests().add(request);

    }

    /**
     * Runs the UI side of the follow and summary requests on the handler's thread. Cases 6 and 7
     * come from parseJson and swap which follow button shows; cases 1 and 2 only change the label
     * and toast, leaving the buttons to the getScdate refresh started alongside.
     */
    Handler handler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fxbj_sc_tex.setText("已关注");
                    Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    fxbj_sc_tex.setText("关注");
                    Toast.makeText(getActivity(), "取消关注", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // The summary now exists: keeping its id makes the next summary an update.
                    if (!list.isEmpty()) {
                        list.get(0).getCustomNote().setZDYBJ_ID((String) msg.obj);
                    }
                    Toast.makeText(getActivity(), "新增自定义笔记成功", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(getActivity(), "更新自定义笔记成功", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    fxbj_sc.setVisibility(View.GONE);
                    u_sc.setVisibility(View.VISIBLE);
                    fxbj_sc_tex.setText("已关注");
                    break;
                case 7:
                    u_sc.setVisibility(View.GONE);
                    fxbj_sc.setVisibility(View.VISIBLE);
                    fxbj_sc_tex.setText("关注");
                    break;

                case 98:
                    Toast.makeText(getActivity(), "取消未成功", Toast.LENGTH_SHORT).show();
                    break;
                case 99:
                    Toast.makeText(getActivity(), "关注未成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Creates the user's summary for the section, sending minutiaId as noteCustom.bj_id. The
     * loading dialog is dismissed first whatever the outcome, and the new zdybj_id travels in
     * message 3 so the handler can store it.
     */
    private void addCustomNote(String content,String minutiaId) {
        final List<RequestParameter> params= new ArrayList<RequestParameter>();
        params.add(new RequestParameter("noteCustom.bj_id",minutiaId));
        params.add(new RequestParameter("noteCustom.yh_id",MyApplication.userInfo.getYh_id()));
        params.add(new RequestParameter("noteCustom.zdybj_nr",content));
        AsyncHttpPost request=new AsyncHttpPost(InterfaceUrl.URL_FXBJ_addCustomNote, params, new RequestResultCallback() {

            @Override
            public void onSuccess(String responseString) {
                try {
                    if(loadDialog!=null){
                        loadDialog.dismiss();
                    }
                    if(responseString==null || "".equals(responseString)){
                        return;
                    }
                    JSONObject obj = new JSONObject(responseString);
                    boolean flag = obj.getBoolean("success");
                    // Read before the success check, so a reply without zdybj_id goes to the catch
                    // and counts as a failure.
                    String newZdybjId = obj.getString("zdybj_id");
                    if(flag){
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = newZdybjId;
                        handler.sendMessage(msg);
                    }else{
                        handler.sendEmptyMessage(98);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(98);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                if(loadDialog!=null){
                    loadDialog.dismiss();
                }
                handler.sendEmptyMessage(98);
                e.printStackTrace();
            }
        });

        DefaultThreadPool.getInstance().execute(request);

        BaseRequest.getBaseRequests().add(request);

    }

    /**
     * Replaces the text of the existing summary identified by zdybjId; success sends 4, and every
     * failure path sends 98.
     */
    private void updateCustomNote(String content,String zdybjId) {
        final List<RequestParameter> params= new ArrayList<RequestParameter>();
        params.add(new RequestParameter("noteCustom.zdybj_id",zdybjId));
        params.add(new RequestParameter("noteCustom.zdybj_nr",content));
        AsyncHttpPost request=new AsyncHttpPost(InterfaceUrl.URL_FXBJ_updateCustomNote, params, new RequestResultCallback() {

            @Override
            public void onSuccess(String responseString) {
                try {
                    if(loadDialog!=null){
                        loadDialog.dismiss();
                    }
                    if(responseString==null || "".equals(responseString)){
                        return;
                    }
                    JSONObject obj = new JSONObject(responseString);
                    boolean flag = obj.getBoolean("success");
                    if(flag){
                        handler.sendEmptyMessage(4);
                    }else{
                        handler.sendEmptyMessage(98);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(98);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                if(loadDialog!=null){
                    loadDialog.dismiss();
                }
                handler.sendEmptyMessage(98);
                e.printStackTrace();
            }
        });

        DefaultThreadPool.getInstance().execute(request);

        BaseRequest.getBaseRequests().add(request);


    }



    /**
     * Kept so onDestroy can unregister the same instance that onActivityCreated registered.
     */
    private PaySuccess2LoadMoreBroadCast paySuccess2LoadMoreBroadCast;
    // 支付成功广播，加载更多
    class PaySuccess2LoadMoreBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast advances the window by one page, so two broadcasts request two
            // further pages.
            loadMoreTopic();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when onActivityCreated never ran.
        if(paySuccess2LoadMoreBroadCast!=null){
            getActivity().unregisterReceiver(paySuccess2LoadMoreBroadCast);
        }
        System.out.println("onDestroy");
    }

    private View footerview; // 我的小结
    private View headerview; // 小节标题
    private int topicCount = 0; // 问题总数
    /**
     * Window size used by loadMoreTopic; endNum starts one page ahead of startNum, so the first
     * request covers 0 to 10.
     */
    private int pageSize = 10; // 每页10个问题，加载更多
    private int startNum = 0;
    private int endNum = 10; // 显示几个问题
    /**
     * Dispatches the bottom bar and pager controls by view id. Editing and following need a
     * logged-in user; without one, a dialog offers Login with request code 100.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fxbj_bottom_ed:
                if(MyApplication.userInfo==null){
                    rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以编辑自己的笔记，是否现在登录？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                            Intent intent = new Intent(getActivity(),Login.class);
                            startActivityForResult(intent, 100);
                        }
                    },new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                        }
                    });
                    rootBaseDialog.setCancelable(true);
                    rootBaseDialog.show(getChildFragmentManager(),"upgrade");
                }else{
                    // The bottom sheet reports back to this fragment's onActivityResult with
                    // request code 111, where the summary is saved.
                    InputBottomSheetDialogFxbj inputBottomSheetDialog=InputBottomSheetDialogFxbj.newInstance("1",787);
                    inputBottomSheetDialog.setTargetFragment(this,111);
                    inputBottomSheetDialog.show(getActivity().getSupportFragmentManager(), "1");
                }
                break;
            case R.id.fxbj_bottom_collect://关注
                if(MyApplication.userInfo==null){
                    rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以收藏，是否现在登录？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                            Intent intent = new Intent(getActivity(),Login.class);
                            startActivityForResult(intent, 100);
                        }
                    },new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                        }
                    });
                    rootBaseDialog.setCancelable(true);
                    rootBaseDialog.show(getChildFragmentManager(),"upgrade");
                }else{
                    // sc is 0 unless the last parseJson found this section among the followed
                    // ones, so a tap while the section is followed sends nothing.
                    if(sc==0){
                        collectNote("1",minutia.getXJ_ID(),"1");
                    }
                }
                break;
            case R.id.fxbj_bottom_u_collect://取消关注
                // Uses the storage id that parseJson recorded for this section's XJ_ID.
                unCollectNote(scMap.get(minutia.getXJ_ID()));
                break;
            case R.id.fxbj_note_save:
                ((FXBJ_Note_Details)manager.getActivity(""+fxbj_note_ViewPager.getCurrentItem())).save();
                fxbj_edit.setVisibility(View.VISIBLE);
                fxbj_save.setVisibility(View.GONE);
                break;
            case R.id.fxbj_note_edit:
                Intent intent = new Intent(getActivity(), FXBJ_EditNote.class);
                // Passes the note at the current page; the editor's result comes back with request
                // code 11.
                intent.putExtra("note", list.get(fxbj_note_ViewPager.getCurrentItem()));
                startActivityForResult(intent, 11);
                break;
            case R.id.fxbj_note_next:
                // Stops at the last loaded note: with 10 notes loaded, a tap on page 9 is ignored.
                if(fxbj_note_ViewPager.getCurrentItem()==list.size()-1){
                    return;
                }
                fxbj_note_ViewPager.setCurrentItem(fxbj_note_ViewPager.getCurrentItem()+1);
                break;
            case R.id.fxbj_note_last:
                if(fxbj_note_ViewPager.getCurrentItem()==0){
                    return;
                }
                fxbj_note_ViewPager.setCurrentItem(fxbj_note_ViewPager.getCurrentItem()-1);
                break;
            case R.id.fxbj_bottom_share:
                // 分享：检查权限
                checkNeedPermissions();
                Log.e("DT_Mynote-----------","000");
                break;
        }

    }

    /**
     * Requests camera, write-storage and read-storage permissions together, with request code 1,
     * when any of them is missing; when all are granted it does nothing further.
     */
    private void checkNeedPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                  Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE},
                           1);
            return;
        }

    }

    /**
     * Rebuilds scMap from the follow list's note array, mapping MENU_ID to ID, and a repeated
     * MENU_ID keeps the last ID. It runs on a pool thread, so it sets sc directly but leaves the
     * buttons to handler messages 6 (followed) and 7 (not followed).
     */
    private void parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            scMap = new HashMap<String, String>();
            JSONArray array = (JSONArray) obj.get("note");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = (JSONObject) array.get(i);
                String xj_id = item.getString("MENU_ID");
                String id = item.getString("ID");
                scMap.put(xj_id, id);
            }
        } catch (JSONException e) {
            Log.e("SCJ_MyTopic", e.getMessage());
            e.printStackTrace();
        }
        if (scMap.containsKey(minutia.getXJ_ID())) {
            sc = 1;
            Message msg = new Message();
            msg.what = 6;
            handler.sendMessage(msg);
        } else {
            sc = 0;
            Message msg = new Message();
            msg.what = 7;
            handler.sendMessage(msg);
        }

    }

    /**
     * Fetches the user's followed notes for the current profession and passes them to parseJson;
     * it needs a logged-in user because it reads userInfo's yh_id.
     */
    private void getScdate() {

        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new RequestParameter("yh_id",MyApplication.userInfo.getYh_id()));
        params.add(new RequestParameter("zy_id",MyApplication.profession_id));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_SCJ_getNote,
                params, new RequestResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                System.out.println("SUCCESSSCJ_NOTE" + responseString);
                if(loadDialog!=null){
                    loadDialog.dismiss();
                }
                try {
                    if (responseString == null || "".equals(responseString)) {
                        return;
                    }
                    parseJson(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                Message msg = new Message();
                msg.what = 99;
                msg.obj = e.getMessage();
                mHandler.sendMessage(msg);
                Log.e("SCJ_MyTopic", e.getMessage());
            }
        });
        DefaultThreadPool.getInstance().execute(request);

        BaseRequest.getBaseRequests().add(request);

    }
    /**
     * 1 when scMap holds the section's XJ_ID, otherwise 0; onClick sends collectNote only while it
     * is 0.
     */
    int sc = 0;
    // 已关注笔记：小节ID -> 关注ID
    HashMap<String, String> scMap;

    /**
     * Shared by showDialog and the page listener; the listener checks isShowing before building
     * another, so prompts don't stack.
     */
    RootBaseAlertDialog alertDialog;
    /**
     * Confirms leaving. Confirm tells the host activity not to show the dialog again and to exit
     * the fragment; cancel sets it back to showing. This fragment's own setShowDialog, setListener
     * and onExitFragment below do nothing.
     */
    @Override
    public void showDialog() {
        alertDialog = new RootBaseAlertDialog(getActivity());
        alertDialog.setdd("友情提醒", "确定放弃答题？", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragmentExitListener.setShowDialog(false);
                fragmentExitListener.onExitFragment();
                alertDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentExitListener.setShowDialog(true);
                alertDialog.dismiss();
            }
        },null);
        alertDialog.showDialog();
    }

    @Override
    public void setShowDialog(boolean isShow) {

    }

    @Override
    public void setListener(FragmentExitListener fragmentExitListener) {

    }

    @Override
    public void onExitFragment() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FXBJ_EditNote returns 11 with its note; any other result than RESULT_OK, including a
        // cancelled input sheet, is ignored.
        if(resultCode == 11){
            // This check must come before the RESULT_OK return, or the editor's result code of 11
            // would be dropped.
            fxbj_footer_txt.setText("我的小结："+((FXBJ_Note_Bean) data.getSerializableExtra("note")).getCustomNote().getZDYBJ_NR());
        }
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case 111:
                // A 111 result whose action is not ZDYBJ throws, so mismatched data never reaches
                // the footer or the server.
                if(!data.getAction().equals("ZDYBJ")){
                    throw new SecurityException("====请求码与内容不匹配=======");
                }

                String ZDYBJ_NR=data.getStringExtra("ZDYBJ_NR");
                fxbj_footer_txt.setText("我的小结："+ZDYBJ_NR);
                // The footer shows the new text before the server confirms it. The minutia's XJ_ID
                // is sent as noteCustom.bj_id; once the summary exists (first note's custom note),
                // it is updated instead.
                if (list.isEmpty() || Integer.parseInt(list.get(0).getCustomNote().getZDYBJ_ID()) == -1) {
                    // An empty list also takes the add path, since no custom-note id is known yet.
                    addCustomNote(ZDYBJ_NR, minutia.getXJ_ID());
                } else {
                    updateCustomNote(ZDYBJ_NR, list.get(0).getCustomNote().getZDYBJ_ID());
                }
                break;
        }
    }

    /**
     * Page-change listener for the note pager: it prompts for login or payment when drags stop
     * moving the pager, and requests more notes near the loaded end.
     */
    class NoteViewPagerChangeListener implements ViewPager.OnPageChangeListener{
        /**
         * Counts consecutive onPageScrolled calls with a zero pixel offset; any movement resets
         * it.
         */
        int zeroCount = 0;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Repeated zero pixel offsets mean a drag that does not move the
            // pager, such as pulling past the last page.
            if(positionOffsetPixels == 0){
                zeroCount++;
            }else{
                zeroCount = 0;
            }

            // The prompt fires on the third zero call in a row. A logged-out user is offered Login
            // (request 100); a logged-in user without LOGIN_AUTH is offered Recharge with the
            // stored profession name and id.
            if(zeroCount > 2){
                // Skipped while a prompt is already on screen, so further zero offsets don't open
                // more dialogs.
                if((alertDialog == null) || !alertDialog.isShowing()){
                    if(MyApplication.userInfo == null){
                        alertDialog = new RootBaseAlertDialog(getActivity());
                        alertDialog.setdd("友情提示", "您还未登录，登录后继续操作", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                Intent intent = new Intent(getActivity(),Login.class);
                                startActivityForResult(intent, 100);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        },null);
                        alertDialog.showDialog();
                    }else if(GetAuth.authType != GetAuth.Auth.LOGIN_AUTH){
                        alertDialog = new RootBaseAlertDialog(getActivity());
                        alertDialog.setdd("付费提示", "加入宝典会员，高效复习，无忧通关！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("professionName", sp.getStringValue("profession_name", ""));
                                intent.putExtra("professionID", sp.getStringValue("profession_id", ""));
                                intent.setClass(getActivity(), Recharge.class);
                                startActivity(intent);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        },"现在加入");
                        alertDialog.showDialog();
                    }
                }
            }

        }

        @Override
        public void onPageSelected(int position) {
            // The follow label tracks the selected note's own collect flag from the list reply.
            if(list.get(position).isCollect()){//改变收藏关注
                fxbj_sc_tex.setText("已关注");
                fxbj_shoucang.setVisibility(View.GONE);
                fxbj_quxiaoshoucang.setVisibility(View.VISIBLE);
            }else{
                fxbj_sc_tex.setText("关注");
                fxbj_shoucang.setVisibility(View.VISIBLE);
                fxbj_quxiaoshoucang.setVisibility(View.GONE);
            }
            if(GetAuth.authType == GetAuth.Auth.LOGIN_AUTH){

                // Loads the next page when the selected page is within two of endNum: with endNum
                // 10, selecting page 8 gives 10 - 8 = 2 and requests 10 to 20, after which endNum
                // is 20 and page 9 no longer triggers a load. Only users with LOGIN_AUTH get more
                // pages this way.
                if(endNum - position <= 2 && fxbj_note_ViewPager.getChildCount() <= list.size()){
                    loadMoreTopic();
                }
            }
        }

    }
}
