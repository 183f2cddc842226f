/*
 * Shows one guide, passed in as bkgl_bean, with its paragraph list, a list of other guides and
 * like, bookmark, comment and share actions. onActivityCreated binds the views, then starts two
 * background POSTs. One fetches the paragraphs of this guide and the other fetches the guides of
 * the current profession. Their callbacks parse JSON on worker threads, store the lists in fields
 * and post a code to mHandler, which attaches the adapters on the Handler's thread. Bookmark
 * clicks call doCollect or doUnCollect, whose replies (55/56) update the bean's SC_ID and the save
 * flag that picks the next action.
 */
package com.example.zwjxt.bkgl;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.KeyboardHeightProvider;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt._ui.MyTagHandler;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.bean.BKGL_ItemBean;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.shareunit.SharePopupWindow;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.ImageGetter;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.SharedPrenfenceUtil;
import com.example.zwjxt.utils.imageload.ImageFileCache;
import com.example.zwjxt.utils.imageload.ImageMemoryCache;
import com.plattysoft.leonids.ParticleSystem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The FragmentHelper and bean come in through the constructor; the bean supplies the guide id, the
 * counts shown by initUI and the bookmark id used by doUnCollect.
 */
public class BKGL_Content2 extends RootBaseFragment implements OnClickListener {
	private TextView bkgl_starnum, bkgl_bt, bkgl_saidnum;
	private TextView bkgl_content;// 正文内容
	private ImageView bkgl_share, bkgl_save, bkgl_star, bkgl_said;
	private ListView bkgl_dlListView, bkgl_ordlistview;
	private ImageView bkgl_image;
	/**
	 * True means the guide is treated as not bookmarked, so a tap calls doCollect; handler case 55
	 * sets it false and case 56 sets it back to true. It starts true whatever SC_ID the bean
	 * holds.
	 */
	private boolean save = true;
	/**
	 * 0 means never tapped, 1 shows the liked icon with count + 1, 2 shows the unliked icon with
	 * the bean's count.
	 */
	private int star = 0;// 点赞状态变量
	private SharedPreferences spy;// 共享变量
	LocalActivityManager manager = null;
	SharedPrenfenceUtil sp;
	/**
	 * Rebuilt from scratch by getData's callback on a worker thread, then read by handler case 1.
	 */
	List<BKGL_ItemBean> bkgl_dllist;
	/**
	 * Rebuilt by getTypeData's callback and read by handler case 2.
	 */
	List<BKGL_Bean> bkgl_ordlist;
	/**
	 * Network callbacks only post message codes here, so list adapters, toasts and bean updates
	 * run on the thread that created this Handler. Codes: 0 body HTML, 1 paragraph list, 2 other
	 * guides, 55 bookmarked, 56 bookmark removed, 99 a paragraph or bookmark request failed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadDialog.dismiss();
				bkgl_bean.setGL_NR(msg.obj.toString());
				// ImageGetter loads inline images through the file and memory caches, and
				// MyTagHandler handles tags Html.fromHtml does not know; the HTML is also kept in
				// the bean.
				bkgl_content.setText(Html.fromHtml(msg.obj.toString(),
						new ImageGetter(ImageFileCache.getInstance(),
								ImageMemoryCache.getInstance(getActivity())),
						new MyTagHandler(getActivity())));
				// Without LinkMovementMethod, links in the rendered HTML would not respond to
				// taps.
				bkgl_content.setMovementMethod(LinkMovementMethod.getInstance());
				break;
			case 1:
				bkgl_dlListView.setAdapter(new BKGL_ListViewAdapter1(
						getActivity(), fh, getFragmentManager(), bkgl_dllist));
				loadDialog.dismiss();
				break;
			case 2:
				bkgl_ordlistview.setAdapter(new BKGL_ordListViewAdapter2(
						getActivity(), fh, getFragmentManager(), bkgl_ordlist));
				break;
			case 55:
				// The id returned by the server is stored as a string and is what doUnCollect
				// later sends as storageStrategy.ID.
				bkgl_bean.setSC_ID("" + msg.obj);
				Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
				bkgl_save.setBackgroundResource(R.drawable.ic_wuxing);
				save = false;
				break;
			case 56:
				// "-1" marks the guide as no longer bookmarked in the bean.
				bkgl_bean.setSC_ID("-1");
				Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
				bkgl_save.setBackgroundResource(R.drawable.ic_shoucang_h2);
				save = true;
				break;
			case 99:
				Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private LoadingDialog loadDialog;
	BKGL_Bean bkgl_bean;
	FragmentHelper fh;
	RootBaseDialog rootBaseDialog;

	public BKGL_Content2(FragmentHelper fh, BKGL_Bean bkgl_bean) {
		this.fh = fh;
		this.bkgl_bean = bkgl_bean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout params are not applied against
		// the container.
		return inflater.inflate(R.layout.bkgl_content, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp = new SharedPrenfenceUtil(getActivity());
		spy = getActivity().getSharedPreferences("exam_mobile", Context.MODE_PRIVATE);
		loadDialog = new LoadingDialog(getActivity());
		// The second argument true makes this manager treat its hosted activities as single mode;
		// dispatchCreate restores any saved state before use.
		this.manager = new LocalActivityManager(getActivity(), true);
		this.manager.dispatchCreate(savedInstanceState);
		// initUI must run first: the handler cases reached from getData and getTypeData use the
		// views it binds, and loadDialog must exist before getData shows it.
		initUI();
		getData();
		getTypeData();
	}

	private void initUI() {
		bkgl_dlListView = (ListView) getActivity().findViewById(
				R.id.bkgl_dlListView);
		bkgl_ordlistview = (ListView) getActivity().findViewById(
				R.id.bkgl_ordListView);
		// The ImageView with id bkgl_content is the comment button that onClick opens the comment
		// sheet for.
		bkgl_said = (ImageView) getActivity().findViewById(R.id.bkgl_content);
		bkgl_saidnum = (TextView) getActivity().findViewById(
				R.id.bkgl_contentNum);
		bkgl_said.setOnClickListener(this);
		bkgl_save = (ImageView) getActivity().findViewById(
				R.id.bkgl_collect);
		bkgl_save.setOnClickListener(this);
		bkgl_star = (ImageView) getActivity().findViewById(R.id.bkgl_ding);
		bkgl_starnum = (TextView) getActivity().findViewById(R.id.bkgl_dingNum);
		bkgl_star.setOnClickListener(this);
		bkgl_share = (ImageView) getActivity().findViewById(R.id.bkgl_share);
		bkgl_share.setOnClickListener(this);
		// Counts come from the bean and are shown as they are; the like click parses the star
		// count as an integer.
		bkgl_saidnum.setText(String.valueOf(bkgl_bean.getGL_SAID_COUNT()));
		bkgl_starnum.setText(String.valueOf(bkgl_bean.getGL_STAR_COUNT()));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 请求server-->攻略正文段落列表
	 */
	private void getData() {
		// The dialog is closed by handler case 1 on success or directly by the failure paths
		// below.
		loadDialog.show();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// The paragraphs are requested by the id of the guide being shown.
		parameters.add(new RequestParameter("gl_id", bkgl_bean.getGL_ID()));
		AsyncHttpPost dtaskPost = new AsyncHttpPost(
				InterfaceUrl.URL_BKGL_ZWDL, parameters, new RequestResultCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							// 网络请求成功
							bkgl_dllist = new ArrayList<BKGL_ItemBean>();
							JSONObject json = new JSONObject(result);
							JSONArray jsonJZ = json.getJSONArray("gldls");
							for (int i = 0; i < jsonJZ.length(); i++) {
								JSONObject itemJZ = (JSONObject) jsonJZ.get(i);
								BKGL_ItemBean temp = new BKGL_ItemBean();
								temp.setGLDL_ID(itemJZ.getString("DL_ID"));
								temp.setGL_ID(itemJZ.getString("PS_ID"));
								temp.setGLDL_BT(itemJZ.getString("DL_BT"));
								temp.setGLDL_NR(itemJZ.getString("DL_NR"));
								// DL_TYPE arrives as a string. A non-numeric value throws and is
								// caught below, which closes the dialog and reports 99.
								temp.setGLDL_TYPE(Integer.valueOf(itemJZ.getString("DL_TYPE")));
								bkgl_dllist.add(temp);
							}
							mHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							loadDialog.dismiss();
							mHandler.sendEmptyMessage(99);
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						loadDialog.dismiss();
						mHandler.sendEmptyMessage(99);
						e.printStackTrace();
					}
				});
		// The request runs on the shared pool and is also registered in BaseRequest's list.
		DefaultThreadPool.getInstance().execute(dtaskPost);
		BaseRequest.getBaseRequests().add(dtaskPost);
	}
	/**
	 * 请求server-->当前专业的攻略列表
	 */
	private void getTypeData() {
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Related guides are selected by the profession id held in MyApplication.
		parameters.add(new RequestParameter("zy_id", MyApplication.profession_id));
		parameters.add(new RequestParameter("app_id", "20"));
		AsyncHttpPost dtaskPost = new AsyncHttpPost(
				InterfaceUrl.URL_BKGL_TYPE_List, parameters, new RequestResultCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							// 网络请求成功
							bkgl_ordlist = new ArrayList<BKGL_Bean>();
							JSONObject json = new JSONObject(result);
							JSONArray jsonJZ = json
									.getJSONArray("strategyInfos");
							for (int i = 0; i < jsonJZ.length(); i++) {
								JSONObject itemJZ = (JSONObject) jsonJZ.get(i);
								BKGL_Bean temp = new BKGL_Bean();
								temp.setGL_ID(itemJZ.getString("PS_ID"));
								temp.setGL_BT(itemJZ.getString("PS_BT"));
								temp.setGL_NR(itemJZ.getString("PS_ZW"));
								temp.setGL_UPDATE_TIME(itemJZ.getString("PS_createTime"));
								temp.setGL_TYPE(Integer.valueOf(itemJZ.getString("PS_type")));
								temp.setGL_SAID_COUNT(itemJZ.getString("PS_revertCount"));
								temp.setGL_STAR_COUNT(itemJZ.getString("PS_starCount"));
								temp.setGL_AUTHOR(itemJZ.getString("PS_author"));//作者
								temp.setSC_ID(itemJZ.getString("storStrategyId"));
								// The cover URL is set only for a non-empty name, prefixed with
								// imgUrl; for example "a.jpg" becomes imgUrl + "a.jpg", and an
								// empty name leaves the cover unset.
								if (!itemJZ.getString("PS_cover").equals("")) {
									temp.setGL_cover(ApplicationGlobal.imgUrl
											+ itemJZ.getString("PS_cover"));
								}
								bkgl_ordlist.add(temp);
							}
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
		DefaultThreadPool.getInstance().execute(dtaskPost);
		BaseRequest.getBaseRequests().add(dtaskPost);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("BKGL_Details-->onDestroy");
	}

	public int getSpKeyBoardHeight() {
		// 0 means no height has been stored yet, which makes the comment click measure it.
		return spy.getInt("soft_input_height", 0);// 默认返回0
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bkgl_collect:
			// 保存点击内容
			if (save) {
				doCollect();// 进行收藏
			} else {
				doUnCollect();// 取消收藏
			}
			break;
		case R.id.bkgl_content:
			// 进行评论，弹出文章评论列表
			if (getSpKeyBoardHeight() == 0) {
				// 动态计算软键盘高度并保存
				KeyboardHeightProvider heightProvider = new KeyboardHeightProvider(
						getActivity());
				// The provider is started, read and closed at once; the value is saved both to
				// preferences and to the application, so later taps take the second branch unless
				// it read 0.
				heightProvider.start();
				int currentHeight = heightProvider.getKeyboardHeight();
				spy.edit().putInt("soft_input_height", currentHeight).apply();
				((MyApplication) getActivity().getApplication())
						.setSoftInputHeight(currentHeight);
				heightProvider.close();
				GlplListBottomSheetDialogFragment sheetFragment = GlplListBottomSheetDialogFragment
						.newInstance(bkgl_bean.getGL_ID(),currentHeight);
				// Request code 1 lets the sheet report back to this fragment as its target.
				sheetFragment.setTargetFragment(this, 1);
				sheetFragment.show(getActivity().getSupportFragmentManager(),
						"1");
			} else if (getSpKeyBoardHeight() > 0) {
				GlplListBottomSheetDialogFragment sheetFragment = GlplListBottomSheetDialogFragment
						.newInstance(bkgl_bean.getGL_ID(),getSpKeyBoardHeight());
				sheetFragment.setTargetFragment(this, 1);
				sheetFragment.show(getActivity().getSupportFragmentManager(),
						"1");
			} else {
				// 取默认值787
				GlplListBottomSheetDialogFragment sheetFragment = GlplListBottomSheetDialogFragment
						.newInstance(bkgl_bean.getGL_ID(),787);
				sheetFragment.setTargetFragment(this, 1);
				sheetFragment.show(getActivity().getSupportFragmentManager(),
						"1");
			}
			break;
		case R.id.bkgl_ding:
			// Example with a count of "12": the first tap shows 13 and calls submitGLSTAR, the
			// second shows 12 (state 2), and the third shows 13 again without calling the server.
			// Only the tap from state 0 reaches the server.
			if (star == 0) {
				bkgl_star.setBackgroundResource(R.drawable.ic_dianzan);
				bkgl_starnum.setText(String.valueOf(Integer.valueOf(bkgl_bean.getGL_STAR_COUNT())
						+ 1));
				star = 1;
				submitGLSTAR();
				// Up to 1000 star particles live for 3000 ms each; oneShot emits 200 of them from
				// the like button in random directions.
				new ParticleSystem(getActivity(), 1000, R.drawable.star, 3000L)
						.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360)
						.setRotationSpeed(60.0f).setAcceleration(0.0f, 90)
						.oneShot(bkgl_star, 200);
			} else if (star == 1) {
				bkgl_star.setBackgroundResource(R.drawable.ic_dianzan_h);
				bkgl_starnum
						.setText(String.valueOf(bkgl_bean.getGL_STAR_COUNT()));
				star = 2;
			} else if (star == 2) {
				bkgl_star.setBackgroundResource(R.drawable.ic_dianzan);
				bkgl_starnum.setText(String.valueOf(Integer.valueOf(bkgl_bean.getGL_STAR_COUNT())
						+ 1));
				star = 1;
				new ParticleSystem(getActivity(), 1000, R.drawable.star, 3000L)
						.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360)
						.setRotationSpeed(60.0f).setAcceleration(0.0f, 90)
						.oneShot(bkgl_star, 200);
			}
			break;
		case R.id.bkgl_share:
			// The share image is a screenshot of the paragraph list, compressed and written to a
			// file; the popup opens only if that file exists as a regular file.
			Bitmap mBitmap = SharePopupWindow.shotListView(bkgl_dlListView);
			mBitmap = SharePopupWindow.compressImage(mBitmap);

			File file = SharePopupWindow.bitMap2File(mBitmap);
			if (file != null && file.exists() && file.isFile()) {
				Uri u = Uri.fromFile(file);
				SharePopupWindow share = new SharePopupWindow(getActivity(), u);
				share.showAtLocation(getView(),
				Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	// 点赞-->server
	private void submitGLSTAR() {
		// The response is only logged; the like display is set in onClick before this request runs
		// and is not changed by its result.
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("ps_id", bkgl_bean.getGL_ID()));
		AsyncHttpPost zpPost = new AsyncHttpPost(InterfaceUrl.URL_BKGL_Star,
				parameters, new RequestResultCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							System.out.println("====================JTDIANZANHHHHHHHHHH");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						e.printStackTrace();
					}
				});
		DefaultThreadPool.getInstance().execute(zpPost);
		BaseRequest.getBaseRequests().add(zpPost);
	}

