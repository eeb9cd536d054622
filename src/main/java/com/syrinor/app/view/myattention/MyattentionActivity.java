/*
 * Shows the signed-in user's followed users as a paged list that reloads from page 1 on each
 * resume, pull-down, tap on the empty view and successful unfollow. getList builds a JSON request
 * from the user id, pageIndex and stored coordinates and hands it to the presenter. The presenter
 * answers through notifyAdapter with parsed rows, or through showMessage with an error text.
 * pageIndex is the shared state that decides whether a reply replaces the list (page 1) or is
 * appended (later pages), so it must be set before getList is called.
 */
package com.syrinor.app.view.myattention;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.DateUtil;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyattentionActivity extends MVPBaseActivity<MyattentionContract.View, MyattentionPresenter> implements MyattentionContract.View, View.OnClickListener {


    private ImageView back;
    private TextView title;
    private Dialog dialog;
    private XRefreshView xRefreshView;
    /**
     * Backing list shared with the adapter. Rows are cleared and added in place and the adapter is
     * then notified, so this list object must stay the same after initView.
     */
    public List<HomeBean> datas;
    private ListView listView;
    /**
     * Page requested next, counted from 1. A value of 1 tells notifyAdapter to drop the old rows
     * and showMessage to end a pull-down refresh.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int maxpage = 1;
    private AbsAdapter<HomeBean> adapter;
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
        // onResume runs after onCreate, so initView has already created datas and adapter.
        // Clearing here means returning from a profile screen always shows a fresh first page.
        pageIndex = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        getList();
    }
    private void getList() {
        JSONObject js = new JSONObject();
        try {
            js.put("userId", AppUser.getInstance().user.getId());
            js.put("pageIndex", pageIndex);
            js.put("pageSize", 10);
            // The coordinates are the values stored in shared preferences, or the given default
            // when none is stored, sent as strings.
            js.put("lat", SharedPrefsUtils.gotParam("latitude", "").toString());
            js.put("lng", SharedPrefsUtils.gotParam("longitude", "").toString());
            // The request goes out only if every put succeeded. A JSONException only prints the
            // trace and sends nothing.
            mPresenter.getList(okHttpUtil, js.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        findViewById(R.id.no_data).setOnClickListener(this);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);

        title.setText("我的关注");
        back.setOnClickListener(this);
        xRefreshView = findViewById(R.id.fg_home_xrefresh);
        listView = findViewById(R.id.home_list_view);
        datas = new ArrayList<>();
        MyApplication.setXRefreshview(xRefreshView);
        adapter = new AbsAdapter<HomeBean>(this, datas, R.layout.item_home) {
            @Override
            public void showData(ViewHolder holder, final HomeBean content, int position) {
                ImageView userIcom = holder.getView(R.id.user_icon);
                TextView nickName = holder.getView(R.id.user_nickname);
                TextView dis = holder.getView(R.id.distance);
                TextView age = holder.getView(R.id.user_age);
                TextView height = holder.getView(R.id.user_height);
                TextView weight = holder.getView(R.id.user_weight);
                TextView state = holder.getView(R.id.user_state);
                Logger.e("我的关注", "=============" + content.getPhoto());
                nickName.setText(content.getNickname());
                View vipIcom = holder.getView(R.id.vip_icon);
                nickName.setText(content.getNickname());
                // A memberType of "1" or "-1" gets the pink name and a visible VIP badge. Any
                // other value gets the coffee colour and a hidden badge. Views are recycled, so
                // both branches must set both properties.
                if (content.getMemberType().equals("1") || content.getMemberType().equals("-1")
                        ) {
                    nickName.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    vipIcom.setVisibility(View.VISIBLE);
                } else {
                    nickName.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                    vipIcom.setVisibility(View.GONE);
                }
                // Sex "1" selects the male badge, colour and default avatar. Every other value,
                // including an empty one, uses the female styling.
                if (content.getSex().equals("1")) {
                    age.setBackground(getResources().getDrawable(R.drawable.circular_sex));
                    age.setTextColor(getResources().getColor(R.color.boy_text));
                    age.setText(String.format("♂%s", content.getAge()));
                    GlideLoad.CircleImage(getContext(), content.getPhoto(), userIcom, R.drawable.avatar_default_men);
                } else {
                    age.setBackground(getResources().getDrawable(R.drawable.circular_sex_woman));
                    age.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    age.setText(String.format("♀%s", content.getAge()));
                    GlideLoad.CircleImage(getContext(), content.getPhoto(), userIcom, R.drawable.avatar_default_women);
                }

                // An empty distance, height or weight hides its view rather than showing a bare
                // unit. These getters must not return null, because equals is called on their
                // result.
                if (!content.getDis().equals("")) {
                    dis.setText(IpGetUtil.formatDistance(content.getDis()));
                    dis.setVisibility(View.VISIBLE);
                } else {
                    dis.setVisibility(View.GONE);
                }
                if (!content.getHeight().equals("")) {
                    height.setText(String.format("%sCM", content.getHeight()));
                    height.setVisibility(View.VISIBLE);
                } else {
                    height.setVisibility(View.GONE);
                }
                if (!content.getWeight().equals("")) {
                    weight.setText(String.format("%sKG", content.getWeight()));
                    weight.setVisibility(View.VISIBLE);
                } else {
                    weight.setVisibility(View.GONE);
                }
                String time = content.getUpdateTime();
                String state_str = content.getState();
                // This default label stays in place for state "0" when the time is null, blank,
                // unparsable, negative or older than 15 days, and for any state code not matched
                // below.
                String str_state = "在线";
                switch (state_str) {
                    case "0":
                        if (time != null) {
                            if (!time.trim().equals("")) {
                                try {
                                    // Interval in minutes between now and updateTime, as computed
                                    // by DateUtil. For example, 135 gives 135/60 = 2 hours ago,
                                    // and 2000 gives 2000/1440 = 1 day ago.
                                    long a = DateUtil.getIntervalMinutes(DateUtil.getNow(), time);
                                    if (a >= 0) {
                                        // The bands include their upper bound: 10 shows the
                                        // just-visited text, 60 shows 60 minutes, 1440 shows 24
                                        // hours, and 21600 shows 15 days.
                                        if (a <= 10) {
                                            str_state = "刚刚来过";
                                        } else if (a <= 60) {
                                            str_state = a + "分钟前";
                                        } else if (a <= 24 * 60) {
                                            str_state = (a / 60) + "小时前";
                                        } else if (a <= 15 * 24 * 60) {
                                            str_state = (a / (60 * 24)) + "天前";
                                        }
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case "1":
                        str_state = "离线";
                        break;
                    case "2":
                        str_state = "正在寻找活动";
                        break;
                    case "3":
                        str_state = "活动中";
                        break;
                }


                state.setText(str_state);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyattentionActivity.this, HomeUserInfoActivity.class);
                // The click position indexes datas directly, because no header views are added to
                // this list.
                intent.putExtra("id", datas.get(position).getId());
                startActivity(intent);

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // setCancelable(false) lets only the two buttons close the dialog. The negative
                // button does nothing beyond the dismiss the dialog performs itself.
                new AlertDialog.Builder(getContext()).setTitle("注意").setCancelable(false).setMessage("您是否要取消关注" + datas.get(position).getNickname() + "？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is captured when the dialog opens, and the row's id is read
                        // again when the user confirms.
                        mPresenter.delAttention(okHttpUtil, datas.get(position).getId());
                    }
                }).show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        pageIndex = 1;
                        getList();
                    }
                };
                // A zero delay still posts the reload to the main looper, so it runs after the
                // refresh callback returns instead of inside it.
                handler.postDelayed(r, 0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex is raised before the request, so notifyAdapter and showMessage see a
                // value above 1 and take the load-more paths.
                pageIndex++;
                getList();
            }


        });
    }


    @Override
    public void showDialog() {
        // Each call replaces the stored dialog. dissDialog dismisses only the latest one and needs
        // showDialog to have run first.
        dialog = LoadingUtils.createLoadingDialog(this, "正在获取...");
    }

    @Override
    public void dissDialog() {
        dialog.dismiss();
    }

    @Override
    public void showMessage(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        // An error on page 1 ends the pull-down refresh. On a later page it marks loading as
        // complete, which stops further load-more requests.
        if (pageIndex == 1) {
            xRefreshView.stopRefresh(false);
        } else {
            xRefreshView.setLoadComplete(true);
        }
    }

    @Override
    public void notifyAdapter(List<HomeBean> content) {
        // A first page drops the old rows and clears the load-complete flag, so paging can start
        // again after an earlier end of data.
        if (pageIndex == 1) {
            datas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks the end of data, while a non-empty one only ends the load-more
        // spinner. For example, if page 3 returns 0 rows, loading is marked complete.
        if (content.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
        datas.addAll(content);
        // With no rows at all, the whole refresh view is hidden. The adapter is notified only when
        // rows remain.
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
    public void delAttentionSuccess() {
        // After an unfollow, the list is rebuilt from page 1 rather than having the row removed
        // locally.
        pageIndex = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Tapping the empty view retries the first page.
            case R.id.no_data:
                pageIndex = 1;
                getList();
                break;

        }
    }


}
