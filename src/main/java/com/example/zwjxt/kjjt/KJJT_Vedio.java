/*
 * Runs a lesson screen that first plays a bundled clip in a video view, then plays each chapter as
 * streamed audio over a pager of slide images that follows the playback time. onCreate reads the
 * lesson bean from the intent, fetches the chapter list and fills a horizontal chapter strip and
 * an expanded outline from it. Choosing a chapter fetches its slide-address string, then builds
 * the image list, the audio address and a new MediaPlayer. mHandler runs video progress, control
 * hiding, list setup and favourite icons; vHandler runs chapter loading, pager rebuilds and the
 * audio progress loop. Static fields let the static methods reach the players and views, and
 * playerMode picks which player each control acts on.
 */
package com.example.zwjxt.kjjt;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.R;
import com.example.zwjxt._ui.AudioController;
import com.example.zwjxt._ui.FullVedioView;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt._ui.NestedExpandaleListView;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.bean.KJJT_Bean;
import com.example.zwjxt.bean.KJJT_VedioMenu;
import com.example.zwjxt.bean.VU_IMG;
import com.example.zwjxt.bean.VU_ITEX;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.Recharge_JFJT;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.services.KjjtService;
import com.example.zwjxt.shareunit.SharePopupWindow;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.RequestParameter;
import com.plattysoft.leonids.ParticleSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for video errors, the three checkboxes, the seek bar and
 * mHandler's messages, so each of these callbacks switches on a view id or message code instead of
 * using separate listener objects.
 */
