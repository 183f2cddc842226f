/*
 * Runs the login screen: a user signs in with account and password, or through QQ, and the screen
 * hands the result back to its caller. Clicks go to one listener, `handler`. It checks the input
 * and the agreement box, then calls `doLogin` or `loginQQ`, and `loginQQ` leads to
 * `doPlatformLogin`. Each request runs on `DefaultThreadPool`. On success the callback fills the
 * static `MyApplication.userInfo` and `userAuth`, starts `getMemberAuth` and `getJtMemberList`,
 * and posts a message to `mHandler`. `mHandler` then saves the fields, sets a result code,
 * broadcasts and finishes. Saved state lives in `SharedPrenfenceUtil` keys that `initUI` reads
 * back on the next launch.
 */
package com.example.zwjxt.hyzx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.R;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseAlertDialog;
import com.example.zwjxt.base.RootBaseDialogWebview;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.KJJT_Bean;
import com.example.zwjxt.bean.MemberAuthBean;
import com.example.zwjxt.bean.MemberBean;
import com.example.zwjxt.bean.Profession_Bean;
import com.example.zwjxt.bean.UserBean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.MD5;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.SharedPrenfenceUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result codes sent back to the caller are 21 after account login and 26 after platform login. The
 * register and password-recovery screens are opened with request codes 20 and 30.
 */
public class Login extends RootBaseFragmentActivity{
	Boolean lck=true;
	Context ctx;
	/** QQ、微信相关start **/
	private String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Only the branch of `loginQQ` with no valid session sets this listener. `onActivityResult`
	 * forwards the SDK's result to it, so the QQ callbacks depend on it being assigned before the
	 * login screen returns.
	 */
	private IUiListener listener;
	private Tencent mTencent;
	/**
	 * The QQ callbacks fill these values. `openId` and `nickName` go on to `doPlatformLogin`,
	 * while `avatar` is kept here only.
	 */
	private String token,expires,openId,avatar,nickName;
	private IRequestListener userInfoListener;
	private UserInfo mInfo;
	/** QQ、微信相关 end **/
	/** 控件 **/
	private EditText sysmain_login_account,sysmain_login_password;
	private TextView sysmain_register,password_back,head_name,yin2,yin3,yin5,yin6;
	private Button sysmain_login_loginBtn;
	private CheckBox sysmain_login_rememberPwd,sysmain_login_autologin,yin1;
	private ImageView sysmain_login_qq,sysmain_login_wx,sysmain_login_wb,back_img;
	/** 控件 end **/

	/** 对象 **/
	SharedPrenfenceUtil sp;
	/**
	 * Created in `onCreate`; every branch of `mHandler` dismisses it if it exists.
	 */
	private LoadingDialog dialog;
	private String loginInfo = "";
	RootBaseAlertDialog alertDialog;
	/** 对象 end **/
	
	private static final String PACKAGE_QQ = "com.tencent.mobileqq";  //QQ包名
	
	/**
	 * Handler
	 */
	Handler mHandler = new Handler() {
		// Message codes: 1 is an account login success, 0 is a failure from either login path, and
		// 6 is a platform login success. `obj` carries the server's message string. The
		// no-argument Handler binds to the looper of the thread that builds the activity, so this
		// code runs there and not on the request thread.
		public void handleMessage(Message msg) {
			Intent it;
			switch (msg.what) {
			  //登陆成功
				case 1:
					// Runs before `finish` so the account, password and checkbox views can still
					// be read.
					saveLogin();
					if (dialog != null) {
						dialog.dismiss();
					}
					
					Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					it = new Intent();
					// The login callback sets `MyApplication.userInfo` before it posts message 1,
					// so it is filled by the time this runs.
					it.putExtra("yh_img", MyApplication.userInfo.getYh_img());
					it.putExtra("yh_jf", MyApplication.userInfo.getYh_jf());
					it.putExtra("new_name", MyApplication.userInfo.getUsername());
					setResult(21, it);
					
					// Other components can listen for this action; the platform path sends
					// `loginSuccess2` instead.
					sendBroadcast(new Intent("loginSuccess"));
					
					finish();
					
					break;
				//登陆失败
				case 0:
					
					if (dialog != null) {
						dialog.dismiss();
					}
					
					Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
					
				// The platform login branch. It skips `saveLogin`, so the stored account and
				// password keys stay as they were; `doPlatformLogin` has already written its own
				// keys.
				case 6:
					if (dialog != null) {
						dialog.dismiss();
					}
					
					it = new Intent();
					it.putExtra("yh_img", MyApplication.userInfo.getYh_img());
					setResult(26, it);
					
					sendBroadcast(new Intent("loginSuccess2"));
					
					finish();
					break;
					
				
			}
		}
	};

