/*
 * Shows a list of topic groups as swipeable pages, one per group, and lets the user collect or
 * uncollect the group on screen. Each page is the decor view of an SCJ_Topic_Details_Item activity
 * started through a LocalActivityManager and appended to SCJ_Topic_Adapter in list order, so pager
 * position i means list.get(i). Pages are built in batches: getData builds list entries startNum
 * to endNum - 1, and selecting a page near the end of the batch calls loadMoreTopic to build the
 * next one. Collect and uncollect requests run on DefaultThreadPool and report through handler,
 * which updates that topic's SC_ID and the buttons.
 */
package com.example.zwjxt.scj;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.R;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragment;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SCJ_TopicDetails extends RootBaseFragment implements View.OnClickListener {
    /**
     * Hosts the per-topic activities whose windows become the pager pages; created in
     * onActivityCreated and destroyed in onDestroy.
     */
    LocalActivityManager manager = null;
    /**
     * Page views, passed to the adapter as its mListViews, so adapter.addItem appends here.
     */
    List<View> viewList;
    SCJ_Topic_Adapter adapter;
    private ViewPager scj_topic_ViewPager;
    private FrameLayout scj_lastTopic;
    private FrameLayout scj_nextTopic;
    private FrameLayout  scj_shoucang;
    private FrameLayout scj_quxiaoshoucang;
    private FrameLayout scj_jx;
    private LoadingDialog loadDialog;

    private int topicCount = 0;

    /**
     * Number of topics built per batch; loadMoreTopic advances both endNum and changeCount by it.
     */
    private int pageSize = 10;
    private String type;
    /**
     * Batch window into list, startNum inclusive and endNum exclusive; getData clamps endNum to
     * list.size(), so with 25 topics the third batch covers 20..24.
     */
    private int startNum = 0;
    private int endNum = 10;
    /**
     * Pager position to open on; getData keeps moving the pager toward it until enough pages
     * exist.
     */
    private int selectedIndex;
    /**
     * Page count that onPageSelected measures against; it starts equal to endNum and grows by
     * pageSize with it, but is never clamped, so once the list is used up it runs ahead of the
     * real page count.
     */
    private int changeCount = 10;
    /**
     * Topics in page order, filled by adapter.addItem alongside viewList.
     */
    private List<TopicGroupBean> displayList;
    /**
     * True until the first batch is built; only then does getData set the buttons from the first
     * topic.
     */
    private boolean isFirstLoad = true;
    /**
     * Full topic list passed in; its indices match pager positions, and a non-empty SC_ID on an
     * entry means that topic is collected.
     */
    private List<TopicGroupBean> list;

    /**
     * Takes the topics, the position to open and the type code; type "2" sends collect and
     * uncollect to the LNZT endpoints in onClick.
     */
    public SCJ_TopicDetails(List<TopicGroupBean> list, int selectedIndex, String type) {
        super();
        this.list=list;
        this.selectedIndex = selectedIndex;
        this.type = type;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initUI finds the widgets through the activity rather than
        // through this returned view.
        return inflater.inflate(R.layout.scj_topic_details, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The true flag puts the manager in single mode, keeping at most one hosted activity
        // resumed.
        manager = new LocalActivityManager(getActivity(), true);
        // Brings the manager to the created state before getData launches any page activity with
        // startActivity.
        manager.dispatchCreate(savedInstanceState);

        loadDialog = new LoadingDialog(getActivity());
        // Must run before getData, which sets button visibility, and before the pager receives its
        // adapter.
        initUI();
        displayList = new ArrayList<>();
        viewList = new ArrayList<View>();
        // The adapter holds both lists, so later addItem calls change what the pager shows once
        // notifyDataSetChanged runs.
        adapter = new SCJ_Topic_Adapter(viewList, displayList);
        scj_topic_ViewPager.setAdapter(adapter);
        scj_topic_ViewPager.setCurrentItem(selectedIndex);
        // Registered after the first setCurrentItem, so that call on the still-empty adapter never
        // reaches onPageSelected.
        scj_topic_ViewPager.setOnPageChangeListener(new TopicViewPagerChangeListener());
        // Builds the first batch, positions 0..9 with the defaults.
        getData();

    }

    /**
     * The page activities live only as long as this fragment, so they are destroyed with it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.dispatchDestroy(true);
        }
    }

    private void initUI() {
        // Runs from onActivityCreated, after onCreateView has supplied the layout, so these ids
        // resolve through the host activity; every button routes to onClick.
        scj_topic_ViewPager = (ViewPager) getActivity().findViewById(R.id.scj_topic_ViewPager);
        scj_lastTopic = (FrameLayout) getActivity().findViewById(R.id.scj_lastTopic);
        scj_lastTopic.setOnClickListener(this);
        scj_shoucang = (FrameLayout) getActivity().findViewById(R.id.scj_shoucang);
        scj_shoucang.setOnClickListener(this);
        scj_quxiaoshoucang = (FrameLayout) getActivity().findViewById(R.id.scj_quxiaoshoucang);
        scj_quxiaoshoucang.setOnClickListener(this);
        scj_jx = (FrameLayout) getActivity().findViewById(R.id.scj_jx);
        scj_jx.setOnClickListener(this);
        scj_nextTopic = (FrameLayout) getActivity().findViewById(R.id.scj_nextTopic);
        scj_nextTopic.setOnClickListener(this);
    }
    /**
     * 获取题目内容，并显示
     */
    private void getData() {
        if (isFirstLoad) {
            if (list != null && list.size() > 0) {
                // A non-empty SC_ID marks the topic collected, so only the uncollect button shows.
                // The first topic sets the initial state, and onPageSelected replaces it once a
                // page is selected.
                if (!list.get(0).getSC_ID()
                        .equals("")) {
                    scj_shoucang.setVisibility(View.GONE);
                    scj_quxiaoshoucang.setVisibility(View.VISIBLE);
                } else {
                    scj_shoucang.setVisibility(View.VISIBLE);
                    scj_quxiaoshoucang.setVisibility(View.GONE);
                }
            }
        }
        // Clamps the window end: with 12 topics and endNum 20, endNum becomes 12 and the loop
        // stops at index 11; when startNum already equals the size, the loop builds nothing.
        if (endNum > (list.size() - 1)) {
            endNum = list.size();
        }
        for (int i = startNum; i < endNum; i++) {
            Intent intent = new Intent(getActivity(), SCJ_Topic_Details_Item.class);
            intent.putExtra("topic", list.get(i));
            // The activity id is startNum + i, so 0..9 for the first batch, 20..29 for the second
            // and 40..49 for the third, and no id repeats across batches.
            Window window = manager.startActivity("" + (startNum + i), intent);
            //把获取到的View加入到ViewList中
            View view = window.getDecorView();
            // Appends to viewList and displayList together, keeping page index and topic index
            // aligned.
            adapter.addItem(view, list.get(i));
        }
        // ViewPager expects this call whenever the count changes; it is what makes the new pages
        // reachable.
        adapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged so the target page already exists in the adapter. Only
        // until the opened page is reached: with selectedIndex 15 the first batch stops on page 9,
        // whose selection builds 10..19 and lands on 15. Later batches keep the page being read.
        if (scj_topic_ViewPager.getCurrentItem() < selectedIndex) {
            scj_topic_ViewPager.setCurrentItem(selectedIndex);
        }
        // Cleared here so that batches built later by loadMoreTopic leave the buttons as
        // onPageSelected set them.
        isFirstLoad = false;
    }
//加载更多
    private void loadMoreTopic() {
        // Moves the window on by one batch: after the first batch, startNum becomes 10, endNum 20
        // and changeCount 20.
        startNum = endNum;
        endNum += pageSize;
        changeCount += pageSize;
        getData();
    }

    /**
     * Keeps the collect buttons in step with the selected topic and starts the next batch near the
     * end of the loaded pages.
     */
    class TopicViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Same SC_ID rule as in getData, applied to the newly selected topic.
            if (!list.get(position).getSC_ID()
                    .equals("")) {
                scj_shoucang.setVisibility(View.GONE);
                scj_quxiaoshoucang.setVisibility(View.VISIBLE);
            } else {
                scj_shoucang.setVisibility(View.VISIBLE);
                scj_quxiaoshoucang.setVisibility(View.GONE);
            }
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            // With changeCount 10 this fires on positions 8 and 9, within two pages of the loaded
            // end. The child count check compares the views currently attached to the pager with
            // the list size.
            if ((changeCount - position) <= 2) {
                if (scj_topic_ViewPager.getChildCount() <= list.size()) {
                    // Runs getData from inside a page selection; its setCurrentItem can select
                    // another page and re-enter this method before the call returns.
                    loadMoreTopic();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scj_lastTopic:
                if (scj_topic_ViewPager.getCurrentItem() == 0) {
                    return;
                } else {
                    scj_topic_ViewPager.setCurrentItem(scj_topic_ViewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.scj_shoucang:
                // Type "2" collects on the LNZT endpoint by the topic group id alone; other types
                // also send the chapter and minutia ids.
                int selection = scj_topic_ViewPager.getCurrentItem();
                if (type.equals("2")) {//来年真题--根据取到的题目ID TMZ_ID
                    collectLNZTTopic(list.get(selection).getTMZ_ID());
                } else {
                    collectTopic(list.get(selection).getZJ_ID(),
                            list.get(selection).getXJ_ID(),
                            list.get(selection).getTMZ_ID());
                }

                break;
            case R.id.scj_quxiaoshoucang:
                // Uncollect needs only the SC_ID stored from the earlier collect reply.
                int selection1 = scj_topic_ViewPager.getCurrentItem();
                if (type.equals("2")) {
                    unCollectLNZTTopic(list.get(selection1).getSC_ID());
                } else {
                    unCollectTopic(list.get(selection1).getSC_ID());
                }

                break;
            case R.id.scj_nextTopic:
                // Nothing happens on the last topic of list; otherwise the pager moves one page
                // on, and ViewPager clamps that to the pages already built.
                if (scj_topic_ViewPager.getCurrentItem() == (list.size() - 1)) {
                    return;
                } else {
                    scj_topic_ViewPager.setCurrentItem(scj_topic_ViewPager.getCurrentItem() + 1);
                }
                break;
        }
    }
    /**
     * Posts a collect request for one topic group with the user and profession ids from
     * MyApplication. The page index is captured now, so handler updates that topic even if the
     * user has swiped on by the time the reply arrives.
     */
    private void collectTopic(String chapterId,
                              String minutiaId, String topicGroupId) {
        final int selection = scj_topic_ViewPager.getCurrentItem();
        List<RequestParameter> rps = new ArrayList<RequestParameter>();
        rps.add(new RequestParameter("storageTopic.CHAPTER_ID", chapterId));
        rps.add(new RequestParameter("storageTopic.MINUTIA_ID", minutiaId));
        rps.add(new RequestParameter("storageTopic.TOPICGROUP_ID", topicGroupId));
        rps.add(new RequestParameter("storageTopic.YH_ID", MyApplication.userInfo.getYh_id()));
        rps.add(new RequestParameter("storageTopic.ZY_ID", MyApplication.profession_id));
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_ZJLX_CollectZJLX, rps, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A null or empty body sends no message, so the user sees no toast.
                    if (null != result && !"".equals(result)) {
                        JSONObject jsResult = new JSONObject(result);
                        boolean success = jsResult.getBoolean("success");
                        // Read before success is checked; a reply without this key throws into the
                        // catch and shows the failure toast (99).
                        String storageTopicId = jsResult.getString("storagetopicid");
                        if (success) {
                            // what 1 carries the page in arg1 and the new record id in obj;
                            // handler stores the id as that topic's SC_ID.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = selection;
                            msg.obj = storageTopicId;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(99);
                        }
                    }
                } catch (Exception ex) {
                    handler.sendEmptyMessage(99);
                    ex.printStackTrace();
                }

            }

            // A network failure only prints the stack trace; no message reaches handler, so the
            // buttons stay as they were.
            @Override
            public void onFail(Exception error) {
                error.printStackTrace();
            }
        });
        // Runs the request on the shared pool and records it in the BaseRequest list.
        DefaultThreadPool.getInstance().execute(asyncHttpPost);
        BaseRequest.getBaseRequests().add(asyncHttpPost);
    }

    /**
     * Same flow as collectTopic on the LNZT endpoint, keyed only by the topic group id; the new id
     * comes back under "storageOverTipicid".
     */
    private void collectLNZTTopic(String topicGroupId) {
        final int selection = scj_topic_ViewPager.getCurrentItem();
        List<RequestParameter> rps = new ArrayList<RequestParameter>();
        rps.add(new RequestParameter("storageOverTopic.OVERTOPICGROUP_ID", topicGroupId));
        rps.add(new RequestParameter("storageOverTopic.YH_ID", MyApplication.userInfo.getYh_id()));
        rps.add(new RequestParameter("storageOverTopic.ZY_ID", MyApplication.profession_id));
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_ZTZC_CollectLNZT, rps, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (null != result && !"".equals(result)) {
                        JSONObject jsResult = new JSONObject(result);
                        boolean success = jsResult.getBoolean("success");
                        String storageTopicId = jsResult.getString("storageOverTipicid");
                        if (success) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = selection;
                            msg.obj = storageTopicId;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(99);
                        }
                    }
                } catch (Exception ex) {
                    handler.sendEmptyMessage(99);
                    ex.printStackTrace();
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
     * Deletes the stored record by its SC_ID. Success sends what 2 with the captured page so
     * handler clears that topic's SC_ID; a false success or an unparsable reply sends 98.
     */
    private void unCollectTopic(String storTopicId) {
        final int selection = scj_topic_ViewPager.getCurrentItem();
        List<RequestParameter> rps = new ArrayList<RequestParameter>();
        rps.add(new RequestParameter("storTopic_id", storTopicId));
        rps.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_ZJLX_unCollectZJLX, rps, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (null != result && !"".equals(result)) {
                        JSONObject jsResult = new JSONObject(result);
                        boolean success = jsResult.getBoolean("success");
                        if (success) {
                            handler.sendMessage(handler.obtainMessage(2, selection, 0));
                        } else {
                            handler.sendEmptyMessage(98);
                        }
                    }
                } catch (Exception ex) {
                    handler.sendEmptyMessage(98);
                    ex.printStackTrace();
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
     * LNZT counterpart of unCollectTopic; only the endpoint and the id parameter name differ.
     */
    private void unCollectLNZTTopic(String storOverTopicId) {
        final int selection = scj_topic_ViewPager.getCurrentItem();
        List<RequestParameter> rps = new ArrayList<RequestParameter>();
        rps.add(new RequestParameter("storOverTopic_id", storOverTopicId));
        rps.add(new RequestParameter("yh_id", MyApplication.userInfo.getYh_id()));
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_ZTZC_unCollectLNZT, rps, new RequestResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (null != result && !"".equals(result)) {
                        JSONObject jsResult = new JSONObject(result);
                        boolean success = jsResult.getBoolean("success");
                        if (success) {
                            handler.sendMessage(handler.obtainMessage(2, selection, 0));
                        } else {
                            handler.sendEmptyMessage(98);
                        }
                    }
                } catch (Exception ex) {
                    handler.sendEmptyMessage(98);
                    ex.printStackTrace();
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
     * Created with the fragment and bound to the creating thread's looper, so the pool callbacks
     * hand their UI changes to it. Each reply applies to the page it was requested for.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Storing the id marks this topic collected, so onPageSelected shows the
                    // uncollect button when the page is shown again. arg1 is the page the request
                    // was made for; the buttons change only while it is still shown.
                    list.get(msg.arg1)
                            .setSC_ID(msg.obj.toString());
                    if (msg.arg1 == scj_topic_ViewPager.getCurrentItem()) {
                        scj_shoucang.setVisibility(View.GONE);
                        scj_quxiaoshoucang.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                    break;
                // Clearing SC_ID marks the topic uncollected; as in case 1, the buttons change
                // only if that page is still current.
                case 2:
                    list.get(msg.arg1)
                            .setSC_ID("");
                    if (msg.arg1 == scj_topic_ViewPager.getCurrentItem()) {
                        scj_shoucang.setVisibility(View.VISIBLE);
                        scj_quxiaoshoucang.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();
                    break;
                // 98 and 99 are the failure replies from uncollect and collect; each only shows a
                // toast and leaves SC_ID and the buttons unchanged.
                case 98:
                    Toast.makeText(getActivity(), "取消", Toast.LENGTH_SHORT).show();
                    break;
                case 99:
                    Toast.makeText(getActivity(), "收藏", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