public class KJJT_Vedio extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, CompoundButton.OnCheckedChangeListener,
        Handler.Callback,SeekBar.OnSeekBarChangeListener {
    /**
     * Set in onCreate from the "kjjt_bean" intent extra and read for the title, description,
     * price, comment and like counts and the id sent with likes; being static, the last opened
     * lesson's bean stays here after the activity is gone.
     */
    public static KJJT_Bean kjjt_bean;
    public  static TextView vedio_plnum;
    private ImageView vedio_dz;
    private TextView dtexpand_header_jianjie;
    private TextView dtexpand_header_chapter;
    private NestedExpandaleListView kjjt_content;
    public static RecyclerView vedio_chapter;
    private ImageView vedio_content;
    private TextView vedio_dznum;
    private ImageView vedio_fx;
    private ImageView vedio_sc;
    private ImageView vedio_qxsc;
    private TextView vedio_title;
    private TextView vedio_author;
    private TextView vedio_price;
    private TextView vedio_buy;
    private TextView vedio_jfimg;
    private TextView vedio_mark;
    private TextView vedio_img;
    private TextView sc_txt;
    private TextView vedio_co_txt;
    private TextView vedio_disc;
    private TextView curent_position;
    private TextView duration;
    /**
     * Static because upVedioUrl1 and its prepare listener, which are static, set this checkbox's
     * play icon when audio starts.
     */
    private static CheckBox pause_play;
    private static CheckBox full_screen_controller;
    private FrameLayout video_container;
    private SeekBar progress_ctroller;
    private static CheckBox screen_back;
    private LinearLayout bottom_controller;
    private LinearLayout vedio_scoll;
    private LinearLayout vedio_lay;
    private LinearLayout vedio_ed;
    private SeekBar bright_display;
    private SeekBar audio_display;
    /**
     * The video view and the slide pager share the player area; upVedioUrl1 hides the first and
     * shows the second when the screen moves into audio mode, and onBackPressed and onDestroy swap
     * them back.
     */
    public static FullVedioView mFullVideoView;
    public static ViewPager mSlidePager;
    /**
     * Height of the video container saved just before full screen makes it MATCH_PARENT, so
     * leaving full screen can restore the same pixel height.
     */
    private int mHeigh;
    /**
     * Built during construction on the main thread with this activity as its callback, so every
     * message below runs in handleMessage on the main thread.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Codes for mHandler except UPAUDATE_PROGRESS, which goes to vHandler; the handlers also use
     * the bare codes 56 and 57 (mHandler) and 66 and 666 (vHandler), so a new code has to avoid
     * all of these.
     */
    public static final int UPDATE_PROGRESS = 0x1;
    public static final int PAUSE_AUTO_DISAPPEAR = 0x2;
    public static final int BRIGHTNESS_DISPLAY_DISAPPEAR = 0x3;
    public static final int GETDATAOK=0x5;
    public static final int GETDTDATAOK=0x6;
    public static final int SCOK=0x7;
    public static final int USCOK=0x8;
    public static final int UPAUDATE_PROGRESS=0x9;
    private KJJT_VedioMenu kjjt_vedioMenu;
    /**
     * Chapters in the order the list response gives them; upVedioUrl and upVedioUrl1 take an index
     * into it, so it has to be filled by getVuData before either runs.
     */
    public static List<KJJT_VedioMenu> kjjt_vedioMenu_list;
    public static Vedio_RecylerViewAdapter adapter;
    /**
     * One entry per slide of the current chapter, pairing an image address with the second at
     * which it starts; upVedioUrl1 rebuilds it for each chapter and message 66 and the audio
     * progress loop read it.
     */
    public static List<VU_IMG> imgList;
    public static List<Fragment> fragmentList = new ArrayList<>();
    public static FragmentManager fm;
    public static KJJT_Vedio mActivity;
    /**
     * Id of the open lesson, taken from the bean; it is sent with favourite requests and looked up
     * in scMap to decide which favourite icon shows.
     */
    public static String jt_id;
    public static int selectedChapter = 0;
    private static int fullScreenState = 0;//0为小屏  1为全屏
    /**
     * One play flag shared by both players: the pause checkbox reads it to decide between start
     * and pause, and every start, pause, stop or completion path sets it.
     */
    private static int playState = 1;//1为正在播放 0为停止
    /**
     * Starts at 1, the video view; upVedioUrl1 sets 0 when the first chapter's audio begins. Being
     * static it outlives the activity, which is why onBackPressed and onDestroy set it back to 1.
     */
    private static int playerMode=1;//1为视频模式 0为音频模式
    /**
     * Chapter index carried from upVedioUrl's response to message 666, which passes it to
     * upVedioUrl1.
     */
    private static int vedioIndex = 0;
    /**
     * Set by onConfigurationChanged; onTouchEvent reads swipe gestures only while it is true.
     */
    private boolean isLandscape;
    /**
     * The bundled raw resource played by upVedio when the screen opens; its scheme is
     * android.resource, so the share action does not download it.
     */
    private static String video_url = "android.resource://com.example.zwjxt/" + R.raw.music02;
    /**
     * Chosen by upVedioUrl1 from the chapter's audio type and passed to the background service
     * when back is pressed during audio playback.
     */
    private static String audeo_url;
    RootBaseDialog rootBaseDialog;
    /**
     * Created at the end of onCreate on the main thread; the static chapter methods post to it so
     * their view work runs there.
     */
    private static Handler vHandler;
    /**
     * The audio player for the current chapter; upVedioUrl1 stops and releases the previous one
     * before creating the next when already in audio mode.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * The "jtve_bt" string from the last chapter response; upVedioUrl1 splits it at "*" into image
     * addresses, one per slide time.
     */
    public static String vu;
    /**
     * Millisecond offset that each newly prepared chapter player seeks to before starting; with
     * the default 0 a chapter starts at its beginning.
     */
    public static int process=0;
    /**
     * Used as the loop counter in the audio progress loop that matches the playback second to a
     * slide.
     */
    int imgIndex = 0;
    int in = 0;
    private boolean save = true;
    /**
     * The order matters: the bean must be read before anything uses jt_id, initView must find the
     * views before upVedio starts the clip on them, and vHandler is assigned last, before any
     * network reply can reach upVedioUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();//隐藏ActionBar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏statusBar
        setContentView(R.layout.kjjt_vedio);
        // The activity needs this extra; without it kjjt_bean is null and the next line throws.
        kjjt_bean = (KJJT_Bean) getIntent().getSerializableExtra("kjjt_bean");
        jt_id = kjjt_bean.getJT_ID();
        mActivity = this;
        GetAuth.getJtAuth(jt_id);
        initView();
        //请求播放列表数据
        getVuData();
        //请求需要播放的章节数据
        upVedio();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Codes: 666 loads the chapter at vedioIndex, 66 rebuilds the slide pager,
        // UPAUDATE_PROGRESS refreshes the audio progress and the shown slide once a second.
        vHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Reached 100 ms after upVedioUrl's response, so the player and views in
                    // upVedioUrl1 are touched on the main thread rather than on the thread that
                    // delivered the reply.
                    case 666:
                        upVedioUrl1(vedioIndex);
                        break;
                    // Posted 600 ms after a chapter's audio starts; builds one page fragment per
                    // image address in imgList and shows the first page.
                    case 66:
                        // Old pages are dropped and a fresh fragment list and adapter are set, so
                        // pages from the previous chapter do not stay in the pager.
                        mSlidePager.removeAllViews();
                        if(fragmentList!=null){
                            fragmentList.clear();
                        }
                        fragmentList = new ArrayList<>();
                        for(int i = 0; i < imgList.size();i++){
                            fragmentList.add(JTVP_Fragment.newInstance(imgList.get(i).getVKM_URL()));
                        }

                        mSlidePager.setAdapter(new KjjtvpFragmentAdapter(KJJT_Vedio.this, getSupportFragmentManager(), fragmentList));
                        mSlidePager.setCurrentItem(0);
                        // Starts the once-a-second audio progress loop handled by the next case.
                        vHandler.sendEmptyMessageDelayed(UPAUDATE_PROGRESS,1000);
                        break;
                    // The duration and position are milliseconds formatted as clock time, so in a
                    // whole-hour time zone 125000 ms reads "02:05"; the bar's maximum is reset
                    // each tick because the duration is only known after preparation.
                    case UPAUDATE_PROGRESS:
                        //设置最大播放时长
                        int duration = mediaPlayer.getDuration();

                        progress_ctroller.setMax(duration);
                        KJJT_Vedio.this.duration.setText(DateFormat.format("mm:ss", duration));
                        //设置当前播放时长
                        int position = mediaPlayer.getCurrentPosition();

                        curent_position.setText(DateFormat.format("mm:ss", position));
                        progress_ctroller.setProgress(position);
                        //每次延迟1秒钟再次获取当前播放时长更新到控件上
                        vHandler.sendEmptyMessageDelayed(UPAUDATE_PROGRESS, 1000);
                        // Each image covers the seconds from its own start time up to the next
                        // image's start time, the last one up to the end. With times 0, 30 and 75
                        // and a position of 42000 ms, 42 s falls in [30, 75), so page 1 is shown.
                        // Integer.parseInt throws on a time that is not a plain integer.
                        for (imgIndex = 0; imgIndex < imgList.size(); imgIndex++) {
                            //跟着audeo片段时间结合图片
                            if ((position / 1000) >= Integer.parseInt(imgList.get(imgIndex).getVKM_TIME()) && (imgIndex == imgList.size() - 1 || (position / 1000) < Integer.parseInt(imgList.get(imgIndex + 1).getVKM_TIME()))) {
                                // With several slides this may move the page on every tick, so a
                                // user swipe to another page is replaced within a second by the
                                // page for the current time.
                                mSlidePager.setCurrentItem(imgIndex);
                            }

                        }
                        break;
                }


            }
        };
    }

    /**
     * Exposes the brightness bar, which message BRIGHTNESS_DISPLAY_DISAPPEAR hides a second after
     * a landscape swipe ends.
     */
    public SeekBar getBright_display() {
        return bright_display;
    }

    /**
     * Reacts to DownloadManager broadcasts; a notification click removes the download whose id
     * vedio_download stored in reference, and a finished download needs no action here.
     */
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

            }
            if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                // DownloadManager.remove cancels the download if it is still running and deletes
                // its file if it has finished.
                downloadManager.remove(reference);
            }
        }
    }
    /**
     * setChecked(true) fires onCheckedChanged only if the checkbox was unchecked, and that call
     * then starts or pauses according to playState.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        pause_play.setChecked(true);
    }

    /**
     * Plays the bundled clip in the video view, starts the six-second progress loop, and on
     * completion hands over to chapter 0, which switches the screen into audio mode.
     */
    public void upVedio() {
        mFullVideoView.setVideoPath(video_url);
        mFullVideoView.setVideoURI(Uri.parse(video_url));
        mFullVideoView.start();//播放
        mFullVideoView.setOnErrorListener(this);
        // The first progress refresh comes after one second; handleMessage then repeats it every
        // six seconds until a pause or completion removes it.
        mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
        pause_play.setBackgroundResource(R.drawable.ic_execute_);//执行图片
        playState = 1;//1为正在播放，0为停止。
        // When the clip ends its progress loop is stopped and chapter 0 is requested, so the
        // lesson moves on by itself once the clip finishes.
        mFullVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                mFullVideoView.stopPlayback();
                playState = 0;//1为正在播放，0为停止。
                mHandler.removeMessages(UPDATE_PROGRESS);
                upVedioUrl(0);

            }
        });

    }
    /**
     * Runs on the main thread from message 666. In video mode it stops and hides the video view
     * and shows the pager; in audio mode it releases the old player. It then rebuilds imgList,
     * picks the audio address and prepares a new player.
     */
    public static void upVedioUrl1(int index){
        if(imgList!=null) {
            imgList.clear();
        }
        // Only the first chapter loaded switches the mode; later chapters take the else branch
        // because playerMode is already 0.
        if(playerMode==1){
            mFullVideoView.stopPlayback();
            mFullVideoView.setVisibility(View.GONE);
            playState = 0;
            mSlidePager.setVisibility(View.VISIBLE);
            playerMode=0;//设置为音频模式
        }else {
            if (mediaPlayer!= null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        imgList = new ArrayList<>();
           // For a record "a;57;0;30;75" and vu "p*q*r", the loop below makes slides (p, 0), (q,
           // 30) and (r, 75), and the audio type is 57.
           String[] videoParts = kjjt_vedioMenu_list.get(index).getJT_VIDEO().split(";");//分割字符串成数组[0]文件名【1】记录音频类型【2-n】记录时间
           String[] imageUrls = vu.split("\\*");//按*分割出各段的图片地址
          // Slide j-2 takes image j-2 and time j, so vu needs at least as many "*" parts as there
          // are times after the first two fields, or the lookup runs past the end of imageUrls.
          for (int j = 2; j < videoParts.length; j++) {
                VU_IMG vu_img = new VU_IMG();
                vu_img.setVKM_URL(imageUrls[j - 2]);
                vu_img.setVKM_TIME(videoParts[j]);//从videoParts[2]起记时间
                imgList.add(vu_img);//加入集合
            }

        // Types 57 and 66 build a ".m4a" address under one of two image servers, and 88 uses field
        // 0 as the full address; a type that is not a plain integer throws here, and that
        // exception is not caught.
        int audioType = Integer.parseInt(videoParts[1]) ;
        if(audioType==57) {
            audeo_url = ApplicationGlobal.imgServletUrl + "img/" + videoParts[0] + ".m4a";
        }else if(audioType==66){
            audeo_url = ApplicationGlobal.imgUrl + "img/" + videoParts[0] + ".m4a";
        }else if (audioType==88){
            audeo_url = videoParts[0] ;}
          // A new player is made for each chapter; a failing setDataSource is only logged,
          // prepareAsync is then skipped, the prepare listener never runs and no slides or audio
          // appear.
          mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(audeo_url );
            mediaPlayer.prepareAsync();//异步准备

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Once async preparation finishes, seeks to process (a player still preparing can't seek),
        // starts playback and posts 66 after 600 ms, so the pager is built from the imgList filled
        // above.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.seekTo(process);
                mediaPlayer.start();//播放
                vHandler.sendEmptyMessageDelayed(66, 600);
                pause_play.setBackgroundResource(R.drawable.ic_execute_);//执行图片
                playState = 1;//1为正在播放，0为停止。
            }
        });
        }
        /**
         * Shows the bean's stored comment count plus one, worked out from the bean each time, so
         * "12" shows "13" however often it is called; a count that is not an integer throws.
         */
        public static void upPlnum(){
            vedio_plnum.setText(String.valueOf(Integer.valueOf(kjjt_bean.getJT_SAID_COUNT())+1));
        }
    /**
     * Requests the first page of up to 48 chapters for this lesson, turns each row into a
     * KJJT_VedioMenu and then lets mHandler build the chapter strip and outline on the main
     * thread.
     */
    private void getVuData(){
        List<RequestParameter> Parameters = new ArrayList<>();
        Parameters.add(new RequestParameter("page", "1"));
        Parameters.add(new RequestParameter("rows", "48"));
        Parameters.add(new RequestParameter("jt_id", jt_id));
        AsyncHttpPost getVUTEX= new AsyncHttpPost(InterfaceUrl.URL_getJTVE, Parameters, new RequestResultCallback() {
            @Override
            public void onSuccess(String json) {

                try {
                    // The list is replaced before parsing, so if a row fails part way the list
                    // keeps the rows already read, the exception is only printed and neither build
                    // message is sent.
                    kjjt_vedioMenu_list = new ArrayList<>();
                    System.out.println("KJjt-ve_LIST-------"+json);
                    JSONObject jsonObject = new JSONObject(json);
                    // The value is not used, but a response without an integer "total" throws here
                    // and stops the whole parse.
                    jsonObject.getInt("total");
                    JSONArray jsonArray = jsonObject.getJSONArray("rows");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = (JSONObject) jsonArray.get(i);
                        KJJT_VedioMenu kjjt_vedioMenu = new KJJT_VedioMenu();
                        kjjt_vedioMenu.setJT_ID(item.getString("JT_ID"));
                        // Lesson name and price come from the bean, not the response, so every
                        // chapter entry carries the same two values.
                        kjjt_vedioMenu.setJT_NAME(kjjt_bean.getJT_BT());
                        kjjt_vedioMenu.setJT_PRICE(String.valueOf(kjjt_bean.getPRICE()));
                        kjjt_vedioMenu.setVU_NUM(item.getString("JTVE_NUM"));
                        kjjt_vedioMenu.setVU_ID(item.getString("JTVE_ID"));
                        kjjt_vedioMenu.setVU_NAME(item.getString("JTVE_NAME"));
                        kjjt_vedioMenu.setVU_BT(item.getString("JTVE_NUM"));
                        kjjt_vedioMenu.setVU_TEX(item.getString("JTVE_TEX"));
                        kjjt_vedioMenu.setJT_VIDEO(item.getString("JT_vedioUrl"));
                        List<VU_ITEX> itexList = new ArrayList<>();
                        // Each chapter's text is split at "&" into numbered items: "Intro&Part
                        // two" gives items 1 "Intro" and 2 "Part two", and the share action builds
                        // its file name from item 1 of chapter 0.
                        String[] texItems = item.getString("JTVE_TEX").split("&");
                        for (int j = 0; j < texItems.length; j++) {
                            VU_ITEX vu_itex = new VU_ITEX();
                            vu_itex.setVKM_ID(String.valueOf(j + 1));
                            vu_itex.setVKM_MC(texItems[j]);
                            itexList.add(vu_itex);
                        }
                        kjjt_vedioMenu.setITEXList(itexList);
                        kjjt_vedioMenu_list.add(kjjt_vedioMenu);
                    }

                    // The strip is built at once and the outline 200 ms later; both read
                    // kjjt_vedioMenu_list, which is complete by the time either message is sent.
                    mHandler.sendEmptyMessage(GETDATAOK);//接收播放列表请求结果的handler
                    mHandler.sendEmptyMessageDelayed(GETDTDATAOK,200);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }
        });
        // The request runs on the shared thread pool and is also recorded in BaseRequest's global
        // request list.
        DefaultThreadPool.getInstance().execute(getVUTEX);
        /**
         * 将本次请求任务添加到全局请求任务类
         */
        BaseRequest.getBaseRequests().add(getVUTEX);
    }
