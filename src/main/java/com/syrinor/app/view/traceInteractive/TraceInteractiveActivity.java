/*
 * Shows the current user's trace interactions as a paged list with pull-to-refresh and load-more.
 * onCreate builds the adapter and refresh listener, then requests page 1. The presenter reports
 * totalPages through showMaxPage and each page's items through notifyAdapter, which replaces the
 * list on page 1 and appends to it otherwise. pageIndex is shared state: every reload path sets it
 * to 1 before getList, while load-more increments it and stops once it passes mMaxPage. Tapping a
 * row or its connect view opens TraceInfoActivity with that item's trace id.
 */
package com.syrinor.app.view.traceInteractive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.bean.TraceInteractiveBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.traceInfo.TraceInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动界面
 */
public class TraceInteractiveActivity extends MVPBaseActivity<TraceInteractiveContract.View, TraceInteractivePresenter> implements TraceInteractiveContract.View, View.OnClickListener {
    private XRefreshView xRefreshView;
    /**
     * This is the adapter's backing list. notifyAdapter changes it in place, so it must stay the
     * same instance the adapter was built with.
     */
    public List<TraceInteractiveBean> datas;
    private AbsAdapter<TraceInteractiveBean> adapter;
    /**
     * Starts at 1, so load-more stops after the first page until a response reports the real page
     * count.
     */
    private int mMaxPage = 1;
    /**
     * The page numbers are 1-based, and 1 also marks the next response as a reload in
     * notifyAdapter.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
        // The first page is requested only after initView, because the response handler uses
        // datas, adapter and xRefreshView.
        getList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reusing this activity reloads the list from the first page.
        pageIndex = 1;
        getList();
    }

    private void initView() {
        findViewById(R.id.no_data).setOnClickListener(this);
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        title.setText("动态通知");
        back.setOnClickListener(this);

        xRefreshView = findViewById(R.id.fg_home_xrefresh);
        ListView home_list_view = findViewById(R.id.home_list_view);

        // datas must be created before the adapter is built, because the adapter is given this
        // list.
        datas = new ArrayList<>();

        MyApplication.setXRefreshview(xRefreshView);

        adapter = new AbsAdapter<TraceInteractiveBean>(TraceInteractiveActivity.this, datas, R.layout.item_trace_interactive) {
            @Override
            public void showData(ViewHolder holder, final TraceInteractiveBean bean, int position) {
                ImageView iconView = holder.getView(R.id.icon);
                TextView nickname = holder.getView(R.id.nickname);
                TextView timeDistance = holder.getView(R.id.time_distance);
                TextView sexAge = holder.getView(R.id.sex_age);
                TextView heightText = holder.getView(R.id.height);
                TextView weightText = holder.getView(R.id.weight);
                View vipIcon = holder.getView(R.id.vip_icon);

                View parentView = holder.getView(R.id.parent_view);
                TextView content = holder.getView(R.id.content);//评论内容
                View connect = holder.getView(R.id.connect);
                ImageView tracePhotoI = holder.getView(R.id.trace_photo);//相册预览

                //跳转动态详情
                parentView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("trace_id", bean.getTraceId());
                    intent.setClass(TraceInteractiveActivity.this, TraceInfoActivity.class);
                    startActivity(intent);
                });

                //跳转动态详情
                connect.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("trace_id", bean.getTraceId());
                    intent.setClass(TraceInteractiveActivity.this, TraceInfoActivity.class);
                    startActivity(intent);
                });

                // VIP creators get a visible badge and a pink nickname; everyone else has the
                // badge hidden and a coffee-coloured nickname.
                if (!bean.getCreateUserInfo().isVip()) {
                    vipIcon.setVisibility(View.GONE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                } else {
                    vipIcon.setVisibility(View.VISIBLE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }
                nickname.setText(bean.getCreateUserInfo().getNickName());
                // Only sex "1" gets the male style; any other value gets the female badge, colour
                // and default avatar. For example, age "25" shows "♂25" for "1" and "♀25"
                // otherwise.
                if (bean.getCreateUserInfo().getSex().equals("1")) {
                    sexAge.setBackground(getResources().getDrawable(R.drawable.circular_sex));
                    sexAge.setTextColor(getResources().getColor(R.color.boy_text));
                    sexAge.setText(String.format("♂%s", bean.getCreateUserInfo().getAge()));
                    GlideLoad.CircleImage(getContext(), bean.getCreateUserInfo().getPhoto(), iconView, R.drawable.avatar_default_men);
                } else {
                    sexAge.setBackground(getResources().getDrawable(R.drawable.circular_sex_woman));
                    sexAge.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    sexAge.setText(String.format("♀%s", bean.getCreateUserInfo().getAge()));
                    GlideLoad.CircleImage(getContext(), bean.getCreateUserInfo().getPhoto(), iconView, R.drawable.avatar_default_women);
                }


                GlideLoad.SetAlbumImage(getContext(), bean.getTracePhoto(), tracePhotoI);//相册预览
                content.setText(bean.getCommentText());
                String dis = bean.getCreateUserInfo().getDis();// 距离
                String createTime = bean.getCreateTime();// 创建时间
                // An empty dis shows the time alone. Otherwise the text becomes "createTime ·
                // formatDistance(dis)".
                timeDistance.setText(!dis.equals("") ? String.format("%s · %s", createTime, IpGetUtil.formatDistance(dis)) : bean.getCreateTime());
                // An empty height hides the view; for example, "175" shows as "175CM". Weight
                // below works the same way with "KG".
                if (!bean.getCreateUserInfo().getHeight().equals("")) {
                    heightText.setText(String.format("%sCM", bean.getCreateUserInfo().getHeight()));
                    heightText.setVisibility(View.VISIBLE);
                } else {
                    heightText.setVisibility(View.GONE);
                }
                if (!bean.getCreateUserInfo().getWeight().equals("")) {
                    weightText.setText(String.format("%sKG", bean.getCreateUserInfo().getWeight()));
                    weightText.setVisibility(View.VISIBLE);
                } else {
                    weightText.setVisibility(View.GONE);
                }
            }

        };
        home_list_view.setAdapter(adapter);
        //---------------------------刷新-----------------------
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A zero delay still moves the reset and reload to a later pass of the current
                // thread's message loop instead of running them inside the listener.
                new Handler().postDelayed(() -> {
                    pageIndex = 1;
                    getList();
                }, 0);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Example: with mMaxPage 3 and pageIndex 3, this makes 4, which is greater than 3,
                // so loading stops and no request is sent. pageIndex stays at 4 until a reload
                // sets it back to 1.
                pageIndex++;
                if (pageIndex > mMaxPage) {
                    xRefreshView.stopLoadMore();
                    return;
                }
                getList();
            }
        });
    }

    private void getList() {
        mPresenter.getList(okHttpUtil, pageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Tapping the no-data view reloads from the first page, the same as a pull-down
            // refresh.
            case R.id.no_data:// 刷新
                pageIndex = 1;
                getList();
                break;
        }
    }


    @Override
    public void showMaxPage(int maxPage) {
        // Every response overwrites this, so load-more always checks against the most recently
        // reported page count.
        mMaxPage = maxPage;
    }

    @Override
    public void notifyAdapter(List<TraceInteractiveBean> list) {
        // This checks pageIndex when the response arrives, not when it was requested. On page 1,
        // old rows are cleared, the refresh spinner stops and load-more is enabled again.
        if (pageIndex == 1) {
            datas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks loading as complete, so load-more stops offering further pages.
        if (list.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
        datas.addAll(list);
        // With no rows at all the refresh view is hidden; otherwise it is shown and the adapter
        // redraws from datas.
        if (datas.size() == 0) {// 如果没有数据
            xRefreshView.setVisibility(View.GONE);
        } else {
            xRefreshView.setVisibility(View.VISIBLE);
            Logger.e("TAG", "notifyAdapter: " + datas.size());
            adapter.notifyDataSetChanged();
        }
    }
}
