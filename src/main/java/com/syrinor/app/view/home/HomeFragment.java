/*
 * Shows a paged, filterable list of users and opens a user's profile when a row is tapped.
 * initData turns the filter fields and pageIndex into request parameters, the presenter fetches a
 * page, and notifyAdapter or showMessage update the datas list and the XRefreshView state. Choices
 * made in the filter dialog are written to fields at once, but a new request is sent only on
 * confirm, pull-to-refresh, load-more or the empty-state tap. pageIndex decides whether a result
 * replaces or extends the list, so it must be set before each getList call.
 */
package com.syrinor.app.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.MVPBaseFragment;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.DateUtil;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.SingleSeekBar;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.utils.WebCommuntityActivity;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.app.view.searchPeople.SearchPeopleActivity;
import com.syrinor.app.widgets.AdPopWindow;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends MVPBaseFragment<HomeContract.View, HomePresenter>
        implements HomeContract.View, View.OnClickListener {

    private XRefreshView xRefreshView;
    /**
     * Rows shown by the list; notifyAdapter clears it for page 1 and appends every page that
     * arrives.
     */
    public List<HomeBean> datas;
    private AbsAdapter<HomeBean> adapter;
    private ImageView member_img, disImage;
    private TextView sex_all, sex_man, sex_woman, time_all, time_3, time_day, dis_1, dis_3, dis_all;
    /**
     * Maxpage is the page count from showMaxpage and stays 0 until that is called; pageIndex is
     * the page most recently requested, starting at 1.
     */
    private int Maxpage, pageIndex = 1;
    private UtilDialog dialog;
    private String sex = "", huoyue = "", member = "", dis = "", disTop = "", minAge = "", maxAge = "";
    private View disFilter;
    private SingleSeekBar singleSeekBar;
    private AdPopWindow mAdPopWindow;
    /**
     * Row from the last tap, kept so okShow can read it after the presenter's check.
     */
    private HomeBean tappedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A user whose sex is "1" starts with the sex filter set to "2"; everyone else starts with
        // no sex filter.
        if (AppUser.getInstance().user.getSex().equals("1")) {
            sex = "2";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //防止重复绘制
        if (super.onCreateView(inflater, container, savedInstanceState) != null)
            return rootView;

        rootView = inflater.inflate(R.layout.fragment_home, null);
        setTranslucentStatusBarPadding();
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //在此处进行数据相关的操作
        initView(rootView);
        // 在此请求网络获取数据
        pageIndex = 1;
        // initData reads pageIndex, so it is reset first and notifyAdapter then treats the reply
        // as the first page.
        Map params = initData();
        mPresenter.getList(okHttpUtil, params);

    }

    /**
     * Builds request parameters from the current filter fields. An empty string means "no filter"
     * for that field. minAge and maxAge come from the age slider once the filter is confirmed. lat and lng are empty until a
     * location has been saved to preferences.
     */
    private Map<String, Object> initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 20);
        params.put("lat", SharedPrefsUtils.gotParam("latitude", "").toString());
        params.put("lng", SharedPrefsUtils.gotParam("longitude", "").toString());
        // The signed-in user's id goes with every request.
        params.put("id", AppUser.getInstance().user.getId());
        params.put("isActivity", huoyue);
        params.put("memberType", member);
        params.put("disTop", disTop);
        params.put("minAge", minAge);
        params.put("maxAge", maxAge);
        params.put("sex", sex);
        params.put("dis", dis);
        return params;
    }

    private void initView(View rootView) {
        // The filter dialog is built once here; its controls, the search box, the empty-state view
        // and the filter button all report to onClick.
        dialog = new UtilDialog(getActivity(), R.layout.dialog_shaixuan, Gravity.TOP);
        singleSeekBar = dialog.findViewById(R.id.singleSeebar);
        disFilter = dialog.findViewById(R.id.dis_filter);
        // Distance controls are forced visible in this screen's filter dialog.
        disFilter.setVisibility(View.VISIBLE);
        disImage = dialog.findViewById(R.id.dis_top);
        disImage.setOnClickListener(this);
        rootView.findViewById(R.id.no_data).setOnClickListener(this);
        rootView.findViewById(R.id.search_view).setOnClickListener(this);
        sex_all = dialog.findViewById(R.id.sex_all);
        sex_man = dialog.findViewById(R.id.sex_man);
        sex_woman = dialog.findViewById(R.id.sex_woman);
        time_all = dialog.findViewById(R.id.time_all);
        time_3 = dialog.findViewById(R.id.time_30);
        time_day = dialog.findViewById(R.id.time_day);
        dis_1 = dialog.findViewById(R.id.dis_1);
        dis_3 = dialog.findViewById(R.id.dis_3);
        dis_all = dialog.findViewById(R.id.dis_all);
        member_img = dialog.findViewById(R.id.member);
        sex_all.setOnClickListener(this);
        sex_man.setOnClickListener(this);
        sex_woman.setOnClickListener(this);
        time_all.setOnClickListener(this);
        time_3.setOnClickListener(this);
        time_day.setOnClickListener(this);
        dis_1.setOnClickListener(this);
        dis_3.setOnClickListener(this);
        dis_all.setOnClickListener(this);
        member_img.setOnClickListener(this);
        TextView cancel = dialog.findViewById(R.id.cancle);
        TextView config = dialog.findViewById(R.id.config);
        cancel.setOnClickListener(this);
        config.setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.shaixuan)).setOnClickListener(this);
        ((ImageView) dialog.findViewById(R.id.close_filter)).setOnClickListener(this);

        xRefreshView = rootView.findViewById(R.id.fg_home_xrefresh);
        ListView homeListView = rootView.findViewById(R.id.home_list_view);
        datas = new ArrayList<>();
        MyApplication.setXRefreshview(xRefreshView);
        // Each row holds a pinned layout and a plain layout; showData picks the child views under
        // top_views for pinned items and the plain ones otherwise, then binds both the same way.
        adapter = new AbsAdapter<HomeBean>(getActivity(), datas, R.layout.item_home) {
            @Override
            public void showData(ViewHolder holder, HomeBean data, int position) {
                final View more, vipIcon;
                final ImageView photo, certificationIcon;
                final TextView name, distance, internet, height, weight, state;
                final ViewGroup photoParent, textParent;
                View topview = holder.getView(R.id.top_views);
                if (data.isTop()) {
                    topview.setVisibility(View.VISIBLE);
                    vipIcon = holder.getView(R.id.vip_icon_top);
                    photo = holder.getView(R.id.user_icon_top);
                    name = holder.getView(R.id.user_nickname_top);
                    distance = holder.getView(R.id.distance_top);
                    internet = holder.getView(R.id.user_age_top);
                    height = holder.getView(R.id.user_height_top);
                    weight = holder.getView(R.id.user_weight_top);
                    state = holder.getView(R.id.user_state_top);
                    photoParent = holder.getView(R.id.image_parent_top);
                    textParent = holder.getView(R.id.text_parent_top);
                    more = holder.getView(R.id.more_top);
                    certificationIcon = holder.getView(R.id.certification_icon_top);
                    // Only pinned rows wire the "more" button, which opens the ad popup.
                    more.setOnClickListener(v -> {
                        showAdWindow(more);
                    });
                } else {
                    // Hiding top_views stops a recycled row that was pinned from still showing its
                    // pinned block.
                    topview.setVisibility(View.GONE);
                    vipIcon = holder.getView(R.id.vip_icon);
                    photo = holder.getView(R.id.user_icon);
                    name = holder.getView(R.id.user_nickname);
                    distance = holder.getView(R.id.distance);
                    internet = holder.getView(R.id.user_age);
                    height = holder.getView(R.id.user_height);
                    weight = holder.getView(R.id.user_weight);
                    state = holder.getView(R.id.user_state);
                    photoParent = holder.getView(R.id.image_parent);
                    textParent = holder.getView(R.id.text_parent);
                    certificationIcon = holder.getView(R.id.certification_icon);
                }
                // Only certification state 2 shows the badge; it is set either way because rows
                // are recycled.
                if (data.getCertificationState() == 2) {
                    certificationIcon.setVisibility(View.VISIBLE);
                } else {
                    certificationIcon.setVisibility(View.GONE);
                }
                // Text block height and photo size are fixed at 72dp on every bind, overriding
                // whatever the layout declares.
                LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) textParent.getLayoutParams();
                paramsText.height = GridItemSize.dp2px(getContext(), 72);
                textParent.setLayoutParams(paramsText);

                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) photoParent.getLayoutParams();
                params1.width = GridItemSize.dp2px(getContext(), 72);
                params1.height = GridItemSize.dp2px(getContext(), 72);
                photoParent.setLayoutParams(params1);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photo.getLayoutParams();
                params.width = GridItemSize.dp2px(getContext(), 72);
                params.height = GridItemSize.dp2px(getContext(), 72);
                photo.setLayoutParams(params);


                // Reset to visible because a recycled row may have hidden it for an empty
                // distance.
                distance.setVisibility(View.VISIBLE);

                name.setText(data.getNickname());

                // Member types "0" and "3" get no VIP icon and the plain name colour; any other
                // value, including unknown ones, is shown as VIP.
                if (data.getMemberType().equals("0") || data.getMemberType().equals("3")) {
                    vipIcon.setVisibility(View.GONE);
                    name.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                } else {
                    vipIcon.setVisibility(View.VISIBLE);
                    name.setTextColor(getResources().getColor(R.color.color_accent_pink));

                }

                // An empty distance string hides the distance field; otherwise IpGetUtil formats
                // it.
                if (!data.getDis().equals("")) {

                    distance.setText(IpGetUtil.formatDistance(data.getDis()));
                }else
                    distance.setVisibility(View.GONE);

                // Hidden first, then shown below only when there is something to put in them.
                height.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);
                int id;
                // Any sex other than "1" is shown with the female badge and colours; id picks the
                // matching default avatar drawable.
                if (data.getSex().equals("1")) {
                    internet.setText(String.format("♂%s", data.getAge()));
                    internet.setBackgroundResource(R.drawable.circular_sex);
                    internet.setTextColor(getResources().getColor(R.color.boy_text));
                    id = R.drawable.avatar_default_men;

                } else {
                    internet.setText(String.format("♀%s", data.getAge()));
                    internet.setBackgroundResource(R.drawable.circular_sex_woman);
                    internet.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    id = R.drawable.avatar_default_women;

                }
                // The sex-based default avatar id is passed along with the photo.
                GlideLoad.CircleImage(getContext(), data.getPhoto(), photo, id);


                // Pinned rows show two fixed labels in place of height and weight.
                if (data.isTop()) {
                    height.setVisibility(View.VISIBLE);
                    weight.setVisibility(View.VISIBLE);
                    height.setText("置顶");
                    weight.setText("限免");
                } else {

                    // Height and weight appear only when non-empty, e.g. "175" becomes "175CM".
                    if (!data.getHeight().equals("")) {
                        height.setVisibility(View.VISIBLE);
                        height.setText(String.format("%sCM", data.getHeight()));
                    } else {
                        height.setVisibility(View.GONE);
                    }

                    if (!data.getWeight().equals("")) {
                        weight.setVisibility(View.VISIBLE);
                        weight.setText(String.format("%sKG", data.getWeight()));
                    } else {
                        weight.setVisibility(View.GONE);
                    }
                }
                String updateTime = data.getUpdateTime();
                // The default label covers state "0" and any state not listed in the switch.
                String states = "在线";
                switch (data.getState()) {
                    case "1":
                        states = "离线";
                        break;
                    case "2":
                        states = "正在寻找活动";
                        break;
                    case "3":
                        states = "活动中";
                        break;
                }
                // for online users, show how long ago they were last active
                if (data.getState().equals("0") && updateTime != null && !updateTime.trim().equals("")) {
                    try {
                        // The interval is in whole minutes; a negative value or one above 21600
                        // (15 days) keeps the default online label.
                        long minutes = DateUtil.getIntervalMinutes(DateUtil.getNow(), updateTime);
                        if (minutes < 0) {

                        } else if (minutes <= 10) {
                            states = "刚刚来过";
                        } else if (minutes <= 60) {
                            states = minutes + "分钟前";
                        } else if (minutes <= 1440) {
                            // Hours and days use integer division, e.g. 150 minutes gives 2 hours
                            // and 3000 minutes gives 2 days.
                            states = minutes / 60 + "小时前";
                        } else if (minutes <= 21600) {
                            states = minutes / (24 * 60) + "天前";
                        }
                    } catch (ParseException e) {
                        // An unparseable time leaves the label chosen by the switch.
                        e.printStackTrace();
                    }

                }
                state.setText(states);

            }

        };
        homeListView.setAdapter(adapter);
        homeListView.setOnItemClickListener((parent, view, position, id) -> {
            // The row is saved before the check so okShow can open it later; position is also
            // passed to the presenter.
            tappedItem = datas.get(position);
            mPresenter.getSexSameView(okHttpUtil, tappedItem.getId(), position);
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

                // Posting to a Handler on the current thread's Looper runs the reload after the
                // listener returns rather than inside it.
                new Handler().post(() -> {
                    pageIndex = 1;
                    Map params = initData();

                    mPresenter.getList(okHttpUtil, params);

                });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex is bumped before the check, e.g. with Maxpage 3 a load-more from page
                // 3 sets it to 4 and only marks loading complete; it stays 4 until something
                // resets it. While Maxpage is still 0, any load-more ends this way.
                pageIndex++;
                Logger.e("TAG", "onLoadMore: " + pageIndex);
                if (pageIndex > Maxpage) {
                    xRefreshView.setLoadComplete(true);
                } else {
                    Map params = initData();
                    mPresenter.getList(okHttpUtil, params);
                }
            }
        });
    }

    private void showAdWindow(View view) {
        // The popup is created once, anchored to the view from the first call; later calls reuse
        // it and only replace the click handler.
        if (null == mAdPopWindow) {
            mAdPopWindow = new AdPopWindow(getActivity(), view);
        }
        // Tapping the popup opens an in-app web page with a title and the header bar hidden.
        mAdPopWindow.setClickListener(() -> {
            Intent intent = new Intent(getActivity(), WebCommuntityActivity.class);
            intent.putExtra("INTENT_EXTRA_URL", "http://app.example/ad.php");
            intent.putExtra("TITLE", "广告推广");
            intent.putExtra("SHOW_HEADER_BAR", false);
            startActivity(intent);
        });
        mAdPopWindow.showPopWindow();
    }


    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }


    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        // pageIndex decides which gesture to end: a first-page message stops the refresh, a later
        // one marks loading complete.
        if (pageIndex == 1) {
            xRefreshView.stopRefresh(false);
        } else {
            xRefreshView.setLoadComplete(true);
        }

    }

    @Override
    public void notifyAdapter(List<HomeBean> list) {
        // A first page replaces the list and re-enables load-more, which an earlier empty page or
        // the page limit may have switched off.
        if (pageIndex == 1) {
            datas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page ends load-more for good; a page with rows only ends the current load.
        if (list.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }

        datas.addAll(list);
        // With no rows at all the whole list view is hidden; the adapter is notified only when
        // there is something to show.
        if (datas.size() == 0) {
            xRefreshView.setVisibility(View.GONE);
        } else {
            xRefreshView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showMaxpage(int maxpage) {
        Maxpage = maxpage;
    }

    @Override
    public void noShow() {
        Toast.makeText(getActivity(), "对方仅限异性查看个人资料", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void okShow(int position) {
        // The position argument is not used here.
        Intent intent = new Intent(getActivity(), HomeUserInfoActivity.class);
        // The item is the one that was tapped when getSexSameView was called.
        intent.putExtra("id", tappedItem.getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shaixuan:
                // Opening the dialog redraws the sex check marks from the current sex field, which
                // onCreate may already have set.
                dialog.show();
                changeSex(sex);
                break;
            case R.id.close_filter:
                dialog.dismiss();
                break;
            case R.id.config:
                // Confirm is the only place the age range is read: the slider's two values become
                // minAge and maxAge, the list is emptied at once and page 1 is requested with
                // every current filter field.
                dialog.dismiss();
                int[] age = singleSeekBar.getAge();
                minAge = String.valueOf(age[0]);
                maxAge = String.valueOf(age[1]);
                pageIndex = 1;
                datas.clear();
                adapter.notifyDataSetChanged();
                Map params = initData();
                mPresenter.getList(okHttpUtil, params);
                break;
            case R.id.cancle:
                // Cancel and close only dismiss; choices already made in the dialog stay in the
                // fields and apply to the next request of any kind.
                dialog.dismiss();
                break;
            case R.id.sex_all:
                changeSex("");
                break;
            case R.id.sex_man:
                changeSex("1");
                break;
            case R.id.sex_woman:
                changeSex("2");
                break;
            // Activity filter: "" for all, "1" or "2" for the other two options; the chosen option
            // is highlighted and the others reset.
            case R.id.time_all:
                time_3.setTextColor(getResources().getColor(R.color.text));
                time_all.setTextColor(getResources().getColor(R.color.colorStaus));
                time_day.setTextColor(getResources().getColor(R.color.text));
                huoyue = "";
                break;
            case R.id.time_30:
                time_3.setTextColor(getResources().getColor(R.color.colorStaus));
                time_all.setTextColor(getResources().getColor(R.color.text));
                time_day.setTextColor(getResources().getColor(R.color.text));
                huoyue = "1";
                break;
            case R.id.time_day:
                time_3.setTextColor(getResources().getColor(R.color.text));
                time_all.setTextColor(getResources().getColor(R.color.text));
                time_day.setTextColor(getResources().getColor(R.color.colorStaus));
                huoyue = "2";
                break;
            // Toggles member between "" and "1" and swaps the switch image to match.
            case R.id.member:
                if (member.equals("")) {
                    member_img.setImageResource(R.drawable.huadong_xuanzhong);
                    member = "1";
                } else {
                    member_img.setImageResource(R.drawable.huadong);
                    member = "";
                }
                break;
            // Distance filter sends "", "5000" or "10000" as the dis parameter, highlighting the
            // chosen option.
            case R.id.dis_all:
                dis_all.setTextColor(getResources().getColor(R.color.colorStaus));
                dis_1.setTextColor(getResources().getColor(R.color.text));
                dis_3.setTextColor(getResources().getColor(R.color.text));
                dis = "";
                break;
            case R.id.dis_1:
                dis_all.setTextColor(getResources().getColor(R.color.text));
                dis_1.setTextColor(getResources().getColor(R.color.colorStaus));
                dis_3.setTextColor(getResources().getColor(R.color.text));
                dis = "5000";
                break;
            case R.id.dis_3:
                dis_all.setTextColor(getResources().getColor(R.color.text));
                dis_1.setTextColor(getResources().getColor(R.color.text));
                dis_3.setTextColor(getResources().getColor(R.color.colorStaus));
                dis = "10000";

                break;
            // Toggles disTop between "" and "1" in the same way as the member switch.
            case R.id.dis_top:
                if (disTop.equals("")) {
                    disImage.setImageResource(R.drawable.huadong_xuanzhong);
                    disTop = "1";
                } else {
                    disImage.setImageResource(R.drawable.huadong);
                    disTop = "";
                }
                break;
            case R.id.no_data:
                // Reloads page 1 without clearing first; notifyAdapter clears the list when the
                // reply arrives.
                pageIndex = 1;
                Map param = initData();
                mPresenter.getList(okHttpUtil, param);
                break;
            case R.id.search_view:
                startActivity(new Intent(getActivity(), SearchPeopleActivity.class));
                break;

        }

    }

    /**
     * "1" and "2" check their own option and any other value checks the all option; the value is
     * stored as given and goes into the next request.
     */
    private void changeSex(String sexs) {
        if (sexs.equals("1")) {
            sex_man.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_checked), null, null, null);
            sex_woman.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);
            sex_all.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);

        } else if (sexs.equals("2")) {

            sex_man.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);
            sex_woman.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_checked), null, null, null);
            sex_all.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);

        } else {
            sex_man.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);
            sex_woman.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);
            sex_all.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_checked), null, null, null);

        }
        sex = sexs;
    }


}