//点击切换录播内容图文
    public static void upVedioUrl(final int index) {
        // Fetches the slide-address string for chapter index and, on success, stores it in vu and
        // index in vedioIndex before posting 666; a failed request is only printed and the current
        // chapter keeps playing.
        List<RequestParameter> req = new ArrayList<>();
        // index must be valid for kjjt_vedioMenu_list, so this needs getVuData's list to have
        // arrived; an index out of range throws before any request is made.
        req.add(new RequestParameter("vu_id", kjjt_vedioMenu_list.get(index).getVU_ID()));
        final AsyncHttpPost getJTVEUrl = new AsyncHttpPost(InterfaceUrl.URL_getJTVEBT, req, new RequestResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                  System.out.println("KJjt-ve_bt_text_LIST-------"+json);
                    JSONObject jsonObject = new JSONObject(json);
                    vu = jsonObject.getString("jtve_bt");
                    vedioIndex = index;
                    // vu and vedioIndex are written before the message is posted, so handler 666
                    // reads this response's values 100 ms later.
                    vHandler.sendEmptyMessageDelayed(666, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }
        });
        DefaultThreadPool.getInstance().execute(getJTVEUrl);
        /**
         * 将本次请求任务添加到全局请求任务类
         */
        BaseRequest.getBaseRequests().add(getJTVEUrl);
    }

    /**
     * Binds every view, fills the header, counts, price and description from the bean, wires the
     * click, checkbox, seek and touch listeners, and schedules the first hiding of the playback
     * controls.
     */
    private void initView() {
        LinearLayout view = (LinearLayout) findViewById(R.id.global_dtexpand_header_v);
        dtexpand_header_chapter = (TextView) view.findViewById(R.id.dtexpand_header_chapter_v);
        dtexpand_header_chapter.setText(kjjt_bean.getJT_BT());
        dtexpand_header_jianjie = (TextView) view.findViewById(R.id.dtexpand_header_jianjie_v);
        dtexpand_header_jianjie.setText(kjjt_bean.getJT_BTMS());

        vedio_lay = (LinearLayout) findViewById(R.id.vedio_lay);
        vedio_scoll =(LinearLayout)findViewById(R.id.vedio_scroll);
        vedio_ed =(LinearLayout)findViewById(R.id.vedio_ed);
        kjjt_content = (NestedExpandaleListView) findViewById(R.id.kjjt_content);
        vedio_chapter = (RecyclerView) findViewById(R.id.vedio_chapter);
        vedio_content = (ImageView) findViewById(R.id.vedio_content);
        vedio_plnum = (TextView) findViewById(R.id.vedio_contentNum);
        vedio_plnum.setText(kjjt_bean.getJT_SAID_COUNT());
        vedio_dz = (ImageView) findViewById(R.id.vedio_ding);
        vedio_dznum = (TextView) findViewById(R.id.vedio_dingNum);
        vedio_dznum.setText(kjjt_bean.getJT_STAR_COUNT());
        vedio_fx = (ImageView) findViewById(R.id.vedio_share);
        vedio_sc = (ImageView) findViewById(R.id.vedio_collect);
        vedio_qxsc = (ImageView) findViewById(R.id.vedio_u_collect);
        vedio_dz.setOnClickListener(clickListener);
        vedio_content.setOnClickListener(clickListener);
        vedio_sc.setOnClickListener(clickListener);
        vedio_qxsc.setOnClickListener(clickListener);
        vedio_title = (TextView) findViewById(R.id.vedio_title);
        vedio_author = (TextView) findViewById(R.id.vedio_author);
        vedio_price = (TextView) findViewById(R.id.vedio_price);
        vedio_price.setText(String.valueOf(kjjt_bean.getPRICE()));
        vedio_buy = (TextView) findViewById(R.id.vedio_buy);
        // GetAuth.jtauthType is read here, after onCreate has called getJtAuth; a user with lesson
        // access sees "VIP" and no price row.
        if(GetAuth.jtauthType==GetAuth.JtAuth.LOGIN_AUTH){
            vedio_buy.setText("VIP");
            vedio_lay.setVisibility(View.GONE);//隐藏价格布局
        }
        vedio_mark = (TextView) findViewById(R.id.vedio_mark);
        vedio_img = (TextView) findViewById(R.id.vedio_author_img);
        sc_txt = (TextView) findViewById(R.id.vedio_collect_txt);
        vedio_co_txt =(TextView) findViewById(R.id.vedio_co_txt);
        vedio_disc = (TextView) findViewById(R.id.vedio_describe);
        vedio_disc.setText("考点提炼精准押题！本章讲述：" + kjjt_bean.getJT_BTMS() + "。一次购买，持续更新，永久免费。");
        vedio_mark.setText(kjjt_bean.getJT_YJMS());
        vedio_jfimg = (TextView) findViewById(R.id.jf_img);
        vedio_buy.setOnClickListener(clickListener);
        bright_display = (SeekBar) findViewById(R.id.brightness_display);
        audio_display = (SeekBar) findViewById(R.id.audio_display);
        mFullVideoView = (FullVedioView) findViewById(R.id.paly_video);
        mSlidePager = (ViewPager) findViewById(R.id.jtview_viewpager1);
        curent_position = (TextView) findViewById(R.id.current_position);
        duration = (TextView) findViewById(R.id.duration);
        pause_play = (CheckBox) findViewById(R.id.pause_play);
        // All three checkboxes share onCheckedChanged, which tells them apart by view id.
        pause_play.setOnCheckedChangeListener(this);
        full_screen_controller = (CheckBox) findViewById(R.id.full_screen_controller);
        full_screen_controller.setOnCheckedChangeListener(this);
        screen_back = (CheckBox) findViewById(R.id.vedio_screen_back);
        screen_back.setOnCheckedChangeListener(this);
        progress_ctroller = (SeekBar) findViewById(R.id.progress_controller);
        progress_ctroller.setOnSeekBarChangeListener(this);
        bottom_controller = (LinearLayout) findViewById(R.id.bottom_controller);
        video_container = (FrameLayout) findViewById(R.id.video_container);
        // A touch on this text shows the play, back and progress controls again and asks for them
        // to be hidden five seconds later.
        vedio_co_txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pause_play.setVisibility(View.VISIBLE);
                    screen_back.setVisibility(View.VISIBLE);
                    bottom_controller.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR, 5000);
                }

                // Returning false leaves the touch unconsumed, so the view and its parents still
                // handle the gesture.
                return false;
            }
        });
        // The controls start visible and are hidden five seconds after the screen opens unless a
        // touch shows them again.
        mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR, 5000);

    }


    private static final int REQUEST_CODE_PERMISSIONS = 0x001;

    /**
     * Asks for camera and both storage permissions together if any one is missing; the request
     * runs asynchronously, so the caller goes on before the user answers.
     */
    private void checkNeedPermissions() {
        int cameraPermiss = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int writePermiss = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermiss = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (cameraPermiss != PackageManager.PERMISSION_GRANTED
                || writePermiss != PackageManager.PERMISSION_GRANTED
                || readPermiss != PackageManager.PERMISSION_GRANTED) {

            // 没有授权，引导用户授权
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * 解析JSON文件
     * @param json
     */
    private void parseJson(String json) {
        // Reads the "jt1" array of favourites into scMap as lesson id to favourite record id, then
        // shows the remove icon if the open lesson is among them and the add icon if it is not.
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A fresh map per response, so a lesson removed on the server disappears from scMap on
            // the next refresh.
            scMap = new HashMap<String, String>();
            JSONArray jsonArray = (JSONArray) jsonObject.get("jt1");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                String jt_id = item.getString("JT_ID");
                String sc_id = item.getString("ID");
                scMap.put(jt_id, sc_id);
            }
        } catch (JSONException e) {
            Log.e("SCJ_MyTopic", e.getMessage());
            e.printStackTrace();
        }
        //设置该topic收藏标记
        if (scMap.containsKey(jt_id)) {
            collected = 1;
            mHandler.sendEmptyMessageDelayed(SCOK,100);
        } else {
            collected = 0;
            mHandler.sendEmptyMessageDelayed(USCOK,100);
        }
    }

    /**
     * 获取收藏topic数据
     */
    private void getScdate() {
        // Fetches the user's saved lessons for the current profession and passes a non-empty reply
        // to parseJson; it reads MyApplication.userInfo, so callers must check that a user is
        // logged in.
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add((new RequestParameter("yh_id", MyApplication.userInfo.getYh_id())));
        parameters.add((new RequestParameter("zy_id", MyApplication.profession_id)));

        AsyncHttpPost SCTopic = new AsyncHttpPost(InterfaceUrl.URL_SCJ_getJT, parameters,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        System.out.println("SUCCESSSCJ_JT"+json);
                        // An empty or null reply leaves scMap, collected and the icons unchanged.
                        if (json != null && !"".equals(json)) {
                            try {
                                parseJson(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e("SCJ_MyTopic", e.getMessage());
                    }
                });
        DefaultThreadPool.getInstance().execute(SCTopic);

        /**
         * 将本次请求任务添加到全局请求任务类
         */
        BaseRequest.getBaseRequests().add(SCTopic);
    }

    /**
     * 收藏当前topic
     */
    private void collectJT(String fieldType, String jt_id, String stype) {
        // Saves the open lesson as a favourite for the logged-in user; of the parameters only
        // jt_id is sent, under the field names the server expects.
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add((new RequestParameter("storageJT.JT_ID", jt_id)));
        parameters.add((new RequestParameter("storageJT.YH_ID", MyApplication.userInfo.getYh_id())));
        parameters.add((new RequestParameter("storageJT.ZY_ID", MyApplication.profession_id)));

        AsyncHttpPost SCJT = new AsyncHttpPost(InterfaceUrl.URL_SCJ_CollectJT, parameters,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            if (json != null && !"".equals(json)) {
                                JSONObject jsonObject = new JSONObject(json);
                                // On success the favourites are fetched again, so scMap gains the
                                // new record id that unCollectJT needs later.
                                if (jsonObject.getBoolean("success")) {
                                    //更新该topic收藏标记
                                    getScdate();
                                    // Message 56 switches to the remove icon and shows a toast
                                    // without waiting for the refreshed favourites list.
                                    mHandler.sendEmptyMessageDelayed(56, 10);
                                } else {
                                    Toast.makeText(KJJT_Vedio.this, "收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                    }
                });
        DefaultThreadPool.getInstance().execute(SCJT);

        /**
         * 将本次请求任务添加到全局请求任务类
         */
        BaseRequest.getBaseRequests().add(SCJT);
    }

    /**
     * 取消收藏
     */
    private void unCollectJT(String sc_id) {
        List<RequestParameter> parameters = new ArrayList<>();
        // sc_id is the favourite record id from scMap, not the lesson id.
        parameters.add((new RequestParameter("storjt_id", sc_id)));
        parameters.add((new RequestParameter("yh_id", MyApplication.userInfo.getYh_id())));

        AsyncHttpPost USCJT = new AsyncHttpPost(InterfaceUrl.URL_SCJ_unCollectJT, parameters,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            if (json != null && !"".equals(json)) {
                                JSONObject jsonObject = new JSONObject(json);
                                // A reply without success:true changes nothing on screen and shows
                                // no message.
                                if (jsonObject.getBoolean("success")) {
                                    getScdate();
                                    mHandler.sendEmptyMessageDelayed(57, 10);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                    }
                });
        DefaultThreadPool.getInstance().execute(USCJT);

        /**
         * 将本次请求任务添加到全局请求任务类
         */
        BaseRequest.getBaseRequests().add(USCJT);
    }

    /**
     * 为当前JT点赞
     */
    private void submitJTSTAR() {
        // Sends a like for the lesson; the reply is only printed, so the count shown is the one
        // worked out locally in the click handler.
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add((new RequestParameter("postid", kjjt_bean.getJT_ID())));
        AsyncHttpPost JT_STAR = new AsyncHttpPost(InterfaceUrl.URL_JT_Star, parameters,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            System.out.println("====================JTDIANZANHHHHHHHHHH"+json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                    }
                });
        DefaultThreadPool.getInstance().execute(JT_STAR);

        /**
         * 将本次请求任务添加到全局请求任务类
         */
        BaseRequest.getBaseRequests().add(JT_STAR);
    }

    /**
     * Shows a "cannot play" dialog; returning true tells the player the error is handled, so its
     * completion listener is not called for it.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setIcon(R.mipmap.ic_launcher);
        build.setMessage("无法播放");
        build.setTitle("问题");
        build.setNegativeButton("取消", null);
        AlertDialog dialog = build.create();
        dialog.show();
        return true;
    }

    /**
     * The pause checkbox acts on the video view or the chapter player according to playerMode, the
     * full-screen checkbox toggles the layout, and the back checkbox leaves full screen or, when
     * not in full screen, acts like the back key.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Each change of the checkbox flips between start and pause according to playState,
            // not according to isChecked.
            case R.id.pause_play:
                if(playerMode==1){
                    if (playState == 0) {//0为播放器停止状态
                        mFullVideoView.start();
                        mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                        pause_play.setBackgroundResource(R.drawable.ic_execute_);
                        playState = 1;//暂停播放改为正在播放

                    } else {//1为播放器为播放状态，改为暂停播放
                        mFullVideoView.pause();
                        pause_play.setBackgroundResource(R.drawable.ic_bofang_3);
                        mHandler.removeMessages(UPDATE_PROGRESS);
                        playState = 0;//正在播放改为时停止播放
                    }
                }else{
                    if (playState == 0) {//0为播放器停止状态
                        mediaPlayer.start();
                        vHandler.sendEmptyMessageDelayed(UPAUDATE_PROGRESS, 1000);
                        pause_play.setBackgroundResource(R.drawable.ic_execute_);
                        playState = 1;//暂停播放改为正在播放

                        // The listener is set again on each resume; when the chapter ends the
                        // player is paused, the play icon restored and the audio progress loop
                        // stopped.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.pause();
                                pause_play.setBackgroundResource(R.drawable.ic_bofang_3);
                                vHandler.removeMessages(UPAUDATE_PROGRESS);
                                playState = 0;//播放结束改为停止
                            }
                        });
                    } else {//1为播放器为播放状态，改为暂停播放
                        mediaPlayer.pause();
                        pause_play.setBackgroundResource(R.drawable.ic_bofang_3);
                        mHandler.removeMessages(UPDATE_PROGRESS);
                        playState = 0;//正在播放改为时停止播放
                    }
                }
                break;

            // Entering full screen hides the scroll and detail areas and stretches the player
            // container to fill the window in user landscape orientation; leaving restores the
            // saved height and lets the system choose the orientation.
            case R.id.full_screen_controller:
                if (fullScreenState == 0) {//0为小屏 1为全屏

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);//横屏，可随手机方向反转

                    vedio_scoll.setVisibility(View.GONE);
                    vedio_ed.setVisibility(View.GONE);
                    // Saved before the size change; each leaving path runs only when
                    // fullScreenState is 1, the state set right after this, so mHeigh holds a real
                    // height there.
                    mHeigh = video_container.getHeight();
                    ViewGroup.LayoutParams layoutParams = video_container.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    video_container.setLayoutParams(layoutParams);
                    full_screen_controller.setBackgroundResource(R.drawable.ic_banping);
                    fullScreenState = 1;
                } else {
                    // The same leaving steps appear in the back checkbox case and in
                    // onBackPressed, so a layout change here has to be made in all three places.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    vedio_scoll.setVisibility(View.VISIBLE);
                    vedio_ed.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = video_container.getLayoutParams();
                    layoutParams.height = mHeigh;
                    video_container.setLayoutParams(layoutParams);
                    full_screen_controller.setBackgroundResource(R.drawable.ic_quanping);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    fullScreenState = 0;
                }
                break;
            case R.id.vedio_screen_back: //如果窗口是全屏 则点击退出键退出到小屏，否则点击退出键退出到主页面
                if (fullScreenState == 1) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    vedio_scoll.setVisibility(View.VISIBLE);
                    vedio_ed.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = video_container.getLayoutParams();
                    layoutParams.height = mHeigh;
                    video_container.setLayoutParams(layoutParams);
                    full_screen_controller.setBackgroundResource(R.drawable.ic_quanping);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    fullScreenState = 0;
                }else {
                    onBackPressed();
                }
                break;
        }

    }

    /**
     * Main-thread work for mHandler: the video progress loop, control hiding, building the chapter
     * strip and outline, and the favourite icons; returning true marks each message handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_PROGRESS://更新进度条
                // Reads the video view's duration and position in milliseconds; the same values
                // set the bar's range and position, so dragging the bar seeks in milliseconds.
                int duration = mFullVideoView.getDuration();

                progress_ctroller.setMax(duration);
                this.duration.setText(DateFormat.format("mm:ss", duration));

                //设置当前播放时长
                int position = mFullVideoView.getCurrentPosition();

                curent_position.setText(DateFormat.format("mm:ss", position));
                progress_ctroller.setProgress(position);
                //每次延迟6秒钟再次获取当前播放时长更新到控件上
                mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 6000);
                break;

            // Hides the bottom bar, play and back controls; each touch on the overlay text posts
            // another one of these.
            case PAUSE_AUTO_DISAPPEAR://5秒自动隐藏底部栏
                bottom_controller.setVisibility(View.GONE);
                pause_play.setVisibility(View.GONE);
                screen_back.setVisibility(View.GONE);
                break;

            case BRIGHTNESS_DISPLAY_DISAPPEAR:

                bright_display.setVisibility(View.GONE);
                break;

            // Builds the horizontal chapter strip from the chapter list once getVuData has parsed
            // it.
            case GETDATAOK:

                //Vedio_RecylerView
                vedio_chapter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                adapter = new Vedio_RecylerViewAdapter(this, kjjt_vedioMenu_list,getSupportFragmentManager());
                vedio_chapter.setAdapter(adapter);
                break;
            // The outline list of chapters and their text items is built here; the favourites
            // lookup follows only for a logged-in user, so a guest keeps the add icon.
            case GETDTDATAOK:
                //KJJtViewAdapter
                KJJT_DT_ViewAdapter kjjt_dt_viewAdapter = new KJJT_DT_ViewAdapter(this, kjjt_vedioMenu_list);
                kjjt_dt_viewAdapter.UpdateTreeNode(kjjt_vedioMenu_list);
                kjjt_content.setAdapter(kjjt_dt_viewAdapter);
                // Every group is expanded so every chapter's items show without a tap.
                int groupCount = kjjt_content.getCount();
                for (int i = 0; i < groupCount; i++) {
                    kjjt_content.expandGroup(i);
                }
                if(MyApplication.userInfo!=null){
                    getScdate();
                }
                break;
            case SCOK:
                vedio_sc.setVisibility(View.GONE);
                vedio_qxsc.setVisibility(View.VISIBLE);
                break;
            case USCOK:
                vedio_qxsc.setVisibility(View.GONE);
                vedio_sc.setVisibility(View.VISIBLE);
                break;
            // Codes 56 and 57 follow a successful add or remove and also toast, while SCOK and
            // USCOK come from the favourites lookup and change only the icons.
            case 56:
                vedio_sc.setVisibility(View.GONE);
                vedio_qxsc.setVisibility(View.VISIBLE);
                Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();

                break;
            case 57:
                vedio_qxsc.setVisibility(View.GONE);
                vedio_sc.setVisibility(View.VISIBLE);
                Toast.makeText(this, "取消关注", Toast.LENGTH_SHORT).show();
                break;
        }

        return true;
    }

    /**
     * Lesson id to favourite record id, filled by parseJson; it stays null until the first
     * favourites reply arrives.
     */
    HashMap<String, String> scMap;
    /**
     * 1 when the open lesson is a favourite, 0 otherwise; the add icon sends a request only while
     * this is 0.
     */
    int collected = 0;

    /**
     * Handles the comment, like, favourite, share and purchase views; a guest who taps the
     * add-favourite icon gets a login prompt and no request.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vedio_content:

                            // Opens the comments sheet for this lesson with the stored comment
                            // count.
                            VEplListBottomSheetDialogFragment1.newInstance(kjjt_bean.getJT_ID(),kjjt_bean.getJT_SAID_COUNT()).show(getSupportFragmentManager(), "1");


                    break;
                case R.id.vedio_ding:
                    if(star==0){//0,1为点赞之后取消点赞恢复初始
                        vedio_dz.setBackgroundResource(R.drawable.ic_dianzan);
                         // The shown count is the bean's stored count plus one, so a stored "7"
                         // shows "8" whichever branch sets it.
                         vedio_dznum.setText(String.valueOf(Integer.valueOf(kjjt_bean.getJT_STAR_COUNT())+1));
                        star=1;
                        submitJTSTAR();//点赞
                        // The particle burst uses up to 1000 star particles, each living 3000 ms,
                        // fired once from the like icon.
                        ParticleSystem  particles = new ParticleSystem(mActivity, 1000, R.drawable.star, 3000);
                        particles.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360) //控制粒子扩散最大最小速度大小和方向
                                .setRotationSpeed(60)  //控制粒子旋转速度
                                .setAcceleration(0.0f, 90)  //控制重力加速度，以及旋转加速度
                                .oneShot(vedio_dz, 200);   //控制只发射200个
                    }
                   if(star==1) {
                        vedio_dz.setBackgroundResource(R.drawable.ic_dianzan_h);
                        star = 2;
                    }
                    if(star==2){
                        vedio_dz.setBackgroundResource(R.drawable.ic_dianzan);
                        vedio_dznum.setText(String.valueOf(Integer.valueOf(kjjt_bean.getJT_STAR_COUNT())+1));
                        star = 1;
                        ParticleSystem  particles = new ParticleSystem(mActivity, 1000, R.drawable.star, 3000);
                        particles.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360) //控制粒子扩散最大最小速度大小和方向
                                .setRotationSpeed(60)  //控制粒子旋转速度
                                .setAcceleration(0.0f, 90)  //控制重力加速度，以及旋转加速度
                                .oneShot(vedio_dz, 200);   //控制只发射200个
                    }
                    break;

                case R.id.vedio_collect:
                    // Without a logged-in user a dialog offers the login screen, and the method
                    // returns before any favourite request.
                    if (MyApplication.userInfo == null) {
                        System.out.println("木有注册用户数据－－－－－－");
                        rootBaseDialog = new RootBaseDialog("会员中心", "登录后可以收藏，是否现在登录？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rootBaseDialog.dismiss();
                                Intent intent = new Intent(KJJT_Vedio.this, Login.class);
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
                        return;
                    }
                    if (collected == 0) {//collected  0为未收藏 1为收藏
                        collectJT("1", jt_id, "1");
                    }
                    break;
                case R.id.vedio_u_collect:
                    // Sends the record id stored for this lesson; the remove icon is shown only
                    // after a favourites reply has put this lesson in scMap.
                    unCollectJT(scMap.get(jt_id));
                    break;

                case R.id.vedio_share:
                    checkNeedPermissions();
                  Uri download_url = Uri.parse(video_url);

                    // Uses the id of chapter 0's first text item, so with ids numbered from 1 the
                    // name is "1.mp4"; this needs the chapter list to have arrived.
                    String fileName = kjjt_vedioMenu_list.get(0).getITEXList().get(0).getVKM_ID()+".mp4";
                    // DownloadManager takes only web addresses; the bundled clip is not downloaded.
                    if (download_url.getScheme().startsWith("http")) {
                        vedio_download(download_url,fileName);
                    }
                    String imgFilePath = Environment.getExternalStorageDirectory()+fileName;
                    System.out.println("SUCCESSSCJ_JTfx"+imgFilePath);
                    // The share window gets the built file path whether or not a download was
                    // started.
                    SharePopupWindow shareWindow = new SharePopupWindow(mActivity, imgFilePath, true);
                    //显示窗口
                    shareWindow.showAtLocation(video_container, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.vedio_buy:
                    // A user with access plays chapter 0 in audio mode; a logged-in user without
                    // access is offered the recharge screen with the lesson id, name and price,
                    // and a guest is offered login, and both screens replace this one.
                    if(GetAuth.jtauthType==GetAuth.JtAuth.LOGIN_AUTH){
                        // JT_VIDEO is the chapter's ";" record, not a path, so chapter 0 plays the
                        // way a tap on it in the chapter strip does.
                        selectedChapter = 0;
                        upVedioUrl(0);
                        vedio_buy.setText("VIP");
                    }else if (GetAuth.jtauthType==GetAuth.JtAuth.LOGIN_NO_AUTH){
                    rootBaseDialog = new RootBaseDialog("课程VIP中心", "加入名师讲堂，高效学习，无忧通关，是否现在加入？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBaseDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("jtID", jt_id);
                            intent.putExtra("jtName",kjjt_bean.getJT_BT());
                            intent.putExtra("jtPrice",String.valueOf(kjjt_bean.getPRICE()));
                            intent.setClass(KJJT_Vedio.this, Recharge_JFJT.class);
                            startActivity(intent);
                            finish();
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
                }else if(GetAuth.jtauthType==GetAuth.JtAuth.NO_LOGIN){
                        rootBaseDialog = new RootBaseDialog("课程VIP中心", "登录后方可加入名师讲堂，是否现在登录？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rootBaseDialog.dismiss();
                                Intent intent = new Intent(KJJT_Vedio.this, Login.class);
                                startActivity(intent);
                                finish();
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
                    }
                    break;
            }
        }
    };
    /**
     * Like state read by the like branch of the click handler, starting at 0 for each activity
     * instance.
     */
    private int star=0;

    /**
     * Only drags by the user seek, so the progress loops' own setProgress calls do not seek; both
     * players take the bar value as milliseconds because the loops set the bar's maximum to the
     * duration.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if(playerMode==1){
            mFullVideoView.seekTo(progress);
            }else {
                mediaPlayer.seekTo(progress);
                vHandler.sendEmptyMessageDelayed(UPAUDATE_PROGRESS, 1000);

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Tracks orientation so onTouchEvent reads swipe gestures only in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                isLandscape = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                isLandscape = false;
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * In full screen the first back press only leaves full screen. Otherwise video mode stops its
     * progress loop and closes; audio mode hands a playing chapter to the background service,
     * releases the player, restores the video view and mode 1, then closes.
     */
    @Override
    public void onBackPressed() {
        Log.e("flag", "onBackPressed: +aaaaaaaaaaaaaaaaaaaaaaaaaa");
        if (fullScreenState == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            vedio_scoll.setVisibility(View.VISIBLE);
            vedio_ed.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = video_container.getLayoutParams();
            layoutParams.height = mHeigh;
            video_container.setLayoutParams(layoutParams);
            full_screen_controller.setBackgroundResource(R.drawable.ic_quanping);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullScreenState = 0;
        }else {
            if (playerMode == 1) {
                mHandler.removeMessages(UPDATE_PROGRESS);
                super.onBackPressed();
            }else {
                vHandler.removeMessages(UPAUDATE_PROGRESS);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // The chapter goes on in the background service from where it is now.
                    startService(new Intent(this, KjjtService.class).setAction("NET_MUSIC_SERVICE").putExtra("MSG", 24)
                            .putExtra("url", audeo_url).putExtra("position", mediaPlayer.getCurrentPosition()));
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mSlidePager.setVisibility(View.GONE);
                mSlidePager.setVisibility(View.GONE);
                mFullVideoView.setVisibility(View.VISIBLE);
                // Resetting the static mode means the next opening of this screen starts with the
                // video view.
                playerMode=1;
                super.onBackPressed();
            }
        }

    }

    /**
     * Touch point from the last down or up event; moves do not update it, so each move is measured
     * from where the finger went down.
     */
    private float laxt_x;
    private float laxt_y;

    private long last_time = 0;

    /**
     * 横屏时滑动快进后退或调节音量
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // In landscape, a drag of more than 10 px seeks the video when mostly horizontal and
        // changes the volume when mostly vertical; the event is then passed on to the superclass.
        if (isLandscape) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    laxt_x = ev.getX();
                    laxt_y = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    laxt_x = ev.getX();
                    laxt_y = ev.getY();
                    mHandler.sendEmptyMessageDelayed(BRIGHTNESS_DISPLAY_DISAPPEAR, 1000);
                    break;

                case MotionEvent.ACTION_MOVE:
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    //前进后退
                    if (Math.abs(moveX - laxt_x) > Math.abs(moveY - laxt_y)) {
                        // Under 10 px of horizontal travel nothing happens, so small jitters while
                        // tapping do not seek.
                        if (Math.abs(moveX - laxt_x) > 10) {
                            int width = getResources().getDisplayMetrics().widthPixels;


                            if (moveX - laxt_x > 10) {
                                forward(moveX - laxt_x, width);
                            } else if (moveX - laxt_x < -10) {
                                backward(moveX - laxt_x, width);

                            }
                        }

                    } else {
                        if (Math.abs(moveY - laxt_y) > 10) {
                            float dis = moveY - laxt_y;
                            int screenheight = getResources().getDisplayMetrics().heightPixels;

                            // The left and right halves make the same calls: a downward drag calls
                            // turnDown, an upward one turnup, each given the signed distance and
                            // the screen height.
                            if (moveX < getResources().getDisplayMetrics().widthPixels / 2) {
                                if (moveY - laxt_y > 10) {
                                    AudioController.turnDown(this, dis, screenheight);
                                } else if (moveY - laxt_y < -10) {
                                    AudioController.turnup(this, dis, screenheight);
                                }
                            } else {
                                if (moveY - laxt_y > 10) {
                                    AudioController.turnDown(this, dis, screenheight);
                                } else if (moveY - laxt_y < -10) {
                                    AudioController.turnup(this, dis, screenheight);
                                }
                            }
                        }

                    }

                    break;
            }
        }
        return super.onTouchEvent(ev);
    }


    /**
     * 滑动后退视频
     */
    private void backward(float x, int width) {
        // Seeks back by the drag's share of the screen width times the duration: with width 1080,
        // a drag of -540 px gives -0.5, so a 300000 ms video at 100000 ms would go to -50000,
        // clamped to 0.
        int duration = mFullVideoView.getDuration();
        int currentPosition = mFullVideoView.getCurrentPosition();
        float fraction = x / width;

        int seekto = (int) Math.max(0.0f, currentPosition + fraction * duration);
        mFullVideoView.seekTo(seekto);
        progress_ctroller.setProgress(seekto);
        curent_position.setText(DateFormat.format("mm:ss", seekto));
    }

    /**
     * 滑动快进视频
     */
    private void forward(float x, int width) {
        // Seeks ahead by the drag's share of the width times the duration: a 216 px drag on a 1080
        // px screen is 0.2, so a 300000 ms video at 100000 ms moves to 160000, capped at the
        // duration.
        int duration = mFullVideoView.getDuration();
        int currentPosition = mFullVideoView.getCurrentPosition();
        float fraction = x / width;

        int seekto = (int) Math.min((float) duration, currentPosition + fraction * duration);
        mFullVideoView.seekTo(seekto);
        progress_ctroller.setProgress(seekto);
        curent_position.setText(DateFormat.format("mm:ss", seekto));

    }

    /**
     * Download state shared with CompleteReceiver: the system download service and the id of the
     * last request it queued.
     */
    private CompleteReceiver completeReceiver;
    private DownloadManager downloadManager;
    private long reference;
    private LoadingDialog loadDialog;
    /**
     * Queues uri with DownloadManager, visible in the downloads list but with no progress
     * notification, saved under fileName; the returned id is kept so a notification click can
     * remove the download.
     */
    protected void vedio_download(Uri uri, String fileName) {
        downloadManager = (DownloadManager)getBaseContext().getSystemService(DOWNLOAD_SERVICE);
        final DownloadManager.Request request = new DownloadManager.Request(uri);
          request.setTitle("视频下载");
//下载管理的界面可以看到描述
            request.setDescription("测试的广告");

//不在通知栏中显示下载进度
        request.setShowRunningNotification(false);
//在下载管理界面中可见
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.getExternalStorageDirectory().getPath(), fileName);

//将此次下载请求放入队列中，返回一个下载ID
        reference = downloadManager.enqueue(request);
    }

    /**
     * In video mode only the superclass runs; in audio mode both progress loops are removed, a
     * playing player is stopped and released, and the video view and mode 1 are restored for the
     * next instance.
     */
    @Override
    protected void onDestroy() {
        if(playerMode==1){
            super.onDestroy();
        }else {
            mHandler.removeMessages(UPDATE_PROGRESS);
            vHandler.removeMessages(UPAUDATE_PROGRESS);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mSlidePager.setVisibility(View.GONE);
            mFullVideoView.setVisibility(View.VISIBLE);
            playerMode=1;
            super.onDestroy();

        }

    }

}
