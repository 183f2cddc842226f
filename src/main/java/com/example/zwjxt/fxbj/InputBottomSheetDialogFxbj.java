/*
 * Collects a line of text in a bottom sheet and hands it back to the fragment that opened it.
 * newInstance stores gl_id and key_int as arguments. onCreateView inflates the layout at two
 * thirds of screen height, and initView focuses the EditText and raises the keyboard;
 * onViewCreated then reads gl_id into ps_id. Tapping send hides the keyboard and calls sendResult,
 * which passes the text to the target fragment and dismisses the sheet. submitComment posts the
 * text as a comment, and its success message reaches the same sendResult through mHandler, while
 * the static emoji methods wrap characters outside the Basic Multilingual Plane as [[URL-encoded]]
 * text and back.
 */
package com.example.zwjxt.fxbj;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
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
import androidx.fragment.app.DialogFragment;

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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputBottomSheetDialogFxbj extends BottomSheetDialogFragment {


    LocalActivityManager manager = null;
    private NoHorizontalScrollerViewPager viewPager;
    private EditText mEditText;
    FragmentHelper fh;
    private String mDate;
    private TextView ksend;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView ktext;
    InputMethodManager mInputManager;
    EmotionKeyboard mEmotionKeyboard;
    List<EmotiomComplateFragment> fragments = new ArrayList<EmotiomComplateFragment>();
    RootBaseDialog rootBaseDialog;
    /**
     * Set from the gl_id argument in onViewCreated and sent as comment.ps_id by submitComment.
     */
    private String ps_id;
    BKGL_Bean bkgl_bean;
    String bkgl_bean_str;
    public static final String EXTRA_BKGL_Bean = "BKGL_Bean";

    /**
     * The values travel in the arguments Bundle under the keys "key_int" and "gl_id", so they
     * survive the framework recreating the fragment.
     */
    public static InputBottomSheetDialogFxbj newInstance( String gl_id,int keyInt) {
        Bundle args = new Bundle();
        args.putInt("key_int", keyInt);
        args.putString("gl_id", gl_id);
        InputBottomSheetDialogFxbj fragment = new InputBottomSheetDialogFxbj();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here in onCreate, before onCreateDialog builds the dialog from this
        // style and theme.
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog=super.onCreateDialog(savedInstanceState);
        // Touching outside the sheet cancels it, and cancelling sends no result to the target.
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.getAttributes();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        // The animation style is applied to the window as the sheet enters and leaves.
        window.setWindowAnimations(R.style.DialogBottomAnim);  //添加动画
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_input, container, false);
        // The height is screen height times 6, integer-divided by 9: a 1920-pixel screen gives
        // 11520 / 9 = 1280 pixels, and the width fills the parent.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight(getActivity())*6/9));
        // initView runs before onViewCreated, so ps_id is still null while the views are being set
        // up.
        initView(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The arguments must have been set, as newInstance does; without them getArguments returns
        // null here.
        ps_id = arguments.getString("gl_id");
        arguments.getInt("key_int");
    }

    protected void initView(View contentView) {
        viewPager = (NoHorizontalScrollerViewPager) contentView.findViewById(R.id.kview_pager);
        mEditText = contentView.findViewById(R.id.et);
        // mEditText must be assigned before this call, and the call also sets mInputManager, which
        // the send handler later uses to hide the keyboard.
        showSoftInput();
        ksend = contentView.findViewById(R.id.ksend);
        // One listener object dispatches on the view id, and only ksend is wired to it here.
        ksend.setOnClickListener(clickListener);
        contentView.findViewById(R.id.kvfg);
        contentView.findViewById(R.id.ekfg);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ksend:
                    // The keyboard is hidden through the EditText's window token, and
                    // mInputManager was set when initView raised the keyboard.
                    mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    // Send only hands the text back locally.
                    sendResult(Activity.RESULT_OK);
                    break;
            }

        }
    };

    /**
     * When userInfo is null, shows a prompt whose login button starts Login with request code 100
     * and whose cancel button only closes it. When a user is logged in, empty text is dropped
     * silently, though whitespace-only text is still sent; any other text is posted with emoji
     * converted.
     */
    private void submitComment() {
        if (MyApplication.userInfo == null) {
            rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以评论，是否现在登录？", new View.OnClickListener() {//登录按钮
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                    Intent it = new Intent(getActivity(), Login.class);
                    startActivityForResult(it, 100);
                }
            }, new View.OnClickListener() {//取消按钮
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                }
            });
            rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
            rootBaseDialog.setCancelable(true);
            rootBaseDialog.show(getActivity().getSupportFragmentManager(), "upgrade");
        } else {
            if ("".equals(mEditText.getText().toString())) {
                return;
            } else {
                List<RequestParameter> list = new ArrayList<RequestParameter>();
                list.add(new RequestParameter("comment.ps_id", ps_id));
                list.add(new RequestParameter("comment.cm_yhid", MyApplication.userInfo.getYh_id()));
                list.add(new RequestParameter("comment.cm_username", MyApplication.userInfo.getUsername()));
                list.add(new RequestParameter("comment.cm_yhimg", MyApplication.userInfo.getYh_img()));
                // Characters outside the Basic Multilingual Plane are sent as [[%XX...]] runs,
                // because emojiConvert rewrites them before posting.
                list.add(new RequestParameter("comment.cm_nr", emojiConvert(mEditText.getText().toString())));
                AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_Comment_Submit, list, new RequestResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            System.out.println("交互测试KJGL_inputPL_LIST-------" + result);
                            // The body is printed but not parsed, so any response that reaches
                            // onSuccess counts as posted; the message moves the toast and
                            // dismissal onto mHandler's thread.
                            mHandler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                    }
                });
                DefaultThreadPool.getInstance().execute(request);
                // After being queued on the thread pool, the request is also recorded in
                // BaseRequest's shared list.
                BaseRequest.getBaseRequests().add(request);
            }
        }
    }

    /**
     * Created without a Looper, so it is bound to the thread that constructs the fragment; it acts
     * only on what == 2.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                Toast.makeText(getActivity(), "评论提交成功！", Toast.LENGTH_SHORT).show();
                // After a posted comment the same local result is delivered, so the target
                // receives the raw text, not the converted one.
                sendResult(Activity.RESULT_OK);
            }
            super.handleMessage(msg);
        }
    };

    private void sendResult(int resultCode) {
        // Without a target fragment nothing is delivered, and the sheet is not dismissed either.
        if (getTargetFragment() == null) {
            return;
        }

        Intent i = new Intent();
        i.setAction("ZDYBJ");
        i.putExtra("ZDYBJ_NR", mEditText.getText().toString());
        // Calls the target's onActivityResult directly with request code 111, which the target
        // must match on; the extra ZDYBJ_NR holds the unconverted EditText text.
        getTargetFragment().onActivityResult(111, resultCode, i);
        System.out.println("本地刷新KJGL_inputPL_LIST-------" + mEditText.getText().toString() + "1");
        dismiss();
    }


    /**
     * Returns the default display's height in pixels; the context must be able to supply the
     * window service, as the hosting Activity does.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public String getCurrentDateTime() {
        // The pattern gives fourteen digits, from year down to seconds, with no separators, in the
        // default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
        return df.format(System.currentTimeMillis());
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Posting defers the request until the view has been attached and laid out. Asked during
        // onCreateView, before the window exists, the keyboard request may not take effect.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN);
            }
        });
    }

    public boolean isInterceptBackPress() {
        return mEmotionKeyboard.interceptBackPress();
    }

    /**
     * emoji表情转换为[[URL编码]]形式
     */
    public static String emojiConvert(String hexEmoji) {
        // Matches one code point in U+10000..U+10FFFF or any lone surrogate char. Each match is
        // UTF-8 URL-encoded inside [[ ]], so U+1F600, with bytes F0 9F 98 80, becomes
        // [[%F0%9F%98%80]]. Chinese text and other BMP characters pass through unchanged.
        String regex = "([\\x{10000}-\\x{10ffff}\\ud800-\\udfff])";
        Matcher matcher = Pattern.compile(regex).matcher(hexEmoji);
        StringBuffer ubb = new StringBuffer();
        while (matcher.find()) {
            try {
                // No quoting is needed here: URLEncoder output holds no dollar sign or backslash,
                // which appendReplacement would otherwise read as group references and escapes.
                matcher.appendReplacement(ubb, "[[" + URLEncoder.encode(matcher.group(1), "UTF-8") + "]]");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // appendTail copies the text after the last match; when nothing matches, the input is
        // returned whole.
        matcher.appendTail(ubb);
        return ubb.toString();
    }

    /**
     * 将[[URL编码]]形式恢复为emoji表情
     */
    public static String emojiRecovery(String utfEmoji) {
        // The reluctant .*? makes "[[a]]x[[b]]" two matches, not one. Any [[...]] in the text that
        // decodes is decoded, whether or not emojiConvert produced it.
        String regex="\\[\\[(.*?)\\]\\]";
        Matcher matcher = Pattern.compile(regex).matcher(utfEmoji);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            try {
                // The decoded text is quoted, so a '$' or '\' in it is taken literally.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(URLDecoder.decode(matcher.group(1), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this branch, which would blank the whole
                // result, is not reached in practice.
                return "";
            } catch (IllegalArgumentException e) {
                // A [[...]] that is no URL encoding, such as "[[50%]]", is kept as written.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group()));
            }
        }
        // Any text after the last [[...]] is copied unchanged.
        matcher.appendTail(sb);
        return sb.toString() ;
    }
}
