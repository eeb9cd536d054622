/*
 * Shows a paged list of traces, optionally for one creator and filtered by sex and member values
 * received over EventBus. Every load goes through getData(), which asks the presenter for page
 * pageIndex; the presenter calls back showMaxPage and then notifyAdapter, which replaces
 * mTraceDatas on page 1 and appends otherwise. Pull-down refresh, the no-data view, resuming on
 * page 1, a filter event and a successful delete all reset pageIndex to 1 and reload, while
 * load-more increments it until it passes mMaxPage. Rows update likes locally before sending them,
 * and offer delete on the current user's own traces.
 */
package com.syrinor.app.view.traceList;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.bean.ChoseBean;
import com.syrinor.app.bean.TraceListBean;
import com.syrinor.app.mvp.MVPBaseFragment;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.app.view.traceInfo.TraceInfoActivity;
import com.syrinor.app.widgets.Grid6View;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TraceListFragment extends MVPBaseFragment<TraceListContract.View,TraceListPresenter> implements TraceListContract.View, View.OnClickListener {
    /**
     * 1-based page to request next. notifyAdapter reads it to choose between replacing and
     * appending, so it must still hold the requested page when the response arrives.
     */
    private int pageIndex = 1;
    private AbsAdapter<TraceListBean> mAdapter;
    private List<TraceListBean> mTraceDatas;
    /**
     * Total pages reported by the server. It starts at 1, so load-more stops after the first page
     * until showMaxPage updates it.
     */
    private int mMaxPage = 1;
    private XRefreshView xRefreshView;
    /**
     * Pixel width and height of every row's photo grid, computed once in onCreateView and applied
     * on each bind.
     */
    private int width;
    private int height;
    /**
     * These start empty, so an unfiltered request sends empty query values. onCreate can replace
     * creatorId from the arguments.
     */
    private String creatorId = "";
    private String sex = "";
    private String member = "";

    /**
     * Delivered on the main thread. A new filter restarts from page 1, so the result replaces the
     * list instead of being appended to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(ChoseBean msg) {
        Logger.e("TAG", "messageEventBus: 111111111111111");
        sex = msg.getSex();
        member = msg.getMember();
        pageIndex = 1;
        getData();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            creatorId = (String) getArguments().get("creator_id");
        }
        // Registered in onCreate and unregistered in onDestroy, so the subscription spans the
        // fragment's whole lifetime rather than its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the base returns a view, rootView is returned as is and none of the setup below
        // runs.
        if(super.onCreateView(inflater,container,savedInstanceState)!=null){
            return rootView;
        }

        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // The grid is the screen width minus 32dp, and its height is 80% of that, rounded to
        // nearest. On a 1080px screen at 3x density: 1080 - 96 = 984, and 984 * 0.8 + 0.5 = 787.7,
        // which gives 787.
        width = dm.widthPixels - GridItemSize.dp2px(getContext(),32);
        height = (int) (width*0.8f+0.5f);

        this.rootView = inflater.inflate(R.layout.fragment_date,null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume while on page 1, which also performs the first load. Once
        // load-more has moved past page 1, a resume does not reload.
        if(pageIndex == 1)
            getData();
    }

    private void initView(View rootView) {
        mTraceDatas = new ArrayList<>();
        // Tapping the no-data view retries from page 1.
        rootView.findViewById(R.id.no_data).setOnClickListener((v)->{pageIndex = 1; getData(); });
        xRefreshView = rootView.findViewById(R.id.xrefresh);
        ListView lv = rootView.findViewById(R.id.list_view);

        MyApplication.setXRefreshview(xRefreshView);

        initAdapter(lv);

        lv.setOnItemClickListener((parent, view, position, id) -> {

        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Posted with zero delay, so the reload runs on a later pass of the message loop
                // instead of inside the refresh callback.
                new Handler().postDelayed(() -> {
                    pageIndex = 1;
                    getData();
                }, 0);
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                // Increments first. Past the last page it only stops the load-more indicator, so
                // with mMaxPage 3 pageIndex stays at 4 until something resets it to 1.
                pageIndex ++;
                if(pageIndex>mMaxPage){
                    xRefreshView.stopLoadMore();
                }else {
                    getData();
                }
            }
        });
    }

    private void getData(){
        mPresenter.getList(okHttpUtil,creatorId,sex,member,pageIndex);
    }

    private int[] getIds(int id){
        TypedArray ar = getResources().obtainTypedArray(id);
        int len = ar.length();
        int[] resIds = new int[len];

        for (int i = 0; i < len; i++)
            resIds[i] = ar.getResourceId(i, 0);
        ar.recycle();
        return resIds;
    }

    private void initAdapter(ListView listView) {
        // Binds one TraceListBean per row. Every visibility, text and listener is set on each bind
        // because ListView recycles row views; a branch that skipped a view would leave the
        // previous row's state on it.
        mAdapter = new AbsAdapter<TraceListBean>(getActivity(), mTraceDatas, R.layout.item_trace_list) {
            @Override
            public void showData(ViewHolder holder, TraceListBean bean, int position) {
                ImageView icon = holder.getView(R.id.icon);
                TextView nickName = holder.getView(R.id.nickname);
                TextView sexView = holder.getView(R.id.sex_age);
                TextView heightView = holder.getView(R.id.height);
                TextView weightView = holder.getView(R.id.weight);
                TextView content_text = holder.getView(R.id.content_text);
                TextView createTimeView = holder.getView(R.id.date_create_time);
                TextView likeNumView = holder.getView(R.id.like_view);
                TextView commentNumView = holder.getView(R.id.comment_view);
                TextView deleteTrace = holder.getView(R.id.delete_trace);

                View realTagView = holder.getView(R.id.real_tag);

                // Certification state 2 shows the real tag; any other value hides it.
                if(bean.getCreateUserInfo().getCertificationState() == 2){
                    realTagView.setVisibility(View.VISIBLE);
                }else {
                    realTagView.setVisibility(View.GONE);
                }

                // Delete is shown only when the trace creator's id equals the logged-in user's id.
                if(bean.getCreateUserInfo().getId().equals(AppUser.getInstance().user.getId())){
                    deleteTrace.setVisibility(View.VISIBLE);
                }else {
                    deleteTrace.setVisibility(View.GONE);
                }

                Grid6View grid6View = holder.getView(R.id.grid6);
                // 图片区域按屏幕宽度固定宽高
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) grid6View.getLayoutParams();
                linearParams.width = width;
                linearParams.height = height;
                grid6View.setLayoutParams(linearParams);

                grid6View.setData(bean.getPhotoUrls(), bean.getPhotoIds());
                TextView distance = holder.getView(R.id.distance);
                View vip_icon = holder.getView(R.id.vip_icon);
                // Opens the trace detail, passing the trace id as "trace_id".
                holder.getView(R.id.parent_view).setOnClickListener((v)->{
                    Intent intent = new Intent();
                    intent.putExtra("trace_id",bean.getId());
                    intent.setClass(Objects.requireNonNull(getActivity()), TraceInfoActivity.class);
                    startActivity(intent);
                });

                // Delete asks for confirmation first. The presenter request runs only from the
                // positive button, and a success reloads from page 1 through deleteSuccess.
                deleteTrace.setOnClickListener(n->{
                    new AlertDialog.Builder(getContext())
                            .setTitle("警告")
                            .setMessage("删除操作无法撤回，你是要否删除这条动态？")
                            .setNegativeButton("取消",null)
                            .setPositiveButton("删除",(dialog, which) -> {
                                mPresenter.deleteTrace(okHttpUtil,bean.getId());
                            })
                            .create().show();
                });

                if(!bean.getCreateUserInfo().isVip()){
                    vip_icon.setVisibility(View.GONE);
                    nickName.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                }else {
                    vip_icon.setVisibility(View.VISIBLE);
                    nickName.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }
                distance.setText(IpGetUtil.formatDistance(bean.getCreateUserInfo().getDis()));
                int sex_d;
                // Sex "1" takes the male symbol, colors and default avatar. Any other value takes
                // the female branch.
                if(bean.getCreateUserInfo().getSex().equals("1")){
                    sexView.setText(String.format("♂%s",bean.getCreateUserInfo().getAge()));
                    sexView.setBackgroundResource(R.drawable.circular_sex);
                    sexView.setTextColor(getResources().getColor(R.color.boy_text));
                    sex_d = R.drawable.avatar_default_men;
                } else{
                    sexView.setText(String.format("♀%s",bean.getCreateUserInfo().getAge()));
                    sexView.setBackgroundResource(R.drawable.circular_sex_woman);
                    sexView.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    sex_d = R.drawable.avatar_default_women;
                }

                // Text that is only whitespace hides the content view.
                if(bean.getContentText().trim().equals("")){
                    content_text.setVisibility(View.GONE);
                }else {
                    content_text.setVisibility(View.VISIBLE);
                    content_text.setText(bean.getContentText());
                }

                String height = bean.getCreateUserInfo().getHeight().trim();
                String weight = bean.getCreateUserInfo().getWeight().trim();

                // Height and weight are shown with CM and KG suffixes only when they are non-blank
                // after trimming.
                if(!height.equals("")) {
                    heightView.setVisibility(View.VISIBLE);
                    heightView.setText(String.format("%sCM", height));
                }else {
                    heightView.setVisibility(View.GONE);
                }
                if(!weight.equals("")){
                    weightView.setVisibility(View.VISIBLE);
                    weightView.setText(String.format("%sKG", weight));
                }else {
                    weightView.setVisibility(View.GONE);
                }

                createTimeView.setText(bean.getCreateTime());
                commentNumView.setText(getCountString(bean.getCommentCount()));
                likeNumView.setText(getCountString(bean.getLikedCount()));

                // The row shows the bean's count plus or minus one and the matching icon, and the
                // bean keeps them for the next tap. likeState is 1 to like and 0 to unlike.
                likeNumView.setOnClickListener(n->{
                    int type;
                    if(bean.getIsLiked()){
                        likeNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_disliked), null, null, null);
                        likeNumView.setText(getCountString(bean.getLikedCount()-1));
                        type = 0;
                    }else {
                        likeNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_liked), null, null, null);
                        likeNumView.setText(getCountString(bean.getLikedCount()+1));
                        type = 1;
                    }
                    // Writing back to the bean lets a later rebind of this row show the new count
                    // and icon, because the bind code below draws them from the bean.
                    bean.setLikedCount(bean.getLikedCount() + (type == 1 ? 1 : -1));
                    bean.setIsLiked(type);
                    mPresenter.likeThisTrace(okHttpUtil,bean.getId(),type);
                });

                if(bean.getIsCommented()){
                    commentNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_commented), null, null, null);
                } else {
                    commentNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_uncommented), null, null, null);
                }

                // The like icon follows the bean's liked state at bind time; the click handler
                // above changes it afterwards, on a tap.
                if(bean.getIsLiked()){
                    likeNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_liked), null, null, null);
                }else {
                    likeNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_disliked), null, null, null);
                }

                nickName.setText(bean.getCreateUserInfo().getNickName());
                // sex_d is the placeholder avatar chosen in the sex branch above.
                GlideLoad.CircleImage(getActivity(),bean.getCreateUserInfo().getPhoto(),icon,sex_d);

                icon.setOnClickListener(n->{
                    Intent intent = new Intent(getActivity(), HomeUserInfoActivity.class);
                    intent.putExtra("id",bean.getCreateUserInfo().getId());
                    startActivity(intent);
                });
            }
        };
        listView.setAdapter(mAdapter);
    }

    /**
     * Clamps counts for display. Negatives show "0", 0 to 999 are shown as is, and larger values
     * such as 1000 show "999+".
     */
    public static String getCountString(int number){
        if(number<0){
            return "0";
        }
        return number<=999?String.valueOf(number):"999+";
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sets no arguments, so creatorId stays empty and no creator is given.
     */
    public static TraceListFragment getInstance(){
        return new TraceListFragment();
    }

    /**
     * Stores the id under "creator_id", the key onCreate reads back.
     */
    public static TraceListFragment getInstance(String userId){
        TraceListFragment fragment = new TraceListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("creator_id",userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showMaxPage(int totalPages) {
        // Load-more compares pageIndex against this to decide whether to request another page.
        mMaxPage = totalPages;
    }

    @Override
    public void notifyAdapter(List<TraceListBean> result) {
        // Page 1 clears the old rows, ends the refresh and re-enables load-more; later pages only
        // append.
        if(pageIndex==1){
            mTraceDatas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks loading as complete; otherwise only the load-more indicator is
        // stopped.
        if(result.size() == 0){
            xRefreshView.setLoadComplete(true);
        }else {
            xRefreshView.stopLoadMore();
        }
        mTraceDatas.addAll(result);
        // With no rows at all the list is hidden and the adapter is not notified.
        if(mTraceDatas.size() == 0){
            xRefreshView.setVisibility(View.GONE);
            return;
        }else {
            xRefreshView.setVisibility(View.VISIBLE);
        }
        Logger.e("TAG", "notifyAdapter: "+mTraceDatas.size());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteSuccess() {
        // Reloads from page 1, so the list is fetched again after the deletion.
        pageIndex = 1;
        getData();
    }

    @Override
    public void showLikedCount(int likedCount, boolean isLiked) {

    }
}