//	加入书签
	private void doCollect() {
		// 未登录时提示登录
		if (MyApplication.userInfo == null) {
			rootBaseDialog = new RootBaseDialog("收藏","登录后可以收藏，是否现在登录？",new OnClickListener() {
				@Override
				public void onClick(View v) {
					rootBaseDialog.dismiss();
					Intent intent = new Intent(getActivity(), Login.class);
					startActivityForResult(intent, 100);
				}
			}, new OnClickListener() {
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
		loadDialog.show();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// The bookmark is created from the guide id, the user id and the current profession id.
		parameters.add(new RequestParameter("storageStrategy.STRATEGY_ID", bkgl_bean.getGL_ID()));
		parameters.add(new RequestParameter("storageStrategy.YH_ID", MyApplication.userInfo.getYh_id()));
		parameters.add(new RequestParameter("storageStrategy.ZY_ID", MyApplication.profession_id));
		AsyncHttpPost cPost = new AsyncHttpPost(InterfaceUrl.URL_Collect,
				parameters, new RequestResultCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							if (loadDialog != null) {
								loadDialog.dismiss();
							}
							// A null or empty reply closes the dialog but posts nothing, so no
							// toast appears and save stays as it was.
							if (result != null && !"".equals(result)) {
								JSONObject jsonObject = new JSONObject(result);
								boolean success = jsonObject.getBoolean("success");
								// The id is read before success is checked, so a reply without
								// storageStrategyid throws and reports 99 even when success is
								// false.
								String id = jsonObject.getString("storageStrategyid");
								if(success){
									Message msg = new Message();
									msg.what = 55;
									msg.obj = id;
									mHandler.sendMessage(msg);
								}else {
									mHandler.sendEmptyMessage(99);
								}
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(99);
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						// Transport failure: the dialog closes and 99 shows the failure toast;
						// save is unchanged.
						if (loadDialog != null) {
							loadDialog.dismiss();
						}
						mHandler.sendEmptyMessage(99);
						e.printStackTrace();
					}
				});
		DefaultThreadPool.getInstance().execute(cPost);
		BaseRequest.getBaseRequests().add(cPost);
	}
//	取消书签
	private void doUnCollect() {
		loadDialog.show();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Sends the bookmark id held in the bean, either from the server list or from a previous
		// case 55.
		parameters.add(new RequestParameter("storageStrategy.ID", bkgl_bean.getSC_ID()));
		AsyncHttpPost cPost = new AsyncHttpPost(InterfaceUrl.URL_UnCollect,
				parameters, new RequestResultCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							if (loadDialog != null) {
								loadDialog.dismiss();
							}
							// As in doCollect, an empty reply closes the dialog without a toast or
							// a state change.
							if (result != null && !"".equals(result)) {
								JSONObject jsonObject = new JSONObject(result);
								boolean success = jsonObject.getBoolean("success");
								if(success){
									Message msg = new Message();
									msg.what = 56;
									mHandler.sendMessage(msg);
								}else {
									mHandler.sendEmptyMessage(99);
								}
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(99);
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						if (loadDialog != null) {
							loadDialog.dismiss();
						}
						mHandler.sendEmptyMessage(99);
						e.printStackTrace();
					}
				});
		DefaultThreadPool.getInstance().execute(cPost);
		BaseRequest.getBaseRequests().add(cPost);
	}

	/**
	 * 获取当前日期、时间
	 * 
	 * @return 当前日期，时间（格式：yyyy年MM月dd日 HH:mm:ss）
	 */
	public String getCurrentDateTime() {
		// Uses the device's default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return formatter.format(System.currentTimeMillis());
	}

	/**
	 * Static and acting on the calling thread: the thread policy logs disk reads, disk writes and
	 * network access, while the VM policy logs and then ends the process when an SQLite object
	 * leaks. It covers only work done after the call.
	 */
	public static void struct() {// 严苛模式
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}
}
