/*
 * Shows the logged-in user's profile and membership grants, and lets the user replace the avatar.
 * onCreate fills in account, name, phone and email from MyApplication.userInfo. getData then posts
 * the user id and parses the JSON reply into a MemberBean, which mHandler receives to build the
 * list adapter and stretch the ListView so that every row shows. Tapping the avatar starts an
 * image picker; onActivityResult decodes the chosen image and shows it, and updateYhimg uploads it
 * as Base64 PNG. onRestart repeats getData so the list refreshes when the screen returns.
 */
package com.example.zwjxt.hyzx;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.MemberAuthBean;
import com.example.zwjxt.bean.MemberBean;
import com.example.zwjxt.bean.Profession_Bean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 该界面：个人信息
 */
public class Account extends RootBaseFragmentActivity implements View.OnClickListener {
    private TextView account_account;
    private TextView account_userName;
    private TextView account_phoneNum;
    private TextView account_email;
    private ImageView yhimg_icon;
    private LoadingDialog  loadDialog;
    private ListView memberAuth_listview;
    private MemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        setHeaderName("个人信息",Account.this);
        if (loadDialog != null) {
            loadDialog.show();
        }
        initUI();
        getData();
    }

    private void initUI() {
        memberAuth_listview = (ListView) findViewById(R.id.memberAuth_listview);
        yhimg_icon = (ImageView) findViewById(R.id.yhimg_icon);
        yhimg_icon.setOnClickListener(this);
        account_account=(TextView)findViewById(R.id.account_account);
        // MyApplication.userInfo must be non-null here, so the screen can only be opened for a
        // logged-in user.
        account_account.setText(MyApplication.userInfo.getAccount());
        account_userName=(TextView)findViewById(R.id.account_userName);
        account_userName.setText(MyApplication.userInfo.getUsername());
        account_phoneNum=(TextView)findViewById(R.id.account_phoneNum);
        account_phoneNum.setText(MyApplication.userInfo.getPhone_num());
        account_email=(TextView)findViewById(R.id.account_email);
        account_email.setText(MyApplication.userInfo.getEmail());
    }

    private void getData() {
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        // The server identifies the user only by this yhid.
        params.add(new RequestParameter("yhid", MyApplication.userInfo.getYh_id() ));

        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_GetMemberList, params, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    MemberBean member = new MemberBean();
                    JSONObject item = null;
                    List<MemberAuthBean> authList = new ArrayList<MemberAuthBean>();
                    // The reply is expected to be an object with yhid, integral and an auth array
                    // whose entries carry ZY_ID, ZY_MC, memberAuthID, openTime and overTime.
                    // getString and getJSONArray throw on any missing key, so one bad entry
                    // abandons the whole list and the catch sends message 2.
                    JSONObject jsonObject = new JSONObject(result);
                    member.setYhid(jsonObject.getString("yhid"));
                    member.setIntegral(jsonObject.getString("integral"));
                    JSONArray memberAuthJsonArray = jsonObject.getJSONArray("auth");

                    for (int i = 0; i < memberAuthJsonArray.length(); i++) {
                        item =memberAuthJsonArray.getJSONObject(i);
                        MemberAuthBean memberAuth = new MemberAuthBean();
                        // Each grant gets its own Profession_Bean holding the profession id and
                        // name.
                        Profession_Bean profession=new Profession_Bean();
                        profession.setZY_ID(item.getString("ZY_ID"));
                        profession.setZY_MC(item.getString("ZY_MC"));
                        memberAuth.setMemberAuthID(item.getString("memberAuthID"));
                        memberAuth.setProfession(profession);
                        memberAuth.setOpenTime(item.getString("openTime"));
                        memberAuth.setOverTime(item.getString("overTime"));
                        authList.add(memberAuth);
                    }

                    member.setMemberAuthList(authList);

                    // View work is left to mHandler, which runs on the thread that created the
                    // activity.
                    Message msg=new Message();
                    msg.what = 1;
                    msg.obj=member;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                // A network failure and a parse failure both end as message 2, which only reaches
                // the loading-dialog step.
                mHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        });
        DefaultThreadPool.getInstance().execute(request);
        BaseRequest.getBaseRequests().add(request);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The instanceof check matters because updateYhimg also sends what 1 carrying a
            // String; only a MemberBean rebuilds the list.
            if (msg.what == 1 && msg.obj instanceof MemberBean) {
                MemberBean member=(MemberBean) msg.obj;
                // The adapter reaches the activity through a WeakReference rather than a strong
                // reference.
                adapter = new MemberAdapter(member.getMemberAuthList(), new WeakReference<Account>(Account.this));
                memberAuth_listview.setAdapter(adapter);
                // Must run after setAdapter, because the height is computed from the adapter's
                // rows.
                setListViewHeightBasedOnChildren(memberAuth_listview);
            }
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Gives the ListView a fixed height equal to all its rows plus the dividers between them, so
     * it shows every row without scrolling on its own. Each row is built with getView and measured
     * with an unspecified size. Example: three rows of 100 px and a 2 px divider give 300 + 2 × 2
     * = 304 px. A null adapter leaves the height unchanged.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ((ViewGroup.MarginLayoutParams) params).setMargins(2, 0, 2, 0);
        // The cast above requires the ListView's parent to supply MarginLayoutParams and sets 2 px
        // side margins; setLayoutParams then applies the new height.
        listView.setLayoutParams(params);
    }

    @Override
    protected void onRestart() {
        // Refetches on every return to this activity, for example after the image picker closes,
        // so the grants list matches the server again.
        getData();
        super.onRestart();
    }

    /**
     * Sends YHID and YHIMGURL, both set to the user id or empty when no user is logged in, plus
     * the Base64 image. A reply with success and giveright sends what 3 with amount, success alone
     * sends what 1 with message, and anything else sends what 0 with message.
     */
    private void updateYhimg(Bitmap bitmap) {
        String yhimgStr = bitmapToString(Account.this,bitmap);
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new RequestParameter("user.YHID", MyApplication.userInfo==null?"":MyApplication.userInfo.getYh_id()));
        params.add(new RequestParameter("user.YHIMGURL", MyApplication.userInfo==null?"":MyApplication.userInfo.getYh_id()));
        params.add(new RequestParameter("user.YHIMG", yhimgStr));
        AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_UploadYhimg, params, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {
                System.out.println("返回" + result);
                // A null or empty reply is ignored.
                if (result == null || "".equals(result)) {
                }else {
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        String message=jsonObject.getString("message");
                        // getBoolean throws if success or giveright is absent, and the catch only
                        // prints the error.
                        boolean success= jsonObject.getBoolean("success");
                        if (success){
                            if (jsonObject.getBoolean("giveright")){
                                String amount= jsonObject.getString("amount");
                                Message msg=new Message();
                                msg.what = 3;
                                msg.obj=amount;
                                mHandler.sendMessage(msg);
                            }else {
                                Message msg=new Message();
                                msg.what = 1;
                                msg.obj=message;
                                mHandler.sendMessage(msg);
                            }
                        }else {
                            Message msg=new Message();
                            msg.what = 0;
                            msg.obj=message;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
    public static String bitmapToString(Context context, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 50 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
        byte[] img = stream.toByteArray();
        // DEFAULT flags break the Base64 output into lines.
        return Base64.encodeToString(img,Base64.DEFAULT);
    }

    /**
     * 打开手机相册或者图库
     */
    private Bitmap selectPic() {

        Intent intent = new Intent();

        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);

        // Uses request code 1; the chosen image arrives later in onActivityResult.
        startActivityForResult(intent, 1);

        // Always returns null, because the bitmap is delivered through onActivityResult rather
        // than here.
        return null;

    }

    /**
     * 将选择的图片显示为头像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // requestCode is not checked, so any RESULT_OK result with data is handled as a picked
        // image.
        if (resultCode == RESULT_OK) {

            Uri uri = data.getData();
            Log.e("uri", uri.toString());
            ContentResolver cr = this.getContentResolver();
            try {
                // Decodes the image at full size from the content URI.
                Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
                // The picked image is shown and uploaded.
                yhimg_icon.setImageBitmap(bitmap);
                updateYhimg(bitmap);
            } catch (FileNotFoundException e) {
                Log.e("Exception", e.getMessage(), e);
            }

        } else {
            Log.i("MainActivtiy", "operation error");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.global_backLinear:
                finish();
                break;
            // initUI set this activity as the avatar's click listener.
            case R.id.yhimg_icon:
                selectPic();
                break;
        }
    }
}
