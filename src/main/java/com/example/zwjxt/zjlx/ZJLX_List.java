/*
 * Loads the subject, chapter and minutia tree from the server and shows it as an expandable list
 * with every group opened. onActivityCreated creates the loading dialog, finds the list view and
 * calls getData. The request runs on DefaultThreadPool, and its success callback parses the JSON
 * into FXBJ_Subject, FXBJ_Chapter and FXBJ_Minutia beans in subjectList. mHandler then builds
 * ZJLX_SuperTreeViewAdapter from that list. The FragmentExitListener methods here are empty, so
 * calls to them from the host have no effect.
 */
package com.example.zwjxt.zjlx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.FXBJ_Chapter;
import com.example.zwjxt.bean.FXBJ_Minutia;
import com.example.zwjxt.bean.FXBJ_Subject;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZJLX_List extends RootBaseFragment implements
		FragmentExitListener {

	private ExpandableListView zjlx_expand;// 按章节解析列表

	List<FXBJ_Subject> subjectList;
	
	ZJLX_SuperTreeViewAdapter superAdapter;
	private LoadingDialog loadDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// The host activity must implement CustomListener4Fragment. Any other activity makes
			// attaching fail with a ClassCastException that includes the activity's text.
			customListener4Fragment = (CustomListener4Fragment) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ "must implement mbtnListener");
		}
		super.onAttach(activity);
	}
	

	private CustomListener4Fragment customListener4Fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.zjlx_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadDialog = new LoadingDialog(getActivity());
		initUI();
		getData();
		
	}

	private FragmentHelper fragmentHelper;

	public ZJLX_List(FragmentHelper fragmentHelper) {
		this.fragmentHelper = fragmentHelper;
	}

	private void initUI() {

		// Looked up through the activity rather than the fragment's own view. This works only once
		// the inflated layout is in the activity's hierarchy, which holds by onActivityCreated.
		zjlx_expand = (ExpandableListView) getActivity().findViewById(
				R.id.zjlx_expand);

	}

	/**
	 * A no-argument Handler is bound to the thread that builds the fragment. The adapter and list
	 * view are therefore touched on that thread rather than in the network callback.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Prints the tree to standard output, indenting chapter names by two spaces and
			// minutia names by four.
			for(int ik=0;ik<subjectList.size();ik++){
				System.out.println(subjectList.get(ik).getKM_MC());
				for(int iz=0;iz<subjectList.get(ik).getChapterList().size();iz++){
					System.out.println("  "+subjectList.get(ik).getChapterList().get(iz).getZJ_MC());
					for(int im=0;im<subjectList.get(ik).getChapterList().get(iz).getMinutiaList().size();im++){
						System.out.println("    "+subjectList.get(ik).getChapterList().get(iz).getMinutiaList().get(im).getXJ_MC());
					}
				}
			}
			superAdapter = new ZJLX_SuperTreeViewAdapter(
					ZJLX_List.this.getActivity(), fragmentHelper,
					getFragmentManager());
			superAdapter.UpdateTreeNode(subjectList);
			zjlx_expand.setAdapter(superAdapter);
			// Read once, while every group is still collapsed, so it equals the group count. With
			// three subjects, listCount is 3 and groups 0, 1 and 2 are expanded, even though
			// expanding raises getCount during the loop.
			int listCount = zjlx_expand.getCount();
			for (int i = 0; i < listCount; i++) {
				zjlx_expand.expandGroup(i);
			}
			// Only reached after a successful parse; onFail and parse errors dismiss the dialog
			// themselves.
			if(loadDialog != null){
				loadDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getData() {

		// The server is queried only while ApplicationGlobal.isDebug is true. Otherwise
		// subjectList stays null, no dialog appears and the list stays empty.
		if (ApplicationGlobal.isDebug) {
			getDataFromServer();
		}
	}

	// 从服务器获取章节列表数据
	private void getDataFromServer() {
		loadDialog.setText("正在加载");
		loadDialog.show();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// The only request parameter is the profession id held in MyApplication.
		parameters.add(new RequestParameter("zy_id", MyApplication.profession_id));
		AsyncHttpPost getChapterPost = new AsyncHttpPost(InterfaceUrl.URL_getChapter, parameters,
				new RequestResultCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							// A fresh list per response. A parse error leaves it partly filled, sends
							// no message and shows the failure toast.
							subjectList = new ArrayList<FXBJ_Subject>();
							// The response is expected to be a bare JSON array. For example,
							// [{...}] becomes {'startNode':[{...}]}, which org.json accepts
							// despite the single quotes, so the array can be read by key.
							result = "{'startNode':"+result+"}";
							JSONObject jsonObject = new JSONObject(result);
							JSONArray subjects = (JSONArray) jsonObject.get("startNode");
							for(int ik = 0;ik<subjects.length();ik++){
								JSONObject subject = (JSONObject) subjects.get(ik);
								FXBJ_Subject subjectItem = new FXBJ_Subject();
								subjectItem.setKM_ID(subject.getString("KM_ID"));
								subjectItem.setKM_MC(subject.getString("KM_MC"));
								subjectItem.setORDER(subject.getString("ORDER"));
								subjectItem.setIS_KP(subject.getString("IS_KP"));
								List<FXBJ_Chapter> chapters = new ArrayList<FXBJ_Chapter>();
								// Each subject must carry a ZJ array and each chapter a minutia
								// array. A missing key or another type throws, and the catch below
								// handles it.
								JSONArray chapterArray = (JSONArray) subject.get("ZJ");
								for(int iz=0;iz<chapterArray.length();iz++){
									JSONObject chapter = (JSONObject) chapterArray.get(iz);
									FXBJ_Chapter chapterItem = new FXBJ_Chapter();
									chapterItem.setZJ_ID("1");
									chapterItem.setKM_ID(chapter.getString("KM_ID"));
									chapterItem.setZJ_MC(chapter.getString("ZJ_MC"));
									chapterItem.setZJ_MS(chapter.getString("ZJ_MS"));
									chapterItem.setORDER(chapter.getString("ORDER"));
									chapterItem.setIS_KP(chapter.getString("IS_KP"));
									List<FXBJ_Minutia> minutias = new ArrayList<FXBJ_Minutia>();
									JSONArray minutiaArray = (JSONArray) chapter.get("minutia");
									for(int im=0;im<minutiaArray.length();im++){
										JSONObject minutia = (JSONObject) minutiaArray.get(im);
										FXBJ_Minutia minutiaItem = new FXBJ_Minutia();
										minutiaItem.setXJ_ID(minutia.getString("XJ_ID"));
										minutiaItem.setZJ_ID(minutia.getString("ZJ_ID"));
										minutiaItem.setXJ_MC(minutia.getString("XJ_MC"));
										minutiaItem.setXJ_MS(minutia.getString("XJ_MS"));
										minutiaItem.setORDER(minutia.getString("ORDER"));
										minutiaItem.setIS_KP(minutia.getString("IS_KP"));
										minutias.add(minutiaItem);
									}
									chapterItem.setMinutiaList(minutias);
									chapters.add(chapterItem);
								}
								subjectItem.setChapterList(chapters);
								subjectList.add(subjectItem);
							}
							// handleMessage does not read the what value, so any message triggers
							// the rebuild. An empty array still gets here and yields an adapter
							// with no groups.
							mHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							loadDialog.dismiss();
							Toast.makeText(loadDialog.getContext(), "操作失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFail(Exception ex) {
						ex.printStackTrace();
						loadDialog.dismiss();
						Toast.makeText(loadDialog.getContext(), "操作失败", Toast.LENGTH_SHORT).show();
					}
				});
		// The post runs on the shared thread pool and is also added to the request list kept by
		// BaseRequest.
		DefaultThreadPool.getInstance().execute(getChapterPost);

		BaseRequest.getBaseRequests().add(getChapterPost);
	}

	@Override
	public void onExitFragment() {

	}



	@Override
	public void setListener(FragmentExitListener listener) {
		
	}

	@Override
	public void setShowDialog(boolean isShowDialog) {
		
	}

	@Override
	public void showDialog() {
		
	}
	
	/**
	 * Looks up the minutia by group and child position in the chapter list passed in, so that list
	 * must line up with the adapter's groups. Using add rather than replace keeps this list
	 * fragment beneath the new ZJLX_Topic. Returning false reports the click as unhandled.
	 */
	class onChildClickListener implements ExpandableListView.OnChildClickListener{
		private List<FXBJ_Chapter> chapterList;
		public onChildClickListener(List<FXBJ_Chapter> chapterList){
			this.chapterList = chapterList;
		}
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			fragmentHelper.add(R.id.content_frame, new ZJLX_Topic(
					fragmentHelper,chapterList.get(groupPosition).getMinutiaList().get(childPosition),false), getFragmentManager());
			return false;
		}
	};
	
}
