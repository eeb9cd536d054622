/*
 * Shows a paged list of the users who visited the current user's profile. getData builds a request
 * from the stored location, the current user id and pageIndex, and hands it to the presenter. The
 * presenter answers through showMaxpage and notifyAdapter, or through showMessage on failure.
 * Those callbacks read pageIndex to decide whether a page replaces the list or is appended to it.
 * onResume and pull-down refresh restart at page 1, load-more moves forward until maxpage, and
 * tapping a row opens that user's profile screen.
 */
package com.syrinor.app.view.visitMe;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitMeActivity extends MVPBaseActivity<VisitMeContract.View, VisitMePresenter> implements VisitMeContract.View, View.OnClickListener {
    private XRefreshView xRefreshView;
    private ListView listView;
    public List<HomeBean> datas;
    private ImageView back;
    private AbsAdapter<HomeBean> adapter;
    private Dialog dialog;
    /**
     * One-based page that the next getData call requests; notifyAdapter and showMessage read it to
     * tell a first-page result from a load-more result.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total page count reported through showMaxpage; it starts at 1, so a load-more before the
     * first response stops at once.
     */
    private int maxpage = 1;
    private TextView title, header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the return from a profile screen, reloads from page 1; the list
        // is cleared first so old rows are not shown while the request runs.
        pageIndex = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        getData();
    }

    private void initView() {
        header = findViewById(R.id.header_bar);
        // The header stays hidden until notifyAdapter has rows to count.
        header.setVisibility(View.GONE);
        datas = new ArrayList<>();
        findViewById(R.id.no_data).setOnClickListener(this);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("谁看过我");
        back.setOnClickListener(this);
        xRefreshView = findViewById(R.id.fg_home_xrefresh);
        listView = findViewById(R.id.home_list_view);
        MyApplication.setXRefreshview(xRefreshView);
        // The list recycles rows, so each branch below sets both the color and the visibility;
        // otherwise a reused row would keep the previous user's look.
        adapter = new AbsAdapter<HomeBean>(this, datas, R.layout.item_home) {
            @Override
            public void showData(ViewHolder helper, HomeBean datas, int position) {
                ImageView user_icon = helper.getView(R.id.user_icon);
                TextView user_nickname = helper.getView(R.id.user_nickname),
                        distance = helper.getView(R.id.distance),
                        user_age = helper.getView(R.id.user_age),
                        user_height = helper.getView(R.id.user_height),
                        user_weight = helper.getView(R.id.user_weight),
                        user_state = helper.getView(R.id.user_state);
                View vip_icon = helper.getView(R.id.vip_icon);
                user_nickname.setText(datas.getNickname());
                // Member types "1" and "-1" get the pink nickname and the VIP badge; any other
                // value gets the coffee color with the badge hidden.
                if (datas.getMemberType().equals("1") || datas.getMemberType().equals("-1")) {
                    user_nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    vip_icon.setVisibility(View.VISIBLE);
                } else {
                    user_nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                    vip_icon.setVisibility(View.GONE);
                }
                // Sex "1" picks the male symbol, colors and default avatar; every other value
                // takes the female branch.
                if (datas.getSex().equals("1")) {
                    user_age.setBackground(getResources().getDrawable(R.drawable.circular_sex));
                    user_age.setTextColor(getResources().getColor(R.color.boy_text));
                    user_age.setText(String.format("♂%s", datas.getAge()));
                    GlideLoad.CircleImage(getContext(), datas.getPhoto(), user_icon, R.drawable.avatar_default_men);
                } else {
                    user_age.setBackground(getResources().getDrawable(R.drawable.circular_sex_woman));
                    user_age.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    user_age.setText(String.format("♀%s", datas.getAge()));
                    GlideLoad.CircleImage(getContext(), datas.getPhoto(), user_icon, R.drawable.avatar_default_women);
                }
                // An empty distance, height or weight hides its view rather than showing a bare
                // unit; for example, height "175" shows "175CM", while an empty height hides
                // user_height.
                if (!datas.getDis().equals("")) {
                    distance.setText(IpGetUtil.formatDistance(datas.getDis()));
                    distance.setVisibility(View.VISIBLE);
                } else {
                    distance.setVisibility(View.GONE);
                }
                if (!datas.getHeight().equals("")) {
                    user_height.setText(String.format("%sCM", datas.getHeight()));
                    user_height.setVisibility(View.VISIBLE);
                } else {
                    user_height.setVisibility(View.GONE);
                }
                if (!datas.getWeight().equals("")) {
                    user_weight.setText(String.format("%sKG", datas.getWeight()));
                    user_weight.setVisibility(View.VISIBLE);
                } else {
                    user_weight.setVisibility(View.GONE);
                }
                user_state.setVisibility(View.GONE);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position i indexes datas directly, and that row's id goes to the
                // profile screen as the "id" extra.
                startActivity(new Intent(VisitMeActivity.this, HomeUserInfoActivity.class).putExtra("id", datas.get(i).getId()));
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A zero delay still posts the reload to the handler's queue, so it runs after
                // this refresh callback returns rather than inside it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        getData();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex is advanced before the check; with maxpage 3 and pageIndex 3 it
                // becomes 4, load-more is marked complete and no request is sent.
                pageIndex++;
                if (pageIndex > maxpage) {
                    xRefreshView.setLoadComplete(true);
                } else {
                    getData();
                }
            }
        });
    }

    @Override
    public void showDialog() {
        dialog = LoadingUtils.createLoadingDialog(this, "正在获取...");
    }

    @Override
    public void dissDialog() {
        dialog.dismiss();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // A failure on page 1 ends the pull-down refresh as unsuccessful; on a later page it marks
        // load-more complete so the footer stops asking.
        if (pageIndex == 1)
            xRefreshView.stopRefresh(false);
        else
            xRefreshView.setLoadComplete(true);
    }

    @Override
    public void notifyAdapter(List<HomeBean> users) {
        // Page 1 replaces the list, so old rows are dropped and any earlier end-of-list flag is
        // reset.
        if (pageIndex == 1) {
            datas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page means there is nothing more to load; a non-empty page only ends the
        // current load-more.
        if (users.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
        datas.addAll(users);
        // With no rows at all the refresh view is hidden; otherwise the header shows the running
        // total, so pages of 10 and 4 rows show 14.
        if (datas.size() == 0) {
            xRefreshView.setVisibility(View.GONE);
        } else {
            xRefreshView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            header.setVisibility(View.VISIBLE);
            header.setText(String.format("最近 %d 条访客记录", datas.size()));
        }
    }

    @Override
    public void showMaxpage(int maxpage) {
        this.maxpage = maxpage;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.no_data:
                // Retries from the first page; notifyAdapter then clears the list because
                // pageIndex is 1.
                pageIndex = 1;
                getData();
                break;
        }
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // Latitude and longitude come from stored preferences and are sent as empty strings when
        // none are saved; the page number is sent as text, such as "2".
        map.put("lat", SharedPrefsUtils.gotParam("latitude", "").toString());
        map.put("lng", SharedPrefsUtils.gotParam("longitude", "").toString());
        map.put("id", AppUser.getInstance().user.getId());
        map.put("pageIndex", String.valueOf(pageIndex));
        mPresenter.getList(okHttpUtil, map);
    }
}
