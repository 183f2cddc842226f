/*
 * Activity that shows a pager of guide posts fetched from the server, a sliding side menu, login
 * and logout controls, and entry buttons for favourites, the member area and recharge. onCreate
 * builds the window and menu, then initUI wires the views, and getGonglue fetches the post list on
 * a pooled thread. The fetch callback parses the JSON into sysmain_bkgl and posts message 33, so
 * mHandler refreshes the pager on the UI thread. Login state lives in the static
 * MyApplication.userInfo and the stored preferences; loginSuccess shows it and logout clears it. A
 * second back press within two seconds unregisters receivers, stops the download service and
 * exits.
 */
package com.example.zwjxt.kjjt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zwjxt.ProfessionAdapter;
import com.example.zwjxt.R;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseAlertDialog;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.bean.CheckAppVersion;
import com.example.zwjxt.bean.Profession_Bean;
import com.example.zwjxt.hyzx.HYZX_Container;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.Recharge;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.scj.SCJ_Container1;
import com.example.zwjxt.services.DownloadService;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.DeviceUtil;
import com.example.zwjxt.utils.ExitUtils;
import com.example.zwjxt.utils.NetWorkUtil;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.SharedPrenfenceUtil;
import com.example.zwjxt.utils.ToastUtil;
import com.slidingmenu.lib.SlidingMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the screen's views and the shared dialog fields. Its own onClick serves only the login and
 * logout buttons; every other clickable view uses ActionClickListener.
 */
