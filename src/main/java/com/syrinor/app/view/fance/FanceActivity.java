/*
 * Shows the list titled 我的粉丝, fetched page by page from FancePresenter with pull-to-refresh and
 * load-more. getList builds a JSON request from pageIndex, the current user's id and the stored
 * coordinates. The presenter answers with notifyAdapter (parsed HomeBean rows) or showMessage
 * (error text). pageIndex is the shared state: refresh and the no-data view reset it to 1,
 * load-more increments it, and both callbacks read it to decide whether to replace or append rows
 * and which refresh state to end. Tapping a row opens HomeUserInfoActivity with that row's id.
 */
package com.syrinor.app.view.fance;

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
import com.syrinor.app.utils.DateUtil;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FanceActivity extends MVPBaseActivity<FanceContract.View, FancePresenter>
        implements FanceContract.View, View.OnClickListener {

    /**
     * This is the 1-based page that the next getList requests. notifyAdapter and showMessage
     * compare it with 1 to tell a refresh from a load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int maxpage = 1;

    private Dialog dialog;
    /**
     * The same list instance is handed to the adapter and is only cleared and appended in place,
     * so the adapter and the item click always see the current rows.
     */
    public List<HomeBean> datas;
    private AbsAdapter<HomeBean> adapter;

    private ListView listView;
    private ImageView back;
    private TextView title;
    private XRefreshView xRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    private void initView() {
        findViewById(R.id.no_data).setOnClickListener(this);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("我的粉丝");
        back.setOnClickListener(this);
        xRefreshView = findViewById(R.id.fg_home_xrefresh);
        listView = findViewById(R.id.home_list_view);
        datas = new ArrayList<>();
        MyApplication.setXRefreshview(xRefreshView);
        adapter = new AbsAdapter<HomeBean>(this, datas, R.layout.item_home) {
            @Override
            public void showData(ViewHolder holder, HomeBean homeBean, int position) {
                ImageView icon = holder.getView(R.id.user_icon);
                TextView name = holder.getView(R.id.user_nickname);
                TextView distance = holder.getView(R.id.distance);
                TextView age = holder.getView(R.id.user_age);
                TextView height = holder.getView(R.id.user_height);
                TextView weight = holder.getView(R.id.user_weight);
                TextView vipIcon = holder.getView(R.id.user_state);
                View viewsBg = holder.getView(R.id.vip_icon);
                name.setText(homeBean.getNickname());

                // Member type "1" or "-1" gives a pink nickname and shows the vip_icon view; any
                // other type gives coffee and hides it. Both branches set both color and
                // visibility, so a recycled row does not keep the previous row's look.
                if (homeBean.getMemberType().equals("1") || homeBean.getMemberType().equals("-1")) {
                    name.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    viewsBg.setVisibility(View.VISIBLE);
                } else {
                    name.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                    viewsBg.setVisibility(View.GONE);
                }

                name.setText(homeBean.getNickname());
                // An empty distance hides the label rather than leaving the text of a recycled
                // row.
                if (!homeBean.getDis().equals("")) {
                    distance.setText(IpGetUtil.formatDistance(homeBean.getDis()));
                    distance.setVisibility(View.VISIBLE);
                } else {
                    distance.setVisibility(View.GONE);
                }
                // Only sex "1" gets the male badge and default avatar; every other value gets the
                // female ones.
                if (homeBean.getSex().equals("1")) {
                    age.setBackground(getResources().getDrawable(R.drawable.circular_sex));
                    age.setTextColor(getResources().getColor(R.color.boy_text));
                    age.setText(String.format("♂%s", homeBean.getAge()));
                    GlideLoad.CircleImage(getContext(), homeBean.getPhoto(), icon, R.drawable.avatar_default_men);
                } else {
                    age.setBackground(getResources().getDrawable(R.drawable.circular_sex_woman));
                    age.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    age.setText(String.format("♀%s", homeBean.getAge()));
                    GlideLoad.CircleImage(getContext(), homeBean.getPhoto(), icon, R.drawable.avatar_default_women);
                }
                // A height of "170" shows as "170CM" and a weight of "55" as "55KG"; an empty
                // value hides its label.
                if (!homeBean.getHeight().equals("")) {
                    height.setText(String.format("%sCM", homeBean.getHeight()));
                    height.setVisibility(View.VISIBLE);
                } else {
                    height.setVisibility(View.GONE);
                }
                if (!homeBean.getWeight().equals("")) {
                    weight.setText(String.format("%sKG", homeBean.getWeight()));
                    weight.setVisibility(View.VISIBLE);
                } else {
                    weight.setVisibility(View.GONE);
                }

                String updateTime = homeBean.getUpdateTime();
                String state;
                // State codes map to labels: "1" offline, "2" looking for an activity, "3" in an
                // activity. "0" and any unknown code mean online.
                switch (homeBean.getState()) {
                    case "0":
                        state = "在线";
                        // For state "0" with a non-blank update time, the label is refined by how
                        // many minutes have passed.
                        if (updateTime != null && !updateTime.trim().equals("")) {
                            try {
                                // Worked values: 5 minutes gives 刚刚来过, 45 gives "45分钟前", 150 gives
                                // 150/60 = "2小时前", and 3000 gives 3000/1440 = "2天前". Above 21600
                                // minutes (15 days), or for a negative interval, the label stays
                                // 在线; a parse failure is logged and also keeps 在线.
                                long minute = DateUtil.getIntervalMinutes(DateUtil.getNow(), updateTime);
                                if (minute >= 0) {
                                    if (minute <= 10) {
                                        state = "刚刚来过";
                                    } else if (minute <= 60) {
                                        state = minute + "分钟前";
                                    } else if (minute <= 24 * 60) {
                                        state = minute / 60 + "小时前";
                                    } else if (minute <= 15 * 24 * 60) {
                                        state = minute / (24 * 60) + "天前";
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "1":
                        state = "离线";
                        break;
                    case "2":
                        state = "正在寻找活动";
                        break;
                    case "3":
                        state = "活动中";
                        break;

                    default:
                        state = "在线";
                }
                vipIcon.setText(state);
            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intHome = new Intent(FanceActivity.this, HomeUserInfoActivity.class);
                // The click position indexes datas directly to get the id passed to the profile
                // screen.
                intHome.putExtra("id", datas.get(position).getId());
                startActivity(intHome);
            }

        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Posting with a zero delay runs the reload on a later turn of the main looper
                // instead of inside the refresh callback itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 makes notifyAdapter replace the rows rather than
                        // append them.
                        pageIndex = 1;
                        getList();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is advanced before the request, so the callbacks see a value above 1
                // and append.
                pageIndex++;
                getList();
            }
        });

        getList();
    }

    @Override
    public void showDialog() {
        // The created dialog is kept for dissDialog, which needs showDialog to have run first
        // because dialog starts as null.
        dialog = LoadingUtils.createLoadingDialog(this, "正在获取...");
    }

    @Override
    public void dissDialog() {
        dialog.dismiss();
    }

    private void getList() {
        JSONObject object = new JSONObject();
        try {
            // The request carries the page number, a fixed size of 10, and lat/lng read from
            // SharedPrefsUtils with an empty-string default when no location was stored.
            object.put("userId", AppUser.getInstance().user.getId());
            object.put("pageIndex", pageIndex);
            object.put("pageSize", 10);
            object.put("lat", SharedPrefsUtils.gotParam("latitude", "").toString());
            object.put("lng", SharedPrefsUtils.gotParam("longitude", "").toString());
            // mPresenter and okHttpUtil are inherited from MVPBaseActivity.
            mPresenter.getList(okHttpUtil, object.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // The same failure callback serves both gestures, so pageIndex decides whether to end the
        // pull-down refresh as failed or to end the load-more.
        if (pageIndex == 1) {
            xRefreshView.stopRefresh(false);
        } else {
            xRefreshView.setLoadComplete(true);
        }
    }

    @Override
    public void notifyAdapter(List<HomeBean> list) {
        // On page 1 the old rows are dropped and setLoadComplete(false) clears any end-of-list
        // flag that an earlier empty page had set.
        if (pageIndex == 1) {
            datas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks loading complete; for example, if page 3 returns 0 rows, further
        // load-more stops until a refresh resets it.
        if (list.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
        datas.addAll(list);
        // With no rows at all the whole refresh view is hidden; the no_data view's click is then
        // the way to retry.
        if (datas.size() == 0) {
            xRefreshView.setVisibility(View.GONE);
        } else {
            xRefreshView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMaxpage(int maxpage) {
        this.maxpage = maxpage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // Tapping the no-data view reloads from page 1.
            case R.id.no_data:
                pageIndex = 1;
                getList();
                break;

        }
    }
}
