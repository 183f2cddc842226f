/*
 * Runs a full-screen main screen with three parts: a ViewPager of two fragments under a TabLayout,
 * a DrawerLayout whose start drawer holds the account, recharge and profession controls, and a row
 * of floating playback buttons. onCreate reads the saved profession id and starts an HTTP request
 * for the profession list on a thread pool. The callback passes control back through mHandler
 * message 1, which fills the drawer list; picking an item saves the id and rebuilds the pager.
 * Three receivers, registered as not exported, handle login, auth-refresh and playback broadcasts,
 * and the playback buttons send commands to KjjtService through startService. Account screens
 * started for a result report back through onActivityResult, which refreshes the drawer from
 * MyApplication.userInfo.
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
import androidx.core.content.ContextCompat;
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

public class MainActivity3 extends AppCompatActivity {

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private ViewPager mViewPager;
    /**
     * Pages handed to MainFragmentAdapter3. onCreate fills it with two fragments, and a profession
     * pick replaces it with a new list rather than editing this one.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private FragmentHelper fh = new FragmentHelper(this);

    private LocalActivityManager manager;
    private ViewGroup vg;

    private Intent intentQL, intentMY, intentKJ;
    private long exitTime = 0;
    private TabLayout mTabLayout;
    private List<View> mViews = new ArrayList<>();


    /**
     * Static so the static openRightLayout can reach it. initUI assigns it, so it holds the drawer
     * of the activity that last ran initUI, and it is null before then.
     */
    public static DrawerLayout drawer;
    private LinearLayout right_menu, left_menu;
    private ListView sysmain_professionList;
    public static TextView sysmain_professionName;
    public static TextView child_zy;//专业级别名称
    public static TextView group_zy;//专业群名称
    private TextView bd_recharge;

    RootBaseDialog rootBaseDialog;
    RootBaseAlertDialog alertDialog;
    private LoadingDialog loadingDialog;

    private String professionName = "测试";
    private String professionID;
    /**
     * Toggled by the day_night button: 0 goes with window brightness 255 and 1 with brightness
     * 100.
     */
    private int dayNightState = 0;//白天模式0 夜间模式1

    private Button fab, fabvip;
    private TextView header_name;
    private ImageView header_name_img, yhimg_icon, uyhimg_icon;
    private Button day_night, user_update, account_bj, account_tc;
    private ImageButton jtfabm, jtfabr;
    /**
     * Static so the static upJfui can set its text without an activity reference; it is valid only
     * after initUI has run.
     */
    public static TextView account_jf;
    private TextView account_userName;
    private TextView uaccount_login;
    private TextView recharge_bdName, recharge_jtName, jf_recharge;
    private TextView lx_Num;
    private ImageView jtfabL1, jtfabL2, jtfabL3;
    private LinearLayout sysmain_unlogin, sysmain_islogin;

    private Button sysmain_login_logout;
    /**
     * Starts at "1" and is overwritten in onCreate from the "profession_id" preference. It is the
     * id given to every new fragment and marked as selected in the profession list.
     */
    private String zy_id = "1";
    /**
     * Rebuilt from scratch by each successful getProfession response and read by the handler and
     * the item click listener.
     */
    List<Profession_Bean> professionList;
    private ProfessionAdapter professionAdapter;
    //收藏礼物
    private ListView recharge_listview;
    private List<RechargeBean> rechargeList;
    private TextView recharge_professionName, sysmain_login_username;
    private RechargeAdapter adapter;

    /**
     * Preference wrapper. Values put into it are written together by commit(), as logout and the
     * profession click do after their puts.
     */
    SharedPrenfenceUtil sp;

    //快捷界面控制所需要
    private SeekBar seekBar;
    /**
     * Set only by pause and resume. The middle button derives it from isPause before acting, so
     * isPause is the flag that decides the toggle.
     */
    private boolean isPlaying;
    private boolean isPause;
    private int currentTime;
    /**
     * Recreated on every MUSIC_CURRENT broadcast; the old instance is removed from jtfabl before
     * the new one is added.
     */
    private RoundProgressBar roundProgressBar;
    private FrameLayout jtfabl;
    /**
     * Captured at construction so the anonymous listeners and handler can pass the activity to
     * MainFragmentAdapter3.
     */
    private Context context = this;

    //监听登录成功后刷新数据
    private LoginSuccessBroadCast loginSuccessBroadCast;
    private RefreshAuthBroadCast refreshAuthBroadCast;
    //可视化------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 用来控制请求更新的BroadCastReceiver发出的广播的action
     */
    public static final String UPDATE_ACTION = "NET_UPDATE_ACTION";
    /**
     * 用来控制开启左右滑页的广播的action
     */
    public static final String OPEN_RIGHT = "OPEN_RIGHT";
    /**
     * 发送控制广播的action
     */
    public static final String CTL_ACTION = "NET_CTL_ACTION";
    /**
     * 更新media播放当前位置的广播的action
     */
    public static final String MUSIC_CURRENT = "NET_MUSIC_CURRENT";
    /**
     * 更新media当前播放长度的广播的action
     */
    public static final String MUSIC_DURATION = "NET_MUSIC_DURATION";
    /**
     * 控制进度条更新的广播的action
     */
    public static final String MUSIC_PERCENT = "NET_MUSIC_PERCENT";
    /**
     * Registered in onCreate's filter, but the receiver's branches for this action and MUSIC_PAUSE
     * do nothing.
     */
    public static final String MUSIC_START = "NET_MUSIC_START";
    public static final String MUSIC_PAUSE = "NET_MUSIC_PAUSE";

    /**
     * Receives every playback action in onCreate's filter and updates seekBar, the left buttons
     * and the progress ring.
     */
    private ZPlayerReceiver zplayerReceiver;


    /**
     * Order matters. The window feature must be requested before setContentView, and the
     * profession request goes out before initUI. That is harmless because its result is applied
     * only through mHandler on this same main thread, after onCreate returns and the list view
     * exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main3);

        sp = new SharedPrenfenceUtil(getApplicationContext());
        // Same key that the profession click listener writes, so the last chosen profession
        // survives restarts.
        zy_id = sp.getStringValue("profession_id", "1");

        getProfession();

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        XzlFragment xzlFragment = XzlFragment.newInstance(zy_id);
        KjFragment.newInstance(zy_id);
        QlFragment qlFragment = QlFragment.newInstance(zy_id);
        // Only these two fragments reach the pager, in this order. setupWithViewPager then builds
        // one tab per page from the adapter's titles.
        fragmentList.add(xzlFragment);
        fragmentList.add(qlFragment);
        mViewPager.setAdapter(new MainFragmentAdapter3(context, getSupportFragmentManager(), fragmentList));

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Called after setAdapter so the TabLayout can read the adapter's pages when it builds the
        // tabs.
        mTabLayout.setupWithViewPager(mViewPager);

        // Must run before any broadcast or handler message that touches the drawer views, which is
        // why the receivers are registered after it.
        initUI();


        //注册广播
        IntentFilter filter1 = new IntentFilter("loginSuccess");
        loginSuccessBroadCast = new LoginSuccessBroadCast();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering the "loginSuccess" action to this
        // receiver.
        ContextCompat.registerReceiver(this, loginSuccessBroadCast, filter1, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filter2 = new IntentFilter("refresh_auth");
        refreshAuthBroadCast = new RefreshAuthBroadCast();
        ContextCompat.registerReceiver(this, refreshAuthBroadCast, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);

        //可视化--------------------------------------------------------------------------------------------------------
        zplayerReceiver = new ZPlayerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_ACTION);

        filter.addAction(MUSIC_CURRENT);
        filter.addAction(MUSIC_DURATION);
        filter.addAction(MUSIC_PERCENT);
        filter.addAction(MUSIC_START);
        filter.addAction(MUSIC_PAUSE);
        // One receiver serves all six playback actions and tells them apart by intent action in
        // onReceive.
        ContextCompat.registerReceiver(this, zplayerReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        //启动时检查版本
        CheckAppVersion.getAppVersionInfo(mHandler);

        MyApplication.isNeedCheckLogin = true;

    }

    /**
     * Copies the current yh_jf value from MyApplication.userInfo into the static account_jf view.
     * It needs initUI to have run and userInfo to be non-null.
     */
    public static void upJfui() {
        account_jf.setText(MyApplication.userInfo.getYh_jf());
    }

    //广播接收者当用户登录后更新界面数据
    class LoginSuccessBroadCast extends BroadcastReceiver {

        /**
         * Fires for the "loginSuccess" action registered in onCreate and moves all the work to the
         * activity's loginSuccess.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            loginSuccess();
        }
    }

    /**
     * With a user present, sets GetAuth.authType to LOGIN_NO_AUTH, swaps the logged-out panel for
     * the logged-in one, fills name, yh_jf and avatar, then opens the drawer. Without a user it
     * only logs. The loading dialog is dismissed in both cases if one exists.
     */
    private void loginSuccess() {
        if (MyApplication.userInfo != null) { //如果用户信息不为空
            GetAuth.authType = GetAuth.Auth.LOGIN_NO_AUTH;

            sysmain_unlogin.setVisibility(View.GONE);
            sysmain_islogin.setVisibility(View.VISIBLE);
            String yh_name = MyApplication.userInfo.getUsername();//用户名
            String yh_jf = MyApplication.userInfo.getYh_jf();//用户积分
            String yh_img = MyApplication.userInfo.getYh_img();//头像
            account_userName.setText(yh_name);
            account_jf.setText(yh_jf);
            // yh_img is parsed as an index into YhimgUtils.yhimg_Array1, so "2" selects the
            // array's third drawable.
            yhimg_icon.setBackgroundResource(YhimgUtils.yhimg_Array1[Integer.valueOf(yh_img)]);

            openLeftLayout();
        } else {
            //未注册
            System.out.println("用户未注册------------------------------------------------------------------");
        }

        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * 获取专业门类
     */
    private void getProfession() {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("type", "注册建造师"));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_getProfession, parameters,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(String data) {
                        Log.e("111", "请求职业门类成功" + data);
                        try {
                            professionList = new ArrayList<>();
                            JSONObject jsonResult;
                            // The array text is wrapped in an object so it can be read as one key;
                            // "[{...}]" becomes {'startNode':[{...}]}, which org.json accepts with
                            // single quotes.
                            jsonResult = new JSONObject("{'startNode':" + data + "}");
                            System.out.println("PROFESSION" + jsonResult);
                            // A missing key or non-array reply throws inside the try. Then no
                            // message is sent, the drawer list is not filled, and professionList
                            // keeps only the elements parsed before the failure.
                            JSONArray list = (JSONArray) jsonResult.get("startNode");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj = (JSONObject) list.get(i);
                                Profession_Bean profession = new Profession_Bean();
                                profession.setZY_ID(obj.getString("zy_id"));
                                profession.setZY_MC(obj.getString("zy_mc"));
                                profession.setZY_JC(obj.getString("zy_jc"));
                                profession.setZY_LX(obj.getString("zy_lx"));
                                profession.setZY_NF(obj.getString("zy_nf"));
                                profession.setZY_XF(obj.getString("zy_xf"));
                                profession.setIS_USE(obj.getString("is_use"));
                                professionList.add(profession);
                            }
                            // The ListView is not touched here. Message 1 makes mHandler build the
                            // adapter on the main thread.
                            mHandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("木有拿到数据");
                        }
                    }

                    @Override
                    public void onFail(Exception ex) {
                        ex.printStackTrace();
                    }
                });
        // The request runs on the shared thread pool and is also recorded in BaseRequest's request
        // list.
        DefaultThreadPool.getInstance().execute(request);
        BaseRequest.getBaseRequests().add(request);
    }

    /**
     * Finds the drawer, account, recharge and playback views and gives most of them the one shared
     * click listener, handler. Everything in onClick depends on these ids being registered here.
     */
    private void initUI() {
        //侧滑布局
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        left_menu = (LinearLayout) findViewById(R.id.left_menu);
        right_menu = (LinearLayout) findViewById(R.id.right_menu);
        sysmain_professionList = (ListView) findViewById(R.id.sysmain_professionlist);

        fab = (Button) findViewById(R.id.fab);
        fab.setOnClickListener(handler);
        fabvip = (Button) findViewById(R.id.fabvip);
        fabvip.setOnClickListener(handler);

        header_name = (TextView) findViewById(R.id.header_name);
        header_name.setOnClickListener(handler);
        header_name_img = (ImageView) findViewById(R.id.header_name_img);
        header_name_img.setOnClickListener(handler);

        day_night = (Button) findViewById(R.id.day_night);
        day_night.setOnClickListener(handler);
        //账号设置
        //个人页
        user_update = (Button) findViewById(R.id.user_update);
        user_update.setOnClickListener(handler);
        account_userName = (TextView) findViewById(R.id.account_username);
        account_jf = (TextView) findViewById(R.id.account_jf);
        account_bj = (Button) findViewById(R.id.account_bj);
        account_bj.setOnClickListener(handler);
        account_tc = (Button) findViewById(R.id.account_tc);
        account_tc.setOnClickListener(handler);

        uaccount_login = (TextView) findViewById(R.id.uaccount_login);
        uaccount_login.setOnClickListener(handler);

        yhimg_icon = (ImageView) findViewById(R.id.yhimg_icon);
        yhimg_icon.setOnClickListener(handler);
        uyhimg_icon = (ImageView) findViewById(R.id.uyhimg_icon);

        sysmain_islogin = (LinearLayout) findViewById(R.id.sysmain_islogin);
        sysmain_unlogin = (LinearLayout) findViewById(R.id.sysmain_unlogin);
        sysmain_login_logout = (Button) findViewById(R.id.sysmain_login_logout);
//  充值
        recharge_bdName = (TextView) findViewById(R.id.recharge_bdname);
        recharge_bdName.setOnClickListener(handler);
        recharge_jtName = (TextView) findViewById(R.id.recharge_jtname);
        recharge_jtName.setOnClickListener(handler);
        bd_recharge = (TextView) findViewById(R.id.bd_recharge);
        bd_recharge.setOnClickListener(handler);
        jf_recharge = (TextView) findViewById(R.id.jf_recharge);
        jf_recharge.setOnClickListener(handler);
//电话号码
        lx_Num = (TextView) findViewById(R.id.lx_Num);
        lx_Num.setOnClickListener(handler);

        jtfabl = (FrameLayout) findViewById(R.id.jtfabl);
        // Created in code rather than taken from the layout, so it only holds the progress, max
        // and secondary progress values the receiver writes.
        seekBar = new SeekBar(this);//播放进度
        jtfabm = (ImageButton) findViewById(R.id.jtfabm);//中间
        jtfabr = (ImageButton) findViewById(R.id.jtfabr);//右
        jtfabL1 = (ImageView) findViewById(R.id.jtfabl1);
        jtfabL2 = (ImageView) findViewById(R.id.jtfabl2);
        jtfabL3 = (ImageView) findViewById(R.id.jtfabl3);
        // All five playback controls start hidden. A MUSIC_CURRENT broadcast shows the three left
        // images, and tapping jtfabl3 shows the middle and right buttons.
        jtfabm.setVisibility(View.GONE);
        jtfabr.setVisibility(View.GONE);
        jtfabL1.setVisibility(View.GONE);
        jtfabL2.setVisibility(View.GONE);
        jtfabL3.setVisibility(View.GONE);
        // Of the three left images, only jtfabl3 responds to taps.
        jtfabL3.setOnClickListener(handler);//左1
        jtfabm.setOnClickListener(handler);//中间
        jtfabr.setOnClickListener(handler);//右

    }

    /**
     * Matches request and result code pairs: (100,3) after editing name and avatar, (10,21) after
     * login, (101,22) after recharge and (106,26) after binding. Each pair closes the drawer and
     * refreshes the views. Request 100 is also used for About, MemberBD and Login from a dialog,
     * so only result code 3 refreshes anything there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reads userInfo and the extra without a null check, so this pair assumes a logged-in user
        // and a returned intent.
        if (requestCode == 100 && resultCode == 3) {
            openRightLayout();
            String yh_img = MyApplication.userInfo.getYh_img();
            String new_name = data.getStringExtra("new_name");//获取用户输入的用户名
            yhimg_icon.setBackgroundResource(YhimgUtils.yhimg_Array1[Integer.valueOf(yh_img)]);
            account_userName.setText(new_name);
        }

        if (requestCode == 10 && resultCode == 21) {
            openRightLayout();
            sysmain_unlogin.setVisibility(View.GONE);
            sysmain_islogin.setVisibility(View.VISIBLE);
            // For login, the avatar index comes from the returned extra, while the name and yh_jf
            // are read from MyApplication.userInfo.
            int yh_img = Integer.valueOf(data.getStringExtra("yh_img"));//获取头像
            String yh_jf = data.getStringExtra("yh_jf");//获取用户积分
            String yh_name = data.getStringExtra("new_name");//获取用户输入的用户名
            account_userName.setText(MyApplication.userInfo.getUsername());
            account_jf.setText(MyApplication.userInfo.getYh_jf());
            yhimg_icon.setBackgroundResource(YhimgUtils.yhimg_Array1[yh_img]);
        }
        //积分充值后刷新
        if (requestCode == 101 && resultCode == 22) {
            openRightLayout();
            String yh_jf = data.getStringExtra("yh_jf");//获取用户积分
            // The extra is read, but the shown value comes from MyApplication.userInfo, which this
            // branch takes as already updated.
            account_jf.setText(MyApplication.userInfo.getYh_jf());
        }
        //积分绑定后刷新
        if (requestCode == 106 && resultCode == 26) {
            openRightLayout();
            String yh_jf = data.getStringExtra("yh_jf");//获取用户积分
            account_jf.setText(MyApplication.userInfo.getYh_jf());
        }
        // Called last so the fragments still receive their own results after the activity has
        // handled its codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置亮度
     *
     * @param brightness
     */
    public void setBrightness(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * Opens the START-gravity drawer, which holds the account and profession menu.
     */
    public void openLeftLayout() {
        drawer.openDrawer(Gravity.START);
    }

    /**
     * Closes the START drawer through the static drawer field; every onActivityResult branch calls
     * it.
     */
    public static void openRightLayout() {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * 退出登录
     */
    private void logout() {
        sp.putStringValue("auto_login", "0");
        sp.commit();
        MyApplication.userInfo = null;//清除用户信息
        MyApplication.userAuth = null;//清除用户信息
        sysmain_islogin.setVisibility(View.GONE);
        sysmain_unlogin.setVisibility(View.VISIBLE);
        GetAuth.authType = GetAuth.Auth.NO_LOGIN;
        GetAuth.authMap = null;
    }


    /**
     * One listener shared by every registered view, which branches on the view id.
     */
    View.OnClickListener handler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lx_Num:
                    drawer.closeDrawer(Gravity.START);

                    // Uses request code 100, whose refresh branch runs only when the result code
                    // is 3.
                    Intent intent_about = new Intent(MainActivity3.this, About.class);
                    startActivityForResult(intent_about, 100);

                    break;
                case R.id.fab:
                // Both ids share the branch that opens the drawer.
                case R.id.sysmain_login_logout:
                    openLeftLayout();//打开左滑动抽屉
                    break;
                case R.id.sysmain_professionName:
                    drawer.openDrawer(Gravity.START);//打开左滑动抽屉
                    break;
                case R.id.user_update:
                    // Editing is opened only when a user is logged in; the account_bj branch below
                    // does not check this.
                    if (MyApplication.userInfo != null) {
                        Intent intent = new Intent(MainActivity3.this, Update_yhimg_name1.class);
                        startActivityForResult(intent, 100);//跳转到Update_yhimg_name界面
                    }
                    break;
                case R.id.yhimg_icon:
                    if (MyApplication.userInfo != null) {
                        Intent intent_yhimg_icon = new Intent(MainActivity3.this, Update_yhimg_name1.class);
                        startActivityForResult(intent_yhimg_icon, 100);//跳转到Update_yhimg_name界面
                    }
                    break;
                case R.id.account_bj:
                    Intent intent_bj = new Intent(MainActivity3.this, Update_yhimg_name1.class);
                    startActivityForResult(intent_bj, 100);//跳转到Update_yhimg_name界面
                    break;
                case R.id.account_tc:
                    logout();
                    break;
                case R.id.uaccount_login:
                    Intent intent = new Intent(MainActivity3.this, Login.class);
                    startActivityForResult(intent, 10);
                    break;
                case R.id.recharge_bdname:
                    drawer.closeDrawer(Gravity.START);
                    Intent intent2 = new Intent(MainActivity3.this, MemberBD.class);
                    startActivityForResult(intent2, 100);//跳转到MemberBD界面
                    break;
                case R.id.recharge_jtname:
                    drawer.closeDrawer(Gravity.START);
                    Intent intent3 = new Intent(MainActivity3.this, MemberJT.class);
                    startActivity(intent3);
                    break;
                case R.id.bd_recharge:
                    //如果用户未登录则跳转
                    if (MyApplication.userInfo == null) {
                        System.out.println("木有登录－－－－－－");
                        // The confirm button opens Login with request 100, not 10, so the (10,21)
                        // branch in onActivityResult does not handle this return.
                        rootBaseDialog = new RootBaseDialog("VIP会员", "登录后方可成为VIP会员，是否现在登录？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rootBaseDialog.dismiss();
                                Intent intent = new Intent(MainActivity3.this, Login.class);
                                startActivityForResult(intent, 100);//跳转到Login界面

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rootBaseDialog.dismiss();
                            }
                        });
                        rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
                        rootBaseDialog.setCancelable(true);
                        rootBaseDialog.show(getSupportFragmentManager(), "upgrade");

                    } else {
                        //跳转到绑定界面
                        Intent intent_BDadd = new Intent();
                        // Passes the global profession name and id to the binding screen, whose
                        // return uses the (106,26) branch.
                        intent_BDadd.putExtra("professionName", MyApplication.profession_name);
                        intent_BDadd.putExtra("professionID", MyApplication.profession_id);
                        intent_BDadd.setClass(MainActivity3.this, Recharge_JFBD.class);
                        startActivityForResult(intent_BDadd, 106);
                    }
                    break;
                case R.id.jf_recharge:
                    //如果用户未登录则跳转
                    if (MyApplication.userInfo == null) {
                        System.out.println("木有登录－－－－－－");
                        rootBaseDialog = new RootBaseDialog("获取积分", "登录后方可获取积分，是否现在登录？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rootBaseDialog.dismiss();
                                Intent intent = new Intent(MainActivity3.this, Login.class);
                                startActivityForResult(intent, 100);//跳转到Login界面

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rootBaseDialog.dismiss();
                            }
                        });
                        rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
                        rootBaseDialog.setCancelable(true);
                        rootBaseDialog.show(getSupportFragmentManager(), "upgrade");

                    } else {
                        //跳转到充值界面
                        Intent intent_JFadd = new Intent(MainActivity3.this, RechargeForjf_Pay.class);
                        startActivityForResult(intent_JFadd, 101);
                    }
                    break;
                case R.id.day_night:
                    // Alternates the state: 0 dims to 100 and stores 1, and 1 restores 255 and
                    // stores 0.
                    if (dayNightState == 0) {
                        setBrightness(100);
                        dayNightState = 1;
                    } else if (dayNightState == 1) {
                        setBrightness(255);
                        dayNightState = 0;
                    }

                    break;

                //播放
                case R.id.jtfabl3:
                    // Shows only the middle and right buttons; the left images were made visible
                    // by playback broadcasts.
                    jtfabm.setVisibility(View.VISIBLE);
                    jtfabr.setVisibility(View.VISIBLE);


                    break;

                //中间
                case R.id.jtfabm:
                    // On the first tap isPause is false, so isPlaying becomes true and pause()
                    // runs, setting isPause true. On the next tap isPause is true, so resume()
                    // runs.
                    isPlaying = !isPause;
                    //第一时间如果是处于播放状态的，应把状态改成暂停状态，图标显示成暂停图标
                    if (isPlaying == true) {
                        pause();
                        jtfabm.setBackgroundResource(R.drawable.bkgl_shoucang);

                    } else {
//        如果是停止或者暂停状态，图标现实播放状态的图标
                        resume();
                        jtfabm.setBackgroundResource(R.drawable.bkgl_send);
                    }
                    break;
                //stop守护播放服务，注销控件
                case R.id.jtfabr:
                    // After sending stop, all five controls are hidden; isPause and isPlaying keep
                    // their last values.
                    stop();
                    jtfabm.setVisibility(View.GONE);
                    jtfabr.setVisibility(View.GONE);
                    jtfabL1.setVisibility(View.GONE);
                    jtfabL2.setVisibility(View.GONE);
                    jtfabL3.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer and leaves the activity only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Registered for the "refresh_auth" action and only logs when it arrives.
     */
    class RefreshAuthBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("刷新权限------------------------------------------------------------------");
        }
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper, where touching views is allowed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //在这里可以进行UI操作
            switch (msg.what) {
                case 1:
                    professionAdapter = new ProfessionAdapter(professionList, MainActivity3.this);
                    // Marks the profession from zy_id as selected, which on first load is the
                    // value read from preferences.
                    professionAdapter.setSelectId(zy_id);
                    sysmain_professionList.setAdapter(professionAdapter);
                    sysmain_professionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            //保存所选专业，重新计算权限并重建标签页。
                            zy_id = professionList.get(position).getZY_ID();
                            MyApplication.profession_id = zy_id;
                            MyApplication.profession_name = professionList.get(position).getZY_MC();
                            sp.putStringValue("profession_id", zy_id);
                            sp.putStringValue("profession_name", MyApplication.profession_name);
                            sp.commit();
                            professionAdapter.setSelectId(zy_id);
                            GetAuth.getAuth(zy_id);
                            fragmentList = new ArrayList<>();
                            fragmentList.add(XzlFragment.newInstance(zy_id));
                            fragmentList.add(QlFragment.newInstance(zy_id));
                            mViewPager.setAdapter(new MainFragmentAdapter3(context, getSupportFragmentManager(), fragmentList));
                            drawer.closeDrawer(Gravity.START);
                        }
                    });
                    break;
                case 99:
                    // Shows msg.obj as text, so the sender must set a non-null obj for this
                    // message.
                    ToastUtil.showShortToast(getApplicationContext(), msg.obj.toString());
                    break;
            }
        }
    };


    //可视化---------------------------------------------------------------------------------------------------------------------
    public class ZPlayerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //更新播放的当前位置
            if (action.equals(MUSIC_CURRENT)) {
                //获得当前的播放位置
                currentTime = intent.getIntExtra("currentTime", -1);
                int total = intent.getIntExtra("duration", -1);
                seekBar.setProgress(currentTime);
                jtfabL1.setVisibility(View.VISIBLE);
                jtfabL2.setVisibility(View.VISIBLE);
                jtfabL3.setVisibility(View.VISIBLE);
                // Removing the old ring before adding a new one keeps a single ring in jtfabl,
                // however many updates arrive.
                jtfabl.removeView(roundProgressBar);
                roundProgressBar = new RoundProgressBar(context);
                //调整进度条
                roundProgressBar.setStyle(RoundProgressBar.STROKE);
                roundProgressBar.setMax(total);
                roundProgressBar.setRoundWidth(3.0F);
                roundProgressBar.setProgress(currentTime);

                // FrameLayout sizes and margins here are raw pixels: a 50×50 ring with 5 pixels on
                // each side.
                FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(50, 50);
                fparams.setMargins(5, 5, 5, 5);
                jtfabl.addView(roundProgressBar, fparams);
            } else if (action.equals(MUSIC_DURATION)) {
                int duration = intent.getIntExtra("duration", -1);
                Log.v("dura", duration + "");
                // Sets the range that MUSIC_PERCENT later scales, so a duration must arrive before
                // the percentages are meaningful.
                seekBar.setMax(duration);
            } else if (action.equals(MUSIC_PERCENT)) {
                int percent = intent.getIntExtra("percent", -1);
                // Turns a buffered percentage into progress units. With max 200000 and percent 40,
                // secondary progress is 200000*40/100 = 80000.
                seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
            } else if (action.equals(MUSIC_START)) {

            } else if (action.equals(MUSIC_PAUSE)) {

            }
        }

    }

    //停止播放
    public void stop() {
        Intent intent = new Intent();
        intent.setClass(MainActivity3.this, KjjtService.class);
        intent.setAction("NET_MUSIC_SERVICE");//音乐播放Service的Action
        intent.putExtra("MSG", KjjtService.STOP_MSG);
        startService(intent);
    }

    //暂停播放
    public void pause() {
        Intent intent = new Intent();
        intent.setClass(MainActivity3.this, KjjtService.class);
        intent.setAction("NET_MUSIC_SERVICE");//音乐播放Service的Action
        intent.putExtra("MSG", KjjtService.PAUSE_MSG);
        startService(intent);
        isPlaying = false;
        isPause = true;
    }

    //播放音乐
    private void resume() {
        Intent intent = new Intent();
        intent.setAction("NET_MUSIC_SERVICE");//音乐播放Service的Action
        intent.setClass(MainActivity3.this, KjjtService.class);
        intent.putExtra("MSG", KjjtService.CONTINUE_MSG);
        startService(intent);
        isPause = false;
        isPlaying = true;
    }

}
