/*
 * Shows a paged list of users linked to the user passed in through the launching intent, with
 * pull-to-refresh and load-more driving a page counter. The activity holds pageIndex and mMaxPage
 * as shared paging state. Every fetch hands the current pageIndex to the presenter, which calls
 * back showMaxPage and then notifyAdapter with the parsed page. notifyAdapter replaces the backing
 * list when pageIndex is 1 and appends to it otherwise, and it shows or hides the list and the ask
 * button by whether any rows exist. The adapter renders each HomeBean row from its membership,
 * sex, distance, size and online-state fields.
 */
package com.syrinor.app.view.sendQuestionList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.utils.DateUtil;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.askQuestion.AskQuestionActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SendQuestionListActivity extends MVPBaseActivity<SendQuestionContract.View, SendQuestionPresenter> implements SendQuestionContract.View {

    /**
     * Button that opens the ask screen for aboutUser; it starts hidden and is shown only once
     * notifyAdapter has at least one row to display.
     */
    private TextView askView;
    /**
     * User read from the "about_user" extra that start() writes; onCreate dereferences it at once,
     * so the activity must be launched with that extra set.
     */
    private UserBean aboutUser;
    /**
     * The user's getId2() value, sent to the presenter as the userId query parameter on every
     * fetch.
     */
    private String aboutId;
    /**
     * Page to request next, starting at 1; a value of 1 also tells notifyAdapter to replace rather
     * than append, and tells onResume to fetch.
     */
    private int pageIndex = 1;
    /**
     * Total pages as reported by the server through showMaxPage; load-more stops once pageIndex
     * goes past it.
     */
    private int mMaxPage = 1;
    private AbsAdapter<HomeBean> mAdapter;
    /**
     * Backing list handed to the adapter; notifyAdapter clears and appends to this same instance
     * before calling notifyDataSetChanged.
     */
    private List<HomeBean> mHomeBeans;
    private XRefreshView xRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_question);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        aboutUser = getIntent().getParcelableExtra("about_user");
        aboutId = aboutUser.getId2();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while on the first page, so the first load happens here rather than in
        // onCreate. Coming back to the screen after paging past page 1 keeps the loaded rows
        // instead of reloading.
        if (pageIndex == 1) {
            getData();
        }
    }

    private void getData() {
        mPresenter.getList(okHttpUtil, aboutId, pageIndex);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title)).setText("联系过TA");
        askView = findViewById(R.id.ask_them);
        askView.setVisibility(View.GONE);
        // Opens the ask screen for the same user whose list is shown.
        askView.setOnClickListener(view -> AskQuestionActivity.start(this, aboutUser));
        mHomeBeans = new ArrayList<>();
        // Tapping the empty-state view restarts from page 1.
        findViewById(R.id.no_data).setOnClickListener(view -> {
            pageIndex = 1;
            getData();
        });
        xRefreshView = findViewById(R.id.xrefresh);
        ListView listView = findViewById(R.id.list_view);
        MyApplication.setXRefreshview(xRefreshView);
        initAdapter(listView);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {

        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Posting with zero delay queues the reset and the fetch to run after the current
                // refresh callback returns, rather than inside it.
                new Handler().postDelayed(() -> {
                    pageIndex = 1;
                    getData();
                }, 0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex is raised before the check and is not rolled back. With mMaxPage 3 and
                // pageIndex 3, load-more makes it 4 and only stops the spinner; later load-more
                // calls keep raising it until a refresh resets it to 1.
                pageIndex++;
                if (pageIndex > mMaxPage) {
                    xRefreshView.stopLoadMore();
                } else {
                    getData();
                }
            }
        });
    }

    private void initAdapter(ListView listView) {
        // Rows are laid out from item_home. Each bind sets every visibility it touches explicitly,
        // so values from an earlier item do not carry over if the row view is reused.
        mAdapter = new AbsAdapter<HomeBean>(SendQuestionListActivity.this, mHomeBeans, R.layout.item_home) {
            @Override
            public void showData(ViewHolder holder, HomeBean homeBean, int pos) {
                View top_views = holder.getView(R.id.top_views);
                top_views.setVisibility(View.GONE);

                View vip_icon = holder.getView(R.id.vip_icon);
                ImageView user_icon = holder.getView(R.id.user_icon);
                TextView nickname = holder.getView(R.id.user_nickname);
                TextView distance = holder.getView(R.id.distance);
                TextView user_age = holder.getView(R.id.user_age);
                TextView user_height = holder.getView(R.id.user_height);
                TextView user_weight = holder.getView(R.id.user_weight);
                TextView user_state = holder.getView(R.id.user_state);
                ViewGroup image_parent = holder.getView(R.id.image_parent);
                ViewGroup text_parent = holder.getView(R.id.text_parent);
                ImageView certification_icon = holder.getView(R.id.certification_icon);
                // Only certification state 2 shows the badge; any other value hides it.
                if (homeBean.getCertificationState() == 2) {
                    certification_icon.setVisibility(View.VISIBLE);
                } else {
                    certification_icon.setVisibility(View.GONE);
                }
                // The text block height and the square avatar container and image are each set to
                // 72dp on every bind, overriding whatever the item layout declares.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) text_parent.getLayoutParams();
                layoutParams.height = GridItemSize.dp2px(getContext(), 72);
                text_parent.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) image_parent.getLayoutParams();
                layoutParams1.width = GridItemSize.dp2px(getContext(), 72);
                layoutParams1.height = GridItemSize.dp2px(getContext(), 72);
                image_parent.setLayoutParams(layoutParams1);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) user_icon.getLayoutParams();
                layoutParams2.width = GridItemSize.dp2px(getContext(), 72);
                layoutParams2.height = GridItemSize.dp2px(getContext(), 72);
                user_icon.setLayoutParams(layoutParams2);

                // Made visible first because the distance branch below may have hidden it for an
                // earlier item.
                distance.setVisibility(View.VISIBLE);
                nickname.setText(homeBean.getNickname());
                // Member types "0" and "3" get no VIP icon and the coffee name colour; every other
                // value shows the icon with the pink colour.
                if (homeBean.getMemberType().equals("0") || homeBean.getMemberType().equals("3")) {
                    vip_icon.setVisibility(View.GONE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                } else {
                    vip_icon.setVisibility(View.VISIBLE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }
                // An empty distance string hides the field; otherwise IpGetUtil.formatDistance
                // turns the raw value into the displayed text.
                if (!homeBean.getDis().equals("")) {
                    String m = IpGetUtil.formatDistance(homeBean.getDis());
                    distance.setText(m);
                } else {
                    distance.setVisibility(View.GONE);
                }
                // Height and weight start hidden and are shown again below only when the row is
                // pinned or has a non-empty value.
                user_height.setVisibility(View.GONE);
                user_weight.setVisibility(View.GONE);
                // Sex "1" takes the male symbol, styling and default avatar; any other value,
                // including empty, falls to the female branch. For age "25", the male text is
                // "♂25".
                if (homeBean.getSex().equals("1")) {
                    user_age.setText(String.format("♂%s", homeBean.getAge()));
                    user_age.setBackgroundResource(R.drawable.circular_sex);
                    user_age.setTextColor(getResources().getColor(R.color.boy_text));
                    GlideLoad.CircleImage(getContext(), homeBean.getPhoto(), user_icon, R.drawable.avatar_default_men);
                } else {
                    user_age.setText(String.format("♀%s", homeBean.getAge()));
                    user_age.setBackgroundResource(R.drawable.circular_sex_woman);
                    user_age.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    GlideLoad.CircleImage(getContext(), homeBean.getPhoto(), user_icon, R.drawable.avatar_default_women);
                }
                // Pinned rows reuse the height and weight slots for two fixed labels instead of
                // measurements.
                if (homeBean.isTop()) {
                    //置顶
                    user_height.setVisibility(View.VISIBLE);
                    user_weight.setVisibility(View.VISIBLE);
                    user_height.setText("置顶");
                    user_weight.setText("限免");
                } else {
                    if (!homeBean.getHeight().equals("")) {
                        user_height.setVisibility(View.VISIBLE);
                        // A height of "175" is shown as "175CM"; weight is formatted the same way
                        // with "KG".
                        user_height.setText(String.format("%sCM", homeBean.getHeight()));
                    } else {
                        user_height.setVisibility(View.GONE);
                    }
                    if (!homeBean.getWeight().equals("")) {
                        user_weight.setVisibility(View.VISIBLE);
                        user_weight.setText(String.format("%sKG", homeBean.getWeight()));
                    } else {
                        user_weight.setVisibility(View.GONE);
                    }
                }
                String time = homeBean.getUpdateTime();
                // Default label. It is kept when the state matches no case, or, for state "0",
                // when the update time is null or blank, lies in the future (negative interval),
                // cannot be parsed, or is more than 15 days old.
                String s = "在线";
                switch (homeBean.getState()) {
                    case "0":
                        // 0:在线  1:离线  2:正在寻找活动  3:活动中
                        if (time != null && !time.trim().equals("")) {
                            try {
                                // Minutes from the update time to now. Traced: 5 gives the
                                // just-visited label, 45 gives "45分钟前", 150 gives 150/60 = 2
                                // hours, and 3000 gives 3000/60/24 = 2 days. The day bucket ends
                                // at 24*60*15 = 21600 minutes.
                                long bas = DateUtil.getIntervalMinutes(DateUtil.getNow(), time);
                                if (bas >= 0) {
                                    if (bas <= 10) {
                                        s = "刚刚来过";
                                    } else if (bas <= 60) {
                                        s = bas + "分钟前";
                                    } else if (bas <= 24 * 60) {
                                        s = bas / 60 + "小时前";
                                    } else if (bas <= 24 * 60 * 15) {
                                        s = bas / 60 / 24 + "天前";
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "1":
                        s = "离线";
                        break;
                    case "2":
                        s = "正在寻找活动";
                        break;
                    case "3":
                        s = "活动中";
                        break;
                }
                user_state.setText(s);
            }
        };

        listView.setAdapter(mAdapter);
    }

    /**
     * Launches the screen with the user as a Parcelable extra under the same key that onCreate
     * reads.
     */
    public static void start(Activity activity, UserBean userBean) {
        Intent intent = new Intent();
        intent.setClass(activity, SendQuestionListActivity.class);
        intent.putExtra("about_user", userBean);
        activity.startActivity(intent);
    }

    @Override
    public void showMaxPage(int mMaxPage) {
        this.mMaxPage = mMaxPage;
    }

    @Override
    public void notifyAdapter(List<HomeBean> lists) {
        // Page 1 means a fresh load or refresh. Old rows are dropped, and the refresh spinner and
        // the no-more-data flag are reset before the new rows are added.
        if (pageIndex == 1) {
            mHomeBeans.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks loading as complete so no further load-more is offered; a non-empty
        // page just ends the current load-more.
        if (lists.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
        mHomeBeans.addAll(lists);
        // With no rows at all, the whole list and the ask button are hidden and the adapter is not
        // notified. Otherwise both are shown and the adapter redraws from mHomeBeans.
        if (mHomeBeans.size() == 0) {
            xRefreshView.setVisibility(View.GONE);
            askView.setVisibility(View.GONE);
        } else {
            xRefreshView.setVisibility(View.VISIBLE);
            askView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

}
