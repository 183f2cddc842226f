/*
 * Shows one guide entry: its title is rendered from HTML with inline images, its cover image is
 * loaded with Glide, and its body is fetched from the server and rendered the same way. Every
 * network call runs on DefaultThreadPool, and the callback runs on a worker thread. The callback
 * stores its result in a field or a message and posts a code to mHandler, which changes the views
 * on the main thread. Collection state is loaded by getScdate and parsed by parseJson into scMap
 * and sc, which decide which collect icon is shown; doCollect and doUnCollect post a change and
 * then reload that state. Likes are toggled locally through the star field, and only the first
 * like is sent to the server.
 */
package com.example.zwjxt.bkgl;

import android.Manifest;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt._ui.MyTagHandler;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.bean.BKGL_ItemBean;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.shareunit.SharePopupWindow;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.ImageGetter;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.SharedPrenfenceUtil;
import com.example.zwjxt.utils.imageload.ImageFileCache;
import com.example.zwjxt.utils.imageload.ImageMemoryCache;
import com.plattysoft.leonids.ParticleSystem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百科攻略详细信息界面
 */

public class BKGL_Content_HTML extends RootBaseFragment implements View.OnClickListener {

    /**
     * Header widgets, all looked up by initUI through the activity's findViewById, so they stay
     * null until onActivityCreated has run.
     */
    private TextView bkgl_bt;
    private ImageView bkgl_bt_img;
    private ImageView bkgl_star;
    private TextView bkgl_starnum;
    private ImageView bkgl_said;
    private TextView bkgl_saidnum;
    private ImageView bkgl_share;


    private TextView bkgl_content;
    private ImageView bkgl_save, u_save;


    private ListView bkgl_dlListView;
    private ImageView bkgl_image;
    private ListView bkgl_ordlistview;
    /**
     * Set to false by handler code 55 (collected) and back to true by code 56 (uncollected).
     */
    private boolean save = true;
    /**
     * Like state for this fragment instance: 0 means not yet tapped, 1 means shown as liked (count
     * + 1), 2 means shown as unliked; taps cycle 0 → 1 → 2 → 1.
     */
    private int star = 0;
    /**
     * Created in onActivityCreated in single-activity mode, then given the saved state through
     * dispatchCreate.
     */
    LocalActivityManager manager = null;
    RootBaseDialog rootBaseDialog;
    private LoadingDialog loadDialog;
    private SharedPreferences spy;

    /**
     * The bean supplies the id, the title HTML, the cover URL and the counts used throughout; the
     * helper is passed on to the related-list adapter.
     */
    public BKGL_Content_HTML(FragmentHelper fh, BKGL_Bean bkgl_bean) {
        super();
        this.fh = fh;
        this.bkgl_bean = bkgl_bean;
    }

