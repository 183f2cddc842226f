/*
 * Shows a list of topic groups passed in through the hosting activity's Intent, and opens a detail
 * fragment for a row when it is tapped. After the view exists, onActivityCreated finds the
 * ListView and then fills it. Each detail fragment gets the whole list, the tapped position and
 * the type given to the constructor.
 */
package com.example.zwjxt.scj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.TopicGroupBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class SCJ_MyTopicList extends RootBaseFragment {
	
	
	private FragmentHelper fh;
	private ListView scj_mytopic_topic_listview;
	private List<TopicGroupBean> list;
	private SCJ_MyTopicChildAdapter adapter;
	private String type;
	
	/**
	 * The type is never read here; it is passed unchanged to every SCJ_TopicDetails this list
	 * opens.
	 */
	public SCJ_MyTopicList(FragmentHelper fh,String type) {
		super();
		this.fh = fh;
		this.type=type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scj_mytopiclist, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initUI must run before getData, because getData sets the adapter on the ListView that
		// initUI finds. The lookup goes through the activity, so it only works once this
		// fragment's view is attached.
		initUI();
		getData();
	}

	private void initUI() {
		scj_mytopic_topic_listview = (ListView) getActivity().findViewById(R.id.scj_mytopic_topic_listview);
	}

	private void getData() {
		Intent intent=getActivity().getIntent();
		// "topicList" is the key SCJ_MyztTopic fills when it starts SCJ_MyTopicContainer. The cast
		// is unchecked.
		list=(List<TopicGroupBean>) intent.getSerializableExtra("topicList");
		// With a missing or empty list, no adapter and no click listener are set, so the ListView
		// stays empty.
		if(list!=null&&list.size()>0){
			adapter = new SCJ_MyTopicChildAdapter(new WeakReference<Activity>(getActivity()), list);
			scj_mytopic_topic_listview.setAdapter(adapter);
			scj_mytopic_topic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The detail fragment is added into content_frame on top of this one, rather
					// than replacing it.
					fh.add(R.id.content_frame, new SCJ_TopicDetails(list, position, type), getFragmentManager());
				}
			});
		}
	}
}
