/*
 * Reply input sheet for one comment: it opens with the keyboard shown, posts the reply with the
 * target comment's id, author and date, and on success hands the reply fields to the target
 * fragment's onActivityResult before dismissing. The request callback only posts 2 (success) or 99
 * (failure) to mHandler, which does the hand-back. The static emojiConvert and emojiRecovery pair
 * is also used by the comment panel to encode emoji as [[URL-encoded]] text before sending and to
 * restore them after loading.
 */
package com.example.zwjxt.bkgl;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 回复输入面板：回复评论pl_id（作者yh_id，时间pl_date），回复对象hfdxName说的hfdxNr。
 * 提交成功后把回复交给目标Fragment（action "GLPLHF"，带组序号groupIndex），由它加到列表里。
 */
public class HfhfInputBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private EditText mEditText;
    private TextView ksend;
    InputMethodManager mInputManager;
    RootBaseDialog rootBaseDialog;
    /**
     * Read from arguments in onCreate; hfdxName and hfdxNr are the person and text being replied
     * to, used in the hint and echoed back in the result.
     */
    private String pl_id, pl_date, yh_id, hfdxName, hfdxNr;
    /**
     * Position of the comment in the caller's list, returned unchanged as GROUP_INDEX.
     */
    private int groupIndex;
    /**
     * Set on each submit and reused by sendResult, so the returned PLHF_DATE equals the one sent.
     */
    private String mDate;

    public static HfhfInputBottomSheetDialogFragment newInstance(String pl_id, String pl_date, String yh_id, String hfdxName, String hfdxNr, int groupIndex) {
        Bundle args = new Bundle();
        args.putString("pl_id", pl_id);
        args.putString("pl_date", pl_date);
        args.putString("yh_id", yh_id);
        args.putString("hfdx_name", hfdxName);
        args.putString("hfdx_nr", hfdxNr);
        args.putInt("group_index", groupIndex);
        HfhfInputBottomSheetDialogFragment fragment = new HfhfInputBottomSheetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
        Bundle args = getArguments();
        pl_id = args.getString("pl_id");
        pl_date = args.getString("pl_date");
        yh_id = args.getString("yh_id");
        hfdxName = args.getString("hfdx_name");
        hfdxNr = args.getString("hfdx_nr");
        groupIndex = args.getInt("group_index");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        // Asks for the keyboard to be visible when the window gains focus; showSoftInput also
        // requests it directly.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_input, container, false);
        // 6/9 is two thirds of the display height, e.g. 1920 px gives 1280 px.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight(getActivity()) * 6 / 9));
        initView(contentView);
        return contentView;
    }

    protected void initView(View contentView) {
        mEditText = contentView.findViewById(R.id.et);
        mEditText.setHint(getString(R.string.glpl_reply) + " " + hfdxName + ":");
        // Must run before the send listener can fire, because it assigns mInputManager.
        showSoftInput();
        ksend = contentView.findViewById(R.id.ksend);
        ksend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard even when submitReply then returns early for login or empty
                // text.
                mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                submitReply();
            }
        });
    }

    /**
     * 未登录时先登录；空回复不提交。评论还没有id(PL_ID为-1)时用评论作者和评论时间找到它。
     */
    private void submitReply() {
        if (MyApplication.userInfo == null) {
            rootBaseDialog = new RootBaseDialog("友情提示", "登录后才可以回复，是否现在登录？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootBaseDialog.dismiss();
                    Intent it = new Intent(getActivity(), Login.class);
                    startActivityForResult(it, 100);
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
        }
        // Only the exact empty string is rejected.
        if ("".equals(mEditText.getText().toString())) {
            return;
        }
        mDate = getCurrentDateTime();
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        // PL_ID may be -1 for a locally added comment; PL_YHID and PL_DATE let the server identify
        // it in that case.
        list.add(new RequestParameter("commenthf.PL_ID", pl_id));
        list.add(new RequestParameter("commenthf.PL_YHID", yh_id));
        list.add(new RequestParameter("commenthf.PL_DATE", pl_date));
        list.add(new RequestParameter("commenthf.YH_ID", MyApplication.userInfo.getYh_id()));
        list.add(new RequestParameter("commenthf.YH_NAME", MyApplication.userInfo.getUsername()));
        list.add(new RequestParameter("commenthf.YH_IMG", MyApplication.userInfo.getYh_img()));
        list.add(new RequestParameter("commenthf.PLHF_NR", emojiConvert(mEditText.getText().toString())));
        list.add(new RequestParameter("commenthf.PLHF_DATE", mDate));
        list.add(new RequestParameter("commenthf.HFDX_YHNAME", hfdxName));
        // The quoted text is encoded too, since it may hold emoji restored by emojiRecovery.
        list.add(new RequestParameter("commenthf.HFDX_NR", emojiConvert(hfdxNr)));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_BKGL_CommentHF_Submit, list, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // success:true maps to 2; false or an unparsable response maps to 99. onFail
                    // only logs, so the panel stays open with no toast.
                    mHandler.sendEmptyMessage(new JSONObject(result).getBoolean("success") ? 2 : 99);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(99);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }
        });
        DefaultThreadPool.getInstance().execute(request);
        BaseRequest.getBaseRequests().add(request);
    }

    /**
     * Bound to the constructing thread's looper; a null getActivity() means the fragment is
     * detached, so the message is dropped.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 2) {
                Toast.makeText(getActivity(), "回复成功！", Toast.LENGTH_SHORT).show();
                sendResult(Activity.RESULT_OK);
            } else if (msg.what == 99) {
                Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 没有目标Fragment时只关闭。
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() != null) {
            Intent i = new Intent();
            i.setAction("GLPLHF");
            i.putExtra("YH_ID", MyApplication.userInfo.getYh_id());
            i.putExtra("YH_IMG", MyApplication.userInfo.getYh_img());
            i.putExtra("YH_NAME", MyApplication.userInfo.getUsername());
            // Sends the raw field text, not the encoded form, matching how the comment panel keeps
            // its local comments.
            i.putExtra("PLHF_NR", mEditText.getText().toString());
            i.putExtra("PLHF_DATE", mDate);
            i.putExtra("HFDX_YHNAME", hfdxName);
            i.putExtra("HFDX_NR", hfdxNr);
            i.putExtra("GROUP_INDEX", groupIndex);
            // Calls the target's onActivityResult directly with the target request code (3 from
            // the comment panel), not through an activity.
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
        }
        // Runs whether or not there is a target, so every successful reply closes the panel.
        dismiss();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getHeight gives the default display's height in pixels.
        return display.getHeight();
    }

    public String getCurrentDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return df.format(System.currentTimeMillis());
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Posting defers showSoftInput until the field's message queue runs it, after the view has
        // been attached.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    /**
     * emoji表情转换为[[URL编码]]形式
     */
    public static String emojiConvert(String hexEmoji) {
        // Matches any code point above U+FFFF or any lone surrogate char; text in the Basic
        // Multilingual Plane passes through unchanged. For example, "ab" plus one supplementary
        // character becomes "ab[[%xx%xx%xx%xx]]", with that character's four UTF-8 bytes
        // percent-encoded.
        String regex = "([\\x{10000}-\\x{10ffff}\\ud800-\\udfff])";
        Matcher matcher = Pattern.compile(regex).matcher(hexEmoji);
        StringBuffer ubb = new StringBuffer();
        while (matcher.find()) {
            try {
                // URLEncoder output holds only letters, digits and a few symbols such as % and +,
                // none of which appendReplacement treats specially.
                matcher.appendReplacement(ubb, "[[" + URLEncoder.encode(matcher.group(1), "UTF-8") + "]]");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        matcher.appendTail(ubb);
        return ubb.toString();
    }

    /**
     * 将[[URL编码]]形式恢复为emoji表情；解码失败时返回空串
     */
    public static String emojiRecovery(String utfEmoji) {
        // Non-greedy, so "[[a]] x [[b]]" gives two matches instead of one spanning both.
        Matcher matcher = Pattern.compile("\\[\\[(.*?)\\]\\]").matcher(utfEmoji);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            try {
                // quoteReplacement is needed because decoded text may contain $ or \, which
                // appendReplacement would read as group references or escapes. URLDecoder turns +
                // into a space and throws IllegalArgumentException on a malformed %-escape, which
                // is not caught here.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(URLDecoder.decode(matcher.group(1), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                // Returns "" for the whole input, not only for the segment that failed.
                return "";
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
