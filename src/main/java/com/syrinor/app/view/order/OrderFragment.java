/*
 * Shows one page-by-page list of the current user's dates (orders), filtered by a state code,
 * inside a pull-to-refresh ListView, and turns each row's state into a status label and a set of
 * action buttons. The factory getInstance stores the state code in the arguments, onCreate reads
 * it back, and onCreateView builds the views, the adapter and the refresh listener. Each onResume,
 * pull-down, load-more or empty-view tap goes through getData, which sends a request map to the
 * presenter. The presenter answers through showMaxPage and notifyAdapter, which update the shared
 * mOrderData list the adapter draws from. Row buttons only start other activities with intent
 * extras.
 */
package com.syrinor.app.view.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.bean.DateOrderBean;
import com.syrinor.app.mvp.MVPBaseFragment;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.cancelorder.CancelorderActivity;
import com.syrinor.app.view.chose.ChoseActivity;
import com.syrinor.app.view.dateConnect.DateConnectActivity;
import com.syrinor.app.view.history.HistoryActivity;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.app.view.sendcomment.SendCommentActivity;
import com.syrinor.app.view.yueorderstate.YueorderstateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the View side of OrderContract: it asks mPresenter for data and is called back with the
 * page count and each page of results, and it also handles clicks on the no-data view and the
 * dialog buttons.
 */
public class OrderFragment extends MVPBaseFragment<OrderContract.View, OrderPresenter> implements OrderContract.View, View.OnClickListener {

    private XRefreshView xRefreshView;
    /**
     * Page to request next, 1-based; reset to 1 on resume, pull-down refresh and empty-view tap,
     * raised by one on each load-more.
     */
    private int mPageIndex = 1;
    /**
     * Last page the server reported through showMaxPage; it starts at 1, so load-more stops after
     * the first page until a larger value arrives.
     */
    private int mMaxPage = 1;
    /**
     * State code sent as the "state" request field; the default is replaced in onCreate by the
     * "order_state" argument.
     */
    private String mOrderState = ORDER_STATE_ALL;

    /**
     * Backing list shared with the adapter: the adapter is built on this same reference, so clear
     * and addAll here, followed by notifyDataSetChanged, change what the ListView shows.
     */
    private List<DateOrderBean> mOrderData;
    private AbsAdapter<DateOrderBean> adapter;
    /**
     * Dialog built from the cancel-order layout; its config and cancle buttons send their clicks
     * to this fragment's onClick.
     */
    private UtilDialog mUtilDialog;

