/*
 * Runs the app's main screen: a ViewPager whose fragments depend on the stored profession id, a
 * left drawer listing professions fetched from the server, and a right drawer that serves as the
 * member center for login, logout, account closing, recharge and profile edits. Requests run on
 * DefaultThreadPool, and their results reach the views through mHandler. State is shared through
 * static fields of MyApplication and GetAuth, the preference keys profession_id and
 * profession_name, and professionListState. Broadcasts from the login screens and the audio
 * service update the drawer and the floating player controls.
 */
package com.example.zwjxt;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt._ui.RoundProgressBar;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseAlertDialog;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseDialogWebview;
import com.example.zwjxt.bean.CheckAppVersion;
import com.example.zwjxt.bean.Profession_Bean;
import com.example.zwjxt.bean.RechargeBean;
import com.example.zwjxt.hyzx.About;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.MemberBD;
import com.example.zwjxt.hyzx.MemberJT;
import com.example.zwjxt.hyzx.RechargeAdapter;
import com.example.zwjxt.hyzx.RechargeForjf_Pay;
import com.example.zwjxt.hyzx.Recharge_JFBD;
import com.example.zwjxt.hyzx.Update_yhimg_name1;
import com.example.zwjxt.hyzx.YhimgUtils;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.services.KjjtService;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.SharedPrenfenceUtil;
import com.example.zwjxt.utils.ToastUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Several view fields are static so that static helpers such as upJfui and openRightLayout can
 * reach them. They hold usable views only after initUI has run on an instance.
 */
