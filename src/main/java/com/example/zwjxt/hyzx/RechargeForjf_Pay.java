/*
 * Runs a points-recharge screen: it loads the packages on offer from the server into a grid, lets
 * the user choose Alipay or WeChat, and pays for the chosen package. An Alipay payment is a chain
 * of steps joined by mHandler messages. getOrder asks the server for an order, message 338 runs
 * the Alipay SDK on a worker thread, and SDK_PAY_FLAG checks the SDK result. paySuccess then asks
 * the server to confirm, and message 4 credits the points and closes the screen with a result. The
 * price and point-count TextViews are the shared state: grid taps write them, and the order and
 * points requests read them. Network calls are AsyncHttpPost jobs on DefaultThreadPool whose
 * callbacks post Messages to mHandler, so the UI changes run on the handler's thread.
 */
package com.example.zwjxt.hyzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.example.zwjxt.MainActivity1;
import com.example.zwjxt.R;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.RechargeBean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.SharedPrenfenceUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * *******************************
 * FileName:支付
 * *******************************
 */

public class RechargeForjf_Pay extends RechargeFragmentActivity implements View.OnClickListener {
    SharedPrenfenceUtil sp;
    // recyclerVIew
    private RecyclerView rechargeForjf_recyclerView;
    // 页面内控件
    private TextView recharge_pay_price;
    private TextView recharge_pay_jfCount;
    private TextView recharge_pay_account;