    /**
     * State codes meant as the order_state argument of getInstance; the strings are sent to the
     * server as-is in the "state" field.
     */
    protected static final String ORDER_STATE_ALL = "0";
    protected static final String ORDER_STATE_MEET = "4";
    protected static final String ORDER_STATE_CONFIRM = "3";
    protected static final String ORDER_STATE_COMMENT = "5";
    protected static final String ORDER_STATE_FINISH = "6";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the fragment was created without arguments, so instances must
        // come from getInstance; if the bundle has no "order_state" key the field becomes null
        // rather than keeping ORDER_STATE_ALL.
        mOrderState = Objects.requireNonNull(getArguments()).getString("order_state");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class already returns a view, the kept rootView is returned and initView
        // is skipped, so adapter, listeners and list are set up only on the first inflation.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            return rootView;
        }
        // Inflating with a null parent means the layout's root layout params are not applied from
        // a container; the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.listview_layout, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing and redrawing before the reload drops stale rows at once; with mPageIndex set
        // to 1, notifyAdapter then treats the answer as a fresh first page. This relies on
        // initView having already created mOrderData and adapter, which onCreateView does before
        // onResume.
        mOrderData.clear();
        adapter.notifyDataSetChanged();
        mPageIndex = 1;
        getData();
    }


    /**
     * Only supported way to create this fragment: onCreate requires the arguments bundle and reads
     * the state code from its "order_state" key.
     */
    public static OrderFragment getInstance(String orderState) {
        OrderFragment sf = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_state", orderState);
        sf.setArguments(bundle);
        return sf;
    }

    private void initView(View view) {
        // Must be created before initAdapter, because the adapter keeps this exact list instance.
        mOrderData = new ArrayList<>();

        view.findViewById(R.id.no_data).setOnClickListener(this);
        // The dialog's two buttons are wired here once; the dialog object is reused for every
        // cancel request.
        mUtilDialog = new UtilDialog(getActivity(), R.layout.dialog_cancleorder);
        TextView config = mUtilDialog.findViewById(R.id.config);
        TextView cancle = mUtilDialog.findViewById(R.id.cancle);
        config.setOnClickListener(this);
        cancle.setOnClickListener(this);

        // Handed to the application object and also used by initRefresh and notifyAdapter to stop
        // refresh and load-more and to mark loading complete.
        xRefreshView = view.findViewById(R.id.xrefresh);
        ListView listView = view.findViewById(R.id.list_view);

        MyApplication.setXRefreshview(xRefreshView);

        // The adapter has to exist before setAdapter; it reads rows from mOrderData by position.
        initAdapter();
        listView.setAdapter(adapter);
        // Position indexes mOrderData directly, so a tap opens HistoryActivity with the id of the
        // order drawn in that row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("id", mOrderData.get(position).getId());
                startActivity(intent);
            }
        });

        // The refresh listener is attached last, after the list and adapter are ready for the data
        // it will load.
        initRefresh();
    }

    //刷新
    private void initRefresh() {
        // Pull-down restarts from page 1; load-more raises the page first and then checks it.
        // Example: with mMaxPage 3 and page 3 loaded, load-more makes mPageIndex 4, 4 > 3, so
        // loading stops and no request is sent; the index stays at 4 until the next reset to 1.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                mPageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mPageIndex++;
                if (mPageIndex > mMaxPage) {
                    xRefreshView.stopLoadMore();
                    return;
                }
                getData();
            }
        });
    }

    /**
     * Builds the request for page mPageIndex with the current state filter and passes it with the
     * base class's okHttpUtil to mPresenter.getList; the result comes back asynchronously through
     * showMaxPage and notifyAdapter.
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageIndex);
        // Ten orders per page; mMaxPage from the server is what limits how far load-more goes.
        map.put("pageSize", 10);
        // The sex, age, member level and distance filters are sent empty, and payState,
        // isMineState and notShowApply are fixed, so only page and state change between calls.
        map.put("sex", "");
        map.put("minAge", "");
        map.put("maxAge", "");
        map.put("memberLevel", "");
        map.put("state", mOrderState);
        map.put("payState", 2);
        map.put("isMineState", "3");
        map.put("dis", "");
        // Stored coordinates are read from shared preferences with an empty default and sent as
        // strings.
        map.put("lat", SharedPrefsUtils.gotParam("latitude", "").toString());
        map.put("lng", SharedPrefsUtils.gotParam("longitude", "").toString());
        // Ties the query to the logged-in user from the AppUser singleton.
        map.put("id", AppUser.getInstance().user.getId());
        map.put("notShowApply", "0");
        mPresenter.getList(okHttpUtil, map);
    }

    private void initAdapter() {
        // showData runs for every visible row, including rows whose views the ListView recycles,
        // so every view it may touch is set again from the current DateOrderBean, and each click
        // listener captures that row's data.
        adapter = new AbsAdapter<DateOrderBean>(getActivity(), mOrderData, R.layout.item_order_new) {
            @Override
            public void showData(ViewHolder vHolder, final DateOrderBean data, int position) {
                Logger.d("dev_showData_125", "[vHolder, data, position] is 101");

                ImageView icon = vHolder.getView(R.id.icon);
                View vipIcon = vHolder.getView(R.id.vip_icon);
                TextView name = vHolder.getView(R.id.name);
                TextView sexage = vHolder.getView(R.id.sex_age);
                TextView height = vHolder.getView(R.id.height);
                TextView weight = vHolder.getView(R.id.weight);

                TextView tag = vHolder.getView(R.id.tag);
                TextView date_time = vHolder.getView(R.id.date_time);
                TextView date_address = vHolder.getView(R.id.date_address);
                TextView date_request = vHolder.getView(R.id.date_request);
                TextView date_create_time = vHolder.getView(R.id.date_create_time);
                TextView bounty = vHolder.getView(R.id.bounty);
                TextView distance = vHolder.getView(R.id.distance);
                TextView date_owner = vHolder.getView(R.id.date_owner);
                TextView date_state = vHolder.getView(R.id.date_state);

                final View comment_view = vHolder.getView(R.id.comment_view);
                final View change_state_view = vHolder.getView(R.id.change_state_view);
                final View cancel_date = vHolder.getView(R.id.cancel_date);
                final View choose_person = vHolder.getView(R.id.choose_person);
                final View connect = vHolder.getView(R.id.connect);
                final View confirm_date = vHolder.getView(R.id.confirm_date);

                // Member types "0" and "3" hide the VIP mark and use the coffee name color; any
                // other type shows the mark and the pink name color.
                if (data.getMemberType().equals("0") || data.getMemberType().equals("3")) {
                    vipIcon.setVisibility(View.GONE);
                    name.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                } else {
                    vipIcon.setVisibility(View.VISIBLE);
                    name.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }
                distance.setText(IpGetUtil.formatDistance(data.getDistance()));
                int image;
                // Sex "1" gets the male symbol, the male badge style and the male default avatar;
                // any other value takes the female branch. The chosen avatar is only the
                // placeholder for Glide below.
                if (data.getSex().equals("1")) {
                    sexage.setText("♂" + data.getAge());
                    sexage.setBackgroundResource(R.drawable.circular_sex);
                    sexage.setTextColor(getResources().getColor(R.color.boy_text));
                    image = R.drawable.avatar_default_men;
                } else {
                    sexage.setText("♀" + data.getAge());
                    sexage.setBackgroundResource(R.drawable.circular_sex_woman);
                    sexage.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    image = R.drawable.avatar_default_women;
                }

                // The bounty view is hidden when the price is null or blank, but its text is still
                // set to the price either way.
                if (data.getPrice() == null || data.getPrice().trim().equals("")) {
                    bounty.setVisibility(View.GONE);
                } else {
                    bounty.setVisibility(View.VISIBLE);
                }
                bounty.setText(data.getPrice());
                date_request.setText(data.getOrderRequire());
                // Empty content hides the tag; content is trimmed only for the test and shown
                // untrimmed.
                if (data.getContent().trim().equals("")) {
                    tag.setVisibility(View.GONE);
                } else {
                    tag.setVisibility(View.VISIBLE);
                    tag.setText(data.getContent());
                }
                date_address.setText(data.getPosition());
                // Height and weight are trimmed and hidden when empty, so a row with no height
                // shows only weight and the reverse.
                String height_str = data.getHeight().trim();
                String weight_str = data.getWeight().trim();

                if (!height_str.equals("")) {
                    height.setVisibility(View.VISIBLE);
                    height.setText(height_str);
                } else
                    height.setVisibility(View.GONE);

                if (!weight_str.equals("")) {
                    weight.setVisibility(View.VISIBLE);
                    weight.setText(weight_str);
                } else
                    weight.setVisibility(View.GONE);

                date_time.setText(data.getTime());
                date_create_time.setText("发布于" + data.getCreateTime());
                name.setText(data.getNickName());
                // For the literal anonymous nickname a fixed default avatar is loaded and the
                // row's avatar URL is ignored; otherwise the URL is loaded as a circle with the
                // sex-based default as placeholder.
                if (data.getNickName().equals("匿名用户")) {
                    GlideLoad.SetResourceImage(getActivity(), R.drawable.avatar_default, icon);
                } else {
                    GlideLoad.CircleImage(getActivity(), data.getAvatar(), icon, image);
                }

                // isMyApply picks the viewer's role: "1" is the applicant side, "0" is the
                // publisher side, and other values, such as "2" checked under state "4", set no
                // role label. The two comment flags say which side has already reviewed.
                final String isMyApply = data.getIsMyApply();
                final String createUserIsComment = data.getCreateUserIsComment();
                final String applyUserIsComment = data.getApplyUserIsComment();


                // Neither branch runs for other isMyApply values, so a recycled row then keeps the
                // previous row's role label.
                if (isMyApply.equals("1")) {
                    date_owner.setText("报名方");
                    date_owner.setTextColor(getResources().getColor(R.color.pos_blue));
                } else if (isMyApply.equals("0")) {
                    date_owner.setText("发布方");
                    date_owner.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }

                // All state-dependent buttons are hidden first, so the switch below only has to
                // show the ones for this state and rows reused from another state do not keep
                // stale buttons.
                comment_view.setVisibility(View.GONE);
                change_state_view.setVisibility(View.GONE);
                choose_person.setVisibility(View.GONE);
                connect.setVisibility(View.GONE);
                confirm_date.setVisibility(View.GONE);

                // Maps the server state code to the status text and the buttons to show; codes
                // with no case leave date_state with its previous text.
                switch (data.getState()) {
                    case "99":
                        date_state.setText("广场");
                        break;
                    case "0":
                        date_state.setText("全部");
                        break;
                    case "8":
                        date_state.setText("已确认约会对象，关闭报名");
                        break;
                    case "1":
                        if (isMyApply.equals("1")) {
                            date_state.setText("对方未及时确认，超时自动取消");
                        } else {
                            date_state.setText("活动失败，超时自动取消");
                        }

                        break;
                    case "2":
                        date_state.setText("已取消活动");
                        break;
                    // State "3": the applicant gets the contact button and the publisher the
                    // choose-person button, and both get the state-change block.
                    case "3":
                        if (isMyApply.equals("1")) {
                            //报名方
                            connect.setVisibility(View.VISIBLE);
                        } else if (isMyApply.equals("0")) {
                            //发布方
                            choose_person.setVisibility(View.VISIBLE);
                        }
                        change_state_view.setVisibility(View.VISIBLE);

                        date_state.setText("未确认报名人");
                        break;
                    // State "4" shows the confirm button and state block to everyone except
                    // isMyApply "2", who only sees the not-selected text.
                    case "4":
                        if (!isMyApply.equals("2")) {
                            change_state_view.setVisibility(View.VISIBLE);
                            confirm_date.setVisibility(View.VISIBLE);
                            date_state.setText("未确认见面");
                        } else {
                            date_state.setText("遗憾落选");
                        }
                        break;
                    // Comment visibility depends on the viewer's own flag: an applicant checks
                    // applyUserIsComment, a publisher createUserIsComment. Example: publisher with
                    // createUserIsComment "0" and applyUserIsComment "1" sees the comment button
                    // and the other-side-has-reviewed text.
                    case "5":
                        if (isMyApply.equals("1")) {
                            //报名方
                            if (applyUserIsComment.equals("1")) {
                                comment_view.setVisibility(View.GONE);
                                date_state.setText("您已评价，等待对方评价");
                            } else {
                                if (createUserIsComment.equals("1")) {
                                    comment_view.setVisibility(View.VISIBLE);
                                    date_state.setText("对方已评价，等待您的评价");
                                } else {
                                    comment_view.setVisibility(View.VISIBLE);
                                    date_state.setText("已见面待评价");
                                }
                            }
                        } else if (isMyApply.equals("0")) {
                            //发布方
                            if (createUserIsComment.equals("1")) {
                                comment_view.setVisibility(View.GONE);
                                date_state.setText("您已评价，等待对方评价");
                            } else {
                                if (applyUserIsComment.equals("1")) {
                                    comment_view.setVisibility(View.VISIBLE);
                                    date_state.setText("对方已评价，等待您的评价");
                                } else {
                                    comment_view.setVisibility(View.VISIBLE);
                                    date_state.setText("已见面待评价");
                                }
                            }
                        }
                        break;
                    case "6":
                        date_state.setText("双方互评，已完成");
                        break;
                    case "7":
                        date_state.setText("遗憾落选");
                        break;
                    case "9":
                        date_state.setText("发起方取消");
                        break;
                    // State "10" follows the same comment rules as state "5"; only the pending
                    // text differs, the not-met wording instead of the met wording.
                    case "10":
                        if (isMyApply.equals("1")) {
                            //报名方
                            if (applyUserIsComment.equals("1")) {
                                comment_view.setVisibility(View.GONE);
                                date_state.setText("您已评价，等待对方评价");
                            } else {
                                if (createUserIsComment.equals("1")) {
                                    comment_view.setVisibility(View.VISIBLE);
                                    date_state.setText("对方已评价，等待您的评价");
                                } else {
                                    comment_view.setVisibility(View.VISIBLE);
                                    date_state.setText("未见面待评价");
                                }
                            }
                        } else if (isMyApply.equals("0")) {
                            //发布方
                            if (createUserIsComment.equals("1")) {
                                comment_view.setVisibility(View.GONE);
                                date_state.setText("您已评价，等待对方评价");
                            } else {
                                if (applyUserIsComment.equals("1")) {
                                    comment_view.setVisibility(View.VISIBLE);
                                    date_state.setText("对方已评价，等待您的评价");
                                } else {
                                    comment_view.setVisibility(View.VISIBLE);
                                    date_state.setText("未见面待评价");
                                }
                            }
                        }
                        break;
                    case "11":
                        date_state.setText("违规强制关闭");
                        break;
                }


                // Opens ChoseActivity with this order's id, price, time and address and type "1";
                // the button is visible only to the publisher in state "3".
                choose_person.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChoseActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("price", data.getPrice());
                        intent.putExtra("time", data.getTime());
                        intent.putExtra("address", data.getPosition());
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                });

                // Both roles open YueorderstateActivity with the same contact and meeting-code
                // extras; only the isMyApply extra differs, and for any other role nothing starts.
                confirm_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isMyApply.equals("1")) {
                            //报名方
                            Intent intent = new Intent(getActivity(), YueorderstateActivity.class);
                            intent.putExtra("icon", data.getAvatar());
                            intent.putExtra("name", data.getNickName());
                            intent.putExtra("phone", data.getPhone());
                            intent.putExtra("qq", data.getQq());
                            intent.putExtra("weixin", data.getWeixin());
                            intent.putExtra("code", data.getFaceToFaceCode());
                            intent.putExtra("time", data.getCreateTime());
                            intent.putExtra("sex", data.getSex());
                            intent.putExtra("id", data.getId());
                            intent.putExtra("address", data.getPosition());
                            intent.putExtra("isMyApply", "1");
                            startActivity(intent);
                        } else if (isMyApply.equals("0")) {
                            Intent intent = new Intent(getActivity(), YueorderstateActivity.class);
                            intent.putExtra("icon", data.getAvatar());
                            intent.putExtra("name", data.getNickName());
                            intent.putExtra("phone", data.getPhone());
                            intent.putExtra("qq", data.getQq());
                            intent.putExtra("weixin", data.getWeixin());
                            intent.putExtra("code", data.getFaceToFaceCode());
                            intent.putExtra("time", data.getCreateTime());
                            intent.putExtra("sex", data.getSex());
                            intent.putExtra("address", data.getPosition());
                            intent.putExtra("id", data.getId());
                            intent.putExtra("isMyApply", "0");
                            startActivity(intent);
                        }
                    }
                });

                // Opens SendCommentActivity for this order, passing the order id as "OrderId" plus
                // the other user's avatar, name and sex.
                comment_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getActivity(), SendCommentActivity.class);
                        it.putExtra("OrderId", data.getId());
                        it.putExtra("icon", data.getAvatar());
                        it.putExtra("name", data.getNickName());
                        it.putExtra("sex", data.getSex());
                        startActivity(it);
                    }
                });

                // The cancel button is never hidden or shown by showData, so its visibility is
                // left to the row layout; the click always opens CancelorderActivity.
                cancel_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CancelorderActivity.class);
                        intent.putExtra("time", data.getTime());
                        intent.putExtra("address", data.getPosition());
                        intent.putExtra("avatar", data.getAvatar());
                        intent.putExtra("nickname", data.getNickName());
                        intent.putExtra("sex", data.getSex());
                        intent.putExtra("age", data.getAge());
                        intent.putExtra("isVip", data.getMemberType());
                        intent.putExtra("height", data.getHeight());
                        intent.putExtra("weight", data.getWeight());
                        intent.putExtra("tag", data.getContent());
                        // Cancel type "0" is sent for orders in state "4" and "1" for every other
                        // state.
                        if (data.getState().equals("4")) {
                            intent.putExtra("type", "0");
                        } else {
                            intent.putExtra("type", "1");
                        }
                        intent.putExtra("id", data.getId());
                        startActivity(intent);
                    }
                });
                // Passes the other user's profile and contact fields to DateConnectActivity,
                // including getUserName as the "im" extra.
                connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DateConnectActivity.class);
                        intent.putExtra("sex", data.getSex());
                        intent.putExtra("nick_name", data.getNickName());
                        intent.putExtra("avatar", data.getAvatar());
                        intent.putExtra("vip", data.getMemberType());
                        intent.putExtra("phone", data.getPhone());
                        intent.putExtra("qq", data.getQq());
                        intent.putExtra("wechat", data.getWeixin());
                        intent.putExtra("age", data.getAge());
                        intent.putExtra("weight", data.getWeight());
                        intent.putExtra("height", data.getHeight());
                        intent.putExtra("im", data.getUserName());
                        startActivity(intent);
                    }
                });

                // Tapping the avatar opens the profile of the order's user, by getUserId, not the
                // order id.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), HomeUserInfoActivity.class);
                        intent.putExtra("id", data.getUserId());
                        startActivity(intent);
                    }
                });
            }

        };
    }

    /**
     * Handles the no-data view and the two dialog buttons; row and item clicks use their own
     * listeners set in initView and showData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                mUtilDialog.dismiss();
                break;
            case R.id.config:
                mUtilDialog.dismiss();
                Map<String, Object> map = new HashMap<>();
                // The cancel request always uses the order at index 0 of mOrderData, with reason
                // "1" and an empty meeting code, and goes to mPresenter.cancelOrder.
                map.put("orderId", mOrderData.get(0).getId());
                map.put("userId", AppUser.getInstance().user.getId());
                map.put("cancleReason", "1");
                map.put("faceToFaceCode", "");
                mPresenter.cancelOrder(okHttpUtil, map);
                break;
            // Tapping the empty view reloads from page 1; the answer replaces the list because
            // notifyAdapter clears it on page 1.
            case R.id.no_data:
                mPageIndex = 1;
                getData();
                break;
        }
    }

    /**
     * Called by the presenter with the total page count; onLoadMore compares mPageIndex against it
     * before requesting.
     */
    @Override
    public void showMaxPage(int maxPage) {
        this.mMaxPage = maxPage;
    }

    /**
     * Receives one page of results for the page in mPageIndex at the time of the answer and
     * appends it to the shared list.
     */
    @Override
    public void notifyAdapter(List<DateOrderBean> list) {
        // A first-page answer replaces the old rows, ends the pull-down animation and turns
        // load-more back on after an earlier end-of-data mark.
        if (mPageIndex == 1) {
            mOrderData.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks loading complete so load-more stops; otherwise the load-more spinner
        // is stopped. Example: page 1 with 0 rows clears the list, marks it complete and then
        // hides the refresh view below.
        if (list.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
        mOrderData.addAll(list);
        // With no rows at all the whole refresh view is hidden and the method returns before
        // notifyDataSetChanged, leaving the no-data view to be tapped for a reload.
        if (mOrderData.size() == 0) {
            xRefreshView.setVisibility(View.GONE);
            return;
        }
        xRefreshView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