public class SysMain extends RootBaseFragmentActivity implements
        OnClickListener {
    /**
     * Created in onCreate before setContentView and attached after it. initUI looks up the
     * profession name views through it, so it must exist before initUI runs.
     */
    SlidingMenu menu;

    private LinearLayout sysmain_viewpager;
    private SysMain_Viewpager viewpager;
    private FrameLayout sysmain_scj;// 收藏夹
    private FrameLayout sysmain_huiyuan;// 会员专区
    private FrameLayout sysmain_gwc;// 充值
    private TextView sysmain_professionName;// 职业名字
    private TextView sysmain_disProfessionName;// 职业名字

    SharedPrenfenceUtil sp;// 配置文件
    private Button sysmain_login;// 登录
    private Button sysmain_login_logout;// 注销
    private TextView sysmain_login_username;// 用户名
    private RelativeLayout sysmain_islogin;// 已登录布局
    private LinearLayout sysmain_unlogin;// 未登录布局
    private ListView sysmain_professionList;// 职业列表
    private ProfessionAdapter professionAdapter; // 职业适配器
    List<Profession_Bean> professionList;// 职业列表
    /**
     * Null until the first successful fetch in getGonglue replaces it with a freshly parsed list.
     * The pager is first initialized with this null value.
     */
    List<BKGL_Bean> sysmain_bkgl;
    private ImageView sysmain_huiyuan_newmessage;
    /**
     * Shared by every confirmation dialog in this class. Each new dialog overwrites it, and the
     * button listeners dismiss whatever it holds when they run.
     */
    RootBaseDialog rootBaseDialog;
    RootBaseAlertDialog alertDialog;
    private LoadingDialog loadingDialog;// 等待
    private LoginSuccessBroadCast loginSuccessBroadCast;
    private GetMainBKGLBroadCast getMainBKGLBroadCast;
    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press always shows the toast.
     */
    private long exitTime = 0;
    /**
     * 主线程Handler
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Sent by getGonglue after parsing; it redraws the pager with whatever list
                // sysmain_bkgl now holds.
                case 33:
                    viewpager.invalidate(sysmain_bkgl);
                    break;
                // Expects msg.obj to carry the text; it is converted with toString and shown as a
                // short toast.
                case 99:
                    ToastUtil.showShortToast(
                            getApplicationContext(),
                            msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why the title feature is requested straight
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The menu is built first but attached only after setContentView, since SLIDING_CONTENT
        // attaches it around the content already set.
        menu = new SlidingMenu(this);
        setContentView(R.layout.sysmain);
        menu.setMenu(R.layout.sysmain_menu);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // Screen metrics are saved in the static ApplicationGlobal.metrics before any view is
        // built.
        ApplicationGlobal.metrics = getResources().getDisplayMetrics();
        sp = new SharedPrenfenceUtil(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        loadingDialog = new LoadingDialog(this);
        // initUI must come before getGonglue. The fetch callback posts message 33, and the handler
        // then calls viewpager.invalidate, which needs the pager that initUI creates.
        initUI();
        getGonglue();
        /**
         * 如果无网络提示
         * */
        if (!NetWorkUtil.checkNetWorkReady(this)) {
            rootBaseDialog = new RootBaseDialog(
                    "友情提示",
                    "检测到您还未打开网络连接，是否打开网络连接设置？",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                            // Devices above API 10 open the general settings screen; older ones
                            // open the wireless settings screen.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                startActivity(new Intent(
                                        android.provider.Settings.ACTION_SETTINGS));
                            } else {
                                startActivity(new Intent(
                                        android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                        }
                    });
            rootBaseDialog.setCancelable(true);
            rootBaseDialog.show(getSupportFragmentManager(), "upgrade");
            return;
        }
        // Registered only on the network-ready path. After the early return loginSuccessBroadCast
        // stays null, and the null checks in onKeyDown and onDestroy rely on that.
        IntentFilter intentFilter = new IntentFilter("loginSuccess");
        loginSuccessBroadCast = new LoginSuccessBroadCast();
        registerReceiver(loginSuccessBroadCast, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter("refresh_auth");
        // auto_login defaults to "1", so it stays on until logout stores "0". When an exam_account
        // is also stored, the static isLogining flag is raised.
        if (sp.getStringValue("auto_login", "1").equals("1")) {
            if (!sp.getStringValue("exam_account", "").equals("")) {
                System.out.println("自动登录");
                MyApplication.isLogining = true;
                if (sp.getStringValue("is_platform_login", "0").equals("0")) {
                    String account = sp.getStringValue("exam_account", "");
                    String password = sp.getStringValue("exam_password", "");

                }
            }
        }
        // Receives mHandler, the handler whose case 99 shows text as a toast.
        CheckAppVersion.getAppVersionInfo(mHandler);// 检查版本号
        MyApplication.isNeedCheckLogin = true;
    }

    /**
     * Fetches the guide post list with an empty parameter list. The request runs on
     * DefaultThreadPool and is also added to BaseRequest's request list; the callback rebuilds
     * sysmain_bkgl and signals the UI thread with message 33.
     */
    private void getGonglue() {
        ArrayList<RequestParameter> parameters = new ArrayList<>();
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(
                InterfaceUrl.URL_getMainPostList, parameters,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            // 解析首页攻略列表
                            sysmain_bkgl = new ArrayList<BKGL_Bean>();
                            JSONObject jobj = new JSONObject(t);

                            // Expects a top-level object whose data key holds an array.
                            // getJSONArray and each getString throw on a missing key, which sends
                            // the whole loop into the catch.
                            JSONArray jArray = jobj.getJSONArray("data");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject job = (JSONObject) jArray.get(i);
                                BKGL_Bean bkgl_Bean = new BKGL_Bean();
                                bkgl_Bean.setGL_ID(job.getString("PS_ID"));
                                bkgl_Bean.setGL_BT(job.getString("PS_BT"));
                                bkgl_Bean.setGL_NR(job.getString("PS_ZW"));
                                bkgl_Bean.setGL_UPDATE_TIME(job
                                        .getString("PS_createTime"));
                                // The read count is not taken from the response; every item gets
                                // the fixed string "2".
                                bkgl_Bean.setGL_READ_COUNT("2");
                                bkgl_Bean.setGL_AUTHOR(job
                                        .getString("PS_author"));
                                // Only a non-empty cover is prefixed with
                                // ApplicationGlobal.imgUrl. For example, PS_cover "a.jpg" becomes
                                // imgUrl followed by "a.jpg"; an empty cover leaves the bean's
                                // cover unset.
                                if (!job.getString("PS_cover").equals(
                                        "")) {
                                    bkgl_Bean.setGL_cover(ApplicationGlobal.imgUrl + job
                                            .getString("PS_cover"));
                                }
                                sysmain_bkgl.add(bkgl_Bean);
                            }
                            // Views are not touched on this thread; the handler performs the
                            // refresh on the UI thread.
                            mHandler.sendEmptyMessage(33);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        Message msg = new Message();
                    }
                });
        // The callback may run on a pool thread, which is why it only posts to mHandler.
        DefaultThreadPool.getInstance().execute(asyncHttpPost);// 开启线程池
        BaseRequest.getBaseRequests().add(asyncHttpPost);// 加到请求队列中
    }

    /**
     * 功能：初始化UI
     */
    private void initUI() {
        // The two profession name views belong to the menu layout, so they are found through menu
        // rather than the activity. Both show the stored profession_name, falling back to the
        // default prompt text.
        sysmain_professionList = (ListView) findViewById(R.id.sysmain_professionList);
        sysmain_disProfessionName = (TextView) menu
                .findViewById(R.id.sysmain_disProfessionName);
        sysmain_professionName = (TextView) menu
                .findViewById(R.id.sysmain_professionName);
        sysmain_professionName.setOnClickListener(new ActionClickListener());
        sysmain_disProfessionName
                .setText(sp.getStringValue("profession_name", "请选择职业"));
        sysmain_professionName
                .setText(sp.getStringValue("profession_name", "请选择职业"));
        sysmain_login = (Button) findViewById(R.id.sysmain_login);
        sysmain_login.setOnClickListener(this);
        sysmain_login_username = (TextView) findViewById(R.id.sysmain_login_username);
        sysmain_islogin = (RelativeLayout) findViewById(R.id.sysmain_islogin);
        sysmain_unlogin = (LinearLayout) findViewById(R.id.sysmain_unlogin);
        sysmain_login_logout = (Button) findViewById(R.id.sysmain_login_logout);
        sysmain_login_logout.setOnClickListener(this);
        sysmain_huiyuan_newmessage = (ImageView) findViewById(R.id.sysmain_huiyuan_newmessage);
        sysmain_scj = (FrameLayout) findViewById(R.id.sysmain_scj);
        sysmain_scj.setOnClickListener(new ActionClickListener());
        sysmain_huiyuan = (FrameLayout) findViewById(R.id.sysmain_huiyuan);
        sysmain_huiyuan.setOnClickListener(new ActionClickListener());
        sysmain_gwc = (FrameLayout) findViewById(R.id.sysmain_gwc);
        sysmain_gwc.setOnClickListener(new ActionClickListener());
        sysmain_viewpager = (LinearLayout) findViewById(R.id.sysmain_viewpager);
        viewpager = new SysMain_Viewpager();
        // sysmain_bkgl is still null here because getGonglue has not run yet, so the posts reach
        // the pager later through invalidate. The activity is passed inside a WeakReference.
        View viewkv = viewpager.initialize(new WeakReference<>(this),
                sysmain_bkgl);
        sysmain_viewpager.addView(viewkv);
        // Registered as ignored so that swipes on the pager are not taken by the sliding menu.
        menu.addIgnoredView(viewkv);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // However the activity ends, the receiver registered in onCreate goes with it, unless the
        // double back press in onKeyDown already unregistered it.
        if (loginSuccessBroadCast != null) {
            unregisterReceiver(loginSuccessBroadCast);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down event reaching this method returns true below, so none reaches the
        // default handling; exiting happens only through ExitUtils.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A press more than 2000 ms after the last toast shows the toast again and restarts
            // the window. Example: a toast at 10000 ms and a press at 11500 give 1500, inside the
            // window, so the app exits; a press at 12500 gives 2500 and only shows the toast.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShortToast(
                        getApplicationContext(),
                        this.getResources().getString(
                                R.string.again_back));
                exitTime = System.currentTimeMillis();
            } else {
                // Both receivers are unregistered before exit; either may be null when onCreate
                // returned early. Clearing the field keeps onDestroy from unregistering it twice.
                if (loginSuccessBroadCast != null) {
                    unregisterReceiver(loginSuccessBroadCast);
                    loginSuccessBroadCast = null;
                }
                if (getMainBKGLBroadCast != null) {
                    unregisterReceiver(getMainBKGLBroadCast);
                }
                // The download service is stopped only if DeviceUtil reports it running; after
                // that, ExitUtils ends the app.
                if (DeviceUtil.checkServiceIsAlive(SysMain.this,
                        DownloadService.class.getName())) {
                    Intent intent_DownloadService = new Intent(SysMain.this,
                            DownloadService.class);
                    stopService(intent_DownloadService);// 停止服务
                }
                ExitUtils.getInstance().exit();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        // Login opens the Login activity with request code 100, and its result comes back in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.sysmain_login:// 登录
                Intent intent = new Intent(SysMain.this, Login.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.sysmain_login_logout:// 注销
                logout();
                break;
        }

    }

    /*********
     * 功能：登录成功后回调
     */
    private void loginSuccess() {
        // The layouts switch only when MyApplication.userInfo is set; the loading dialog is
        // dismissed either way. Both the login broadcast and onActivityResult reach this method.
        if (MyApplication.userInfo != null) {
            sysmain_login_username.setText(MyApplication.userInfo.getUsername());
            sysmain_islogin.setVisibility(RelativeLayout.VISIBLE);// 显示登录布局
            sysmain_unlogin.setVisibility(RelativeLayout.GONE);// 隐藏未登录布局
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    /*********
     * 功能：注销
     */
    private void logout() {
        // Storing "0" turns off the auto-login branch in onCreate for later launches. The stored
        // account fields are left as they are.
        sp.putStringValue("auto_login", "0");// 关闭自动登录
        sp.commit();
        // Clearing userInfo makes the favourites and recharge buttons fall back to their login
        // prompts.
        MyApplication.userInfo = null;
        sysmain_islogin.setVisibility(RelativeLayout.GONE);// 隐藏登录布局
        sysmain_unlogin.setVisibility(RelativeLayout.VISIBLE);// 显示未登录布局
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked: 21 counts as a login success for any request code.
        if (resultCode == 21) {
            loginSuccess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**************** 点击事件类 ***************************************************/
    class ActionClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Every case except a logged-in recharge ends with return. That case breaks out of the
            // switch and falls through to the Recharge launch below it, as would any id with no
            // case.
            switch (v.getId()) {

                case R.id.sysmain_gwc:
                    // A user counts as logged in here only if userInfo exists and its Yh_id is
                    // non-empty, a stricter test than the favourites button's null check.
                    if (MyApplication.userInfo != null
                            && !MyApplication.userInfo.getYh_id().equals("")) {
                        // 已登录时直接进入充值
                        break;
                    }
                    // This dialog and the favourites one both reuse the tag "upgrade" and the
                    // shared rootBaseDialog field.
                    rootBaseDialog = new RootBaseDialog(
                            "友情提示", "必须选择职业并且登录后才可以进行充值，是否现在登录？",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rootBaseDialog.dismiss();
                                    Intent intent = new Intent(SysMain.this,
                                            Login.class);
                                    startActivityForResult(intent, 100);
                                }
                            }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                        }
                    });
                    rootBaseDialog.setCancelable(true);
                    rootBaseDialog.show(getSupportFragmentManager(),
                            "upgrade");
                    return;
                case R.id.sysmain_professionName:
                    menu.showMenu();
                    return;
                case R.id.sysmain_scj:
                    if (MyApplication.userInfo == null) {
                        rootBaseDialog = new RootBaseDialog(
                                "友情提示", "专属您的私人收藏夹，在您登录前是无法查看的，是否现在登录？",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rootBaseDialog.dismiss();
                                        Intent intent = new Intent(SysMain.this,
                                                Login.class);
                                        startActivityForResult(intent, 100);
                                    }
                                }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rootBaseDialog.dismiss();
                            }
                        });
                        rootBaseDialog.setCancelable(true);
                        rootBaseDialog.show(getSupportFragmentManager(),
                                "upgrade");
                        return;
                    } else {
                        Intent intent = new Intent(SysMain.this,
                                SCJ_Container1.class);
                        startActivity(intent);
                    }
                    return;
                case R.id.sysmain_huiyuan:
                    // The new-message badge is hidden as soon as the member area is opened.
                    sysmain_huiyuan_newmessage.setVisibility(View.GONE);
                    Intent intent=new Intent(SysMain.this,HYZX_Container.class);
                    startActivity(intent);
                    return;

            }
            // Reached only through the break in the recharge case. Recharge receives the static
            // MyApplication.profession_name as the professionName extra.
            Intent rechargeIntent = new Intent();
            rechargeIntent.setClass(SysMain.this,
                    Recharge.class);
            rechargeIntent.putExtra("professionName",
                    MyApplication.profession_name);
            startActivity(rechargeIntent);
        }
    }

    /**
     * 功能：登录成功广播接收器
     */
    class LoginSuccessBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the loginSuccess action registered in onCreate. It runs on the main thread,
            // so loginSuccess can update views directly.
            loginSuccess();
        }

    }

    /**
     * 功能：首页攻略列表刷新广播
     */
    class GetMainBKGLBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("接收广播，更新界面");
            // Redraws the pager with the current sysmain_bkgl without fetching anything new.
            viewpager.invalidate(sysmain_bkgl);
        }

    }
}
