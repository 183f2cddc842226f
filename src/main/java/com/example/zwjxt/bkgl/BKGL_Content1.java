/*
 * Shows one strategy item, the BKGL_Bean handed to the constructor, with a bottom list of its
 * segments, a list of items of the same type, and buttons to comment, collect, like and share it.
 * onActivityCreated binds the views and then starts two POST requests on DefaultThreadPool: one
 * for the item's segments by GL_ID, and one for the item list by profession and GL_TYPE. Each
 * request callback parses the JSON reply into a field list and posts a numbered message to
 * mHandler, and mHandler does the view updates. The collect and uncollect replies also go through
 * mHandler, which alone changes the save flag and the stored SC_ID. The like button changes its
 * state and count at once, on the tap itself.
 */
package com.example.zwjxt.bkgl;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.KeyboardHeightProvider;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers mHandler, an anonymous Handler subclass held by this fragment.
 */
@SuppressLint("HandlerLeak")
public class BKGL_Content1 extends RootBaseFragment implements OnClickListener {

    private ListView bkgl_dlListView;// 底栏
    private ListView bkgl_ordlistview;// 字义段落
    private TextView bkgl_saidnum, bkgl_bt, bkgl_content, bkgl_starnum;// 发言个数/发言/标题/内容
    private ImageView bkgl_said, bkgl_save, bkgl_star, bkgl_share, bkgl_image;// 发言/收藏/赞/分享/缩略图
    /**
     * Starts true, so the first tap on the collect icon in each new fragment calls doCollect.
     */
    private boolean save = true;
    /**
     * Starts at 0 for every new fragment, so the first tap shows GL_STAR_COUNT plus one and sends
     * the like request.
     */
    private int star = 0;
    LocalActivityManager manager = null;
    /**
     * Opens the exam_mobile preferences file, which keeps the measured soft keyboard height under
     * soft_input_height.
     */
    private SharedPreferences spy;
    /**
     * Filled by the getTypeData callback and handed to an adapter on message 2; each successful
     * reply builds a new list.
     */
    List<BKGL_Bean> bkgl_ordlist;// 动态拼装字义段落
    /**
     * Filled by the getData callback and handed to the bottom-list adapter on message 1.
     */
    List<BKGL_ItemBean> bkgl_dllist;// 底栏