public class MainActivity1 extends AppCompatActivity {
    /**
     * Holds the fragments given to the ViewPager adapter. loadDate builds a new list each time a
     * supported profession id is loaded.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Kept as the activity itself and passed to MainFragmentAdapter3 when loadDate builds the
     * pager adapter.
     */
    private Context context = this;
    private FragmentHelper fragmentHelper = new FragmentHelper(this);
    private List<View> mViews = new ArrayList<View>();
    public static TextView account_jf, account_jf3;
    private TextView recharge_bdName, recharge_jtName;
    private Button fab, fabvip, account_tc, account_zx, account_tc3, account_zx3, day_night;
    public static TextView group_zy, child_zy, sysmain_professionName;
    private Button user_update, account_bj, account_bj3, select_zy;
    private LinearLayout left_menu, right_menu;
    private LinearLayout sysmain_islogin, sysmain_unlogin, sysmain_islogin3; //会员中心已登录和未登录两种布局。
    private Button sysmain_login_logout;
    private ImageView yhimg_icon, yhimg_icon3, uyhimg_icon, header_name_img;
    private TextView account_userName, account_userName3, header_name, uaccount_login;
    private TextView sysmain_login_username;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the main thread. Message 1 binds the fetched profession list, 11
     * finishes account closing, 12 arms the double-back exit and 99 shows a toast with msg.obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The selection starts from the stored profession_id, which defaults to "1",
                    // so the saved profession is marked as soon as the list appears.
                    professionAdapter = new ProfessionAdapter(professionList, MainActivity1.this);
                    professionAdapter.setSelectId(sp.getStringValue("profession_id", "1"));
                    sysmain_professionList.setAdapter(professionAdapter);
                    sysmain_professionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // A selection updates, in this order: the adapter mark, both drawer
                            // labels, the MyApplication statics, the stored preferences and zy_id.
                            // zy_id must be set before defloadDate, because defloadDate reads it.
                            // Example: picking a row whose id is "7" makes defloadDate request
                            // auth for "7", and loadDate then builds the KjFragment and QlFragment
                            // pair.
                            professionAdapter.setSelectId(professionList.get(position).getZY_ID());
                            //更新数据
                            group_zy.setText(professionList.get(position).getZY_MC()); //侧滑专业名称
                            child_zy.setText(professionList.get(position).getZY_MC()); //侧滑专业名称
                            MyApplication.profession_id = professionList.get(position).getZY_ID();
                            MyApplication.profession_name = professionList.get(position).getZY_MC();
                            sp.putStringValue("profession_name",professionList.get(position).getZY_MC());
                            sp.putStringValue("profession_id", professionList.get(position).getZY_ID());
                            sp.commit();
                            zy_id = professionList.get(position).getZY_ID();//重新给zy_id赋值。
                            drawer.closeDrawer(Gravity.START); //关闭左侧
                            defloadDate();
                        }
                    });
                    // professionListState 2 means the profession list is bound. The child_zy and select_zy clicks
                    // only reload pages in this state.
                    professionListState = 2;
                    break;
                case 11:
                    logout();
                    ToastUtil.showShortToast(getApplicationContext(), "您的账号已成功注销，感谢您的体验。");
                    break;
                case 12:
                    ToastUtil.showShortToast(getApplicationContext(), "再按一次将退出。");
                    // onepress becomes 2 only when this message is handled, so only a back press
                    // after the toast moves the task to the background.
                    onepress = 2;
                    break;
                case 99:
                    // msg.obj must be non-null here, because toString is called on it directly.
                    ToastUtil.showShortToast(getApplicationContext(), msg.obj.toString());
                    break;
            }
        }
    };
    List<Profession_Bean> professionList;
    private ListView sysmain_professionList;
    private ProfessionAdapter professionAdapter;
    private LocalActivityManager manager;
    private long exitTime = 0;
    private String professionName = "测试";
    private int nightMode = 0;//0白天，1夜晚
    /**
     * Mirrors the stored profession_id. loadDate and defloadDate parse it with Integer.valueOf, so
     * it must hold a decimal number, or a NumberFormatException is thrown.
     */
    private String zy_id = "1";
    /**
     * This is the parsed copy of zy_id. loadDate refreshes it before initUI reads it to decide
     * whether jtfab101 is shown.
     */
    private int zy_idint = 1;
    private TextView lx_Num, ys_Num, ys_zc;    //关于我们，隐私政策。
    RootBaseDialog rootBaseDialog;
    RootBaseDialogWebview rootBaseDialogWebview;
    /**
     * Starts at 1. Only handling message 1 changes it, to 2.
     */
    private int professionListState = 1;
    private LoginSuccessBroadCast loginSuccessBroadCast;
    private LoginSuccessBroadCast2 loginSuccessBroadCast2;
    private RefreshAuthBroadCast refreshAuthBroadCast;
    private int loginType = 1;   //1普通账号登录，2第三方平台登录。
    private ZPlayerReceiver zplayerReceiver;
    private RoundProgressBar roundProgressBar;
    private FrameLayout jtfabl;
    private int currentTime;
    private SeekBar seekBar;
    private ImageButton jtfabm, jtfabr;                //播放/暂停，停止
    private ImageView jtfabL1, jtfabL2, jtfabL3, jtfab101;
    private LoadingDialog loadingDialog; //验证登陆时候转圈图。
    private RechargeAdapter adapter; //充值记录的适配器。
    private List<RechargeBean> rechargeList; //充值记录。
    private TextView bd_recharge, jf_recharge;
    private ListView recharge_listview;
    private TextView recharge_professionName;
    private ViewGroup vg;
    private String professionID;
    RootBaseAlertDialog alertDialog;
    SharedPrenfenceUtil sp;
    private int onepress = 1; //返回键按下次数标记：1首次按下，2再按一次移到后台。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView. The full-screen flag is also
        // set before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        //从存档中取出专业的ID，默认是1。
        sp = new SharedPrenfenceUtil(getApplicationContext());
        // zy_id is read before loadDate runs, so the first set of pages matches the profession
        // saved in a previous session.
        zy_id = sp.getStringValue("profession_id", "1");
        // The profession request is asynchronous. professionList stays null until its callback
        // runs, so nothing later in onCreate may read it.
        getProfession();//执考专业列表初始化。
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // loadDate must run before initUI, because initUI uses the zy_idint computed here to show
        // or hide jtfab101.
        loadDate();
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are taken from the adapter that loadDate set on the pager.
        mTabLayout.setupWithViewPager(mViewPager);
        initUI();
        //登录成功和权限刷新广播注册：
        IntentFilter intentFilter = new IntentFilter("loginSuccess");
        loginSuccessBroadCast = new LoginSuccessBroadCast();
        // Each receiver is matched by its action string: loginSuccess calls loginSuccess,
        // loginSuccess2 calls loginSuccess2, and refresh_auth only logs.
        registerReceiver(loginSuccessBroadCast, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter("loginSuccess2");
        loginSuccessBroadCast2 = new LoginSuccessBroadCast2();
        registerReceiver(loginSuccessBroadCast2, intentFilter2);
        IntentFilter intentFilter3 = new IntentFilter("refresh_auth");
        refreshAuthBroadCast = new RefreshAuthBroadCast();
        registerReceiver(refreshAuthBroadCast, intentFilter3);
        zplayerReceiver = new ZPlayerReceiver();            //MainActivity注册播放广播。
        IntentFilter intentFilter4 = new IntentFilter();    //MainActivity注册播放广播。
        // A single ZPlayerReceiver handles every audio action registered here and branches on
        // getAction.
        intentFilter4.addAction(UPDATE_ACTION);
        intentFilter4.addAction(MUSIC_CURRENT);
        intentFilter4.addAction(MUSIC_DURATION);
        intentFilter4.addAction(MUSIC_PERCENT);
        intentFilter4.addAction(MUSIC_START);
        intentFilter4.addAction(MUSIC_PAUSE);
        registerReceiver(zplayerReceiver, intentFilter4);
        CheckAppVersion.getAppVersionInfo(mHandler);         //主页初始化的同时检查版本升级。
        MyApplication.isNeedCheckLogin = true;
    }

    //刷新积分显示。
    public static void upJfui() {
        account_jf.setText(MyApplication.userInfo.getYh_jf());
    }

    //账号登录成功。
    private void loginSuccess() {
        // Runs from the loginSuccess broadcast. With a null userInfo nothing changes on screen,
        // but the loading dialog is still dismissed.
        if (MyApplication.userInfo != null) {
            openRightLayout();
            // loginType 1 is the value that lets yhimg_icon, user_update and account_bj open the
            // profile editor.
            loginType = 1;                                              //普通账号登录
            sysmain_unlogin.setVisibility(View.GONE);                   //切换会员中心到已登陆状态
            sysmain_islogin.setVisibility(View.VISIBLE);                //切换会员中心到已登陆状态
            // yh_img must be a decimal index into YhimgUtils.yhimg_Array1. A non-numeric value
            // makes Integer.valueOf throw, and an index outside the array makes the lookup throw.
            int yhImg = Integer.valueOf(MyApplication.userInfo.getYh_img());
            account_userName.setText(MyApplication.userInfo.getUsername());
            account_jf.setText(MyApplication.userInfo.getYh_jf());
            account_bj.setText("编辑");
            yhimg_icon.setBackgroundResource(YhimgUtils.yhimg_Array1[yhImg]);
        } else {
            System.out.println("用户未注册------------------------------------------------------------------");
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    //第三方平台登录成功
    private void loginSuccess2() {
        if (MyApplication.userInfo != null) {
            openRightLayout();
            // loginType 2 blocks the profile-editor clicks, because they check for 1.
            loginType = 2;                                            //第三方平台登录
            sysmain_unlogin.setVisibility(View.GONE);                   //切换会员中心到已登陆状态
            sysmain_islogin.setVisibility(View.VISIBLE);                //切换会员中心到已登陆状态
            // Platform logins always use avatar index 6. account_bj then shows the platform name
            // instead of the edit label.
            int yhImg = Integer.valueOf("6");
            account_userName.setText(MyApplication.userInfo.getUsername());
            account_jf.setText(MyApplication.userInfo.getYh_jf());
            account_bj.setText(MyApplication.userInfo.getPlatform());             //显示登录平台
            yhimg_icon.setBackgroundResource(YhimgUtils.yhimg_Array1[yhImg]);

        } else {
            System.out.println("用户未注册------------------------------------------------------------------");
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    //请求服务专业列表。
    private void getProfession() {
        // The only parameter is a fixed type value, and the endpoint comes from InterfaceUrl.
        List<RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new RequestParameter("type", "执考"));
        AsyncHttpPost postResult = new AsyncHttpPost(InterfaceUrl.URL_getProfession, requestParameters, new RequestResultCallback() {
            @Override
            public void onFail(Exception exception) {
                // On failure only the stack trace is printed. professionListState stays 1, so
                // later drawer-opening clicks request the list again.
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(String result) {
                Log.e("111", "请求职业门类成功" + result);
                try {
                    // The list is replaced before parsing. If any entry lacks one of the seven
                    // fields, getString throws, the list keeps only the entries added so far,
                    // message 1 is never sent and professionListState stays 1.
                    professionList = new ArrayList<>();
                    // The reply is a bare JSON array, so it is wrapped as the value of key
                    // startNode and parsed with JSONObject. org.json accepts the single-quoted
                    // key.
                    JSONObject wrapped = new JSONObject("{'startNode':" + result + "}"); //返回的是数组，手动包装成对象。
                    System.out.println("PROFESSION" + wrapped);
                    JSONArray jsonArray = (JSONArray) wrapped.get("startNode");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Profession_Bean profession = new Profession_Bean();
                        profession.setZY_ID(jsonObject.getString("zy_id"));
                        profession.setZY_MC(jsonObject.getString("zy_mc"));
                        profession.setZY_JC(jsonObject.getString("zy_jc"));
                        profession.setZY_LX(jsonObject.getString("zy_lx"));
                        profession.setZY_NF(jsonObject.getString("zy_nf"));
                        profession.setZY_XF(jsonObject.getString("zy_xf"));
                        profession.setIS_USE(jsonObject.getString("is_use"));
                        professionList.add(profession);
                    }
                    // The parsed list is handed to the main thread through message 1 rather than
                    // bound to the ListView inside this callback.
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("木有拿到数据");
                }
            }
        });

        // The request is both executed on the shared pool and added to BaseRequest's request list.
        DefaultThreadPool.getInstance().execute(postResult);
        BaseRequest.getBaseRequests().add(postResult);
    }

    /**
     * Looks up every view and attaches the shared click listener handler. It must run after
     * setContentView, and before any static helper that uses drawer or the account labels.
     */
    private void initUI() {
        drawer = findViewById(R.id.drawer_layout); //左右两侧的侧边栏。
        left_menu = findViewById(R.id.left_menu);
        right_menu = findViewById(R.id.right_menu);
        sysmain_professionList = findViewById(R.id.sysmain_professionlist);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(handler);
        fabvip = findViewById(R.id.fabvip);
        fabvip.setOnClickListener(handler);
        group_zy = findViewById(R.id.group_zy);
        child_zy = findViewById(R.id.child_zy);
        select_zy = findViewById(R.id.select_zy);
        child_zy.setOnClickListener(handler);
        select_zy.setOnClickListener(handler);
        sysmain_professionName = findViewById(R.id.sysmain_professionname); //职业名称。
        sysmain_professionName.setOnClickListener(handler);
        // The two labels use different defaults when no profession_name has been stored yet.
        child_zy.setText(sp.getStringValue("profession_name", "护士资格执考"));//侧滑专业名称
        sysmain_professionName.setText(sp.getStringValue("profession_name", "请选择科目"));

        header_name = findViewById(R.id.header_name);
        header_name.setOnClickListener(handler);
        header_name_img = findViewById(R.id.header_name_img);
        header_name_img.setOnClickListener(handler);           //点击标题关闭侧边栏
        day_night = findViewById(R.id.day_night);
        day_night.setOnClickListener(handler);
        user_update = findViewById(R.id.user_update);      //普通用户账号更新。
        user_update.setOnClickListener(handler);
        account_userName = findViewById(R.id.account_username);
        account_jf = findViewById(R.id.account_jf);
        account_bj = findViewById(R.id.account_bj);              //普通用户账号更新。
        account_bj.setOnClickListener(handler);                  //普通用户账号更新。
        account_tc = findViewById(R.id.account_tc);              //用户账号退出。
        account_zx = findViewById(R.id.account_zx);              //用户账号注销。
        account_tc.setOnClickListener(handler);
        account_zx.setOnClickListener(handler);
        uaccount_login = (TextView) findViewById(R.id.uaccount_login);
        uaccount_login.setOnClickListener(handler);
        yhimg_icon = findViewById(R.id.yhimg_icon);
        yhimg_icon.setOnClickListener(handler);
        uyhimg_icon = findViewById(R.id.uyhimg_icon);
        sysmain_islogin = findViewById(R.id.sysmain_islogin);      //已登录布局。
        sysmain_unlogin = findViewById(R.id.sysmain_unlogin);      //未登录布局。
        sysmain_login_logout = findViewById(R.id.sysmain_login_logout);
        sysmain_login_logout.setOnClickListener(handler);

        recharge_bdName = findViewById(R.id.recharge_bdname);    //绑定名称。
        recharge_bdName.setOnClickListener(handler);             //绑定名称。
        recharge_jtName = findViewById(R.id.recharge_jtname);
        recharge_jtName.setOnClickListener(handler);

        bd_recharge = findViewById(R.id.bd_recharge);
        //没有登陆时，弹出需要登陆的框，点确认跳转到登陆界面。
        bd_recharge.setOnClickListener(handler);

        jf_recharge = findViewById(R.id.jf_recharge);
        jf_recharge.setOnClickListener(handler);

        lx_Num = findViewById(R.id.lx_Num);
        ys_Num = findViewById(R.id.ys_Num);
        ys_zc = findViewById(R.id.ys_zc);
        lx_Num.setOnClickListener(handler);
        ys_Num.setOnClickListener(handler);
        ys_zc.setOnClickListener(handler);
        jtfabl = findViewById(R.id.jtfabl);            //悬浮播放游标
        // seekBar is created in code rather than found in the layout. ZPlayerReceiver uses it to
        // hold the duration, the current position and the buffered amount.
        seekBar = new SeekBar(this);                   //播放进度
        jtfabm = findViewById(R.id.jtfabm);           //悬浮播放按钮
        jtfabr = findViewById(R.id.jtfabr);           //悬浮停止按钮
        jtfabL1 = findViewById(R.id.jtfabl1);
        jtfabL2 = findViewById(R.id.jtfabl2);
        jtfabL3 = findViewById(R.id.jtfabl3);
        // All floating player controls start hidden. MUSIC_CURRENT broadcasts show the three
        // images, and a click on jtfabL3 shows the two buttons.
        jtfabm.setVisibility(View.GONE);               //悬浮播放控件全部初始隐藏
        jtfabr.setVisibility(View.GONE);
        jtfabL1.setVisibility(View.GONE);
        jtfabL2.setVisibility(View.GONE);
        jtfabL3.setVisibility(View.GONE);
        jtfabL3.setOnClickListener(handler);
        jtfabm.setOnClickListener(handler);
        jtfabr.setOnClickListener(handler);
        jtfab101 = findViewById(R.id.jtfab101);          //打开科目选择。
        jtfab101.setOnClickListener(handler);
        //默认专业时显示：
        if (zy_idint == 1) {
            jtfab101.setVisibility(View.VISIBLE);
        } else {
            jtfab101.setVisibility(View.GONE);
        }
    }

    private boolean isPlaying;
    private boolean isPause;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //修改头像和用户名后的返回：
        if (requestCode == 100 && resultCode == 3) {
            openRightLayout();

            String yhImg = MyApplication.userInfo.getYh_img();            //接收图片序号
            String new_name = data.getStringExtra("new_name");
            yhimg_icon.setBackgroundResource(YhimgUtils.yhimg_Array1[Integer.valueOf(yhImg)]);
            account_userName.setText(new_name);
        }

        //账号登录的返回：
        if (requestCode == 10 && resultCode == 21) {
            openRightLayout();
            loginType = 1;                                               //登陆状态是普通的账号登陆
            sysmain_unlogin.setVisibility(View.GONE);                   //切换会员中心到已登陆状态
            sysmain_islogin.setVisibility(View.VISIBLE);                //切换会员中心到已登陆状态
            String yh_img = data.getStringExtra("yh_img");
            int yhImg = Integer.valueOf(yh_img);
            account_userName.setText(MyApplication.userInfo.getUsername());
            account_jf.setText(MyApplication.userInfo.getYh_jf());
            account_bj.setText("编辑");
            yhimg_icon.setBackgroundResource(YhimgUtils.yhimg_Array1[yhImg]);

        }
        //第三方平台登录的返回：
        if (requestCode == 10 && resultCode == 26) {
            openRightLayout();
            loginType = 2;                                              //第三方平台登录
            sysmain_unlogin.setVisibility(View.GONE);                   //切换会员中心到已登陆状态
            sysmain_islogin.setVisibility(View.VISIBLE);                //切换会员中心到已登陆状态
            String yh_img = "6";
            int yhImg = Integer.valueOf(yh_img);
            account_userName.setText(MyApplication.userInfo.getUsername());
            account_jf.setText(MyApplication.userInfo.getYh_jf());
            account_bj.setText(MyApplication.userInfo.getPlatform());        //显示登录平台
            yhimg_icon.setBackgroundResource(YhimgUtils.yhimg_Array1[yhImg]);

        }

        //积分充值后的返回
        if (requestCode == 101 && resultCode == 22) {
            openRightLayout();
            String payResult = data.getStringExtra("yh_jf");
            account_jf.setText(MyApplication.userInfo.getYh_jf());
        }
        //会员充值后的返回
        if (requestCode == 106 && resultCode == 26) {
            openRightLayout();
            String payResult = data.getStringExtra("yh_jf");
            account_jf.setText(MyApplication.userInfo.getYh_jf());
        }

        // The superclass is called after this activity's own handling, so fragments started
        // through this activity still get their results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //设置屏幕亮度
    public void setBrightness(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * Static so that result and broadcast paths can call it. When the left drawer is open, the
     * right drawer is opened first and the left one closed afterwards.
     */
    public static void openRightLayout() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.openDrawer(Gravity.END);
            drawer.closeDrawer(Gravity.START);
        } else {
            drawer.openDrawer(Gravity.END);
        }
    }

    /**
     * Mirrors openRightLayout: an open right drawer is closed after the left drawer starts
     * opening.
     */
    public void openLeftLayout() {
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.openDrawer(Gravity.START);
            drawer.closeDrawer(Gravity.END);
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    /**
     * Assigned in initUI. It is static so that the static openRightLayout can use it.
     */
    public static DrawerLayout drawer;
    /**
     * A single listener serves every clickable view and dispatches on the view id, so a new button
     * needs both setOnClickListener(handler) in initUI and a case here.
     */
    View.OnClickListener handler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bd_recharge:
                    // Without a logged-in user, a confirm dialog offers Login with request code
                    // 100. Otherwise Recharge_JFBD opens with the current profession, and its
                    // return is handled under request code 106.
                    if (MyApplication.userInfo == null) {    //判断是否存在用户，无用户指向登陆页面：
                        System.out.println("木有登录－－－－－－");
                        rootBaseDialog = new RootBaseDialog("VIP会员", "登录后方可成为VIP会员，是否现在登录？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rootBaseDialog.dismiss();
                                Intent intent = new Intent(MainActivity1.this, Login.class);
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
                        rootBaseDialog.show(getSupportFragmentManager(), "upgrade");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("professionName", MyApplication.profession_name);
                        intent.putExtra("professionID", MyApplication.profession_id);
                        intent.setClass(MainActivity1.this, Recharge_JFBD.class);
                        startActivityForResult(intent, 106);
                    }
                    break;
                case R.id.jf_recharge:
                    // Same gate as the membership button. A logged-in user goes to
                    // RechargeForjf_Pay, whose return is handled under request code 101.
                    if (MyApplication.userInfo == null) {    //判断是否存在用户，无用户指向登陆页面：
                        System.out.println("木有登录－－－－－－");
                        rootBaseDialog = new RootBaseDialog("获取积分", "登录后方可获取积分，是否现在登录？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rootBaseDialog.dismiss();
                                Intent intent = new Intent(MainActivity1.this, Login.class);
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
                        rootBaseDialog.show(getSupportFragmentManager(), "upgrade");
                    } else {
                        Intent intent = new Intent(MainActivity1.this, RechargeForjf_Pay.class);
                        startActivityForResult(intent, 101);
                    }
                    break;
                case R.id.child_zy:
                    drawer.closeDrawer(Gravity.START); //关闭左侧
                    // With professionListState 1 the list is still missing, so the user only gets a toast. No
                    // fetch is started here; fab, jtfab101 and the profession-name click do the
                    // refetch.
                    if (professionListState == 2) {
                        defloadDate();
                    } else {
                        if (professionListState == 1)
                            //专业列表还没有加载成功。
                            ToastUtil.showShortToast(getApplicationContext(), "数据未加载，请检查网络");
                    }
                    break;
                case R.id.select_zy:
                    drawer.closeDrawer(Gravity.START); //关闭左侧
                    sysmain_professionName.setText(sp.getStringValue("profession_name", "请选择科目"));
                    // Like child_zy, but the main profession label is refreshed from the stored
                    // name before the state check.
                    if (professionListState == 2) {
                        defloadDate();
                    } else {
                        if (professionListState == 1)
                            //专业列表还没有加载成功。
                            ToastUtil.showShortToast(getApplicationContext(), "数据未加载，请检查网络");
                    }
                    break;
                case R.id.fab:    //左侧fab
                    openLeftLayout();
                    // While professionListState is 1, each click starts another profession request.
                    if (professionListState == 1)
                        getProfession();
                    break;
                case R.id.jtfab101:
                    drawer.openDrawer(Gravity.START); //打开左侧
                    if (professionListState == 1)
                        getProfession();
                    break;
                case R.id.fabvip:
                    //会员中心
                    openRightLayout();
                    break;
                case R.id.yhimg_icon:                       //修改用户信息（仅限普通账号登陆）：
                    if (loginType == 1) {
                        Intent intent = new Intent(MainActivity1.this, Update_yhimg_name1.class);
                        startActivityForResult(intent, 100);
                    }
                    break;
                case R.id.uaccount_login:       //转到登录。
                    Intent intent = new Intent(MainActivity1.this, Login.class);
                    startActivityForResult(intent, 10);
                    break;
                case R.id.account_zx://注销账号：
                    System.out.println("注销权限，申请");
                    // Account closing starts only after confirmation. outYh sends the request, and
                    // message 11 logs the user out on success.
                    rootBaseDialog = new RootBaseDialog("宝典会员中心", "注销后将失去本账号所有积分及权限，是否确定注销？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                            outYh();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                        }
                    });
                    rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
                    rootBaseDialog.setCancelable(true);
                    rootBaseDialog.show(getSupportFragmentManager(), "1");
                    break;
                case R.id.account_tc://退出登录：
                    // Logging out is local only: stored and static state are cleared and no
                    // request is sent.
                    logout();
                    break;
                case R.id.header_name:    //标题菜单关闭。
                    drawer.closeDrawer(Gravity.END); //关闭右侧
                    break;
                case R.id.header_name_img:    //标题菜单关闭。
                    drawer.closeDrawer(Gravity.END); //关闭右侧
                    break;
                case R.id.day_night:            //日间/夜间亮度切换。
                    // Toggles between brightness 100 for night and 255 for day. nightMode records
                    // which of the two is applied.
                    if (nightMode == 0) {
                        setBrightness(100);
                        nightMode = 1;
                    } else if (nightMode == 1) {
                        setBrightness(255);
                        nightMode = 0;
                    }
                    break;
                case R.id.user_update:            //修改用户信息。
                    if (loginType == 1) {
                        Intent intent1 = new Intent(MainActivity1.this, Update_yhimg_name1.class);
                        startActivityForResult(intent1, 100);
                    }
                    break;
                case R.id.account_bj:              //用户名侧边修改用户信息。
                    if (loginType == 1) {
                        Intent intent1 = new Intent(MainActivity1.this, Update_yhimg_name1.class);
                        startActivityForResult(intent1, 100);
                    }
                    break;
                case R.id.recharge_bdname:
                    Intent intent2 = new Intent(MainActivity1.this, MemberBD.class);
                    startActivityForResult(intent2, 100);
                    break;
                case R.id.recharge_jtname:
                    Intent intent3 = new Intent(MainActivity1.this, MemberJT.class);
                    startActivity(intent3);
                    break;
                case R.id.lx_Num:            //关于我们。
                    Intent intent5 = new Intent(MainActivity1.this, About.class);
                    startActivityForResult(intent5, 100);
                    break;
                case R.id.ys_Num:            //隐私政策。
                    yszc();
                    break;
                case R.id.ys_zc:            //隐私政策。
                    yszc();
                    break;
                case R.id.jtfabm: //播放/暂停
                    // isPause starts false, so the first click pauses and swaps the icon, and the
                    // next click resumes.
                    if (!isPause) {
                        pause();
                        jtfabm.setBackgroundResource(R.drawable.bkgl_shoucang);
                    } else {
                        resume();
                        jtfabm.setBackgroundResource(R.drawable.bkgl_send);
                    }
                    break;
                case R.id.jtfabl3: //显示播放和停止按钮
                    jtfabm.setVisibility(View.VISIBLE);
                    jtfabr.setVisibility(View.VISIBLE);
                    break;
                case R.id.jtfabr: //停止播放并隐藏悬浮播放控件
                    // Stops the service and hides every floating control. The images reappear on
                    // the next MUSIC_CURRENT broadcast.
                    stop();
                    jtfabm.setVisibility(View.GONE);
                    jtfabr.setVisibility(View.GONE);
                    jtfabL1.setVisibility(View.GONE);
                    jtfabL2.setVisibility(View.GONE);
                    jtfabL3.setVisibility(View.GONE);
                    break;
                case R.id.sysmain_professionname:
                    drawer.openDrawer(Gravity.START); //打开左侧
                    if (professionListState == 1)
                        getProfession();
                    break;
                case R.id.sysmain_login_logout:
                    openLeftLayout();
                    //专业列表未加载时重新请求。
                    if (professionListState == 1)
                        getProfession();
                    break;
            }


        }
    };

    /**
     * 监听back键：先关闭侧边栏，连按两次时把activity移到后台，不销毁。
     */
    @Override
    public void onBackPressed() {
        // Open drawers are closed first. The exit logic below runs only when the right drawer was
        // not open.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            // The first press only queues message 12, which shows a toast and sets onepress to 2.
            // There is no time limit on that state, so any later press moves the task to the
            // background.
            if (onepress == 1) {
                mHandler.sendEmptyMessage(12);
            } else if (onepress == 2) {
                //把当前Activity放入后台：
                moveTaskToBack(true);
                //再开一个线程，5秒后将onepress还原。
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Five seconds after moving to the background, onepress returns to 1,
                            // so the exit again needs two presses.
                            Thread.sleep(5 * 1000);
                            onepress = 1;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                DefaultThreadPool.getInstance().execute(runnable);
            }
        }
    }

    /**
     * Clears local state only: auto_login is stored as "0", the user and auth statics are nulled,
     * GetAuth falls back to NO_LOGIN and the drawer shows the logged-out layout. It changes views,
     * so it must run on the main thread.
     */
    private void logout() {
        sp.putStringValue("auto_login", "0");
        sp.commit();
        // 注销
        MyApplication.userInfo = null;
        MyApplication.userAuth = null;
        sysmain_islogin.setVisibility(View.GONE);
        sysmain_unlogin.setVisibility(View.VISIBLE);//切换菜单栏
        GetAuth.authType = GetAuth.Auth.NO_LOGIN;//设置权限登录状态
        GetAuth.authMap = null;//权限置空
    }

    private void outYh() {
        //请求注销账号接口
        List<RequestParameter> requestParameters = new ArrayList<>();
        // Falls back to an empty id when no user is stored, instead of throwing on a null
        // userInfo.
        String yhId = MyApplication.userInfo == null ? "" : MyApplication.userInfo.getYh_id();
        requestParameters.add(new RequestParameter("user.YHID", yhId));
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_OutRegister, requestParameters, new RequestResultCallback() {
            @Override
            public void onFail(Exception exception) {
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("返回" + result);
                // A null or empty reply is ignored. A reply with success false is only logged, so
                // the user stays logged in.
                if (result == null || "".equals(result)) {
                    return;
                }
                try {
                    JSONObject outResult = new JSONObject(result);
                    // Both keys must be present in the reply. A missing key throws JSONException,
                    // which the catch below only prints.
                    String message = outResult.getString("message");
                    boolean success = outResult.getBoolean("success");
                    if (success) {
                        System.out.println("注销成功。。。" + result);

                        // logout changes views, so it runs through message 11 on the main thread
                        // rather than on this callback's thread.
                        mHandler.sendEmptyMessage(11); //在主线程更新数据。
                    } else {
                        System.out.println("未取得注销权限，请再次申请" + result);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        DefaultThreadPool.getInstance().execute(asyncHttpPost);
        BaseRequest.getBaseRequests().add(asyncHttpPost);
    }

    //切换专业后重新加载页面。
    private void defloadDate() {
        // Called after a profession change, while professionList is bound. Id 1 counts as the
        // default and is replaced by the first listed profession, which is also saved. Example:
        // stored "1" and a first entry with id "7" make zy_id "7", auth is requested for "7" and
        // the Kj/Ql pages load.
        zy_idint = Integer.valueOf(zy_id);
        if (zy_idint == 1) {
            //默认专业时取列表中的第一个专业。
            MyApplication.profession_id = professionList.get(0).getZY_ID();
            MyApplication.profession_name = professionList.get(0).getZY_MC();
            sp.putStringValue("profession_name", professionList.get(0).getZY_MC());
            sp.putStringValue("profession_id", professionList.get(0).getZY_ID());
            sp.commit();
            zy_id = professionList.get(0).getZY_ID();
        }
        // GetAuth.getAuth receives the final id, after any default substitution above.
        GetAuth.getAuth(zy_id);
        // The subject picker shortcut is hidden once a profession has been applied.
        jtfab101.setVisibility(View.GONE);
        sysmain_professionName.setText(sp.getStringValue("profession_name", "护士资格执考"));
        loadDate();
    }

    //根据专业ID加载对应的页面。
    private void loadDate() {
        // Ids 7, 8 and 21 get KjFragment and QlFragment, and id 211 gets the GK variants. Any
        // other id sets no adapter, so the pager keeps its previous adapter, or stays empty on
        // first launch.
        zy_idint = Integer.valueOf(zy_id);
        fragmentList.clear();
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentList.get(i);
            fragmentList.remove(fragment);
        }
        if (zy_idint == 7 || zy_idint == 8 || zy_idint == 21) {
            KjFragment kjFragment = KjFragment.newInstance(zy_id);
            QlFragment qlFragment = QlFragment.newInstance(zy_id);
            fragmentList = new ArrayList<>();
            fragmentList.add(kjFragment);
            fragmentList.add(qlFragment);
            MainFragmentAdapter3 adapter = new MainFragmentAdapter3(context, getSupportFragmentManager(), fragmentList);
            mViewPager.setAdapter(adapter);
        } else if (zy_idint == 211) {
            System.out.println("PROFESSION这个是测试gk职业的");
            KjFragmentGK kjFragmentGK = KjFragmentGK.newInstance(zy_id);
            QlFragmentGK qlFragmentGK = QlFragmentGK.newInstance(zy_id);
            fragmentList = new ArrayList<>();
            fragmentList.add(kjFragmentGK);
            fragmentList.add(qlFragmentGK);
            ((ViewPager) findViewById(R.id.view_pager))
                    .setAdapter(new MainFragmentAdapter3(context, getSupportFragmentManager(), fragmentList));
        }
    }

    /**
     * Receives the audio broadcasts on the main thread. MUSIC_CURRENT redraws the progress ring
     * and shows the floating images, while MUSIC_DURATION and MUSIC_PERCENT update seekBar.
     */
    public class ZPlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(MUSIC_CURRENT)) {
                // Missing extras default to -1.
                currentTime = intent.getIntExtra("currentTime", -1);
                int duration = intent.getIntExtra("duration", -1);
                seekBar.setProgress(currentTime);
                jtfabL1.setVisibility(View.VISIBLE);
                jtfabL2.setVisibility(View.VISIBLE);
                jtfabL3.setVisibility(View.VISIBLE);
                // Each position update replaces the ring with a new RoundProgressBar rather than
                // updating the old one. Example: duration 200000 and currentTime 50000 set max
                // 200000 and progress 50000 on a 50x50-pixel view with 5-pixel margins.
                jtfabl.removeView(roundProgressBar);                                //换下上一次的圆环
                roundProgressBar = new RoundProgressBar(context);                   //播放进度圆环
                roundProgressBar.setStyle(RoundProgressBar.STROKE);
                roundProgressBar.setMax(duration); // 进度条圆环的总进度,播放时间的总进度
                roundProgressBar.setRoundWidth(3.0f);         //圆环的宽度
                roundProgressBar.setProgress(currentTime); //当前播放进度
                // 设定layoutparams
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, 50);
                params.setMargins(5, 5, 5, 5);
                jtfabl.addView(roundProgressBar, params);
            } else if (action.equals(MUSIC_DURATION)) {         //获取播放时间总长
                int duration = intent.getIntExtra("duration", -1);
                Log.v("dura", duration + "");
                seekBar.setMax(duration);                       //获取播放时间总长
            } else if (action.equals(MUSIC_PERCENT)) {
                int percent = intent.getIntExtra("percent", -1);
                // The buffered share becomes the secondary progress: max 180000 and percent 50
                // give 90000.
                seekBar.setSecondaryProgress((seekBar.getMax() * percent) / 100);
            } else if (action.equals(MUSIC_START)) {

            } else if (action.equals(MUSIC_PAUSE)) {

            }
        }
    }

    /**
     * Action strings for the activity's broadcasts. The six UPDATE_ACTION and MUSIC_* values are
     * the ones registered for ZPlayerReceiver in onCreate.
     */
    public static final String OPEN_RIGHT = "OPEN_RIGHT";
    public static final String CTL_ACTION = "NET_CTL_ACTION";
    public static final String UPDATE_ACTION = "NET_UPDATE_ACTION";
    public static final String MUSIC_CURRENT = "NET_MUSIC_CURRENT";
    public static final String MUSIC_DURATION = "NET_MUSIC_DURATION";
    public static final String MUSIC_PERCENT = "NET_MUSIC_PERCENT";
    public static final String MUSIC_START = "NET_MUSIC_START";
    public static final String MUSIC_PAUSE = "NET_MUSIC_PAUSE";
    private Intent intentQL, intentKJ, intentMY;

    // pause消息
    public void pause() {
        Intent intent = new Intent();
        intent.setClass(this, KjjtService.class);
        intent.setAction("NET_MUSIC_SERVICE"); //控制播放服务的操作。
        intent.putExtra("MSG", KjjtService.PAUSE_MSG);//MSG作为消息标志位传递
        startService(intent);

        isPlaying = false;
        isPause = true;

    }

    // stop消息
    public void stop() {
        Intent intent = new Intent();
        intent.setClass(this, KjjtService.class);
        intent.setAction("NET_MUSIC_SERVICE"); //控制播放服务的操作。
        intent.putExtra("MSG", KjjtService.STOP_MSG);//MSG作为消息标志位传递
        startService(intent);
    }

    // resume消息
    private void resume() {
        Intent intent = new Intent();
        intent.setAction("NET_MUSIC_SERVICE"); //控制播放服务的操作。
        intent.setClass(this, KjjtService.class);
        intent.putExtra("MSG", KjjtService.CONTINUE_MSG);//MSG作为消息标志位传递
        startService(intent);
        isPause = false;
        isPlaying = true;
    }

    //权限刷新广播。
    class RefreshAuthBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("刷新权限------------------------------------------------------------------");
        }
    }

    //第三方平台登录成功广播。
    class LoginSuccessBroadCast2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            loginSuccess2();
        }
    }

    //账号登录成功广播。
    class LoginSuccessBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginSuccess();
        }
    }

    /**
     * Shows the privacy policy page in a web-view dialog under fragment tag "2". Both buttons only
     * dismiss it.
     */
    public void yszc() {
        rootBaseDialogWebview = new RootBaseDialogWebview("隐私政策", "http://www.privacy-host.example/yingshizhengcheAPPH.html", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootBaseDialogWebview.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootBaseDialogWebview.dismiss();
            }
        });
        rootBaseDialogWebview.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
        rootBaseDialogWebview.setCancelable(true);
        rootBaseDialogWebview.show(getSupportFragmentManager(), "2");
    }
}
