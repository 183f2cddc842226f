/*
 * Feeds an ExpandableListView with comments as groups and each comment's replies as children,
 * drawing avatars, emoticon text, star counts and times, and handling star taps and reply taps.
 * Every getter reads the treeNodes list the caller passed in, so changes to that list show after
 * notifyDataSetChanged. While the shared maxIs5 flag is set, a reply list longer than five is cut
 * to five. The last visible reply row then carries an expand or collapse footer, and tapping it
 * flips the flag and refreshes. A first star on a comment or reply updates the bean and the view
 * at once and posts a request on a shared thread pool, whose callbacks only log.
 */
package com.example.zwjxt.bkgl;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.bean.BKGL_Comment;
import com.example.zwjxt.keyboard.SpanStringUtils;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.RequestParameter;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

public class GLPL_TreeViewAdapter extends BaseExpandableListAdapter {
    Context parentContext;
    LayoutInflater inflater;
    List<BKGL_Comment> treeNodes;
    /**
     * Hosts the reply dialog and supplies its target fragment, looked up by the tag "1".
     */
    FragmentManager fm;
    /**
     * One flag serves every group, so expanding one long reply list also expands every other list
     * longer than five at the next refresh.
     */
    private boolean maxIs5 = true;//当前看到的是否是最多5行
    private boolean isExpandMore = false;//当前显示的View是否为Expand More
    private boolean isCollapseMore = false;//当前显示的View是否为Collapse More
    /**
     * A view can have only one parent, so getChildView moves these two footers between rows rather
     * than inflating one per row.
     */
    private View expand_more_view, collapse_more_view;
    private BKGL_Container mActivity;

    public GLPL_TreeViewAdapter(Context parentContext, List<BKGL_Comment> treeNodes, FragmentManager fm) {
        this.parentContext = parentContext;
        this.treeNodes = treeNodes;
        this.inflater = LayoutInflater.from(parentContext);
        this.fm = fm;
        // The cast throws ClassCastException for any other Context; the activity hosts the star
        // particle effects.
        this.mActivity = (BKGL_Container) parentContext;
        // All rows share this one expand footer and one collapse footer.
        expand_more_view = inflater.inflate(R.layout.category_expand_more, null);
        collapse_more_view = inflater.inflate(R.layout.category_collapse_more, null);
    }

    /**
     * Only changes the flag; the list shows the new limit after the next notifyDataSetChanged.
     */
    public void setMaxIs5(boolean maxIs5) {
        this.maxIs5 = maxIs5;
    }

    public List<BKGL_Comment> GetTreeNode() {
        return treeNodes;
    }

    /**
     * Returns the first index whose element equals the one at position, so with distinct comments
     * it is position itself; the reply dialog receives this index.
     */
    public int GetGroupIndex(int position) {
        return treeNodes.indexOf(treeNodes.get(position));
    }

    /**
     * Rounds half up for positive values: at density 2.0, 10 dp gives 20.5, stored as 20; at
     * density 1.5, 3 dp gives 5.0, stored as 5.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    //更新
    public void UpdateTreeNode(List<BKGL_Comment> treeNodes) {
        // Keeps the given list object itself, without copying it and without notifying; call
        // notifyDataSetChanged afterwards to redraw.
        this.treeNodes = treeNodes;
    }

    public void RemoveAll() {
        // Empties the list in place, so the caller's list, which is the same object, is emptied
        // too.
        treeNodes.clear();
    }

    /**
     * Caches a reply row's views, found once when the row is inflated and stored as the row's tag
     * so recycled rows skip findViewById.
     */
    class ViewHolderChild {
        TextView plhf_txt, plhf_yhname, plhf_starNum, plhf_time;
        ImageView plhf_yhimg;
        ImageView vedio_dz;
    }

