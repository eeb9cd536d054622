/*
 * Shows a paged, pull-to-refresh list of activity postings and lets the user apply to one, open
 * the poster's profile, or blacklist the poster. The order type in the arguments picks the
 * request. One type asks for a single user's postings by id. The other types send a filtered
 * square query, and its filters arrive as ChoseBean events. getData builds the request from
 * pageIndex and the filter fields. The presenter then calls back notifyAdapter, showMaxPage or
 * showMessage, and these use pageIndex to tell a refresh from a load-more, so pageIndex must be
 * set to 1 before any request that should replace the list.
 */
package com.syrinor.app.view.dateActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.bean.ChoseBean;
import com.syrinor.app.bean.DateSquareBean;
import com.syrinor.app.mvp.MVPBaseFragment;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.ToastUtils;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.apply.ApplyActivity;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.app.view.settinginfo.SettingInfoActivity;
import com.syrinor.app.widgets.Grid6View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DateFragment extends MVPBaseFragment<DateContract.View, DatePresenter> implements DateContract.View {

    /**
     * The four order types travel under the "order_type" argument, written by getInstance and read
     * back in init. ALL sends the square query without an orderType key, and OTHER_SOMEONE
     * switches to the per-user request.
     */
    public static int ORDER_TYPE_ALL = 1990;
    public static int ORDER_TYPE_THIS_SIDE = 1991;
    public static int ORDER_TYPE_OTHER_SIDE = 1992;
    public static int ORDER_TYPE_OTHER_SOMEONE = 1993;

    /**
     * A single bottom dialog is built from date_report in initView and shared by all rows;
     * showChoice rebinds its three buttons each time it opens.
     */
    private UtilDialog mDialog;

    private TextView black, report, cancel;

    // 图片区域宽度
    private int width;
    // 图片区域高度
    private int height;

    private XRefreshView xRefreshView;
    private AbsAdapter<DateSquareBean> mAdapter;
    private List<DateSquareBean> mSquareData;
    /**
     * Pages are 1-based: a refresh sets 1, load-more adds 1, and the callbacks treat 1 as a
     * refresh.
     */
    private int pageIndex = 1;
    /**
     * This is overwritten from totalPages on each successful response. Load-more stops without a
     * request once pageIndex passes it.
     */
    private int mMaxPage = 1;// 最大分页

    /**
     * Filter values go into the square query as they are; they stay empty strings until a
     * ChoseBean event replaces them.
     */
    private String sex = "";
    private String dis = "";
    private String member = "";
    private String minage = "";
    private String maxage = "";

    /**
     * This stays ALL when the fragment has no arguments.
     */
    private int mOderType = ORDER_TYPE_ALL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class returns a view, rootView is handed back as is, and the measuring,
        // inflating and EventBus registration below are skipped.
        if (super.onCreateView(inflater, container, savedInstanceState) != null) {
            return rootView;
        }

        // The photo grid is the screen width minus 32dp, with a height of 80% of that, rounded.
        // For example, on a 1080px screen where dp2px gives 96px, width is 984 and height is
        // (int)(787.2 + 0.5) = 787.
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        width = width - GridItemSize.dp2px(getContext(), 32);
        height = (int) (width * 0.8f + 0.5f);

        // This must run before getData, since it sets mOderType, which getData reads.
        init();
        rootView = inflater.inflate(R.layout.fragment_date, null);
        initView(rootView);

        // Registered so that messageEventBus receives filter changes.
        EventBus.getDefault().register(this);

        return rootView;
    }


    /**
     * Each resume reloads from the first page, so returning from ApplyActivity or a profile shows
     * a fresh list.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        getData();
    }

    /**
     * Bundle.getInt gives 0 if "order_type" is missing. No constant matches 0, so the square query
     * is sent without orderType.
     */
    private void init() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        mOderType = arguments.getInt("order_type");
    }

    /**
     * This is for the square types, which need no user id.
     */
    public static DateFragment getInstance(int type) {
        DateFragment fragment = new DateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This is for ORDER_TYPE_OTHER_SOMEONE, whose getData branch reads the "id" stored here.
     */
    public static DateFragment getInstance(int type, String id) {
        DateFragment fragment = new DateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", type);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void getData() {

        if (mOderType == ORDER_TYPE_OTHER_SOMEONE) {
            // 查看某个人的订单
            Bundle arguments = getArguments();
            // Without arguments nothing is requested, and the list keeps its current rows.
            if (arguments == null) return;
            String userId = arguments.getString("id");
            // The presenter builds a GET from this user id and page.
            mPresenter.getList(okHttpUtil, userId, pageIndex);

        } else {
            // The square query always sends the fixed values state 99, payState 2 and isMineState
            // 0, along with the current filters and page.
            Map<String, Object> map = new HashMap<>();
            map.put("pageIndex", pageIndex);
            // 请求10条数据
            map.put("pageSize", 10);
            map.put("sex", sex);
            map.put("minAge", minage);
            map.put("maxAge", maxage);
            map.put("memberLevel", member);
            map.put("state", "99");
            map.put("payState", "2");
            map.put("isMineState", "0");
            map.put("dis", dis);
            // Location comes from shared preferences and falls back to empty strings when none is
            // stored.
            map.put("lat", SharedPrefsUtils.gotParam("latitude", "").toString());
            map.put("lng", SharedPrefsUtils.gotParam("longitude", "").toString());
            //我的id
            map.put("id", AppUser.getInstance().user.getId());

            // THIS_SIDE sends orderType "1" and OTHER_SIDE sends "2". Any other type leaves the
            // key out.
            if (mOderType == ORDER_TYPE_THIS_SIDE) {// 这边订单
                map.put("orderType", "1");
            } else if (mOderType == ORDER_TYPE_OTHER_SIDE) {
                map.put("orderType", "2");
            }

            Logger.d("leonOrder", map.toString());
            mPresenter.getList(okHttpUtil, map);
        }
    }

    private void initView(View rootView) {
        mSquareData = new ArrayList<>();

        // Tapping the empty-data view reloads from page 1.
        rootView.findViewById(R.id.no_data).setOnClickListener(v -> {
            pageIndex = 1;
            getData();
        });

        xRefreshView = rootView.findViewById(R.id.xrefresh);
        ListView listView = rootView.findViewById(R.id.list_view);

        MyApplication.setXRefreshview(xRefreshView);
        initAdapter(listView);
        // The dialog's buttons are looked up once here; showChoice only replaces their listeners.
        mDialog = new UtilDialog(getContext(), R.layout.date_report, Gravity.BOTTOM);
        black = mDialog.findViewById(R.id.black);
        report = mDialog.findViewById(R.id.report);
        cancel = mDialog.findViewById(R.id.cancel);
        listView.setOnItemClickListener((parent, view, position, id) -> {

        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // 刷新
                new Handler().postDelayed(() -> {
                    // Posting with a zero delay runs the reload on a later pass of the main loop,
                    // not inside the refresh callback.
                    pageIndex = 1;
                    getData();
                }, 0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is raised before the check. For example, with mMaxPage 3, a load-more
                // on page 3 makes pageIndex 4; since 4 > 3, loading stops and pageIndex stays 4
                // until a refresh resets it.
                pageIndex += 1;
                if (pageIndex > mMaxPage) {
                    xRefreshView.stopLoadMore();
                } else {
                    getData();
                }
            }
        });


    }

    /**
     * This returns false with no dialog when no user is loaded. When the user has neither QQ nor
     * WeChat filled in, it offers SettingInfoActivity and returns false. It returns true only when
     * at least one contact is present.
     */
    private boolean checkInformation() {
        if (AppUser.getInstance().user == null) {
            return false;
        }
        if (AppUser.getInstance().user.getQq().equals("") && AppUser.getInstance().user.getWeixin().equals("")) {
            new AlertDialog.Builder(getContext()).setCancelable(true)
                    .setTitle("完善个人信息").setMessage("请完善您的微信号/QQ号方便对方联系您")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去完善", (dialog, which) -> startActivity(new Intent(getContext(), SettingInfoActivity.class))).show();
            return false;
        }
        return true;
    }

    private void initAdapter(ListView listView) {
        // The adapter is bound to mSquareData itself, so notifyAdapter edits that list in place
        // and then notifies.
        mAdapter = new AbsAdapter<DateSquareBean>(getActivity(), mSquareData, R.layout.item_date_square) {
            @Override
            public void showData(final AbsAdapter.ViewHolder holder, final DateSquareBean bean, int position) {
                ImageView icon = holder.getView(R.id.icon);
                TextView nickname = holder.getView(R.id.nickname);
                TextView age = holder.getView(R.id.sex_age);
                TextView height = holder.getView(R.id.height);
                TextView weight = holder.getView(R.id.weight);
                TextView tag = holder.getView(R.id.tag);
                TextView dateTime = holder.getView(R.id.date_time);
                TextView dateLocation = holder.getView(R.id.date_location);
                TextView dateRequest = holder.getView(R.id.date_request);
                TextView dateCreateTime = holder.getView(R.id.date_create_time);
                TextView acceptSex = holder.getView(R.id.accept_sex);
                TextView bounty = holder.getView(R.id.bounty);
                TextView dateType = holder.getView(R.id.date_type);
                TextView apply = holder.getView(R.id.apply);
                TextView distance = holder.getView(R.id.distance);
                TextView more = holder.getView(R.id.more);
                View vipIcon = holder.getView(R.id.vip_icon);
                View realTag = holder.getView(R.id.real_tag);

                // Only certification state 2 shows the verified tag.
                if (bean.getCertificationState() == 2) {
                    realTag.setVisibility(View.VISIBLE);
                } else {
                    realTag.setVisibility(View.GONE);
                }

                Grid6View grid6 = holder.getView(R.id.grid6);
                // The cast needs the grid's parent to be a LinearLayout. The size reuses the width
                // and height measured in onCreateView, not the adapter's local height view.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) grid6.getLayoutParams();
                layoutParams.width = DateFragment.this.width;
                layoutParams.height = DateFragment.this.height;
                grid6.setLayoutParams(layoutParams);
                grid6.setData(bean.getPhotoUrls(), bean.getPhotoIds());
                int heardImage;
                // Any member type other than "0" or "3" shows the VIP icon and a pink nickname.
                if (!bean.getMemberType().equals("0") && !bean.getMemberType().equals("3")) {
                    vipIcon.setVisibility(View.VISIBLE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
                } else {
                    vipIcon.setVisibility(View.GONE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                }
                distance.setText(IpGetUtil.formatDistance(bean.getDistance()));
                // Sex "1" gets the male symbol, male styling and the male default avatar; any
                // other value gets the female ones. heardImage becomes the placeholder for the
                // avatar load below.
                if (bean.getSex().equals("1")) {
                    age.setText(String.format("♂%s", bean.getAge()));
                    age.setBackgroundResource(R.drawable.circular_sex);
                    age.setTextColor(getResources().getColor(R.color.boy_text));
                    heardImage = R.drawable.avatar_default_men;
                } else {
                    age.setText(String.format("♀%s", bean.getAge()));
                    age.setBackgroundResource(R.drawable.circular_sex_woman);
                    age.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    heardImage = R.drawable.avatar_default_women;
                }
                // The bounty view is hidden when the price is null or blank, but its text is set
                // either way.
                if (bean.getPrice() == null || bean.getPrice().trim().equals("")) {
                    bounty.setVisibility(View.GONE);
                } else {
                    bounty.setVisibility(View.VISIBLE);
                }
                bounty.setText(bean.getPrice());
                dateRequest.setText(bean.getOrderRequire());
                dateRequest.setText(bean.getOrderRequire());
                if (bean.getContent().trim().equals("")) {
                    tag.setVisibility(View.GONE);
                } else {
                    tag.setVisibility(View.VISIBLE);
                    tag.setText(bean.getContent());
                }
                acceptSex.setText(bean.getSameSex());
                // The raw sameSex value set just above is replaced at once: "1" reads as accepting
                // same-sex applicants, and anything else as opposite-sex only.
                if (bean.getSameSex().equals("1")) {
                    acceptSex.setText("接受同性报名");
                } else {
                    acceptSex.setText("仅支持异性报名");
                }
                dateLocation.setText(bean.getPosition());

                // Height and weight are trimmed, and each is shown only when non-empty.
                String height_str = bean.getHeight().trim();
                String weight_str = bean.getWeight().trim();
                if (!height_str.equals("")) {
                    height.setVisibility(View.VISIBLE);
                    height.setText(height_str);
                } else {
                    height.setVisibility(View.GONE);
                }
                if (!weight_str.equals("")) {
                    weight.setVisibility(View.VISIBLE);
                    weight.setText(weight_str);
                } else {
                    weight.setVisibility(View.GONE);
                }
                dateTime.setText(bean.getTime());
                dateCreateTime.setText(bean.getCreateTime());

                // Order type "2" shows the charging label and icon, and "1" shows the paying ones.
                if (bean.getOrderType().equals("2")) {
                    dateType.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    dateType.setText("收费活动");
                    dateType.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_charge), null, null, null);
                } else if (bean.getOrderType().equals("1")) {
                    dateType.setTextColor(getResources().getColor(R.color.tag_golden));
                    dateType.setText("付费活动");
                    dateType.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_pay), null, null, null);
                }
                nickname.setText(bean.getNickName());
                // Anonymous postings show the generic avatar, and tapping their icon does nothing.
                if (bean.isNameless()) {
                    GlideLoad.SetResourceImage(getActivity(), R.drawable.avatar_default, icon);
                } else {
                    GlideLoad.CircleImage(getActivity(), bean.getAvatar(), icon, heardImage);
                }

                // Applying first needs contact details via checkInformation. If the posting does
                // not accept same-sex applicants and the user's sex equals the poster's, a toast
                // is shown and the apply stops. For example, poster sex "1" with sameSex "0"
                // blocks a user whose sex is "1".
                apply.setOnClickListener(v -> {
                    if (!checkInformation()) return;
                    Logger.e("IsMyApply", "==========" + bean.getIsMyApply());
                    if (!bean.getSameSex().equals("1")) {
                        String sex = AppUser.getInstance().user.getSex();
                        if (sex != null && sex.equals(bean.getSex())) {
                            ToastUtils.show(getContext(), "对方仅支持异性报名");
                            return;
                        }
                    }

                    // Every posting field ApplyActivity shows is passed as an extra. "info" joins
                    // age, weight and height; for example, age 25, weight "50kg" and height
                    // "165cm" give "25岁 50kg 165cm".
                    Intent intent = new Intent(getActivity(), ApplyActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("price", bean.getPrice());
                    intent.putExtra("time", bean.getTime());
                    intent.putExtra("biaoqian", bean.getContent());
                    intent.putExtra("address", bean.getPosition());
                    intent.putExtra("nickname", bean.getNickName());
                    intent.putExtra("photo", bean.getAvatar());
                    String str = bean.getAge() + "岁 " + bean.getWeight() + " " + bean.getHeight();
                    intent.putExtra("info", str);
                    intent.putExtra("sex", bean.getSex());
                    intent.putExtra("age", bean.getAge());
                    intent.putExtra("vip", bean.getMemberType());
                    intent.putExtra("weight", bean.getWeight());
                    intent.putExtra("height", bean.getHeight());
                    intent.putExtra("dis", bean.getDistance());
                    intent.putExtra("wx", bean.getWeixin());
                    intent.putExtra("qq", bean.getQq());
                    intent.putExtra("phone", bean.getPhone());
                    startActivity(intent);
                });

                // The profile opens by the poster's userId, not the posting id.
                icon.setOnClickListener(v -> {
                    if (bean.isNameless()) return;
                    Intent intent = new Intent(getActivity(), HomeUserInfoActivity.class);
                    intent.putExtra("id", bean.getUserId());
                    startActivity(intent);
                });
                more.setOnClickListener(v -> {
                    showChoice(bean);
                });
            }

            // The listeners are reassigned on each open so the shared dialog acts on the row that
            // opened it, replacing the previous row's bindings.
            private void showChoice(DateSquareBean bean) {
                mDialog.show();
                black.setOnClickListener(v -> {
                    // The blacklist result comes back through showMessage.
                    mPresenter.addBlackList(okHttpUtil, bean.getUserId());
                    mDialog.dismiss();
                });
                report.setOnClickListener(v -> {
                    // Reporting sends no request from here; it only shows a toast after 500 ms.
                    new Handler().postDelayed(() -> showToast("举报成功"), 500);
                    mDialog.dismiss();

                });
                cancel.setOnClickListener(v -> {
                    mDialog.dismiss();
                });
            }

        };
        listView.setAdapter(mAdapter);
    }


    /**
     * This serves both request errors and blacklist replies. On page 1 it ends the refresh as
     * failed; otherwise it marks loading complete, so a blacklist reply while on page 1 also calls
     * stopRefresh(false).
     */
    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        if (pageIndex == 1) { // 下拉刷新
            xRefreshView.stopRefresh(false);
        } else {// 上拉加载
            xRefreshView.setLoadComplete(true);
        }
    }


    /**
     * Delivered on the main thread. A filter change copies every field and reloads from the first
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(ChoseBean event) {
        Logger.e("TAG", "messageEventBus: 111111111111111");
        sex = event.getSex();
        minage = event.getMinage();
        dis = event.getDis();
        maxage = event.getMaxage();
        member = event.getMember();
        dis = event.getDis();
        pageIndex = 1;
        getData();
    }


    /**
     * On page 1 the list is cleared and load-more is re-enabled. An empty page marks loading
     * complete, and a non-empty one ends the load-more. For example, a refresh returning 0 rows
     * leaves the list empty, so the refresh view is hidden and the adapter is not notified.
     */
    @Override
    public void notifyAdapter(List<DateSquareBean> list) {

        if (pageIndex == 1) {// 刷新
            mSquareData.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }

        if (list.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {// 加载
            xRefreshView.stopLoadMore();
        }

        mSquareData.addAll(list);
        if (mSquareData.size() == 0) {
            xRefreshView.setVisibility(View.GONE);
            return;
        }
        xRefreshView.setVisibility(View.VISIBLE);
        Logger.e("TAG", "notifyAdapter: " + mSquareData.size());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The presenter calls this before notifyAdapter, so the load-more bound is current by the time
     * rows arrive.
     */
    @Override
    public void showMaxPage(int maxPage) {
        this.mMaxPage = maxPage;
    }
}
