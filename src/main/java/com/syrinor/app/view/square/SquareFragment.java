/*
 * Square screen: a ViewPager holds two pages, a trace list and an all-orders date list, and a
 * SlidingTabLayout above it draws the selected title larger and bold. A top-anchored filter dialog
 * keeps the chosen sex, distance, member flag and age range in fields. Confirming packs them into
 * a ChoseBean posted on the default EventBus. A broadcast receiver for action "xuanze" is
 * registered in initView and removed in onDestroy.
 */
package com.syrinor.app.view.square;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.syrinor.app.R;
import com.syrinor.app.bean.ChoseBean;
import com.syrinor.app.mvp.MVPBaseFragment;
import com.syrinor.app.utils.ChoseReceiver;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SingleSeekBar;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.view.dateActivity.DateFragment;
import com.syrinor.app.view.traceList.TraceListFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SquareFragment extends MVPBaseFragment<SquareContract.View, SquarePresenter> implements SquareContract.View, View.OnClickListener {

    private ViewPager viewPager;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Page order follows the insertion order in addToFragmentList and must line up with the titles
     * passed to setViewPager.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TraceListFragment mTraceSquare;
    private DateFragment mDateSquare;
    private DateFragment mDateThisSide;
    private DateFragment mDateOtherSide;
    private static final String SQUARE_FRAGMENT_KEY = "square_fragment";
    private static final String THIS_SIDE_FRAGMENT_KEY = "this_side_fragment";
    private static final String OTHER_SIDE_FRAGMENT_KEY = "other_side_fragment";
    private View screen;
    private UtilDialog dialog;
    private SingleSeekBar singleSeekBar;
    private TextView cancle;
    private TextView config;
    private TextView sex_all;
    private TextView sex_man;
    private TextView sex_woman;
    private TextView dis_all;
    private TextView dis_1;
    private TextView dis_3;
    /**
     * Filter state kept across dialog openings: sex is "", "1" or "2", dis is "", "5000" or
     * "10000", and member is "" or "1". The age strings are set only on confirm.
     */
    private String sex = "";
    private String dis = "";
    private ImageView mCloseFilter;
    private ImageView member_img;
    private String member = "";
    private String maxage = "";
    private String minage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class hands back a view, the existing rootView is returned and initView is
        // skipped, so listeners and the receiver are not set up twice.
        if (super.onCreateView(inflater, container, savedInstanceState) != null) {
            return rootView;
        }
        // Inflating with a null parent means the layout's root layout parameters are not applied.
        rootView = inflater.inflate(R.layout.fragment_square, null);
        setTranslucentStatusBarPadding();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in initView.
        getActivity().unregisterReceiver(LoginReceiver);
        super.onDestroy();
    }

    private void initView(View view) {
        // The fragments must exist and be in the list before setViewPager below builds the pager
        // from it.
        mTraceSquare = TraceListFragment.getInstance();
        mDateSquare = DateFragment.getInstance(DateFragment.ORDER_TYPE_ALL);
        mDateThisSide = DateFragment.getInstance(DateFragment.ORDER_TYPE_THIS_SIDE);
        mDateOtherSide = DateFragment.getInstance(DateFragment.ORDER_TYPE_OTHER_SIDE);
        addToFragmentList();
        mSlidingTabLayout = view.findViewById(R.id.title_tab);
        choseReceiver = new ChoseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("xuanze");
        getActivity().registerReceiver(LoginReceiver, intentFilter);
        viewPager = view.findViewById(R.id.home_viewpage);
        // Tapping a tab and swiping the pager both route to changeTabText, so the title styling
        // follows either way of changing page.
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                changeTabText(position);
            }

            @Override
            public void onTabReselect(int position) {
                changeTabText(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Two titles go with the two fragments in the list; keep the counts equal when adding a
        // page.
        mSlidingTabLayout.setViewPager(viewPager, new String[]{
                        "动态广场",
                        "活动广场",
                },
                getActivity(),
                fragments);
        // Styles the first tab up front, since no selection callback fires for the initial page.
        changeTabText(0);
        screen = view.findViewById(R.id.screen);
        screen.setOnClickListener(this);
        // The dialog and its views are built once and reused, so the last choices stay visible
        // each time it is shown.
        dialog = new UtilDialog(getActivity(), R.layout.dialog_guangchang, Gravity.TOP);
        singleSeekBar = dialog.findViewById(R.id.singleSeebar);
        cancle = dialog.findViewById(R.id.cancle);
        config = dialog.findViewById(R.id.config);
        // Closing through this button dismisses the dialog without posting, so the fields keep
        // whatever was tapped.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        config.setOnClickListener(this);
        sex_all = dialog.findViewById(R.id.sex_all);
        sex_man = dialog.findViewById(R.id.sex_man);
        sex_woman = dialog.findViewById(R.id.sex_woman);
        dis_all = dialog.findViewById(R.id.all_dis);
        dis_1 = dialog.findViewById(R.id.dis_1);
        dis_3 = dialog.findViewById(R.id.dis_3);
        member_img = dialog.findViewById(R.id.member);
        mCloseFilter = dialog.findViewById(R.id.close_filter);
        mCloseFilter.setOnClickListener(this);

        sex_all.setOnClickListener(this);
        sex_man.setOnClickListener(this);
        sex_woman.setOnClickListener(this);

        dis_all.setOnClickListener(this);
        dis_1.setOnClickListener(this);
        dis_3.setOnClickListener(this);

        member_img.setOnClickListener(this);

        // Empty sex marks the all option as checked on start.
        changeSex(sex);

        ImageView filter = view.findViewById(R.id.filter);
        filter.setOnClickListener(this);
    }

    private void addToFragmentList() {
        fragments.add(mTraceSquare);
        fragments.add(mDateSquare);
    }

    /**
     * With two tabs and position 1, tab 0 gets 14 sp normal text and tab 1 gets 24 sp bold text. A
     * position outside the tab range leaves every title small.
     */
    private void changeTabText(int position) {
        int tabCount = mSlidingTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TextView titleView = mSlidingTabLayout.getTitleView(i);
            if (i == position) {
                titleView.setTextSize(24);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setTextSize(14);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    private TextView tv_tab;
    private ChoseReceiver choseReceiver;
    /**
     * Only logs, for action "xuanze", the action and its "maxage" extra; it changes no filter
     * state.
     */
    private BroadcastReceiver LoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals("xuanze")) {
                Logger.e("TAG", "onReceive: 1111111111111");
                Logger.e("TAG", "onReceive: " + intent.getStringExtra("maxage"));
            }
        }
    };

    /**
     * Any value other than "1" or "2", including "", checks the all option. The value is stored
     * after the drawables are swapped.
     */
    private void changeSex(String sex) {
        if (sex.equals("1")) {
            sex_man.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_checked), null, null, null);
            sex_woman.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);
            sex_all.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);
        } else if (sex.equals("2")) {
            sex_man.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);
            sex_woman.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_checked), null, null, null);
            sex_all.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);
        } else {
            sex_man.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);
            sex_woman.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_uncheck), null, null, null);
            sex_all.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_checked), null, null, null);
        }
        this.sex = sex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                dialog.dismiss();
                break;
            case R.id.close_filter:
                dialog.dismiss();
                break;
            case R.id.filter:
            case R.id.screen:
                dialog.show();
                break;
            case R.id.config:
                // An empty string in sex, dis or member means "all" or "off"; the age range is the
                // seek bar's.
                int[] age = singleSeekBar.getAge();
                // Index 0 is the minimum and index 1 the maximum, so a seek bar giving {18, 30}
                // yields minage "18" and maxage "30".
                minage = String.valueOf(age[0]);
                maxage = String.valueOf(age[1]);
                ChoseBean bean = new ChoseBean();
                bean.setSex(sex);
                bean.setDis(dis);
                bean.setMaxage(maxage);
                bean.setMinage(minage);
                bean.setMember(member);
                bean.setMinage(minage);
                bean.setMaxage(maxage);
                // Every subscriber for ChoseBean on the default bus receives the filter. The
                // fields are not reset afterwards, so the next confirm reuses any choices left
                // untouched.
                EventBus.getDefault().post(bean);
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
            case R.id.all_dis:
                // The chosen distance is tinted colorStaus and the other two go back to the text
                // color, mirroring the drawable swap in changeSex.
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
            case R.id.member:
                // Each tap flips member between "" and "1" and swaps the switch image to match.
                if (member.equals("")) {
                    member_img.setImageResource(R.drawable.huadong_xuanzhong);
                    member = "1";
                } else {
                    member_img.setImageResource(R.drawable.huadong);
                    member = "";
                }
                break;
        }
    }

}
