/*
 * Shows a bottom sheet, half the screen tall, where a logged-in user types a comment on the item
 * given by jt_id and sends it. newInstance puts the arguments in a bundle, onCreate reads them,
 * and the view opens with the keyboard raised on the text field. Pressing send checks for a user,
 * offering a login dialog if there is none, then posts the non-empty text with user id and time on
 * a background thread. On success the callback signals mHandler, which hands the text to the
 * target fragment, clears the field, hides the keyboard, shows a toast and pops the back stack.
 */
package com.example.zwjxt.kjjt;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.bkgl.EmotiomComplateFragment;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.keyboard.EmotionKeyboard;
import com.example.zwjxt.keyboard.NoHorizontalScrollerViewPager;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 课件视频评论
 */
public class JTInputBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public static final String EXTRA_BKGL_Bean = "BKGL_Bean";

    /**
     * Puts jt_id and key_int in the argument bundle rather than in fields, so the values survive
     * when the system recreates the fragment; onCreate reads them back.
     */
    public static JTInputBottomSheetDialogFragment newInstance(String jt_id, int key_int) {
        Bundle args = new Bundle();
        args.putInt("key_int", key_int);
        args.putString("jt_id", jt_id);
        JTInputBottomSheetDialogFragment fragment = new JTInputBottomSheetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    LocalActivityManager manager = null;
    private EditText mEditText;
    private NoHorizontalScrollerViewPager viewPager;
    List<EmotiomComplateFragment> fragments = new ArrayList<>();
    BKGL_Bean bkgl_bean;
    String jt_id;
    FragmentHelper fh;
    private TextView ksend;
    private ImageView ktext;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    String bkgl_bean_str;
    Bundle bundle;
    int key_int;

    /*处理点击事件 */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ksend:
                    submitComment();
                    break;
            }
        }
    };




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the dialog, because the dialog
        // reads it when it is made.
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
        // 参数在构造之后才设置，因此在这里读取
        bundle = getArguments();
        // Without arguments, jt_id stays null and key_int stays 0.
        if (bundle != null) {
            jt_id = bundle.getString("jt_id");
            key_int = bundle.getInt("key_int");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);//点击外面区域会关闭对话框
        //获取对话框所在的窗体
        final Window dialogWindow = dialog.getWindow();
        //获取dialog的布局参数
        final WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialogWindow.setWindowAnimations(R.style.DialogBottomAnim);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.dialog_input,container,false);
        // The root is full width and half the display height, so a 1920-pixel display gives a
        // sheet 960 pixels tall.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getScreenHeight(getActivity())/2));//这里设置dialog窗体的高度  设置屏幕大小的一半
        initView(view);
        return view;
    }

    /* 获取屏幕高度
     * @param context
     * @return*/
    public static int getScreenHeight(Context context) {
        // Height in pixels of the default display, as the window service reports it.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    protected void initView(View view) {
        viewPager = (NoHorizontalScrollerViewPager) view.findViewById(R.id.kview_pager);
        mEditText = (EditText) view.findViewById(R.id.et);
        // Must come after the text field is looked up, since showSoftInput focuses mEditText.
        showSoftInput();
        ksend = (TextView) view.findViewById(R.id.ksend);
        if (ktext != null) {
            ktext.setOnClickListener(clickListener);
        }
        ksend.setOnClickListener(clickListener);
        if (image1 != null) {
            image1.setOnClickListener(clickListener);
        }
        if (image2 != null) {
            image2.setOnClickListener(clickListener);
        }
        if (image3 != null) {
            image3.setOnClickListener(clickListener);
        }
        if (image4 != null) {
            image4.setOnClickListener(clickListener);
        }
        View kvfg = view.findViewById(R.id.kvfg);
        View ekfg = view.findViewById(R.id.ekfg);
    }

    private String mDate;
    /**
     * Created when the fragment is built, so it binds to that thread's looper; the network
     * callback only sends message 2, and the view and toast work runs here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 2, sent by the submit callback on success, is acted on; other codes go
            // straight to the base handler.
            if (msg.what == 2) {
                // The target gets the typed text before the box is cleared.
                sendResult(Activity.RESULT_OK);
                mEditText.setText("");
                // The sheet may have been closed before the answer came; then it has no screen
                // left to hide the keyboard on, toast on or pop.
                if (getActivity() == null) {
                    return;
                }

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Toast.makeText(getActivity(), "评论提交成功！", Toast.LENGTH_SHORT).show();
                getFragmentManager().popBackStack();
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 提交评论
     */
    private void submitComment() {
        // A null userInfo means no one is logged in, so nothing is sent; the dialog's confirm
        // button opens Login with request code 100, and its other button only closes it.
        if (MyApplication.userInfo == null) {
            rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以评论，是否现在登录？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rootBaseDialog.dismiss();
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivityForResult(intent, 100);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rootBaseDialog.dismiss();
                }
            });
            rootBaseDialog.setStyle(STYLE_NORMAL, R.style.customDialog);
            rootBaseDialog.setCancelable(true);
            rootBaseDialog.show(getActivity().getSupportFragmentManager(), "upgrade");


        } else {
            // Empty text sends nothing and shows no message, while text of only spaces counts as
            // non-empty and is posted.
            if (!"".equals(mEditText.getText().toString())) {
                List<RequestParameter> list = new ArrayList<RequestParameter>();
                list.add(new RequestParameter("CommentVO2.cm_yhid", MyApplication.userInfo.getYh_id()));
                list.add(new RequestParameter("CommentVO2.jt_id", jt_id));
                // The creation time comes from the device clock, formatted when the request is
                // built.
                list.add(new RequestParameter("CommentVO2.creat_time", getCurrentDateTime()));
                list.add(new RequestParameter("CommentVO2.cm_nr", mEditText.getText().toString()));
                AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_JTComment_Submit, list, new RequestResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            mHandler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception ex) {
                        // A failed post only prints the stack trace: the text stays in the field,
                        // the user sees no message, and pressing send again posts it anew.
                        ex.printStackTrace();
                    }
                });
                // The request runs on the shared pool and is also recorded in BaseRequest's shared
                // list.
                DefaultThreadPool.getInstance().execute(asyncHttpPost);
                BaseRequest.getBaseRequests().add(asyncHttpPost);
            }
        }
    }

    /**
     * Passes the posted comment to the fragment set as this sheet's target by calling its
     * onActivityResult directly with the target request code; with no target it does nothing. The
     * intent carries the user name, a time read now rather than the one that was sent, and the
     * field's text.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("GLPL");
        intent.putExtra("YH_NAME", MyApplication.userInfo.getUsername());
        intent.putExtra("PL_DATE", getCurrentDateTime());
        intent.putExtra("GLPL_NR", mEditText.getText().toString());
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }


    public String getCurrentDateTime() {
        // The pattern gives a four-digit year, then a two-digit month and day, each followed by
        // its Chinese unit character, then 24-hour time with seconds, in the device's default time
        // zone.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return sdFormat.format(System.currentTimeMillis());
    }

    InputMethodManager mInputManager;

    private void showSoftInput() {
        // Kept in a field so the posted runnable can reach it.
        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText.requestFocus();
        // Posting defers the request until the field has been attached and focused; asking right
        // away can be ignored while the view is not yet in a window.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    EmotionKeyboard mEmotionKeyboard;

    public boolean isInterceptBackPress() {
        return mEmotionKeyboard.interceptBackPress();
    }

    RootBaseDialog rootBaseDialog;
}