	RootBaseDialogWebview rootBaseDialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmain_login);
		dialog = new LoadingDialog(this);
		
		ctx = this;
		// `sp` must exist before `initUI`, which reads the stored values from it.
		sp = new SharedPrenfenceUtil(this);

		initUI();
		getData();
	}
	
	/**
	 * Binds the views and routes their clicks to the single `handler` listener. It also refills
	 * the form from preferences. The password field receives the stored digest, not the typed
	 * password.
	 */
	private void initUI(){
		head_name = (TextView) findViewById(R.id.header_name);
		head_name.setText("登录");
		back_img=(ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(handler);
		
		sysmain_register = (TextView) findViewById(R.id.sysmain_register);
		password_back = (TextView) findViewById(R.id.password_back);
		sysmain_register.setOnClickListener(handler);
		password_back.setOnClickListener(handler);

		sysmain_login_account = (EditText) findViewById(R.id.sysmain_login_account);
		sysmain_login_account.setText(sp.getStringValue("exam_account", ""));
		sysmain_login_password = (EditText) findViewById(R.id.sysmain_login_password);
		sysmain_login_password.setText(sp.getStringValue("exam_password_md5", ""));
		sysmain_login_loginBtn = (Button) findViewById(R.id.sysmain_login_loginBtn);
		sysmain_login_loginBtn.setOnClickListener(handler);
		sysmain_login_rememberPwd = (CheckBox) findViewById(R.id.sysmain_login_rememberPwd);
		// When no value is stored, the default "1" leaves both boxes checked on the first launch.
		sysmain_login_rememberPwd.setChecked(sp.getStringValue("save_password", "1").equals("1"));
		sysmain_login_autologin = (CheckBox) findViewById(R.id.sysmain_login_autologin);
		sysmain_login_autologin.setChecked(sp.getStringValue("auto_login", "1").equals("1"));
		
		sysmain_login_qq = (ImageView) findViewById(R.id.sysmain_login_qq);
		sysmain_login_qq.setOnClickListener(handler);
		sysmain_login_wx = (ImageView) findViewById(R.id.sysmain_login_wx);
		
		sysmain_login_wb = (ImageView) findViewById(R.id.sysmain_login_wb);
		
		yin2 = (TextView) findViewById(R.id.lin2);
		yin3 = (TextView) findViewById(R.id.lin3);
		yin3.setOnClickListener(handler);
		yin5 = (TextView) findViewById(R.id.lin5);
		yin5.setOnClickListener(handler);
		yin6 = (TextView) findViewById(R.id.lin6);
		yin6.setOnClickListener(handler);
		// `yin1` is the agreement checkbox. Both `doLogin` and the QQ button return with a toast
		// while it is unchecked.
		yin1 = (CheckBox) findViewById(R.id.lin1);
		yin1.setOnClickListener(handler);
	}
	
	private void getData(){
		
		boolean devSetting = ApplicationGlobal.isDebug;
	}
	
	/**
	 * Example: the user types "abc" with remember checked and no digest stored. "abc" differs from
	 * "", so MD5("abc") = D is stored. On the next launch the field shows D. A later save finds D
	 * equal to the stored value and keeps D, not MD5(D).
	 */
	private void saveLogin(){
		sp.putStringValue("exam_account", sysmain_login_account.getText().toString());
		// Only the digest that doLogin sends is remembered, never the password itself; a remembered
		// digest left in the field is kept as it is. Any plain copy of older versions is cleared.
		String password = sysmain_login_password.getText().toString();
		// This key is blanked on every save, whether or not remember is checked.
		sp.putStringValue("exam_password", "");
		if (sysmain_login_rememberPwd.isChecked()) {
			sp.putStringValue("exam_password_md5", password.equals(sp.getStringValue("exam_password_md5", "")) ? password : MD5.Md5(password));
			sp.putStringValue("save_password", "1");
		} else {
			sp.putStringValue("exam_password_md5", "");
			sp.putStringValue("save_password", "0");
		}
		if (sysmain_login_autologin.isChecked()) {
			sp.putStringValue("auto_login", "1");
		} else {
			sp.putStringValue("auto_login", "0");
		}
		
		sp.commit();
	}

	/**
	 * The agreement check comes first, so nothing is sent while `yin1` is unchecked. Example of
	 * the password rule: a typed "abc" is sent as MD5("abc"), while a prefilled stored digest D is
	 * sent unchanged. The click handler rejects an empty password, so the empty default of the
	 * stored key never counts as a match.
	 */
	private void doLogin(String account, String password) {
		if (!yin1.isChecked()) {
			Toast.makeText(Login.this, "请阅读并同意《隐私政策》、《护考护士护师用户服务协议》、《中国移动认证服务协议》", Toast.LENGTH_SHORT).show();
			return;
		}

		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("user.ACCOUNT", account));
		// A remembered password is already the digest.
		list.add(new RequestParameter("user.PASSWORD", password.equals(sp.getStringValue("exam_password_md5", "")) ? password : MD5.Md5(password)));
		
		// The request runs on the shared thread pool and is also kept in `BaseRequest`'s list.
		// Results reach the UI only through `mHandler` messages.
		AsyncHttpPost request = new AsyncHttpPost(
				InterfaceUrl.URL_Login, list, new RequestResultCallback() {
					
					@Override
					public void onSuccess(String s) {
						try {
							// A null or empty response posts no message, so the dialog stays and
							// no toast appears.
							if (s != null && !"".equals(s)) {
								JSONObject jbject = new JSONObject(s);
								
								System.out.println("user_LIST-------received");
								String msg=jbject.getString("message");
								boolean success = jbject.getBoolean("success");
								if (success) {
									// A fresh `UserBean` replaces any earlier user, and the
									// server's `login_id` is kept as the session id.
									MyApplication.userInfo = new UserBean();
									MyApplication.userInfo.setYh_id(jbject.getString("yh_id"));
									MyApplication.userInfo.setYh_img(jbject.getString("yh_img"));
									MyApplication.userInfo.setAccount(jbject.getString("account"));
									MyApplication.userInfo.setEmail(jbject.getString("jf_num"));
									MyApplication.userInfo.setYh_jf(jbject.getString("jf_num"));
									MyApplication.userInfo.setPhone_num(jbject.getString("phone_num"));
									MyApplication.userInfo.setSessionID(jbject.getString("login_id"));
									MyApplication.userInfo.setUsername(jbject.getString("username"));
									MyApplication.userInfo.setPlatform(jbject.getString("platform"));
									
									// `userAuth` must exist before the two calls below, because
									// their callbacks write into it.
									MyApplication.userAuth = new MemberBean();
									MyApplication.userAuth.setYhid(MyApplication.userInfo.getYh_id());
									
									// Both requests run in parallel and are not awaited. Message 1
									// can be handled and the activity finished before the
									// authorization lists arrive.
									getMemberAuth(MyApplication.userInfo.getYh_id());
									getJtMemberList(MyApplication.userInfo.getYh_id());
									
									// "0" marks an account login; `doPlatformLogin` writes "1"
									// under the same key.
									sp.putStringValue("is_platform_login", "0");
									sp.commit();
								
								    Message message = new Message();
								    message.what = 1;
								    message.obj = msg;
								    mHandler.sendMessage(message);
								} else {
									Message message =new Message();
									message.what=0;
									message.obj=msg;
									mHandler.sendMessage(message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(Exception e) {
						// A transport failure is only printed; the dialog is left as it was.
						e.printStackTrace();
					}
				});
		
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}
	
	// 刷新积分
	public static void upLogin(String yhid){
		// Posts to the same login URL with only the user id. On success it replaces just the
		// points on the existing `MyApplication.userInfo`. If `userInfo` is null, the resulting
		// exception is caught and printed.
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("user.YH_ID", yhid));
		
		AsyncHttpPost request = new AsyncHttpPost(
				InterfaceUrl.URL_Login, list, new RequestResultCallback() {
					
					@Override
					public void onSuccess(String s) {
						try {
							if (s != null && !"".equals(s)) {
								JSONObject jbject = new JSONObject(s);
								
								System.out.println("user_UPLIST-------" + s);
								String msg=jbject.getString("message");
								boolean success = jbject.getBoolean("success");
								if (success) {
								
									MyApplication.userInfo.setYh_jf(jbject.getString("jf_num"));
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
		
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}
	
	// 获取用户的专业权限
	public static void getMemberAuth(String yhid) {
		// Turns each `authlist` entry into a `MemberAuthBean` that holds a `Profession_Bean`, and
		// stores the whole list on `MyApplication.userAuth`. An empty array stores an empty list.
		// A null or malformed response, or a null `userAuth`, ends in the catch with nothing
		// stored.
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("yh_id", yhid));
		
		AsyncHttpPost request = new AsyncHttpPost(
				InterfaceUrl.URL_GetMemberList, list, new RequestResultCallback() {

					@Override
					public void onSuccess(String s) {
						try {
							
							List<MemberAuthBean> authList = new ArrayList<MemberAuthBean>();
							JSONObject jbject = new JSONObject(s);
							System.out.println("member_LIST-------" + s);
							// The id is overwritten with the server's value, even though `doLogin`
							// already set it from `userInfo`.
							MyApplication.userAuth.setYhid(jbject.getString("yh_id"));
							
							JSONArray array = jbject.getJSONArray("authlist");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								
								MemberAuthBean memberAuth = new MemberAuthBean();
								Profession_Bean profession = new Profession_Bean();
								profession.setZY_ID(item.getString("ZY_ID"));
								profession.setZY_MC(item.getString("ZY_MC"));
								
								memberAuth.setMemberAuthID(item.getString("memberAuthID"));
								memberAuth.setProfession(profession);
								memberAuth.setOpenTime(item.getString("openTime"));
								memberAuth.setOverTime(item.getString("overTime"));
								authList.add(memberAuth);
							}
							
							MyApplication.userAuth.setMemberAuthList(authList);
							// Runs only after the new list is stored, so `GetAuth` sees this
							// response's entries.
							GetAuth.getAuth(MyApplication.profession_id);
							
						}catch (Exception e) {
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
	
	// 获取用户的JT权限列表
	public static void getJtMemberList(String yhid) {
		// Keeps only each entry's `jtID` as a `KJJT_Bean` and replaces the stored list. An element
		// that is not a JSON object throws on the cast and leaves the old list in place.
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("yh_id", yhid));
		
		AsyncHttpPost request = new AsyncHttpPost(
				InterfaceUrl.URL_GetJtMemberList, list, new RequestResultCallback() {

					@Override
					public void onSuccess(String s) {
						try {
							
							List<KJJT_Bean> jtList = new ArrayList<KJJT_Bean>();
							JSONObject jbject = new JSONObject(s);
							
							JSONArray array = jbject.getJSONArray("authjtlist");
							System.out.println("KJJT_LIST-------" + s);
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = (JSONObject) array.get(i);
								
								KJJT_Bean kjjt = new KJJT_Bean();
								kjjt.setJT_ID(item.getString("jtID"));
								jtList.add(kjjt);
							}
							
							MyApplication.userAuth.setJtAuthList(jtList);
							
						}catch (Exception e) {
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
	

	// 跳转到QQ登入界面
	private void loginQQ(){
		// Declares permission to the SDK before `createInstance`. The click handler has already
		// required the agreement checkbox.
		Tencent.setIsPermissionGranted(true);
		
		mTencent = Tencent.createInstance(mAppid, this);
		// With a valid session a tap logs out instead of logging in. Successive taps therefore
		// alternate: login, then logout, then login again.
		if (!mTencent.isSessionValid()) {
			listener = new IUiListener() {

				@Override
				public void onComplete(Object obj) {
					JSONObject json = (JSONObject) obj;
					// `optString` returns "" for a missing field instead of throwing, so an
					// incomplete response still reaches `doPlatformLogin`.
					token = json.optString("access_token");
					expires = json.optString("expires_in");
					openId = json.optString("openid");
					QQToken qqToken = mTencent.getQQToken();
					// The token and openid are stored on the SDK instance before the user info
					// query below.
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openId);
					
					UserInfo info = new UserInfo(Login.this, qqToken);
					IUiListener listener2 = new IUiListener() {
						
						@Override
						public void onWarning(int code) {
							
						}
						
						@Override
						public void onError(UiError error) {
							
						}
						
						@Override
						public void onComplete(Object response) {
							JSONObject obj=(JSONObject)response;
							
							avatar = obj.optString("figureurl_1");
							nickName = obj.optString("nickname");
							
							// The QQ openid serves as the platform id; the avatar is not sent.
							doPlatformLogin(openId, nickName, "QQ");
						}
						
						@Override
						public void onCancel() {
						}
					};
					info.getUserInfo(listener2);

				}

				@Override
				public void onError(UiError error) {
					System.out.println("登录失败" + error.errorDetail);
				}

				@Override
				public void onCancel() {
					System.out.println("登录取消");
				}

				@Override
				public void onWarning(int code) {
					
				}
			};

			// The SDK reports the result through `onActivityResult`, which passes it back to
			// `listener`.
			mTencent.login(this, "all", listener);
		} else {
			mTencent.logout(this);
		}
	}
	
	// 第三方登陆
	private void doPlatformLogin(String platFormID, String nickName, String platForm){
		// The platform id is also sent as the account. The fixed values for image, remark,
		// enabled, locked and sex are the same on every call.
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("user.PLATFORM_ID", platFormID));
		list.add(new RequestParameter("user.USERNAME", nickName));
		list.add(new RequestParameter("user.PLATFORM", platForm));
		list.add(new RequestParameter("user.ACCOUNT", platFormID));
		list.add(new RequestParameter("user.YHIMG", "6"));
		list.add(new RequestParameter("user.REMARK", "18"));
		list.add(new RequestParameter("user.ENABLED", "1"));
		list.add(new RequestParameter("user.LOCKED", "1"));
		list.add(new RequestParameter("user.SEX", "1"));
		
		AsyncHttpPost request = new AsyncHttpPost(
			InterfaceUrl.URL_PlatFormLogin, list, new RequestResultCallback() {
				
				@Override
				public void onSuccess(String s) {
					try {
						if (s != null && !"".equals(s)) {
							
							JSONObject jbject = new JSONObject(s);
							String msg=jbject.getString("message");
							boolean success = jbject.getBoolean("success");
							if (success) {
								// Unlike `doLogin`, this does not set the phone number or the
								// session id on the new `UserBean`.
								MyApplication.userInfo = new UserBean();
								MyApplication.userInfo.setYh_id(jbject.getString("yh_id"));
								MyApplication.userInfo.setYh_img(jbject.getString("yh_img"));
								MyApplication.userInfo.setAccount(jbject.getString("account"));
								MyApplication.userInfo.setEmail(jbject.getString("jf_num"));
								MyApplication.userInfo.setYh_jf(jbject.getString("jf_num"));
								MyApplication.userInfo.setUsername(jbject.getString("username"));
								MyApplication.userInfo.setPlatform(jbject.getString("platform"));
								
								MyApplication.userAuth = new MemberBean();
								MyApplication.userAuth.setYhid(MyApplication.userInfo.getYh_id());
								getMemberAuth(MyApplication.userInfo.getYh_id());
								getJtMemberList(MyApplication.userInfo.getYh_id());
								
								// "1" marks a platform login; the platform id, nickname and
								// platform name are saved beside it.
								sp.putStringValue("is_platform_login", "1");
								sp.putStringValue("platform_id", platFormID);
			                    sp.putStringValue("is_platform_username", nickName);
			                    sp.putStringValue("platform", platForm);
			                    sp.commit();
								
							    Message message = new Message();
							    message.what = 6;
							    message.obj = msg;
							    mHandler.sendMessage(message);
							} else {
								Message message =new Message();
								message.what=0;
								message.obj=msg;
								mHandler.sendMessage(message);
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
		
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}
	
	// 登陆界面的点击事件
	View.OnClickListener handler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;
			switch (v.getId()) {
				case R.id.back_img:
					finish();
					break;
				// 登陆
				case R.id.sysmain_login_loginBtn:
					
					String account = sysmain_login_account.getText().toString();
					String password = sysmain_login_password.getText().toString();
					
					// An empty account or password returns without a toast, so no request is sent.
					if (account == null || "".equals(account)) {
						return;
					}
					if (password == null || "".equals(password)) {
						return;
					}
					
					doLogin(account, password);
					break;
					
				// 注册
				case R.id.sysmain_register:
					it = new Intent(Login.this, Register.class);
					// `onActivityResult` fills the form only when this code comes back with result
					// code 199.
					startActivityForResult(it, 20);
					break;
					
				// 密码找回
				case R.id.password_back:
					it = new Intent(Login.this, Password_Back.class);
					// `onActivityResult` fills the form only when this code comes back with result
					// code 198.
					startActivityForResult(it, 30);
					break;
				
				// QQ登录
				case R.id.sysmain_login_qq:
					// The same agreement check as in `doLogin`, done here because `loginQQ` does
					// not check it.
					if (!yin1.isChecked()) {
						Toast.makeText(Login.this, "请阅读并同意《隐私政策》、《护考护士护师用户服务协议》、《中国移动认证服务协议》", Toast.LENGTH_SHORT).show();
						return;
						
					}
					loginQQ();
					break;
				
				//查看《护考护士护师用户服务协议》
				case R.id.lin3:
					// All three agreement dialogs share the field `rootBaseDialog1` and the tag
					// "2". Both button listeners read the field when clicked, so they dismiss
					// whichever dialog was built last.
					rootBaseDialog1 = new RootBaseDialogWebview("护考护士护师用户服务协议","http://www.app.example/yonghuxieyiAPPH.html",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									rootBaseDialog1.dismiss();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									rootBaseDialog1.dismiss();
								}
							}
					);
					// Style and cancelability are set before `show`, using the custom dialog
					// style.
					rootBaseDialog1.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
					rootBaseDialog1.setCancelable(true);
					rootBaseDialog1.show(getSupportFragmentManager(), "2");
					break;

				//查看隐私政策
				case R.id.lin5:
					rootBaseDialog1 = new RootBaseDialogWebview("隐私政策","http://www.app.example/yingshizhengcheAPPH.html",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									rootBaseDialog1.dismiss();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									rootBaseDialog1.dismiss();
								}
							}
					);
					rootBaseDialog1.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
					rootBaseDialog1.setCancelable(true);
					rootBaseDialog1.show(getSupportFragmentManager(), "2");
					break;

				//查看中国移动认证服务协议
				case R.id.lin6:
					rootBaseDialog1 = new RootBaseDialogWebview("中国移动认证服务协议","http://www.app.example/zgydrzxieyi.html",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									rootBaseDialog1.dismiss();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									rootBaseDialog1.dismiss();
								}
							}
					);
					rootBaseDialog1.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
					rootBaseDialog1.setCancelable(true);
					rootBaseDialog1.show(getSupportFragmentManager(), "2");
					break;
				
					
			}
		}
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these two request codes go to the Tencent SDK, which calls `listener` with the
		// login result.
		if (requestCode == 11101 || requestCode == 10102) {// 显示服务器返回的登录结果
			Tencent.onActivityResultData(requestCode, resultCode, data, listener);
		}
		
		// 注册跳转成功标识
		if (requestCode == 20 && resultCode == 199) {
			// Assumes `data` and its extras are present. A returned plain password differs from
			// the stored digest, so `doLogin` will hash it before sending.
			sysmain_login_account.setText(data.getExtras().getString("account"));
			sysmain_login_password.setText(data.getExtras().getString("password"));
		}
		
		// 密码找回成功跳转标识
		if (requestCode == 30 && resultCode == 198) {
			sysmain_login_account.setText(data.getExtras().getString("account"));
			sysmain_login_password.setText(data.getExtras().getString("password"));
		}
	}
	
	

	
}