    /**
     * Stores the helper and the item. initUI, both requests and the adapters read bkgl_bean, so it
     * must not be null.
     */
    public BKGL_Content1(FragmentHelper fh, BKGL_Bean bkgl_bean) {
        this.fh = fh;
        this.bkgl_bean = bkgl_bean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_width and layout_height attributes on the layout's root
        // element are not applied against the container.
        return inflater.inflate(R.layout.bkgl_content, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sp = new SharedPrenfenceUtil(getActivity());
        spy = getActivity().getSharedPreferences("exam_mobile", Context.MODE_PRIVATE);
        loadDialog = new LoadingDialog(getActivity());
        // The LocalActivityManager is created for the host activity and given the saved state
        // through dispatchCreate.
        manager = new LocalActivityManager(getActivity(), true);
        manager.dispatchCreate(savedInstanceState);
        // The views must be bound before any handler message arrives, because every message case
        // writes into them.
        initUI();
        getData();
        // Both requests run at the same time and may answer in either order; each fills its own
        // list and sends its own message.
        getTypeData();

    }

    /**
     * Looks views up with getActivity().findViewById and not through the fragment's own view. It
     * finds them only once this fragment's layout is in the activity's window, which holds by
     * onActivityCreated.
     */
    private void initUI() {
        bkgl_dlListView = (ListView) getActivity().findViewById(R.id.bkgl_dlListView);
        bkgl_ordlistview = (ListView) getActivity().findViewById(R.id.bkgl_ordListView);
        // The comment icon has the id bkgl_content, so the bkgl_content case in onClick is the
        // comment tap.
        bkgl_said = (ImageView) getActivity().findViewById(R.id.bkgl_content);
        bkgl_saidnum = (TextView) getActivity().findViewById(R.id.bkgl_contentNum);
        bkgl_said.setOnClickListener(this);

        bkgl_save = (ImageView) getActivity().findViewById(R.id.bkgl_collect);
        bkgl_save.setOnClickListener(this);

        bkgl_star = (ImageView) getActivity().findViewById(R.id.bkgl_ding);
        bkgl_starnum = (TextView) getActivity().findViewById(R.id.bkgl_dingNum);
        bkgl_star.setOnClickListener(this);

        bkgl_share = (ImageView) getActivity().findViewById(R.id.bkgl_share);
        bkgl_share.setOnClickListener(this);

        // The said and star counts come straight from the bean; the star count is then changed
        // only by the like taps.
        bkgl_saidnum.setText(String.valueOf(bkgl_bean.getGL_SAID_COUNT()));
        bkgl_starnum.setText(String.valueOf(bkgl_bean.getGL_STAR_COUNT()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 动态拼装底栏数据
     */
    private void getData() {

        // Closed by message 1 on success, or by the catch or onFail path on failure.
        loadDialog.show();
        List<RequestParameter> rpList = new ArrayList<RequestParameter>();
        // Only the item's GL_ID is sent. The reply must be a JSON object with a gldls array, and
        // getJSONArray throws into the catch when that key is missing.
        rpList.add(new RequestParameter("gl_id", bkgl_bean.getGL_ID()));
        AsyncHttpPost httpPost = new AsyncHttpPost(InterfaceUrl.URL_BKGL_ZWDL, rpList, new RequestResultCallback() {

            @Override
            public void onSuccess(String json) {
                JSONArray jsonArray;
                JSONObject jsonObject;
                try {
                    bkgl_dllist = new ArrayList<BKGL_ItemBean>();
                    jsonObject = new JSONObject(json);
                    jsonArray = jsonObject.getJSONArray("gldls");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject crItem = (JSONObject) jsonArray.get(j);
                        BKGL_ItemBean bkgl_ItemBean = new BKGL_ItemBean();
                        bkgl_ItemBean.setGLDL_ID(crItem.getString("DL_ID"));
                        // The segment's PS_ID is stored as its GL_ID, which ties each segment back
                        // to its item.
                        bkgl_ItemBean.setGL_ID(crItem.getString("PS_ID"));
                        bkgl_ItemBean.setGLDL_BT(crItem.getString("DL_BT"));
                        bkgl_ItemBean.setGLDL_NR(crItem.getString("DL_NR"));
                        bkgl_ItemBean.setGLDL_TYPE(Integer.valueOf(crItem.getString("DL_TYPE")));
                        bkgl_dllist.add(bkgl_ItemBean);
                    }
                    // Sent only after every element has parsed. A missing key or a non-numeric
                    // DL_TYPE throws into the catch, which closes the dialog and sends 99, and the
                    // bottom list gets no adapter.
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    loadDialog.dismiss();
                    mHandler.sendEmptyMessage(99);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception error) {
                loadDialog.dismiss();
                mHandler.sendEmptyMessage(99);
                error.printStackTrace();
            }

        });
        // The request runs on the shared pool and is also added to the list from
        // BaseRequest.getBaseRequests().
        DefaultThreadPool.getInstance().execute(httpPost);
        BaseRequest.getBaseRequests().add(httpPost);
    }

    /**
     * 动态拼装段落数据
     */
    private void getTypeData() {

        List<RequestParameter> rpList = new ArrayList<RequestParameter>();
        // ps_type carries the item's own type, so the list holds items of that type; for example,
        // GL_TYPE 3 is sent as "3". app_id is always "20".
        rpList.add(new RequestParameter("zy_id", MyApplication.profession_id));
        rpList.add(new RequestParameter("app_id", "20"));
        rpList.add(new RequestParameter("ps_type", String.valueOf(bkgl_bean.getGL_TYPE())));
        AsyncHttpPost httpPost = new AsyncHttpPost(InterfaceUrl.URL_BKGL_TYPE_List, rpList, new RequestResultCallback() {

            @Override
            public void onSuccess(String json) {
                JSONArray jsonArray;
                JSONObject jsonObject;
                // Unlike getData, this request shows no loading dialog, and its failures only
                // print a stack trace. A bad reply leaves the item list without an adapter and
                // shows no toast.
                try {
                    bkgl_ordlist = new ArrayList<BKGL_Bean>();
                    jsonObject = new JSONObject(json);
                    jsonArray = jsonObject.getJSONArray("strategyTypes");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject crItem = (JSONObject) jsonArray.get(j);
                        BKGL_Bean bean1 = new BKGL_Bean();
                        bean1.setGL_ID(crItem.getString("PS_id"));
                        bean1.setGL_BT(crItem.getString("PS_bt"));
                        bean1.setGL_NR(crItem.getString("PS_disc"));
                        bean1.setGL_UPDATE_TIME(crItem.getString("PS_createTime"));
                        // A non-numeric PS_type makes Integer.valueOf throw, which drops the whole
                        // list, not just that element.
                        bean1.setGL_TYPE(Integer.valueOf(crItem.getString("PS_type")));
                        bean1.setGL_READ_COUNT(crItem.getString("PS_clickCount"));
                        bean1.setGL_SAID_COUNT(crItem.getString("PS_revertCount"));
                        bean1.setGL_STAR_COUNT(crItem.getString("PS_starCount"));
                        bean1.setGL_AUTHOR(crItem.getString("PS_author"));
                        // An empty PS_cover leaves the cover unset. Any other value is appended to
                        // ApplicationGlobal.imgUrl, so a cover of "a.jpg" becomes imgUrl followed
                        // by "a.jpg".
                        if (!crItem.getString("PS_cover").equals("")) {
                            bean1.setGL_cover(ApplicationGlobal.imgUrl + crItem.getString("PS_cover"));
                        }
                        bkgl_ordlist.add(bean1);
                    }
                    mHandler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception error) {
                error.printStackTrace();
            }

        });
        DefaultThreadPool.getInstance().execute(httpPost);
        BaseRequest.getBaseRequests().add(httpPost);
    }

    /**
     * Sets StrictMode policies. The thread policy logs disk reads, disk writes and network use on
     * the calling thread. The VM policy logs a leaked SQLite object and then ends the process
     * because of penaltyDeath. It is static and touches no fragment state.
     */
    public static void struct() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                .detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyLog().penaltyDeath().build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("BKGL_Details-->onDestroy");
    }

    /**
     * Returns the stored keyboard height, or 0 when none has been saved.
     */
    public int getSpKeyBoardHeight() {
        return spy.getInt("soft_input_height", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bkgl_collect:
                // save is true while this item is not collected. The icon and save switch only
                // in the handler, on message 55 or 56, after the server reports success.
                if (save) {
                    //收藏
                    doCollect();
                } else {
                    //取消收藏
                    doUnCollect();
                }
                break;

            case R.id.bkgl_content:
                // A stored 0 means no height is known yet, so it is measured here and the
                // measurement is saved before the sheet opens.
                if (getSpKeyBoardHeight() == 0) {
                    KeyboardHeightProvider kp = new KeyboardHeightProvider(getActivity());
                    kp.start();// 开始监听键盘高度

                    // The height is read right after start(). Whatever that returns, 0 included,
                    // is saved and passed on. If it is 0, the next tap measures again.
                    int keyboardHeight = kp.getKeyboardHeight();
                    spy.edit().putInt("soft_input_height", keyboardHeight).apply();
                    ((MyApplication) getActivity().getApplication()).setSoftInputHeight(keyboardHeight);
                    kp.close();// 结束监听键盘高度

                    GlplListBottomSheetDialogFragment dialogFragment = GlplListBottomSheetDialogFragment.newInstance(bkgl_bean.getGL_ID(), keyboardHeight);
                    // Request code 1 marks this fragment as the sheet's target, which the sheet
                    // can reach through getTargetFragment.
                    dialogFragment.setTargetFragment(BKGL_Content1.this, 1);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "1");
                } else if (getSpKeyBoardHeight() > 0) {
                    // A saved height is reused without measuring, so a height measured once holds
                    // for every later tap.
                    int spHeight = getSpKeyBoardHeight();
                    GlplListBottomSheetDialogFragment dialogFragment = GlplListBottomSheetDialogFragment.newInstance(bkgl_bean.getGL_ID(), spHeight);
                    dialogFragment.setTargetFragment(BKGL_Content1.this, 1);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "1");
                } else {
                    GlplListBottomSheetDialogFragment dialogFragment = GlplListBottomSheetDialogFragment.newInstance(bkgl_bean.getGL_ID(), 787);
                    dialogFragment.setTargetFragment(BKGL_Content1.this, 1);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "1");
                }

                break;

            case R.id.bkgl_ding:
                // Like states: 0 never liked, 1 liked, 2 unliked; each tap takes one step.
                // submitGLSTAR is sent only from state 0, which is the first tap after the
                // fragment is created.
                if (star == 0) {
                    bkgl_star.setBackgroundResource(R.drawable.ic_dianzan);
                    // Shows the bean's count plus one, so a stored "12" is shown as "13". The bean
                    // itself is not changed.
                    bkgl_starnum.setText(String.valueOf(Integer.valueOf(bkgl_bean.getGL_STAR_COUNT()) + 1));
                    star = 1;
                    submitGLSTAR();
                    // Leonids burst: up to 1000 particles of the star drawable, each living 3000
                    // ms, moving at speeds 0.05 to 0.2 in any direction from 0 to 360 degrees.
                    // They rotate at 60 with no acceleration, and oneShot emits 200 of them from
                    // the star icon.
                    new ParticleSystem(getActivity(), 1000, R.drawable.star, 3000)
                            .setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360)
                            .setRotationSpeed(60)
                            .setAcceleration(0.000f, 90)
                            .oneShot(bkgl_star, 200);

                } else if (star == 1) {
                    bkgl_star.setBackgroundResource(R.drawable.ic_dianzan_h);
                    // Going from state 1 to 2 shows the plain stored count again and sends no
                    // request.
                    bkgl_starnum.setText(String.valueOf(bkgl_bean.getGL_STAR_COUNT()));
                    star = 2;
                } else if (star == 2) {
                    bkgl_star.setBackgroundResource(R.drawable.ic_dianzan);
                    bkgl_starnum.setText(String.valueOf(Integer.valueOf(bkgl_bean.getGL_STAR_COUNT()) + 1));
                    star = 1;
                    new ParticleSystem(getActivity(), 1000, R.drawable.star, 3000)
                            .setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360).setRotationSpeed(60)
                            .setAcceleration(0.000f, 90)
                            .oneShot(bkgl_star, 200);
                }
                break;

