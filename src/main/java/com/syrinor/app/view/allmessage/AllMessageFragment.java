/*
 * Shows one of five message lists (nearby dates, date state, comment notices, income notices,
 * system notices), chosen by a type string stored in the fragment arguments. initView builds all
 * five adapters over four lists, then setAdapterAndListener attaches only the adapter and
 * item-click handler for that type. getData routes each paged request to the presenter method for
 * the type. The contract callbacks (notifyState, notifySys, adapterNotify, CommentSuccess) clear
 * the list on page 1, append the page, refresh the adapter and reset the pull-to-refresh header
 * and footer. pageIndex and maxpage are shared by every type and decide both the requested page
 * and which refresh state is reset.
 */
package com.syrinor.app.view.allmessage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.bean.SquareBean;
import com.syrinor.app.bean.StateBean;
import com.syrinor.app.bean.SysBean;
import com.syrinor.app.mvp.MVPBaseFragment;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.comment.CommentActivity;
import com.syrinor.app.view.history.HistoryActivity;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class AllMessageFragment extends MVPBaseFragment<AllMessageContract.View, AllMessagePresenter>
        implements AllMessageContract.View, View.OnClickListener {
    /**
     * Read from the arguments in initView. It is the empty string when there are no arguments, and
     * then no case in either switch matches, so no adapter is set and nothing is requested.
     */
    private String type;

    public static final String DATA_TYPE = "data_type";
    /**
     * The switches compare type against these exact strings, so callers must pass one of these
     * constants to getInstance or start.
     */
    public static final String TYPE_NEARBY_DATE = "附近约单";
    public static final String TYPE_DATE_STATE = "约单状态";
    public static final String TYPE_COMMENT_NOTIFY = "评价通知";
    public static final String TYPE_INCOME_NOTIFY = "收益提醒";
    public static final String TYPE_SYSTEM_NOTIFY = "系统通知";

    private XRefreshView xrefresh;
    private ListView listView;

    /**
     * All five adapters are built in initView whatever the type, but only one is attached to
     * listView.
     */
    private AbsAdapter<SquareBean> mNearbyAdapter;
    private AbsAdapter<StateBean> mStateNotifyAdapter;
    private AbsAdapter<StateBean> mCommentAdapter;
    private AbsAdapter<SysBean> mSystemAdapter;
    /**
     * mIncomeAdapter and mStateNotifyAdapter are both built over stateDatas, so they always show
     * the same rows.
     */
    private AbsAdapter<StateBean> mIncomeAdapter;


    /**
     * One-based page counter. It is reset to 1 on resume and on pull-down and raised on load-more.
     * The callbacks test it against 1 to decide between clearing the list and appending to it.
     */
    private int pageIndex = 1;
    /**
     * Set only by showMaxpage. Until then it is 1, so the first load-more moves pageIndex from 1
     * to 2, finds 2 > 1, and marks loading complete without a request.
     */
    private int maxpage = 1;
    /**
     * Nearby-date rows. Item clicks read them by the clicked position, so this list must match
     * what mNearbyAdapter shows.
     */
    private List<SquareBean> datas;
    private List<StateBean> commentDatas;
    private List<StateBean> stateDatas;
    private List<SysBean> sysdatas;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the base class returns a view, the rootView already built is returned and initView
        // is not run again, so listeners and adapters are not recreated.
        if (super.onCreateView(inflater, container, savedInstanceState) != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_all_message, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reloads on every resume from page 1, so a later page is not appended twice.
        pageIndex = 1;
        getData();
    }

    /**
     * Creates the fragment and stores the type under DATA_TYPE, where initView reads it back.
     */
    public static AllMessageFragment getInstance(String dateTyep) {
        AllMessageFragment fragment = new AllMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_TYPE, dateTyep);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds a new fragment for the type into the container viewId. commitAllowingStateLoss still
     * commits after the activity has saved its state, but then the add may be lost if the activity
     * is recreated.
     */
    public static AllMessageFragment start(FragmentActivity activity, int viewId, String type) {
        AllMessageFragment fragment = getInstance(type);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(viewId, fragment);
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Same as the activity overload, but uses the given manager, for example a child fragment
     * manager.
     */
    public static AllMessageFragment start(FragmentManager fragmentManager, int viewId, String type) {
        AllMessageFragment fragment = getInstance(type);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(viewId, fragment);
        transaction.commitAllowingStateLoss();
        return fragment;
    }


    private void initView(View rootView) {
        // 初始化List
        commentDatas = new ArrayList<>();
        datas = new ArrayList<>();
        stateDatas = new ArrayList<>();
        sysdatas = new ArrayList<>();

        xrefresh = rootView.findViewById(R.id.xrefresh);
        MyApplication.setXRefreshview(xrefresh);

        // Must run before setAdapterAndListener, which switches on type.
        type = getArguments() != null ? getArguments().getString(DATA_TYPE) : "";
        listView = rootView.findViewById(R.id.list_view);


        // The four lists above must exist first, because each adapter is built around one of them
        // and later sees every change made to it.
        initNearbyAdapter();     // 初始化附近约单Adapter
        initSystemAdapter();     // 初始化系统通知Adapter
        initStateAdapter();      // 初始化约单状态Adapter
        initCommentAdapter();    // 初始化评价通知Adapter
        initIncomeAdapter();     // 初始化收益提醒Adapter

        serRefreshListener();    // 设置上拉下拉监听
        setAdapterAndListener(); // 根据类型设置Adapter 和 事件监听
    }

    /**
     * Income rows use the item_message layout. The name is hidden, the action label shows getDis
     * and the distance field shows the raw time.
     */
    private void initIncomeAdapter() {
        mIncomeAdapter = new AbsAdapter<StateBean>(getContext(), stateDatas, R.layout.item_message) {
            @Override
            public void showData(ViewHolder viewHolder, final StateBean dateStateBean, int position) {
                TextView name = viewHolder.getView(R.id.name);
                ImageView icon = viewHolder.getView(R.id.icon);
                TextView distance = viewHolder.getView(R.id.distance);
                TextView content = viewHolder.getView(R.id.content);
                final TextView tv_click = viewHolder.getView(R.id.chakan);
                tv_click.setText(dateStateBean.getDis());
                name.setVisibility(View.GONE);
                name.setText(dateStateBean.getName());
                content.setText(dateStateBean.getContent());

                GlideLoad.setCircleImage(getActivity(), dateStateBean.getIcon(), icon);
                distance.setText(dateStateBean.getTime());
            }
        };
    }

    private void initCommentAdapter() {
        // Binds name, content, round avatar and the time string unchanged into the distance field.
        mCommentAdapter = new AbsAdapter<StateBean>(getContext(), commentDatas, R.layout.item_message) {
            @Override
            public void showData(ViewHolder viewHolder, StateBean dateStateBean, int position) {
                TextView name = viewHolder.getView(R.id.name);
                ImageView icon = viewHolder.getView(R.id.icon);
                TextView distance = viewHolder.getView(R.id.distance);
                TextView content = viewHolder.getView(R.id.content);

                name.setText(dateStateBean.getName());
                content.setText(dateStateBean.getContent());
                GlideLoad.setCircleImage(getActivity(), dateStateBean.getIcon(), icon);
                distance.setText(dateStateBean.getTime());
            }
        };

    }

    /**
     * State rows use item_date_state and reformat the time, unlike the other adapters.
     */
    private void initStateAdapter() {
        mStateNotifyAdapter = new AbsAdapter<StateBean>(getContext(), stateDatas, R.layout.item_date_state) {
            @Override
            public void showData(ViewHolder viewHolder, StateBean dateStateBean, int position) {
                TextView name = viewHolder.getView(R.id.name);
                ImageView icon = viewHolder.getView(R.id.icon);
                TextView distance = viewHolder.getView(R.id.time);
                TextView content = viewHolder.getView(R.id.content);
                // A member type of "0" or "3" gets the coffee name color. Every other value,
                // including any unknown one, gets pink.
                if (dateStateBean.getMemberType().equals("0") || dateStateBean.getMemberType().equals("3")) {
                    //写item名称的
                    name.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                } else {
                    //写item名称的
                    name.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }

                name.setText(dateStateBean.getName());
                content.setText(dateStateBean.getContent());

                GlideLoad.setCircleImage(getContext(), dateStateBean.getIcon(), icon);

                // Turns a "yyyy-MM-dd HH:mm:ss" string into "MM/dd HH:mm". If parsing fails, rq
                // keeps the original string, so the row still shows the raw time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
                String rq = dateStateBean.getTime();
                try {
                    rq = sdf1.format(sdf.parse(dateStateBean.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                distance.setText(rq);
            }
        };

    }

    private void initSystemAdapter() {
        // System rows have no avatar. They bind title, content and time only.
        mSystemAdapter = new AbsAdapter<SysBean>(getContext(), sysdatas, R.layout.item_sys) {
            @Override
            public void showData(ViewHolder viewHolder, SysBean dateStateBean, int position) {
                TextView name = viewHolder.getView(R.id.title);
                TextView content = viewHolder.getView(R.id.content);
                TextView distance = viewHolder.getView(R.id.distance);

                name.setText(dateStateBean.getTitle());
                distance.setText(dateStateBean.getTime());
                content.setText(dateStateBean.getContent());
            }
        };
    }

    private void initNearbyAdapter() {
        mNearbyAdapter = new AbsAdapter<SquareBean>(getContext(), datas, R.layout.item_message) {
            @Override
            public void showData(ViewHolder viewHolder, SquareBean dateStateBean, int position) {
                TextView name = viewHolder.getView(R.id.name);
                ImageView icon = viewHolder.getView(R.id.icon);
                TextView distance = viewHolder.getView(R.id.distance);
                name.setText(dateStateBean.getNickname());
                GlideLoad.setCircleImage(getContext(), dateStateBean.getIcon(), icon);
                // The distance field shows the time and the distance together, with the distance
                // passed through IpGetUtil.formatDistance.
                distance.setText(String.format("%s,距您%s", dateStateBean.getTime(), IpGetUtil.formatDistance(dateStateBean.getDis())));
            }
        };
    }

    private void serRefreshListener() {
        xrefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // 下拉刷新方法
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        getData();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // 上拉加载方法
                pageIndex++;
                if (pageIndex > maxpage) {
                    xrefresh.setLoadComplete(true);
                } else {
                    getData();
                }
            }
        });
    }

    private void setAdapterAndListener() {
        // Also sets the per-type click behavior. The income and system types set no click
        // listener.
        switch (type) {
            case TYPE_NEARBY_DATE:   //附近约单
                listView.setAdapter(mNearbyAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), HomeUserInfoActivity.class);
                        // Opens the user page with the "id" of the row at the clicked position.
                        intent.putExtra("id", datas.get(position).getId());
                        startActivity(intent);
                    }
                });
                break;
            case TYPE_DATE_STATE:  //约单状态
                listView.setAdapter(mStateNotifyAdapter);
                // Requests the current page here as well as from getData in onResume.
                mPresenter.getState(okHttpUtil, pageIndex);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), HistoryActivity.class);
                        intent.putExtra("id", stateDatas.get(position).getId());
                        startActivity(intent);
                    }
                });
                break;

            case TYPE_COMMENT_NOTIFY:  //评价通知
                listView.setAdapter(mCommentAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Every comment row opens the same screen. No row data is passed.
                        startActivity(new Intent(getActivity(), CommentActivity.class));
                    }
                });
                mPresenter.getComment(okHttpUtil, pageIndex);
                break;

            case TYPE_INCOME_NOTIFY: //收益提醒
                listView.setAdapter(mIncomeAdapter);
                mPresenter.getShouyi(okHttpUtil, pageIndex);
                break;

            case TYPE_SYSTEM_NOTIFY: //系统通知
                listView.setAdapter(mSystemAdapter);
                mPresenter.getSys(okHttpUtil, pageIndex);
                break;
        }
    }


    /**
     * Same routing as setAdapterAndListener, but it only requests data. Nearby dates go through
     * getYuedan, which builds a parameter map instead of passing the page number.
     */
    public void getData() {
        Logger.d("leonRefresh", "type is " + type);
        switch (type) {
            case TYPE_NEARBY_DATE:   //附近约单
                getYuedan();
                break;
            case TYPE_DATE_STATE:  //约单状态
                mPresenter.getState(okHttpUtil, pageIndex);
                break;
            case TYPE_COMMENT_NOTIFY:  //评价通知
                mPresenter.getComment(okHttpUtil, pageIndex);
                break;
            case TYPE_INCOME_NOTIFY: //收益提醒
                mPresenter.getShouyi(okHttpUtil, pageIndex);
                break;
            case TYPE_SYSTEM_NOTIFY: //系统通知
                mPresenter.getSys(okHttpUtil, pageIndex);
                break;
        }
    }


    /**
     * 获取附近约单
     */
    private void getYuedan() {
        Logger.e("TAG", "getYuedan: 111111111");
        // Always asks for 10 rows of the current page. It reads stored latitude and longitude with
        // "" as the default, and requireNonNull throws if gotParam returns null.
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 10);
        map.put("lat", Objects.requireNonNull(SharedPrefsUtils.gotParam("latitude", "")).toString());
        map.put("lng", Objects.requireNonNull(SharedPrefsUtils.gotParam("longitude", "")).toString());
        // Fixed filter values sent with every nearby request.
        map.put("state", "3");
        map.put("payState", "2");
        mPresenter.getYuedan(okHttpUtil, map);
    }

    /**
     * Left empty, so no loading indicator is shown for any request.
     */
    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showMessage(String messsge) {
        // Shows the message, then ends the refresh state for the current page: on page 1 the
        // header stops with a failed result, and on later pages the footer is marked complete,
        // which blocks further load-more.
        Toast.makeText(getContext(), messsge, Toast.LENGTH_SHORT).show();
        if (pageIndex == 1) {
            xrefresh.stopRefresh(false);
        } else {
            xrefresh.setLoadComplete(true);
        }
    }

    @Override
    public void notifyState(List<StateBean> datas) {
        Logger.d("leonRefresh", "refresh");
        // A null or empty first page hides the whole refresh view and returns before the page-1 clear.
        // Rows already in stateDatas stay, but they are not shown. A null or empty later page
        // marks the footer complete and keeps the loaded rows visible.
        if (datas == null || datas.size() == 0) {
            if (pageIndex == 1) {
                xrefresh.setVisibility(View.GONE);
            } else {
                xrefresh.setLoadComplete(true);
            }
            return;
        }
        // Restores visibility once rows arrive, in case an earlier empty first page hid the view.
        xrefresh.setVisibility(View.VISIBLE);

        // On page 1 the old rows are cleared and the footer is re-enabled before the new page is
        // appended.
        if (pageIndex == 1) {
            stateDatas.clear();
            xrefresh.stopRefresh();
            xrefresh.setLoadComplete(false);
        }
        if (datas.size() == 0) {
            xrefresh.setLoadComplete(true);
        } else {
            xrefresh.stopLoadMore();
        }
        stateDatas.addAll(datas);
        // Both adapters wrap stateDatas, so the one bound to the current type is the one notified.
        if (type.equals(TYPE_INCOME_NOTIFY)) {
            mIncomeAdapter.notifyDataSetChanged();
        } else {
            mStateNotifyAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void notifySys(List<SysBean> datas) {
        // Unlike notifyState, this does not hide the view on an empty first page. The list is
        // cleared and shown empty, and the footer is marked complete.
        if (pageIndex == 1) {
            sysdatas.clear();
            xrefresh.stopRefresh();
            xrefresh.setLoadComplete(false);
        }
        // An empty later page means there is no more data: the footer is marked complete and
        // nothing is appended.
        if (datas.size() == 0) {
            xrefresh.setLoadComplete(true);
        } else {
            xrefresh.stopLoadMore();
        }
        sysdatas.addAll(datas);
        mSystemAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMaxpage(int maxpage) {
        // Only stored here. It is compared with pageIndex on the next load-more.
        this.maxpage = maxpage;
    }


    @Override
    public void adapterNotify(List<SquareBean> datas) {
        // A first page of nearby rows clears all four lists, not just datas.
        if (pageIndex == 1) {
            this.datas.clear();
            stateDatas.clear();
            commentDatas.clear();
            sysdatas.clear();
            xrefresh.stopRefresh();
            xrefresh.setLoadComplete(false);
        }
        // The same empty-page rule as the other callbacks: an empty page marks loading complete, a
        // non-empty one ends the load-more spinner.
        if (datas.size() == 0) {
            xrefresh.setLoadComplete(true);
        } else {
            xrefresh.stopLoadMore();
        }
        this.datas.addAll(datas);
        mNearbyAdapter.notifyDataSetChanged();
    }

    @Override
    public void CommentSuccess(List<StateBean> datas) {
        // Comment callback with the same page-1 clear and footer handling, applied to commentDatas
        // and mCommentAdapter.
        if (pageIndex == 1) {
            commentDatas.clear();
            xrefresh.stopRefresh();
            xrefresh.setLoadComplete(false);
        }
        if (datas.size() == 0) {
            xrefresh.setLoadComplete(true);
        } else {
            xrefresh.stopLoadMore();
        }
        commentDatas.addAll(datas);
        mCommentAdapter.notifyDataSetChanged();
    }

}
