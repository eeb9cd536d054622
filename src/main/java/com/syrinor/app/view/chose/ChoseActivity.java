/*
 * Shows the paged list of applicants for one order, named by the "id" intent extra, and lets the
 * user pick one of them. onCreate, pull-down refresh, load-more and countdown expiry all call the
 * presenter's getList with the shared pageIndex. The presenter answers through showMaxpage and
 * notifyAdapter, which fill datas and redraw the adapter, or through showMessage when a request
 * fails. Picking an applicant posts a JSON body through baoming, and baomingSuccess closes the
 * screen. pageIndex decides whether a reply replaces the list or is appended, and which
 * XRefreshView state is reset.
 */
package com.syrinor.app.view.chose;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.bean.ApplyListBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.utils.countdowntime.CountdownTime;
import com.syrinor.app.utils.countdowntime.CountdownView;
import com.syrinor.app.view.InnerListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for ChosePresenter; mPresenter and okHttpUtil are inherited from the base
 * activity chain.
 */
public class ChoseActivity extends MVPBaseActivity<ChoseContract.View, ChosePresenter>
        implements ChoseContract.View, View.OnClickListener {
    private AbsAdapter<ApplyListBean> adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place and never
     * reassigned after initView, so the adapter always sees the same list object.
     */
    private List<ApplyListBean> datas;
    private ImageView back;
    private TextView title;
    private TextView time, address;
    private XRefreshView xRefreshView;
    private InnerListview mygridView;
    /**
     * Seconds since the epoch at initView, used only in the log line.
     */
    private int now;
    CountdownView countdown_time;
    private Dialog dialog;
    /**
     * Kept so onDestroy can tell whether the static CountdownTime slot still holds this screen's
     * listener.
     */
    private CountdownTime.OnTimeCountdownOverListener countdownOverListener;
    /**
     * Page of the most recent request, starting at 1; a value of 1 marks a reply as a fresh load
     * in notifyAdapter and showMessage.
     */
    private int pageIndex = 1;
    /**
     * Total page count from the last successful reply; load-more stops once pageIndex passes it.
     */
    private int maxpage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
        // The first load runs after initView, so the adapter and refresh view exist before
        // notifyAdapter can be called.
        mPresenter.getList(okHttpUtil, getIntent().getStringExtra("id"), pageIndex);
    }

    private void initView() {
        countdown_time = findViewById(R.id.time_d);
        time = findViewById(R.id.distance);
        address = findViewById(R.id.address);
        time.setText(getIntent().getStringExtra("time"));
        address.setText(getIntent().getStringExtra("address"));
        now = (int) (System.currentTimeMillis()/1000);
        Logger.e("now", "========" + now);
        xRefreshView = findViewById(R.id.xrefresh);
        MyApplication.setXRefreshview(xRefreshView);
        datas = new ArrayList<>();
        title = findViewById(R.id.title);
        title.setText("报名列表");
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        mygridView = findViewById(R.id.mygridView);
        // The listener goes into a static field on CountdownTime, so whichever screen assigned it
        // last receives the expiry callback. On expiry the list is emptied at once and page 1 is
        // fetched again.
        CountdownTime.onTimeCountdownOverListener = countdownOverListener = new CountdownTime.OnTimeCountdownOverListener() {
            @Override
            public void onTimeCountdownOver() {
                datas.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                mPresenter.getList(okHttpUtil, getIntent().getStringExtra("id"), pageIndex);
            }
        };
        initAdapter();
        mygridView.setAdapter(adapter);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Waits 1.5 seconds before asking for page 1; the old rows stay visible until the
                // reply reaches notifyAdapter and clears datas.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        //请求网络，获取并显示数据
                        mPresenter.getList(okHttpUtil, getIntent().getStringExtra("id"), pageIndex);
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex is raised before the check, so with maxpage 3 and pageIndex 3 it
                // becomes 4, no request is sent and the footer is marked complete; the raised
                // value stays until a refresh resets it to 1.
                pageIndex++;
                if (pageIndex > maxpage) {
                    xRefreshView.setLoadComplete(true);
                } else {
                    mPresenter.getList(okHttpUtil, getIntent().getStringExtra("id"), pageIndex);
                }
            }
        });
    }

    private void initAdapter() {
        // Binds one applicant row per ApplyListBean; each branch below sets a view's state both
        // ways so nothing carries over from an earlier bean.
        adapter = new AbsAdapter<ApplyListBean>(this, datas, R.layout.item_chose) {
            @Override
            public void showData(ViewHolder holder, ApplyListBean data, int postion) {
                TextView nickname = holder.getView(R.id.nickname);
                TextView sex_age = holder.getView(R.id.sex_age);
                TextView height = holder.getView(R.id.height);
                TextView weight = holder.getView(R.id.weight);
                TextView distance = holder.getView(R.id.distance);
                TextView phone = holder.getView(R.id.phone);
                TextView wechat = holder.getView(R.id.wechat);
                TextView qq = holder.getView(R.id.qq);
                ImageView icon = holder.getView(R.id.icon);
                TextView make_sure = holder.getView(R.id.make_sure);
                View vip = holder.getView(R.id.vip_icon);
                // Null or empty WeChat and QQ values fall back to placeholder text.
                if (data.getWeixin() != null && !data.getWeixin().equals("")) {
                    wechat.setText(data.getWeixin());
                }else {
                    wechat.setText("对方还没有设置微信号");
                }
                if (data.getQq() != null && !data.getQq().equals("")) {
                    qq.setText(data.getQq());
                }else {
                    qq.setText("对方还没有设置QQ号");
                }
                phone.setText(data.getPhone());
                LinearLayout ln = holder.getView(R.id.ln);
                // The contact row is shown only when the screen was opened with type "1"; any
                // other type hides it.
                if (getIntent().getStringExtra("type").equals("1")){
                    ln.setVisibility(View.VISIBLE);
                }else {
                    ln.setVisibility(View.GONE);
                }

                nickname.setText(data.getNickname());
                // Member types "0" and "3" get no VIP badge and the coffee name colour; every
                // other value shows the badge with the pink colour.
                if (data.getMemberType().equals("0") || data.getMemberType().equals("3")) {
                    vip.setVisibility(View.GONE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                } else {
                    vip.setVisibility(View.VISIBLE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }
                int defImage = 0;
                // Sex "1" picks the male badge, default avatar and confirm text; any other value,
                // including an empty one, takes the female set.
                if (data.getSex().equals("1")) {
                    sex_age.setText(String.format("♂%s", data.getAge()));
                    sex_age.setBackgroundResource(R.drawable.circular_sex);
                    sex_age.setTextColor(getResources().getColor(R.color.boy_text));
                    defImage = R.drawable.avatar_default_men;
                    make_sure.setText("确认约他");
                } else {
                    sex_age.setText(String.format("♀%s", data.getAge()));
                    sex_age.setBackgroundResource(R.drawable.circular_sex_woman);
                    sex_age.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    defImage = R.drawable.avatar_default_women;
                    make_sure.setText("确认约她");
                }
                GlideLoad.CircleImage(getContext(), data.getIcon(), icon, defImage);
                String heightStr = "";
                // Height and weight get their unit suffix, so "175" becomes "175CM"; an empty
                // value hides that view instead.
                if (!data.getHeight().equals("")) {
                    heightStr = data.getHeight() + "CM";
                    height.setVisibility(View.VISIBLE);
                } else {
                    heightStr = "";
                    height.setVisibility(View.GONE);
                }
                String weightStr = "";
                if (!data.getWeight().equals("")) {
                    weightStr = data.getWeight() + "KG";
                    weight.setVisibility(View.VISIBLE);
                } else {
                    weightStr = "";
                    weight.setVisibility(View.GONE);
                }
                height.setText(heightStr);
                weight.setText(weightStr);
                distance.setText(IpGetUtil.formatDistance(data.getDis()));
                make_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not cancellable, so the user must press a button; the
                        // negative button only closes it.
                        new AlertDialog.Builder(getContext())
                                .setCancelable(false)
                                .setMessage("您是否确定选择对方进行活动，确定后您的本单保证金将自动转为服务费")
                                .setTitle("确认人选")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Builds {"id": order id, "userOrderApply": {"id":
                                        // applicant id}}; if a put fails the trace is printed and
                                        // whatever was already added is still sent.
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("id", getIntent().getStringExtra("id"));
                                            JSONObject app = new JSONObject();
                                            app.put("id", data.getId());
                                            json.put("userOrderApply", app);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Logger.e("TAG", "onClick: " + json.toString());
                                        mPresenter.baoming(okHttpUtil, json.toString());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                });
            }
        };

    }

    @Override
    protected void onDestroy() {
        // Clears the static listener only if it is still this screen's, so a listener set by a
        // newer screen is left in place.
        if (CountdownTime.onTimeCountdownOverListener == countdownOverListener) {
            CountdownTime.onTimeCountdownOverListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }


    @Override
    public void showMessage(String message) {
        // Reports a failure from either request. With pageIndex 1 the pull-down refresh is stopped
        // as failed, otherwise the load-more footer is marked complete; a loading dialog from
        // showBaoming is dismissed before the toast.
        if (pageIndex == 1) {
            xRefreshView.stopRefresh(false);
        } else {
            xRefreshView.setLoadComplete(true);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyAdapter(List<ApplyListBean> datas1) {
        // Page 1 replaces the list and re-enables load-more; later pages are appended.
        if (pageIndex == 1) {
            datas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks loading as complete; otherwise the footer is just stopped so further
        // pages can be requested.
        if (datas1.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
        datas.addAll(datas1);
        adapter.notifyDataSetChanged();
        if (datas1.size() != 0) {
            // The countdown starts from the first row's intervalMin. sendTime and the second clock
            // read are taken back to back, so the subtraction is usually 0 and an intervalMin of
            // "300" gives endTime 300. A non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            int sendTime = (int) (System.currentTimeMillis()/1000);
            int distance = Integer.valueOf(datas1.get(0).getIntervalMin());
            int endTime = distance - ((int) (System.currentTimeMillis()/1000) - sendTime);
            countdown_time.setCountdownTime(endTime,"");
        }
    }

    @Override
    public void showBaoming() {
        // Stores the loading dialog in the field so showMessage or baomingSuccess can dismiss it.
        dialog = LoadingUtils.createLoadingDialog(ChoseActivity.this,"正在确认...");
    }

    @Override
    public void baomingSuccess() {
        // Closes the screen after a successful choice; the list is not reloaded.
        if (dialog != null){
            dialog.dismiss();
        }
        Toast.makeText(this, "选择成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showMaxpage(int maxpage) {
        // The presenter calls this before notifyAdapter, so the next load-more check uses the new
        // total.
        this.maxpage = maxpage;
    }
}
