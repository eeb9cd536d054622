/*
 * Shows orders in five pages, one fragment per order state, inside a ViewPager tied to a
 * TabLayout. The page listener and the tab listener each push a change to the other, so a swipe
 * and a tab tap stay in step. The starting tab comes from an intent extra, and the back icon
 * closes the screen.
 */
package com.syrinor.app.view.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syrinor.app.R;
import com.syrinor.app.adapter.ViewPageAdapter;
import com.syrinor.app.bean.DateOrderBean;
import com.syrinor.app.mvp.MVPBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderActivity extends MVPBaseActivity<OrderContract.View, OrderPresenter>
        implements OrderContract.View,
        ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, View.OnClickListener {
    /**
     * Intent extra key whose int value is the index of the tab to open first; a missing extra
     * means index 0.
     */
    public static final String TAB_POSITION = "tab_position";
    private TabLayout tableLayout;
    private ViewPager viewPager;
    /**
     * These labels are in the same order as the fragments added in initView, because tab i gets
     * titles[i]; a longer array makes getTabAt return null and requireNonNull throw.
     */
    private String[] titles = {"全部", "待确认", "待见面", "待评价", "已完成"};
    private int mDefaultPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        mDefaultPosition = getIntent().getIntExtra(TAB_POSITION, 0);
        initView();
    }

    private void initView() {
        tableLayout = findViewById(R.id.home_tab);
        viewPager = findViewById(R.id.home_viewpage);
        List<Fragment> list = new ArrayList<>();
        list.add(OrderFragment.getInstance(OrderFragment.ORDER_STATE_ALL));
        list.add(OrderFragment.getInstance(OrderFragment.ORDER_STATE_CONFIRM));
        list.add(OrderFragment.getInstance(OrderFragment.ORDER_STATE_MEET));
        list.add(OrderFragment.getInstance(OrderFragment.ORDER_STATE_COMMENT));
        list.add(OrderFragment.getInstance(OrderFragment.ORDER_STATE_FINISH));
        ViewPageAdapter adpter = new ViewPageAdapter(getSupportFragmentManager(), list);
        // With five pages and a limit of 3, a page stays alive when it is within 3 of the current
        // one: from page 0, pages 1 to 3 are kept and page 4 is not.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adpter);
        viewPager.addOnPageChangeListener(this);
        tableLayout.addOnTabSelectedListener(this);
        // This call builds the tabs from the adapter, so the labels below can only be set after
        // it.
        tableLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < titles.length; i++) {
            Objects.requireNonNull(tableLayout.getTabAt(i)).setText(titles[i]);
        }
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        back.setOnClickListener(this);
        title.setText("活动列表");
        // Tab 0 is already selected after setup. Any other index is selected here, which fires
        // onTabSelected and moves the pager; the value is then cleared.
        if (mDefaultPosition != 0) {
            Objects.requireNonNull(tableLayout.getTabAt(mDefaultPosition)).select();
            mDefaultPosition = 0;
        }
    }

    @Override
    public void notifyAdapter(List<DateOrderBean> beans) {

    }

    @Override
    public void showMaxPage(int maxPage) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a tab that is already selected fires onTabReselected, not onTabSelected, so
        // this call does not bounce back to the pager.
        Objects.requireNonNull(tableLayout.getTabAt(position)).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to match the tapped tab, which is the other half of the sync with
        // onPageSelected.
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view given this listener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