    private Button recharge_pay_payBtn;
    // 微信、支付宝
    private TextView recharge_pay_wx_icon;
    private TextView recharge_pay_zfb_icon;
    private CheckBox recharge_pay_wx_client;
    private CheckBox recharge_pay_zfb_client;
    private GridView gridView;
    private RechargeForjf_gridview_Adapter adapter;
    private LoadingDialog loadingDialog;
    // 标记按钮选中的支付方式 1 为微信 2为支付宝
    int pt = 2;
    /**
     * Holds the default package shown at start. After getOrder succeeds it also holds the server's
     * order number and Alipay order string, which message 338 and paySuccess read back.
     */
    private RechargeBean rechargeBean;
    private String outTradeNo;// 订单号
    // 充值后所得积分
    int totalIntegral = 1;
    /**
     * 商户的应用id
     **/
    public static final String APP_ID = "应用id";
    /**
     * 商户号
     **/
    public static final String PARTNER_ID = "商户号";
    public static final String PACKAGE_VALUE = "Sign=WXPay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.rechargeforjf_pay);
        setHeaderName("支付中心", this);
        loadingDialog = new LoadingDialog(this);
        sp = new SharedPrenfenceUtil(this);
        // The default bean must exist before initUI copies its price "89" and count "100" into the
        // TextViews. The views in turn must exist before getData's reply fills the grid.
        rechargeBean = new RechargeBean();
        rechargeBean.setMonthCount("100");
        rechargeBean.setPrice("89");
        initUI();
        getData();
    }

    /**
     * The Alipay box starts checked, matching pt's initial value of 2. Both boxes route their
     * clicks to onClick, which keeps them mutually exclusive. The account line stays empty when
     * MyApplication.userInfo is null.
     */
    private void initUI() {

        gridView = (GridView) findViewById(R.id.recharge_gridview);

        recharge_pay_zfb_client = (CheckBox) findViewById(R.id.recharge_pay_zfb_client);
        recharge_pay_zfb_client.setOnClickListener(this);
        recharge_pay_zfb_client.setChecked(true);

        recharge_pay_wx_client = (CheckBox) findViewById(R.id.recharge_pay_wx_client);
        recharge_pay_wx_client.setOnClickListener(this);

        recharge_pay_wx_icon = (TextView) findViewById(R.id.recharge_pay_wx_icon);
        recharge_pay_zfb_icon = (TextView) findViewById(R.id.recharge_pay_zfb_icon);

        // 默认金额

        recharge_pay_price = (TextView) findViewById(R.id.recharge_pay_price);
        recharge_pay_price.setText(rechargeBean.getPrice());
        recharge_pay_jfCount = (TextView) findViewById(R.id.recharge_pay_jfCount);
        // Shows the default bean's monthCount in the points field. This text, not a bean field, is
        // what getOrder sends as order.count and what the success handlers add to the user's
        // points.
        recharge_pay_jfCount.setText(rechargeBean.getMonthCount());
        recharge_pay_account = (TextView) findViewById(R.id.recharge_pay_account);
        if (MyApplication.userInfo != null) {
            recharge_pay_account.setText(MyApplication.userInfo.getAccount());
        }
        recharge_pay_payBtn = (Button) findViewById(R.id.recharge_pay_payBtn);
        recharge_pay_payBtn.setOnClickListener(this);
    }

    /**
     * Written by getData's callback and read by message 336 and by the grid's item clicks; message
     * 336 reads this field rather than msg.obj.
     */
    List<RechargeBean> list;
    //数据初始化
    private void getData() {
        // Requests the package list for app_id 1, and each entry of rechargepayListByAPPID adds
        // its price and Integral as a RechargeBean. A missing key or malformed reply is caught and
        // printed, so no grid is built; a failed request is only printed.
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        int app_id = 1;
        parameters.add(new RequestParameter("app_id", String.valueOf(app_id)));
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_GetRechargepayList, parameters,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            list = new ArrayList<RechargeBean>();
                            JSONObject dataJson = new JSONObject(result);
                            JSONArray jArray = dataJson.getJSONArray("rechargepayListByAPPID");
                            System.out.println("member_pay_LIST-------" + result);
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jo = jArray.getJSONObject(i);
                                RechargeBean rechargeBean = new RechargeBean();

                                rechargeBean.setPrice(jo.getString("price"));
                                rechargeBean.setGiveIntegral(jo.getString("Integral"));

                                list.add(rechargeBean);
                            }
                            // The list goes to mHandler as message 336, so the adapter is attached
                            // on the handler's thread rather than the network callback's.
                            Message msg = new Message();
                            msg.what = 336;
                            msg.obj = list;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception error) {
                        error.printStackTrace();
                    }
                });
        DefaultThreadPool.getInstance().execute(asyncHttpPost);
        BaseRequest.getBaseRequests().add(asyncHttpPost);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing here sets no result, so the caller receives RESULT_CANCELED rather than
            // the code 22 set after a confirmed payment.
            case R.id.global_backLinear:
                this.finish();
                break;
            case R.id.recharge_pay_payBtn:

                // With pt 1 (WeChat) the button only shows a notice and starts no payment. Only pt
                // 2 starts the Alipay chain through getOrder.
                if (pt == 1) {
                    Toast.makeText(this, "正在申请中，烦请选用其他支付方式。", Toast.LENGTH_SHORT).show();
                }
                if (pt == 2) {
                    getOrder();
                }
                break;
            case R.id.recharge_pay_wx_client:
                // Clicking either box forces it checked and clears the other, so the pair acts
                // like radio buttons with pt matching the checked one.
                recharge_pay_wx_client.setChecked(true);
                recharge_pay_zfb_client.setChecked(false);
                pt = 1;
                break;
            case R.id.recharge_pay_zfb_client:
                recharge_pay_zfb_client.setChecked(true);
                recharge_pay_wx_client.setChecked(false);
                pt = 2;
                break;

            default:
                break;
        }
    }

    // 微信充值
    private void getWxOrder() {
        // Sends the user id, the shown price and zy_id 1 to the WeChat order endpoint. On code 0
        // it copies appid, partnerid, prepayid, package, noncestr, timestamp, extdata and sign
        // from data into a PayReq and passes it to the WeChat API built with APP_ID. An empty
        // reply does nothing, any other code shows 数据出错, and a missing field ends in the caught
        // JSONException.
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(RechargeForjf_Pay.this, APP_ID, false);
        parameters.add(new RequestParameter("order.yh_id", MyApplication.userInfo.getYh_id()));
        parameters.add(new RequestParameter("order.amount", String.valueOf(recharge_pay_price.getText())));
        parameters.add(new RequestParameter("order.zy_id", "1"));
        // 请求只创建，未提交到线程池
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_Pay_getWxOrder, parameters,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(String result) {

                        try {
                            if (result != null && !"".equals(result)) {
                                JSONObject dataJson = new JSONObject(result);
                                int code = dataJson.getInt("code");
                                if (code == 0) {
                                    JSONObject jo = dataJson.getJSONObject("data");

                                    String appid = jo.getString("appid");
                                    String partnerId = jo.getString("partnerid");
                                    String prepayId = jo.getString("prepayid");
                                    String packageValue = jo.getString("package");
                                    String noncestr = jo.getString("noncestr");
                                    String timestamp = jo.getString("timestamp");
                                    String extdata = jo.getString("extdata");
                                    String sign = jo.getString("sign");
                                    PayReq request = new PayReq();
                                    request.appId = appid;
                                    request.partnerId = partnerId;
                                    request.prepayId = prepayId;
                                    request.packageValue = packageValue;
                                    request.nonceStr = noncestr;
                                    request.timeStamp = timestamp;
                                    request.extData = extdata;
                                    request.sign = sign;
                                    // The toast shows sendReq's boolean as is; it reports whether
                                    // the request was handed to WeChat, not whether the payment
                                    // went through.
                                    boolean startWxPay = msgApi.sendReq(request);
                                    Toast.makeText(RechargeForjf_Pay.this, "调起微信支付:" + startWxPay, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(RechargeForjf_Pay.this, "数据出错", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception error) {
                        error.printStackTrace();
                    }
                });
    }

    private void getOrder() {
        // Creates the server-side order for the package currently shown. Count and amount come
        // from the TextViews, zy_id is pt, and order.num is a local timestamp plus the user id.
        // The reply supplies the order number, the Alipay order string and a callback path, all
        // stored on rechargeBean before message 338 opens the SDK.
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        // The pattern yyyyMMddHHmmssSSSS gives 18 digits, with the milliseconds padded to four.
        // For user id 57, order.num is those 18 digits followed by 57.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        String orderNum = sdf.format(new java.util.Date());// 流水单号
        parameters.add(new RequestParameter("order.yh_id", MyApplication.userInfo.getYh_id()));
        parameters.add(new RequestParameter("order.count", String.valueOf(recharge_pay_jfCount.getText())));
        parameters.add(new RequestParameter("order.amount", String.valueOf(recharge_pay_price.getText())));
        parameters.add(new RequestParameter("order.zy_id", String.valueOf(pt)));
        parameters.add(new RequestParameter("order.num", orderNum+MyApplication.userInfo.getYh_id()));
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_Pay_getOrder, parameters,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (result != null && !"".equals(result)) {
                                JSONObject dataJson = new JSONObject(result);
                                // The server's num, not the local orderNum, is the value
                                // paySuccess later sends for confirmation.
                                rechargeBean.setOrderNum(dataJson.getString("num"));
                                rechargeBean.setBody(dataJson.getString("callbackOrderStr"));
                                rechargeBean.setNotifyUrl(ApplicationGlobal.ServletUrl + dataJson.getString("callbackUrl"));
                                System.out.println("callback---->"+dataJson.getString("num")+dataJson.getString("callbackUrl")+dataJson.getString("callbackOrderStr"));
                                // Message 338 is sent only after all three keys have parsed. A
                                // missing key throws before this point, so no Alipay screen opens.
                                Message msg = new Message();
                                msg.what = 338;
                                mHandler.sendMessage(msg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFail(Exception error) {
                        error.printStackTrace();
                    }
                });
        DefaultThreadPool.getInstance().execute(asyncHttpPost);
        BaseRequest.getBaseRequests().add(asyncHttpPost);
    }

    /**
     * Posts the shown point count for the user to the points-update endpoint and reacts as
     * paySuccess does. A success reply adds the count to the user's current yh_jf into
     * totalIntegral and sends message 4; any other reply sends message 5.
     */
    private void jfaddSuccess() {
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        parameters.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
        parameters.add(new RequestParameter("integral", String.valueOf(recharge_pay_jfCount.getText())));
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_PayForUploadService, parameters,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            System.out.println("积分更新-->"+result);
                            if (result != null && !"".equals(result)) {
                                JSONObject dataJson = new JSONObject(result);
                                if (dataJson.getBoolean("success")) {
                                    // Both values are parsed as ints: yh_jf 120 plus a shown count
                                    // of 100 gives totalIntegral 220. Non-numeric text throws, the
                                    // exception is caught below, and no message is sent.
                                    int origin = Integer.valueOf(MyApplication.userInfo.getYh_jf());
                                    int total = origin + Integer.valueOf(String.valueOf(recharge_pay_jfCount.getText()));
                                    totalIntegral = total;

                                    Message msg = new Message();
                                    msg.what = 4;
                                    mHandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 5;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception error) {
                        error.printStackTrace();
                    }
                });
        DefaultThreadPool.getInstance().execute(asyncHttpPost);
        BaseRequest.getBaseRequests().add(asyncHttpPost);
    }

    //支付回调
    private void paySuccess(String num) {
        // Asks the server to confirm the order identified by num, the server-issued number stored
        // by getOrder. A reply with success true leads to message 4, which credits points and
        // closes the screen. Success false leads to message 5's notice that verification is
        // pending, while an empty reply or a failed request changes nothing.
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        parameters.add(new RequestParameter("num", num));
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_PayForUploadServiceCheck, parameters,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (result != null && !"".equals(result)) {
                                JSONObject dataJson = new JSONObject(result);
                                if (dataJson.getBoolean("success")) {
                                    int origin = Integer.valueOf(MyApplication.userInfo.getYh_jf());
                                    int total = origin + Integer.valueOf(String.valueOf(recharge_pay_jfCount.getText()));
                                    // Set on the callback's thread before message 4 is sent,
                                    // because message 4 reads it to update the cached points and
                                    // the returned result.
                                    totalIntegral = total;
                                    Message msg = new Message();
                                    msg.what = 4;
                                    mHandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 5;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception error) {
                        error.printStackTrace();
                    }
                });
        DefaultThreadPool.getInstance().execute(asyncHttpPost);
        BaseRequest.getBaseRequests().add(asyncHttpPost);
    }

    /*****************************************************************
     * mHandler
     *****************************************************************/
    private static final int SDK_PAY_FLAG = 8;
    /**
     * Built by the no-argument Handler constructor during field initialization, so it is bound to
     * the looper of the thread constructing the activity, and handleMessage runs there. Codes: 3
     * stores an order number from msg.obj, 4 is confirmed success, 5 is verification pending, 336
     * means the package list is ready, 337 repeats confirmation, 338 means the order is ready, and
     * SDK_PAY_FLAG carries the Alipay result.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    outTradeNo = msg.obj.toString();

                    break;

                // 服务端确认支付成功
                case 4:
                    // The cached points total is set before MainActivity1.upJfui is called. It is
                    // then returned to the caller as extra yh_jf with result code 22, for example
                    // "220".
                    MyApplication.userInfo.setYh_jf(String.valueOf(totalIntegral));
                    Toast.makeText(RechargeForjf_Pay.this, "支付成功啦！，恭喜获得" + recharge_pay_jfCount.getText() + "积分", Toast.LENGTH_SHORT).show();
                    MainActivity1.upJfui();
                    Intent intent1 = new Intent();
                    intent1.putExtra("yh_jf", String.valueOf(totalIntegral));
                    setResult(22, intent1);
                    finish();
                    break;
                case 5:
                    Toast.makeText(RechargeForjf_Pay.this, "支付已提交,正在向服务器请求验证", Toast.LENGTH_SHORT).show();
                    break;
                case 336:

                    // The adapter's cell count is fixed at list.size() here. Tapping a cell copies
                    // that entry's price and points into the TextViews that getOrder reads.
                    adapter = new RechargeForjf_gridview_Adapter(list, RechargeForjf_Pay.this, list.size());
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            recharge_pay_price.setText(list.get(position).getPrice());
                            recharge_pay_jfCount.setText(list.get(position).getGiveIntegral());
                        }
                    });
                    break;
                case 337:
                    // Sends confirmation again for the server order number stored on rechargeBean.
                    paySuccess(rechargeBean.getOrderNum());
                    break;
                case SDK_PAY_FLAG:
                {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A success status from the SDK alone credits nothing; paySuccess still
                        // has the server confirm the order first.
                        paySuccess(rechargeBean.getOrderNum());
                    } else {
                        // Any other status only shows a toast, and the order data stays on
                        // rechargeBean.
                        Toast.makeText(RechargeForjf_Pay.this, "支付未成功，请再次操作验证", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 338: {
                    // Captured as final, so the worker thread uses the order string present when
                    // message 338 arrived.
                    final String orderInfo = rechargeBean.getBody();   // 订单信息
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            //支付宝支付工作
                            PayTask alipay = new PayTask(RechargeForjf_Pay.this);
                            //调用支付接口，获取支付结果
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            // The result map returns through mHandler as SDK_PAY_FLAG, so the
                            // outcome is handled on the handler's thread, not on this worker.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 在子线程中调用支付接口
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                }
                default:
                    break;
            }

        }
    };
}
