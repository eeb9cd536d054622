/*
 * Shows the current user's blocked users in a pull-to-refresh, paged list, where a tap opens a
 * profile and a long press offers to remove the user from the list. Each list request goes through
 * the presenter, which answers through notifyAdapter, showMaxpage, showMessage or
 * cancleBlackSuccess. The shared pageIndex decides whether an answer replaces or appends rows, and
 * whether the refresh or the load-more indicator is stopped. A confirmed removal makes the
 * presenter send a request, and on success the list reloads from page 1.
 */
package com.syrinor.app.view.blacklist;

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
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class BlacklistActivity extends MVPBaseActivity<BlacklistContract.View, BlacklistPresenter> implements BlacklistContract.View, View.OnClickListener {
    /**
     * Page last requested. While it is 1, the next answer replaces the rows instead of appending
     * to them.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total pages as reported by the server through showMaxpage. Load-more sends no further
     * request once pageIndex passes this value.
     */
    private int maxpage = 1;
    private TextView title;
    private ImageView back;
    private ListView listView;
    private XRefreshView xRefreshView;
    /**
     * Backing list that the adapter was built with. It is cleared and refilled in place, so the
     * adapter keeps seeing the same list.
     */
    public List<HomeBean> datas;
    private AbsAdapter<HomeBean> adapter;
    /**
     * Assigned only in showDialog and dismissed in dissDialog, so dissDialog expects showDialog to
     * have run first.
     */
    private Dialog dialog;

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
        // Runs every time the screen comes to the front, including the first start. It empties the
        // rows and notifies the adapter before the request, so the list never shows stale or
        // duplicated entries while page 1 loads.
        pageIndex=1;
        datas.clear();
        adapter.notifyDataSetChanged();
        mPresenter.getList(okHttpUtil, pageIndex);
    }

    private void initView() {
        findViewById(R.id.no_data).setOnClickListener(this);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("我的黑名单");
        back.setOnClickListener(this);
        xRefreshView = findViewById(R.id.fg_home_xrefresh);
        listView = findViewById(R.id.home_list_view);
        datas = new ArrayList();
        MyApplication.setXRefreshview(xRefreshView);
        // Binds one HomeBean to an item_home row. Each branch sets every property it touches, so a
        // row's look never depends on what it showed before.
        adapter = new AbsAdapter<HomeBean>(this, datas, R.layout.item_home) {
            @Override
            public void showData(ViewHolder holder, HomeBean data, int position) {
                ImageView user_icon = holder.getView(R.id.user_icon);
                TextView user_nickname = holder.getView(R.id.user_nickname);
                TextView distance = holder.getView(R.id.distance);
                TextView user_age = holder.getView(R.id.user_age);
                TextView user_height = holder.getView(R.id.user_height);
                TextView user_weight = holder.getView(R.id.user_weight);
                TextView user_state = holder.getView(R.id.user_state);
                View vip_icon=holder.getView(R.id.vip_icon);
                user_nickname.setText(data.getNickname());
               //会员验证
                if (data.getMemberType().equals("1")||data.getMemberType().equals("-1")){
                    user_nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    vip_icon.setVisibility(View.VISIBLE);
                }else {
                    user_nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                    vip_icon.setVisibility(View.GONE);
                }
                Logger.e("关注列表头像","============"+AppUrls.img+data.getPhoto());
                user_nickname.setText(data.getNickname());
                // Distance and state are always hidden in this list.
                distance.setVisibility(View.GONE);
                // Only sex "1" takes the male style and male default avatar. Every other value
                // takes the female style. For example, sex "1" with age "25" shows "♂25".
                if (data.getSex().equals("1")) {
                    user_age.setBackground(getResources().getDrawable(R.drawable.circular_sex));
                    user_age.setTextColor(getResources().getColor(R.color.boy_text));
                    user_age.setText(String.format("♂%s", data.getAge()));
                    GlideLoad.CircleImage(getContext(), data.getPhoto(), user_icon,R.drawable.avatar_default_men);
                } else {
                    user_age.setBackground(getResources().getDrawable(R.drawable.circular_sex_woman));
                    user_age.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    user_age.setText(String.format("♀%s", data.getAge()));
                    GlideLoad.CircleImage(getContext(), data.getPhoto(), user_icon,R.drawable.avatar_default_women);
                }
                // An empty height hides the field. A height of "170" shows "170CM". Weight below
                // works the same way with "KG".
                if (!data.getHeight().equals("")) {
                    user_height.setText(String.format("%sCM", data.getHeight()));
                    user_height.setVisibility(View.VISIBLE);
                } else {
                    user_height.setVisibility(View.GONE);
                }
                if (!data.getWeight().equals("")) {
                    user_weight.setText(String.format("%sKG", data.getWeight()));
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BlacklistActivity.this, HomeUserInfoActivity.class);
                // The position indexes datas directly, and the id is passed as the "id" extra.
                intent.putExtra("id", datas.get(position).getId());
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog cannot be cancelled, so the user must pick one of its two buttons.
                // The negative button only closes it.
                new AlertDialog.Builder(getContext())
                        .setTitle("注意")
                        .setCancelable(false)
                        .setMessage("您是否要将" + datas.get(position).getNickname() + "从黑名单中移除？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only sends the removal request. The list reloads later, in
                                // cancleBlackSuccess, if the server accepts it.
                                mPresenter.lahei(okHttpUtil,datas.get(position).getId());
                            }
                        }).show();
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A zero delay still posts the reload to the main loop, so it runs after the
                // refresh callback returns rather than inside it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        mPresenter.getList(okHttpUtil, pageIndex);
                    }
                }, 0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page number is incremented before the check. For example, with maxpage 3 and
                // pageIndex 3, it becomes 4, and the view is marked complete without sending a
                // request.
                pageIndex++;
                if (pageIndex > maxpage) {
                    xRefreshView.setLoadComplete(true);
                } else {
                    mPresenter.getList(okHttpUtil, pageIndex);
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
        // The page number tells which indicator to stop: a failure on page 1 ends the pull-down
        // refresh, and a failure on a later page ends load-more.
        if (pageIndex == 1) {
            xRefreshView.stopRefresh(false);
        } else {
            xRefreshView.setLoadComplete(true);
        }
    }

    @Override
    public void notifyAdapter(List<HomeBean> homeBeans) {
        // Page 1 replaces the rows and clears the load-complete flag, so loading more is possible
        // again after a refresh.
        if (pageIndex == 1) {
            datas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty batch marks that no more data is available. A non-empty batch just ends the
        // current load-more.
        if (homeBeans.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
        datas.addAll(homeBeans);
        // With no rows at all, the whole refresh view is hidden. Tapping no_data then requests
        // page 1 again through onClick.
        if (datas.size()==0){
            xRefreshView.setVisibility(View.GONE);
        }else {
            xRefreshView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showMaxpage(int maxpage) {
        this.maxpage = maxpage;
    }

    @Override
    public void cancleBlackSuccess() {
        // Reloads from page 1 so the removed user disappears from the list.
        datas.clear();
        pageIndex = 1;
        mPresenter.getList(okHttpUtil, pageIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.no_data:
                // The rows are not cleared here, because notifyAdapter clears them when the page 1
                // answer arrives.
                pageIndex=1;
                mPresenter.getList(okHttpUtil,pageIndex);
                break;
        }
    }
}