    /**
     * Caches a comment row's views in the same way as ViewHolderChild does for reply rows.
     */
    class ViewHolder {
        TextView pl_txt, pl_yhname, pl_starNum, plhf_num, pl_time;
        ImageView pl_yhimg;
        ImageView pl_star;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The elements are the comment's BKGL_CommentHF replies.
        return treeNodes.get(groupPosition).getCmhfList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        //子结点数，只显示5条时最多返回5
        int size = treeNodes.get(groupPosition).getCmhfList().size();
        // shown is the count capped at five. all always equals size, since max(size, min(size, 5))
        // is size. With 8 replies this returns 5 while maxIs5 is set and 8 otherwise. With 3
        // replies it returns 3 either way.
        int shown = Math.min(size, 5);
        int all = Math.max(size, shown);
        if (maxIs5) {
            System.out.println("【getChildrenCount】:" + groupPosition + ":" + shown);
            return shown;
        }
        System.out.println("【getChildrenCount】:" + groupPosition + ":" + all);
        return all;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, as for groups.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolderChild holder;
        if (convertView == null) {
            // Inflated with no parent, so the row does not take layout parameters from the list
            // when it is created.
            convertView = inflater.inflate(R.layout.plitem_expand_level2, null);
            holder = new ViewHolderChild();
            holder.plhf_txt = (TextView) convertView.findViewById(R.id.plhf_txt);
            holder.plhf_yhname = (TextView) convertView.findViewById(R.id.plhf_yhname);
            holder.plhf_starNum = (TextView) convertView.findViewById(R.id.plhf_starNum);
            holder.plhf_time = (TextView) convertView.findViewById(R.id.plhf_time);
            holder.plhf_yhimg = (ImageView) convertView.findViewById(R.id.pl_yhimg);
            holder.vedio_dz = (ImageView) convertView.findViewById(R.id.plhf_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
            // A recycled row drops the footer it had; the last reply gets it back below.
            ((ViewGroup) convertView).removeView(expand_more_view);
            ((ViewGroup) convertView).removeView(collapse_more_view);
        }

        // The avatar address is imgUrl, then "yhimg", then the reply's YH_IMG, then "_0.img"; the
        // drawable aho shows while loading and on failure.
        Uri uri = Uri.parse(ApplicationGlobal.imgUrl + "yhimg" + treeNodes.get(groupPosition).getCmhfList().get(childPosition).getYH_IMG() + "_0.img");
        // DiskCacheStrategy.ALL keeps both the downloaded image and the resized bitmap on disk, so
        // rebinding a recycled row does not fetch again.
        Glide.with(parentContext)
                .load(uri)
                .asBitmap()
                .placeholder(R.drawable.aho)
                .error(R.drawable.aho)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.plhf_yhimg);
        // The line reads as the reply text, then "回复／", the name of the user replied to, a colon
        // and that user's text; getEmotionContent builds the emoticon spans for it.
        String str = treeNodes.get(groupPosition).getCmhfList().get(childPosition).getPLHF_NR() + "回复／" + treeNodes.get(groupPosition).getCmhfList().get(childPosition).getHFDX_YHNAME() + ":" + treeNodes.get(groupPosition).getCmhfList().get(childPosition).getHFDX_NR();
        // The name field shows the replied-to user's name, HFDX_YHNAME, not the reply author.
        holder.plhf_yhname.setText(treeNodes.get(groupPosition).getCmhfList().get(childPosition).getHFDX_YHNAME());
        holder.plhf_starNum.setText(treeNodes.get(groupPosition).getCmhfList().get(childPosition).getSTAR_COUNT());
        holder.plhf_time.setText(treeNodes.get(groupPosition).getCmhfList().get(childPosition).getPLHF_DATE());
        holder.plhf_txt.setText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE, parentContext, holder.plhf_txt, str));
        holder.plhf_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the parent comment's id, date and author id with the replied-to
                // name and text, so a new reply can be tied to this comment.
                HfhfInputBottomSheetDialogFragment hfhfInputBot = HfhfInputBottomSheetDialogFragment.newInstance
                        (treeNodes.get(groupPosition).getPL_ID(),
                                treeNodes.get(groupPosition).getPL_DATE(),
                                treeNodes.get(groupPosition).getYH_ID(),
                                treeNodes.get(groupPosition).getCmhfList().get(childPosition).getHFDX_YHNAME(),
                                treeNodes.get(groupPosition).getCmhfList().get(childPosition).getHFDX_NR(),
                                GetGroupIndex(groupPosition));
                // Request code 3 is the value the target fragment receives with the dialog's
                // result.
                hfhfInputBot.setTargetFragment(fm.findFragmentByTag("1"), 3);
                hfhfInputBot.show(fm, "1");
            }
        });
        //子列表点赞
        holder.vedio_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IS_ELITE is 0 before any star, 1 when starred and 2 after a star is withdrawn.
                // It is read at each tap, and the branches below write the new state into the bean.
                final int star = treeNodes.get(groupPosition).getCmhfList().get(childPosition).getIS_ELITE();
                if (star == 0) {
                    //未点赞
                    holder.vedio_dz.setBackgroundResource(R.drawable.ic_dianzan);
                    // The bean's STAR_COUNT is never changed here, so the shown count is derived
                    // from it: with a stored 7, the first tap shows 8, the next shows 7 and the
                    // one after shows 8 again.
                    holder.plhf_starNum.setText(String.valueOf(Integer.valueOf(treeNodes.get(groupPosition).getCmhfList().get(childPosition).getSTAR_COUNT()) + 1));
                    treeNodes.get(groupPosition).getCmhfList().get(childPosition).setIS_ELITE(1);
                    // Only this branch posts a request; withdrawing and starring again change just
                    // the icon, the shown count and the bean.
                    submitGLPLHFSTAR(groupPosition, childPosition);
                    // At most 1000 star particles live 3000 ms each; oneShot emits 200 from the
                    // icon in every direction (0 to 360 degrees), spinning and pulled toward 90
                    // degrees.
                    ParticleSystem particleSystem = new ParticleSystem(mActivity, 1000, R.drawable.star, 3000L);
                    particleSystem.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360)
                            .setRotationSpeed(60)
                            .setAcceleration(0, 90)
                            .oneShot(holder.vedio_dz, 200);
                }
                if (star == 1) {
                    //已点赞（取消）
                    holder.vedio_dz.setBackgroundResource(R.drawable.ic_dianzan_h);
                    // Showing the stored count undoes the +1 shown by the previous star.
                    holder.plhf_starNum.setText(String.valueOf(treeNodes.get(groupPosition).getCmhfList().get(childPosition).getSTAR_COUNT()));
                    treeNodes.get(groupPosition).getCmhfList().get(childPosition).setIS_ELITE(2);
                }
                if (star == 2) {
                    //已点赞（再次点赞）
                    holder.vedio_dz.setBackgroundResource(R.drawable.ic_dianzan);
                    holder.plhf_starNum.setText(String.valueOf(Integer.valueOf(treeNodes.get(groupPosition).getCmhfList().get(childPosition).getSTAR_COUNT()) + 1));
                    treeNodes.get(groupPosition).getCmhfList().get(childPosition).setIS_ELITE(1);
                    ParticleSystem particleSystem = new ParticleSystem(mActivity, 1000, R.drawable.star, 3000L);
                    particleSystem.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360)
                            .setRotationSpeed(60)
                            .setAcceleration(0, 90)
                            .oneShot(holder.vedio_dz, 200);
                }
            }
        });


        // With 8 replies and maxIs5 set, five children are shown, so the fifth is last and gets
        // the expand footer; after expanding, the eighth gets the collapse footer. Lists of five
        // or fewer never get a footer.
        if (treeNodes.get(groupPosition).getCmhfList().size() > 5) {
            if (isLastChild) {
                // The cast needs the root of plitem_expand_level2 to be a LinearLayout; any other
                // root throws ClassCastException here.
                final LinearLayout row = (LinearLayout) convertView;
                convertView = row;
                if (maxIs5) {
                    ViewGroup footerParent = (ViewGroup) expand_more_view.getParent();
                    // A view may have only one parent before addView, so the footer is taken off
                    // the row that had it, leaving that row's other views in place.
                    if (footerParent != null) {
                        footerParent.removeView(expand_more_view);//避免出现：The specified child already has a parent的错误
                    }
                    row.addView(expand_more_view);
                    isExpandMore = true;
                } else {
                    ViewGroup footerParent = (ViewGroup) collapse_more_view.getParent();
                    if (footerParent != null) {
                        footerParent.removeView(collapse_more_view);//避免出现：The specified child already has a parent的错误
                    }
                    row.addView(collapse_more_view);
                    isCollapseMore = true;
                }

                // The listeners are set again on each bind, so they capture the row that holds the
                // footer now, not a row it was taken from.
                expand_more_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //显示子结点全部内容
                        row.removeView(v);
                        // The flag must change before notifyDataSetChanged, because the refresh
                        // calls getChildrenCount, which reads it.
                        maxIs5 = false;
                        notifyDataSetChanged();
                    }
                });
                collapse_more_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //显示子结点5条
                        row.removeView(v);
                        // Going back to five rows puts the expand footer on the fifth reply at the
                        // refresh.
                        maxIs5 = true;
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return treeNodes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return treeNodes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder groupHolder;
        if (convertView == null) {
            // Comment rows are inflated without a parent, like reply rows.
            convertView = inflater.inflate(R.layout.plitem_expand_level1, null);
            groupHolder = new ViewHolder();
            groupHolder.pl_txt = (TextView) convertView.findViewById(R.id.pl_txt);
            groupHolder.pl_starNum = (TextView) convertView.findViewById(R.id.pl_starNum);
            groupHolder.pl_time = (TextView) convertView.findViewById(R.id.pl_time);
            groupHolder.plhf_num = (TextView) convertView.findViewById(R.id.plhf_num);
            groupHolder.pl_yhname = (TextView) convertView.findViewById(R.id.pl_yhname);
            groupHolder.pl_yhimg = (ImageView) convertView.findViewById(R.id.pl_yhimg);
            groupHolder.pl_star = (ImageView) convertView.findViewById(R.id.pl_star);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHolder) convertView.getTag();
        }
        // The avatar address is built as for replies, from the comment author's YH_IMG.
        Uri uri = Uri.parse(ApplicationGlobal.imgUrl + "yhimg" + treeNodes.get(groupPosition).getYH_IMG() + "_0.img");
        Glide.with(parentContext)
                .load(uri)
                .asBitmap()
                .placeholder(R.drawable.aho)
                .error(R.drawable.aho)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(groupHolder.pl_yhimg);
        groupHolder.pl_time.setText(treeNodes.get(groupPosition).getPL_DATE());
        groupHolder.pl_starNum.setText(treeNodes.get(groupPosition).getSTAR_COUNT());
        groupHolder.pl_yhname.setText(treeNodes.get(groupPosition).getYH_NAME());
        // Shows the full reply count, even while only five replies are listed.
        groupHolder.plhf_num.setText(String.valueOf(treeNodes.get(groupPosition).getCmhfList().size()));
        groupHolder.pl_txt.setText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE, parentContext, groupHolder.pl_txt, treeNodes.get(groupPosition).getPL_NR()));
        groupHolder.pl_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        groupHolder.pl_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As for replies, gstar is read at each tap, and the click writes the new state
                // into the bean.
                final int gstar = treeNodes.get(groupPosition).getIS_ELITE();
                if (gstar == 0) {
                    //未点赞
                    groupHolder.pl_star.setBackgroundResource(R.drawable.ic_dianzan);
                    groupHolder.pl_starNum.setText(String.valueOf(Integer.valueOf(treeNodes.get(groupPosition).getSTAR_COUNT()) + 1));
                    treeNodes.get(groupPosition).setIS_ELITE(1);
                    // Posts the star only on the first tap, as for replies.
                    submitGLPLSTAR(groupPosition);
                    ParticleSystem particleSystem = new ParticleSystem(mActivity, 1000, R.drawable.star, 3000L);
                    particleSystem.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360)
                            .setRotationSpeed(60)
                            .setAcceleration(0, 90)
                            .oneShot(groupHolder.pl_star, 200);
                }
                if (gstar == 1) {
                    //已点赞（取消）
                    groupHolder.pl_star.setBackgroundResource(R.drawable.ic_dianzan_h);
                    // Shows the stored count without the +1; the bean's count is left unchanged,
                    // so a later star shows it plus one again.
                    groupHolder.pl_starNum.setText(String.valueOf(treeNodes.get(groupPosition).getSTAR_COUNT()));
                    treeNodes.get(groupPosition).setIS_ELITE(2);
                }
                if (gstar == 2) {
                    //已点赞（再次点赞）
                    groupHolder.pl_star.setBackgroundResource(R.drawable.ic_dianzan);
                    groupHolder.pl_starNum.setText(String.valueOf(Integer.valueOf(treeNodes.get(groupPosition).getSTAR_COUNT()) + 1));
                    treeNodes.get(groupPosition).setIS_ELITE(1);
                    ParticleSystem particleSystem = new ParticleSystem(mActivity, 1000, R.drawable.star, 3000L);
                    particleSystem.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360)
                            .setRotationSpeed(60)
                            .setAcceleration(0, 90)
                            .oneShot(groupHolder.pl_star, 200);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 评论点赞
     */
    private void submitGLPLSTAR(int position) {
        // A comment with id -1 is sent to a different address and is named by its author's id and
        // creation time instead of its id.
        if (Integer.valueOf(treeNodes.get(position).getPL_ID()) != -1) {
            List<RequestParameter> params = new ArrayList<>();
            params.add(new RequestParameter("CommentVO.cm_id", treeNodes.get(position).getPL_ID()));
            // Responses and failures are only logged, so the star state already written into the
            // bean stays whatever the server answers.
            AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_Comment_Star, params, new RequestResultCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    try {
                        System.out.println("====================JTDIANZANHHHHHHHHHH");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFail(Exception error) {
                    error.printStackTrace();
                }
            });
            // The request runs on the shared pool and is also added to BaseRequest's list of
            // requests.
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            BaseRequest.getBaseRequests().add(asyncHttpPost);
        } else {
            List<RequestParameter> params = new ArrayList<>();
            params.add(new RequestParameter("CommentVO.cm_yhid", treeNodes.get(position).getYH_ID()));
            params.add(new RequestParameter("CommentVO.cm_createTime", treeNodes.get(position).getPL_DATE()));
            // The comment's author id and creation time are the only fields sent for a comment
            // with id -1.
            AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_CommentNP_Star, params, new RequestResultCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    try {
                        System.out.println("====================JTDIANZANHHHHHHHHHH");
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


    }

    /**
     * 回复点赞
     */
    private void submitGLPLHFSTAR(int groupPosition, int childPosition) {
        // There are three cases: a known comment id with a reply id, a known comment id without
        // one, and comment id -1. Each case posts to its own address.
        if (Integer.valueOf(treeNodes.get(groupPosition).getPL_ID()) != -1) {
            // With a reply id, that id alone names the reply.
            if (treeNodes.get(groupPosition).getCmhfList().get(childPosition).getPLHF_ID() != null) {
                List<RequestParameter> params = new ArrayList<>();
                params.add(new RequestParameter("CommenthfVO.PLHF_ID", treeNodes.get(groupPosition).getCmhfList().get(childPosition).getPLHF_ID()));
                AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_CommentHF_Star, params, new RequestResultCallback() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        try {
                            System.out.println("====================JTDIANZANHHHHHHHHHH");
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
            } else {
                // Without a reply id, the reply is named by its author's id and date, sent to the
                // address used for known comments.
                List<RequestParameter> params = new ArrayList<>();
                params.add(new RequestParameter("CommenthfVO.YH_ID", treeNodes.get(groupPosition).getCmhfList().get(childPosition).getYH_ID()));
                params.add(new RequestParameter("CommenthfVO.PLHF_DATE", treeNodes.get(groupPosition).getCmhfList().get(childPosition).getPLHF_DATE()));
                AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_CommentOPNH_Star, params, new RequestResultCallback() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        try {
                            System.out.println("====================JTDIANZANHHHHHHHHHH");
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
        } else {
            // Under a comment with id -1, the reply is named by its author's id and date, sent to
            // a third address.
            List<RequestParameter> params = new ArrayList<>();
            params.add(new RequestParameter("CommenthfVO.YH_ID", treeNodes.get(groupPosition).getCmhfList().get(childPosition).getYH_ID()));
            params.add(new RequestParameter("CommenthfVO.PLHF_DATE", treeNodes.get(groupPosition).getCmhfList().get(childPosition).getPLHF_DATE()));
            AsyncHttpPost asyncHttpPost = new AsyncHttpPost(InterfaceUrl.URL_CommentNPNH_Star, params, new RequestResultCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    try {
                        System.out.println("====================JTDIANZANHHHHHHHHHH");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFail(Exception error) {
                    error.printStackTrace();
                }
            });
            // As in the other cases, the request runs on the shared pool and is added to
            // BaseRequest's list.
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            BaseRequest.getBaseRequests().add(asyncHttpPost);
        }


    }
}
