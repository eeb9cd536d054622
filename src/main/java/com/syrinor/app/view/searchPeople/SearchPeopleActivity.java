/*
 * Runs a keyword search for other users and shows the matches as a paged, pull-to-refresh list,
 * then opens a tapped user's profile once the server allows it. Tapping the search bar swaps the
 * label for the edit box and raises the keyboard; the right button stores the trimmed keyword,
 * resets pageIndex to 1 and passes the initData map to the presenter. The presenter answers
 * through showMaxpage and then notifyAdapter, which replaces the list on page 1 and appends on
 * later pages. Refresh and load more reuse the stored keyword and pageIndex. A row tap stores
 * clickedBean and asks the presenter for a permission check, which ends in okShow or noShow.
 */
package com.syrinor.app.view.searchPeople;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.DateUtil;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索朋友界面
 */
public class SearchPeopleActivity extends MVPBaseActivity<SearchPeopleContract.View, SearchPeoplePresenter> implements SearchPeopleContract.View, View.OnClickListener {
    private EditText searchEdit;
    private TextView searchText;
    /**
     * 1-based page that the next request asks for; notifyAdapter reads it to decide between
     * replacing and appending.
     */
    private int pageIndex = 1;
    private XRefreshView xRefreshView;
    /**
     * Total page count from the last response, set by showMaxpage; it stays 0 until the first
     * response arrives.
     */
    private int Maxpage;
    /**
     * Last submitted search text; refresh and load more resend this value, not the edit box
     * contents.
     */
    private String keyword = "";
    private AbsAdapter<HomeBean> adapter;
    /**
     * The adapter shows this same list, so it is changed in place. Item clicks look rows up in it
     * by position.
     */
    public List<HomeBean> datas;
    /**
     * The row that was tapped last, kept so okShow opens that user even if the list changes.
     */
    private HomeBean clickedBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_people);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    private void initView() {
        findViewById(R.id.no_data).setOnClickListener(this);
        findViewById(R.id.search_view).setOnClickListener(this);
        searchText = findViewById(R.id.search_text);
        searchEdit = findViewById(R.id.search_edit);
        // The edit box stays hidden behind the plain label until search_view is tapped.
        searchEdit.setVisibility(View.GONE);
        searchText.setVisibility(View.VISIBLE);
        View backView = findViewById(R.id.back);
        TextView rightView = findViewById(R.id.right);
        rightView.setText("搜索");
        rightView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        xRefreshView = findViewById(R.id.fg_home_xrefresh);
        ListView listView = findViewById(R.id.home_list_view);
        datas = new ArrayList<>();
        MyApplication.setXRefreshview(xRefreshView);
        // Binds each HomeBean into an item_home row; the sizes and visibilities are reset on every
        // bind because the list recycles row views.
        adapter = new AbsAdapter<HomeBean>(this, datas, R.layout.item_home) {
            @Override
            public void showData(ViewHolder holder, HomeBean bean, int position) {
                View topview = holder.getView(R.id.top_views);
                topview.setVisibility(View.GONE);
                View vip_icon = holder.getView(R.id.vip_icon);
                ImageView usericon = holder.getView(R.id.user_icon);
                TextView username = holder.getView(R.id.user_nickname);
                TextView distance = holder.getView(R.id.distance);
                TextView sex = holder.getView(R.id.user_age);
                TextView useHeight = holder.getView(R.id.user_height);
                TextView useWeight = holder.getView(R.id.user_weight);
                TextView state = holder.getView(R.id.user_state);
                ViewGroup imageparent = holder.getView(R.id.image_parent);
                ViewGroup textparent = holder.getView(R.id.text_parent);
                // The text block, the avatar container and the avatar image are all forced to
                // 72dp, converted to pixels by dp2px.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) textparent.getLayoutParams();
                linearParams.height = GridItemSize.dp2px(getContext(), 72);
                textparent.setLayoutParams(linearParams);

                LinearLayout.LayoutParams iconparams = (LinearLayout.LayoutParams) imageparent.getLayoutParams();
                iconparams.width = GridItemSize.dp2px(getContext(), 72);
                iconparams.height = GridItemSize.dp2px(getContext(), 72);
                imageparent.setLayoutParams(iconparams);
                RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) usericon.getLayoutParams();
                imgParams.width = GridItemSize.dp2px(getContext(), 72);
                imgParams.height = GridItemSize.dp2px(getContext(), 72);
                usericon.setLayoutParams(imgParams);
                distance.setVisibility(View.VISIBLE);
                username.setText(bean.getNickname());
                // A member type of "0" or "3" hides the VIP badge and uses the coffee name colour;
                // any other value shows the badge in pink.
                if (bean.getMemberType().equals("0") || bean.getMemberType().equals("3")) {
                    vip_icon.setVisibility(View.GONE);
                    username.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                } else {
                    vip_icon.setVisibility(View.VISIBLE);
                    username.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }
                // An empty distance string hides the distance view; otherwise IpGetUtil formats
                // the raw value.
                if (!bean.getDis().equals("")) {
                    distance.setText(IpGetUtil.formatDistance(bean.getDis()));
                } else {
                    distance.setVisibility(View.GONE);
                }
                useHeight.setVisibility(View.GONE);
                useWeight.setVisibility(View.GONE);
                // Sex "1" gets the ♂ label, the boy colour and the male default avatar; every
                // other value gets the ♀ styling and the female default avatar.
                if (bean.getSex().equals("1")) {
                    sex.setText(String.format("♂%s", bean.getAge()));
                    sex.setBackgroundResource(R.drawable.circular_sex);
                    sex.setTextColor(getResources().getColor(R.color.boy_text));

                    GlideLoad.CircleImage(getContext(), bean.getPhoto(), usericon, R.drawable.avatar_default_men);
                } else {
                    sex.setText(String.format("♀%s", bean.getAge()));
                    sex.setBackgroundResource(R.drawable.circular_sex_woman);
                    sex.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    GlideLoad.CircleImage(getContext(), bean.getPhoto(), usericon, R.drawable.avatar_default_women);
                }
                // Both branches set visibility explicitly, so a recycled row never keeps the
                // height or weight view of an earlier user.
                if (!bean.getHeight().equals("")) {
                    useHeight.setVisibility(View.VISIBLE);
                    useHeight.setText(String.format("%sCM", bean.getHeight()));
                } else {
                    useHeight.setVisibility(View.GONE);
                }

                if (!bean.getWeight().equals("")) {
                    useWeight.setVisibility(View.VISIBLE);
                    useWeight.setText(String.format("%sKG", bean.getWeight()));
                } else {
                    useWeight.setVisibility(View.GONE);
                }
                // Only state "0" looks at updateTime. 5 minutes gives 刚刚来过, 30 gives 30分钟前, 90
                // gives 90/60 = 1小时前 and 2999 gives 2999/1440 = 2天前. A negative interval, one over
                // 15 days, a blank time or a ParseException all leave 在线.
                String updateTime = bean.getUpdateTime();
                String placeState = "在线";
                // State strings other than 0 to 3 match no case, so the label stays 在线.
                switch (bean.getState()) {
                    case "0": {
                        placeState = "在线";
                        if (updateTime != null && !updateTime.trim().equals("")) {
                            try {
                                long minutes = DateUtil.getIntervalMinutes(DateUtil.getNow(), updateTime);
                                if (minutes >= 0) {
                                    if (minutes <= 10) {
                                        placeState = "刚刚来过";
                                    } else if (minutes <= 60) {
                                        placeState = minutes + "分钟前";
                                    } else if (minutes > 60 && minutes <= 60 * 24) {
                                        placeState = minutes / 60 + "小时前";
                                    } else if (minutes > 60 * 24 && minutes <= 60 * 24 * 15) {
                                        placeState = minutes / (60 * 24) + "天前";
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    }
                    case "1":
                        placeState = "离线";
                        break;
                    case "2":
                        placeState = "正在寻找活动";
                        break;
                    case "3":
                        placeState = "活动中";
                        break;
                }
                state.setText(placeState);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The bean is stored before the request starts, because the presenter's callback
            // carries only the position.
            clickedBean = datas.get(position);
            mPresenter.getSexSameView(okHttpUtil, clickedBean.getId(), position);
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The page reset and request run later, as a message posted to this thread's
                // looper, not inside the listener call.
                new Handler().post(() -> {
                    pageIndex = 1;
                    Map<String, Object> map = initData();
                    mPresenter.doSearch(okHttpUtil, map);
                });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page number is raised before the check. With Maxpage 3, loads ask for pages
                // 2 and 3; the next call reaches 4 and only marks loading as complete. The next
                // refresh or search resets the counter.
                pageIndex++;
                Logger.e("TAG", "onLoadMore: " + pageIndex);
                if (pageIndex > Maxpage) {
                    xRefreshView.setLoadComplete(true);
                } else {
                    Map<String, Object> map = initData();
                    mPresenter.doSearch(okHttpUtil, map);
                }
            }
        });
    }

    /**
     * Builds the search request from current state, 20 rows per page. It needs AppUser's user to
     * be set, since it reads its id.
     */
    private Map<String, Object> initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 20);
        map.put("userId", AppUser.getInstance().user.getId());
        map.put("keyword", keyword);
        return map;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right:
                doSearch();
                break;
            case R.id.search_view: {
                searchText.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                // The keyboard is requested right after the edit box becomes visible.
                showInput(searchEdit);
                break;
            }
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * 显示键盘
     */
    public void showInput(EditText v) {
        //让EditText获取焦点
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 搜索
     */
    private void doSearch() {
        // Blank or whitespace-only input shows a toast and sends no request, and the stored
        // keyword is left unchanged.
        if (searchEdit.getText().toString().trim().equals("")) {
            showToast("搜索内容不能为空");
        } else {
            keyword = searchEdit.getText().toString().trim();
            // 新的搜索从第一页开始
            pageIndex = 1;
            mPresenter.doSearch(okHttpUtil, initData());
        }
    }

    @Override
    public void notifyAdapter(List<HomeBean> tmp) {
        // Page 1 clears the old results, ends the refresh animation and re-enables loading more;
        // later pages only append.
        if (pageIndex == 1) {
            datas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks loading as complete; a non-empty one just ends the load-more
        // animation.
        if (tmp.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
        datas.addAll(tmp);
        // With no rows at all, the whole refresh view is hidden rather than showing an empty list.
        if (datas.size() == 0) {
            xRefreshView.setVisibility(View.GONE);
        } else {
            xRefreshView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMaxpage(int maxpage) {
        // The presenter calls this before notifyAdapter, so the load-more limit already matches
        // the page that arrives.
        this.Maxpage=maxpage;
    }

    @Override
    public void noShow() {
        // Called when the server reports that this profile may not be viewed.
        showToast("对方仅限异性查看个人资料");
    }

    @Override
    public void okShow(int position) {
        // The profile id comes from clickedBean; the position argument is not read.
        Intent intent = new Intent(this, HomeUserInfoActivity.class);
        // The row tapped when the permission request was sent.
        intent.putExtra("id", clickedBean.getId());
        startActivity(intent);
    }
}