            case R.id.bkgl_share:
                // 调用分享功能
                Bitmap bitmap = SharePopupWindow.shotListView(bkgl_dlListView);
                File file = SharePopupWindow.bitMap2File(SharePopupWindow.compressImage(bitmap));
                if (file != null) {
                    if (file.exists() && file.isFile()) {
                        // Uri.fromFile gives a file: scheme URI for the popup to share.
                        Uri uri = Uri.fromFile(file);
                        SharePopupWindow share = new SharePopupWindow(getActivity(), uri);
                        share.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 获取当前日期的字符串
     */
    public String getCurrentDateTime() {
        // The pattern gives zero-padded year, month and day, each followed by its Chinese unit
        // character, then 24-hour time with seconds, in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy年MM月dd日 HH:mm:ss");
        return sdf.format(System.currentTimeMillis());

    }

    //点赞
    private void submitGLSTAR() {
        // Sends only the item id. The reply is not read: success prints a line and failure prints
        // a stack trace, so the count shown by onClick stays either way.
        List<RequestParameter> rpList = new ArrayList<RequestParameter>();
        rpList.add(new RequestParameter("ps_id", bkgl_bean.getGL_ID()));
        AsyncHttpPost httpPost = new AsyncHttpPost(InterfaceUrl.URL_BKGL_Star, rpList, new RequestResultCallback() {

            @Override
            public void onSuccess(String json) {
                try {
                    System.out.println("====================JTDIANZANHHHHHHHHHH");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception error) {
                error.printStackTrace();
            }

        });
        DefaultThreadPool.getInstance().execute(httpPost);
        BaseRequest.getBaseRequests().add(httpPost);
    }

    /**
     * 提交收藏信息
     */
    private void doCollect() {
        // With no logged-in user, a login prompt replaces the request; its first button starts
        // Login for result with request code 100.
        if (MyApplication.userInfo == null) {
            rootBaseDialog = new RootBaseDialog("收藏", "登录后可以收藏，是否现在登录？", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivityForResult(intent, 100);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                }
            });
            rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
            rootBaseDialog.setCancelable(true);
            // Shown on the activity's fragment manager under the tag "upgrade".
            rootBaseDialog.show(getActivity().getSupportFragmentManager(), "upgrade");
        } else {
            loadDialog.show();
            List<RequestParameter> rpList = new ArrayList<RequestParameter>();
            // The collect record joins three ids: the item's GL_ID, the user's Yh_id and the
            // current profession id.
            rpList.add(new RequestParameter("storageStrategy.STRATEGY_ID", bkgl_bean.getGL_ID()));
            rpList.add(new RequestParameter("storageStrategy.YH_ID", MyApplication.userInfo.getYh_id()));
            rpList.add(new RequestParameter("storageStrategy.ZY_ID", MyApplication.profession_id));

            AsyncHttpPost httpPost = new AsyncHttpPost(InterfaceUrl.URL_Collect, rpList, new RequestResultCallback() {

                @Override
                public void onSuccess(String json) {

                    try {

                        // The dialog closes before parsing, so it closes whatever the reply holds.
                        // A null or empty body sends no message, so neither toast appears.
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        if (json != null && !"".equals(json)) {
                            JSONObject jsonObject = new JSONObject(json);
                            boolean success = jsonObject.getBoolean("success");
                            // storageStrategyid is read before success is checked. A reply with
                            // success false and no id throws, and the catch still sends 99.
                            String id = jsonObject.getString("storageStrategyid");
                            if (success) {
                                Message msg = new Message();
                                msg.what = 55;
                                // The new record id goes to message 55, which stores it as SC_ID
                                // for a later doUnCollect.
                                msg.obj = id;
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
                public void onFail(Exception error) {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    mHandler.sendEmptyMessage(99);
                    error.printStackTrace();
                }

            });

            DefaultThreadPool.getInstance().execute(httpPost);
            BaseRequest.getBaseRequests().add(httpPost);
        }
    }

    /* 取消收藏 */
    private void doUnCollect() {

        loadDialog.show();
        List<RequestParameter> rpList = new ArrayList<RequestParameter>();
        // Sends the bean's SC_ID. After a collect in this fragment, that is the id stored by
        // message 55.
        rpList.add(new RequestParameter("storageStrategy.ID", bkgl_bean.getSC_ID()));

        AsyncHttpPost httpPost = new AsyncHttpPost(InterfaceUrl.URL_UnCollect, rpList, new RequestResultCallback() {

            @Override
            public void onSuccess(String json) {

                try {

                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    // As in doCollect, a null or empty body closes the dialog without a toast.
                    if (json != null && !"".equals(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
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
            public void onFail(Exception error) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                mHandler.sendEmptyMessage(99);
                error.printStackTrace();
            }

        });

        DefaultThreadPool.getInstance().execute(httpPost);
        BaseRequest.getBaseRequests().add(httpPost);
    }

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * constructs the fragment. Every view change from the request callbacks goes through it.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                    loadDialog.dismiss();
                    // Message 0 expects an HTML string in obj. It becomes the bean's content and
                    // is rendered with images from the file and memory caches and tags from
                    // MyTagHandler. LinkMovementMethod makes the links tappable.
                    bkgl_bean.setGL_NR(msg.obj.toString());
                    bkgl_content.setText(Html.fromHtml(msg.obj.toString(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(getActivity())), new MyTagHandler(getActivity())));
                    bkgl_content.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                case 1: // 底栏
                    // The adapter gets the helper and fragment manager as well as the parsed
                    // segments.
                    BKGL_ListViewAdapter1 bkgl_ListViewAdapter1 = new BKGL_ListViewAdapter1(getActivity(), fh, getFragmentManager(), bkgl_dllist);
                    bkgl_dlListView.setAdapter(bkgl_ListViewAdapter1);
                    // Closes the loading dialog that getData opened.
                    loadDialog.dismiss();
                    break;
                case 2: // 字义段落列表
                    BKGL_ordListViewAdapter bkgl_ordListViewAdapter = new BKGL_ordListViewAdapter(getActivity(), fh, getFragmentManager(), bkgl_ordlist);
                    bkgl_ordlistview.setAdapter(bkgl_ordListViewAdapter);
                    break;
                case 55:
                    // Concatenating with "" turns the id into a string, and a null obj becomes
                    // "null".
                    bkgl_bean.setSC_ID(msg.obj + "");
                    Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                    bkgl_save.setBackgroundResource(R.drawable.ic_wuxing);
                    save = false;
                    break;
                case 56:
                    // "-1" replaces the record id once the server confirms the removal.
                    bkgl_bean.setSC_ID("-1");
                    Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                    bkgl_save.setBackgroundResource(R.drawable.ic_shoucang_h2);
                    save = true;
                    break;
                case 99:
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Kept in a field so that the prompt's own button listeners can dismiss it.
     */
    RootBaseDialog rootBaseDialog;
    SharedPrenfenceUtil sp;
    /**
     * Used by getData, doCollect and doUnCollect. It is created in onActivityCreated, before any
     * of them runs.
     */
    private LoadingDialog loadDialog;
    FragmentHelper fh;
    BKGL_Bean bkgl_bean;
}