    FragmentHelper fh;
    BKGL_Bean bkgl_bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here; the fragment manager adds
        // the returned view itself.
        return inflater.inflate(R.layout.bkgl_content_html, null);
    }

    SharedPrenfenceUtil sp;
    /**
     * Maps each collected strategy id to its collection record id; parseJson rebuilds it, and
     * doUnCollect reads the record id from it.
     */
    HashMap<String, String> scMap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sp = new SharedPrenfenceUtil(getActivity());
        // Private preference file that getSpKeyBoardHeight reads from.
        spy = getActivity().getSharedPreferences("exam_mobile", Context.MODE_PRIVATE);
        loadDialog = new LoadingDialog(getActivity());
        manager = new LocalActivityManager(getActivity(), true);
        manager.dispatchCreate(savedInstanceState);
        // Must run before the next lines, because it binds bkgl_bt and the other views they write
        // to.
        initUI();
        // Inline images in the title HTML are resolved through file and memory caches, and custom
        // tags go to MyTagHandler.
        bkgl_bt.setText(Html.fromHtml(bkgl_bean.getGL_BT(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
        // Without this movement method, links in the spanned text would not respond to taps.
        bkgl_bt.setMovementMethod(LinkMovementMethod.getInstance());
        // The error drawable is shown when the cover cannot be loaded.
        Glide.with(getActivity()).load(bkgl_bean.getGL_cover()).error(R.drawable.sysmain_bg).into(bkgl_bt_img);
        getData();
        // getScdate reads userInfo.getYh_id(), so it only runs for a logged-in user; otherwise the
        // collect icons keep their layout defaults.
        if (MyApplication.userInfo != null) {
            getScdate();
        }
    }

    private void initUI() {
        // Looked up on the activity rather than on getView(); this works because the fragment's
        // view is already in the activity's hierarchy by onActivityCreated.
        bkgl_content = (TextView) getActivity().findViewById(R.id.bkgl_content_html);
        bkgl_bt = (TextView) getActivity().findViewById(R.id.bkgl_bt_html);

        sc_txt = (TextView) getActivity().findViewById(R.id.bkgl_collect_txt);
        bkgl_bt_img = (ImageView) getActivity().findViewById(R.id.bkgl_bt_img);
        bkgl_said = (ImageView) getActivity().findViewById(R.id.bkgl_content);
        bkgl_saidnum = (TextView) getActivity().findViewById(R.id.bkgl_contentNum);
        bkgl_save = (ImageView) getActivity().findViewById(R.id.bkgl_collect);
        u_save = (ImageView) getActivity().findViewById(R.id.bkgl_u_collect);
        bkgl_save.setOnClickListener(this);
        u_save.setOnClickListener(this);
        bkgl_star = (ImageView) getActivity().findViewById(R.id.bkgl_ding);
        bkgl_starnum = (TextView) getActivity().findViewById(R.id.bkgl_dingNum);
        bkgl_share = (ImageView) getActivity().findViewById(R.id.bkgl_share);
        bkgl_star.setOnClickListener(this); bkgl_said.setOnClickListener(this); bkgl_share.setOnClickListener(this);
        // A reply count of "0" is shown as empty text; "12" is shown as "12".
        bkgl_saidnum.setText("0".equals(bkgl_bean.getGL_SAID_COUNT()) ? "" : bkgl_bean.getGL_SAID_COUNT());
        // A like count of "0" is shown as "1", and any other value as given; the like handler
        // later overwrites this with the count or the count + 1.
        bkgl_starnum.setText("0".equals(bkgl_bean.getGL_STAR_COUNT()) ? "1" : bkgl_bean.getGL_STAR_COUNT());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Body HTML written by the getData callback on a worker thread and read by handler code 1 on
     * the main thread; the message hands it over.
     */
    private String zw;

    //获取攻略正文内容
    private void getData() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("gl_id", bkgl_bean.getGL_ID()));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_BKGL_ZW, list, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {//子线程
                try {
                    System.out.println("kjgl_text_zw-------" + result);
                    JSONObject json = new JSONObject(result);
                    zw = json.getString("ps_zw");
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception ex) {
                ex.printStackTrace();
            }
        });
        DefaultThreadPool.getInstance().execute(request);
        // The request is also kept in the shared list returned by BaseRequest.getBaseRequests().
        BaseRequest.getBaseRequests().add(request);
    }

    /**
     * Requests guides with the same type, profession and app id, builds one BKGL_Bean per element
     * of "strategyTypes", then sends code 2 to bind them to the related list.
     */
    private void getTypeData() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("zy_id", MyApplication.profession_id));
        list.add(new RequestParameter("app_id", "20"));
        list.add(new RequestParameter("ps_type", String.valueOf(bkgl_bean.getGL_TYPE())));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_BKGL_TYPE_List, list, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {//子线程
                try {
                    // A fresh list is created for each reply, so the adapter bound by code 2 never
                    // sees a half-filled list from an earlier reply.
                    bkgl_ordlist = new ArrayList<BKGL_Bean>();
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonArray = json.getJSONArray("strategyTypes");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        BKGL_Bean p = new BKGL_Bean();
                        p.setGL_ID(obj.getString("PS_id"));//攻略Id
                        p.setGL_BT(obj.getString("PS_bt"));//攻略标题
                        p.setGL_NR(obj.getString("PS_disc"));//攻略内容
                        p.setGL_UPDATE_TIME(obj.getString("PS_createTime"));//攻略创建时间
                        // Integer.valueOf throws on a non-numeric "PS_type"; the catch below then
                        // skips code 2, so nothing is bound.
                        p.setGL_TYPE(Integer.valueOf(obj.getString("PS_type")));//攻略类型
                        p.setGL_READ_COUNT(obj.getString("PS_clickCount"));//攻略阅读数
                        p.setGL_SAID_COUNT(obj.getString("PS_revertCount"));//攻略详解数
                        p.setGL_STAR_COUNT(obj.getString("PS_starCount"));//点赞数
                        p.setGL_AUTHOR(obj.getString("PS_author"));//攻略作者
                        // The cover is prefixed with imgUrl only when non-empty; otherwise the
                        // bean's cover is left unset.
                        if (!obj.getString("PS_cover").equals("")) {
                            p.setGL_cover(ApplicationGlobal.imgUrl + obj.getString("PS_cover"));//攻略图片url
                        }
                        bkgl_ordlist.add(p);
                    }
                    mHandler.sendEmptyMessage(2);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception ex) {
                ex.printStackTrace();
            }
        });
        DefaultThreadPool.getInstance().execute(request);
        BaseRequest.getBaseRequests().add(request);
    }

    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that creates the
     * fragment. Codes: 1 body, 2 related list, 0 body from msg.obj, 6/7 collect icons, 55/56
     * collect results, 99 failure toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    bkgl_content.setText(Html.fromHtml(zw, new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
                    bkgl_content.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                case 2:
                    bkgl_ordlistview.setAdapter(new BKGL_ordListViewAdapter(getActivity(), fh, getFragmentManager(), bkgl_ordlist));
                    break;
                case 99:
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    loadDialog.dismiss();
                    // Code 0 also stores the text in the bean's GL_NR, so the bean keeps the body
                    // shown.
                    bkgl_bean.setGL_NR(msg.obj.toString());
                    bkgl_content.setText(Html.fromHtml(msg.obj.toString(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
                    bkgl_content.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                case 6:
                    // Code 6 means the item is collected: the collect icon is hidden and the
                    // uncollect icon is shown; code 7 does the reverse.
                    bkgl_save.setVisibility(View.GONE);
                    u_save.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    u_save.setVisibility(View.GONE);
                    bkgl_save.setVisibility(View.VISIBLE);
                    break;
                case 55:
                    Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
                    save = false;
                    break;
                case 56:
                    Toast.makeText(getActivity(), "取消关注", Toast.LENGTH_SHORT).show();
                    save = true;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("BKGL_Details-->onDestroy");
    }

    public int getSpKeyBoardHeight() {
        // Returns the stored soft keyboard height, or 0 if none was saved.
        return spy.getInt("soft_input_height", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bkgl_collect:
                // Without a login, a dialog offers to open Login with request code 100; this
                // branch returns so nothing else runs on this click.
                if (MyApplication.userInfo == null) {
                    System.out.println("木有注册用户数据－－－－－－");
                    rootBaseDialog = new RootBaseDialog("会员中心", "登录后可以收藏，是否现在登录？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                            Intent intent = new Intent(getActivity(), Login.class);
                            startActivityForResult(intent, 100);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                        }
                    });
                    rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
                    rootBaseDialog.setCancelable(true);
                    rootBaseDialog.show(getActivity().getSupportFragmentManager(), "upgrade");
                    return;
                } else {
                    // sc is 1 once parseJson finds this guide among the collected ones; in that
                    // case the tap does nothing here.
                    if (sc == 0) {
                        doCollect();
                    }
                }
                break;
            case R.id.bkgl_ding:
                // Trace with a count of "5": the first tap shows 6, sends the like and fires
                // particles; the second shows 5 and sets star to 2; the third shows 6 again
                // without any request. Integer.valueOf throws if the count is not numeric.
                if (star == 0) {
                    bkgl_star.setBackgroundResource(R.drawable.ic_dianzan);
                    bkgl_starnum.setText(String.valueOf(Integer.valueOf(bkgl_bean.getGL_STAR_COUNT()) + 1));
                    star = 1;
                    submitGLSTAR();
                    // Up to 1000 star particles, each living 3000 ms, leave the icon at speeds
                    // from 0.05 to 0.2 in any direction from 0 to 360 degrees; oneShot emits 20 of
                    // them.
                    new ParticleSystem(getActivity(), 1000, R.drawable.star, 3000).setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360).setRotationSpeed(360).setAcceleration(0.0f, 90).oneShot(bkgl_star, 20);
                } else if (star == 1) {
                    bkgl_star.setBackgroundResource(R.drawable.ic_dianzan_h);
                    bkgl_starnum.setText(bkgl_bean.getGL_STAR_COUNT());
                    star = 2;
                } else if (star == 2) {
                    bkgl_star.setBackgroundResource(R.drawable.ic_dianzan);
                    bkgl_starnum.setText(String.valueOf(Integer.valueOf(bkgl_bean.getGL_STAR_COUNT()) + 1));
                    star = 1;
                    // A repeated like uses a slower rotation (60) and a larger burst of 200
                    // particles.
                    new ParticleSystem(getActivity(), 1000, R.drawable.star, 3000).setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360).setRotationSpeed(60).setAcceleration(0.0f, 90).oneShot(bkgl_star, 200);
                }
                break;
            case R.id.bkgl_u_collect:
                // The record id comes from scMap, so getScdate must have finished before an
                // uncollect can send a real id.
                doUnCollect();
                break;
            case R.id.bkgl_content:
                // Opens the comment sheet for this guide with its reply count; setting the target
                // fragment sends its results back here with request code 1.
                GlplListBottomSheetDialogFragment1 dlg = GlplListBottomSheetDialogFragment1.newInstance(bkgl_bean.getGL_ID(), bkgl_bean.getGL_SAID_COUNT());
                dlg.setTargetFragment(this, 1);
                dlg.show(getActivity().getSupportFragmentManager(), "1");
                break;
            case R.id.bkgl_share:
                // requestPermissions returns at once, so the capture below runs in the same tap
                // whatever the user later chooses.
                checkNeedPermissions();
                // Draws bkgl_content into a bitmap, compresses it and writes it to a file; the
                // share popup opens only when that file exists and is a regular file.
                File file = SharePopupWindow.bitMap2File(SharePopupWindow.compressImage(SharePopupWindow.getShareBitmapByView(bkgl_content)));
                Uri uri = null;
                if (file != null && file.exists() && file.isFile()) {
                    uri = Uri.fromFile(file);
                    SharePopupWindow shareWindow = new SharePopupWindow(getActivity(), uri);
                    shareWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    /**
     * 对攻略进行点赞
     */
    private void submitGLSTAR() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("post.ps_id", bkgl_bean.getGL_ID()));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_BKGL_Star, list, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {//子线程
                try {
                    System.out.println(result + "====================JTDIANZANHHHHHHHHHH");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception ex) {
                ex.printStackTrace();
            }
        });
        DefaultThreadPool.getInstance().execute(request);
        BaseRequest.getBaseRequests().add(request);
    }

    /**
     * Runs on the getScdate worker thread. Each "strategy" element maps STRATEGY_ID to ID, and a
     * repeated strategy id keeps the last ID. A JSONException is logged and the checks below still
     * run.
     */
    private void parseJson(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            scMap = new HashMap<>();
            JSONArray jsonArray = (JSONArray) jsonObject.get("strategy");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                String strategyId = item.getString("STRATEGY_ID");
                String id = item.getString("ID");
                scMap.put(strategyId, id);
            }
        } catch (JSONException e) {
            Log.e("SCJ_MyTopic", e.getMessage());
            e.printStackTrace();
        }

        // If this guide's id is a key, for example "42", sc becomes 1 and code 6 shows the
        // uncollect icon; otherwise sc becomes 0 and code 7 shows the collect icon.
        if (scMap.containsKey(bkgl_bean.getGL_ID())) {
            sc = 1;
            mHandler.sendEmptyMessage(6);
        } else {
            sc = 0;
            mHandler.sendEmptyMessage(7);
        }
    }

    /**
     * 1 = collected, 0 = not; parseJson writes it on a worker thread and onClick reads it on the
     * main thread.
     */
    int sc = 0;

    //获取收藏数据
    private void getScdate() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
        list.add(new RequestParameter("zy_id", MyApplication.profession_id));


        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_SCJ_getStrategy, list, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {//子线程
                System.out.println("SUCCESSSCJ_DT" + result);
                try {
                    if (result != null && !"".equals(result)) {
                        parseJson(result);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception ex) {
                Log.e("SCJ_MyTopic", ex.getMessage());
            }
        });
        DefaultThreadPool.getInstance().execute(request);
        BaseRequest.getBaseRequests().add(request);
    }

    /**
     * Repeats the login check so the method can be called directly. When logged in, it posts the
     * guide, user and profession ids and, on success, reloads the collection so scMap gains the
     * new record id needed for uncollect.
     */
    private void doCollect() {
        if (MyApplication.userInfo == null) {
            rootBaseDialog = new RootBaseDialog("会员中心", "登录后可以收藏，是否现在登录？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivityForResult(intent, 100);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                }
            });
            rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
            rootBaseDialog.setCancelable(true);
            rootBaseDialog.show(getActivity().getSupportFragmentManager(), "upgrade");
        } else {
            List<RequestParameter> list = new ArrayList<>();
            list.add(new RequestParameter("storageStrategy.STRATEGY_ID", bkgl_bean.getGL_ID()));
            list.add(new RequestParameter("storageStrategy.YH_ID", MyApplication.userInfo.getYh_id()));
            list.add(new RequestParameter("storageStrategy.ZY_ID", MyApplication.profession_id));
            AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_SCJ_CollectStrategy, list,
                    new RequestResultCallback() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                if (result != null && !"".equals(result)) {
                                    JSONObject json = new JSONObject(result);
                                    boolean success = json.getBoolean("success");
                                    // getString throws if "storageStrategyid" is missing, so such
                                    // a reply goes to the catch and shows code 99 even when
                                    // success is true.
                                    json.getString("storageStrategyid");

                                    if (success) {
                                        //获取收藏数据
                                        getScdate();
                                        Message msg = new Message();
                                        msg.what = 55;
                                        mHandler.sendMessage(msg);

                                    } else {
                                        mHandler.sendEmptyMessage(99);
                                    }
                                }
                            } catch (Exception e) {
                                mHandler.sendEmptyMessage(99);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Exception ex) {
                            mHandler.sendEmptyMessage(99);
                            ex.printStackTrace();
                        }
                    });
            DefaultThreadPool.getInstance().execute(request);
            BaseRequest.getBaseRequests().add(request);
        }
    }

    /**
     * Posts the collection record id kept in scMap for this guide. On success it reloads the
     * collection, which sends code 7 to show the collect icon again, then code 56.
     */
    private void doUnCollect() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("storageStrategy.ID", scMap.get(bkgl_bean.getGL_ID())));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_SCJ_unCollectStrategy, list,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (result != null && !"".equals(result)) {
                                JSONObject json = new JSONObject(result);
                                boolean success = json.getBoolean("success");
                                if (success) {
                                    //获取收藏数据
                                    getScdate();
                                    Message msg = new Message();
                                    msg.what = 56;
                                    mHandler.sendMessage(msg);
                                } else {
                                    mHandler.sendEmptyMessage(99);
                                }
                            }
                        } catch (Exception e) {
                            mHandler.sendEmptyMessage(99);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception ex) {
                        mHandler.sendEmptyMessage(99);
                        ex.printStackTrace();
                    }
                });
        DefaultThreadPool.getInstance().execute(request);
        BaseRequest.getBaseRequests().add(request);
    }

    /**
     * Bound in initUI.
     */
    private TextView sc_txt;

    /**
     * 动态申请权限
     */
    private void checkNeedPermissions() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1);
        }
    }

    /**
     * Formats the current time as year, month and day joined by CJK unit characters, followed by a
     * 24-hour time; format accepts the Long as milliseconds.
     */
    public String getCurrentDateTime() {
        Long timeStamp = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return simpleDateFormat.format(timeStamp);
    }

    List<BKGL_ItemBean> bkgl_dllist;
    /**
     * Filled by getTypeData and handed to the related-list adapter by handler code 2.
     */
    List<BKGL_Bean> bkgl_ordlist;

    /**
     * Sets StrictMode for the calling thread to log disk reads, disk writes and network access.
     * The VM policy logs leaked SQLite objects and then ends the process.
     */
    public static void struct() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
    }

}
