// Stand-in for the tab layout library's SlidingTabLayout (com.flyco.tablayout.SlidingTabLayout).
// That library is not served by Maven Central. A small replacement: a row of title TextViews bound
// to a ViewPager; the current tab is selected (setSelected) and drawn in the darker colour, tapping
// a tab shows its page. Declared in layouts without library attributes.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class SlidingTabLayout extends LinearLayout {

    /**
     * These colours are fixed here. The library reads the selected and unselected text colours
     * from layout attributes, with white and translucent white as defaults, and draws an indicator
     * under the current tab; this stub draws none.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int UNSELECTED_COLOR = Color.parseColor("#999999");

    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int current;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Gives the pager an adapter over fragments (titles in the same order) and one tab per title. */
    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, ArrayList<Fragment> fragments) {
        if (vp == null || titles == null || fragments == null || titles.length != fragments.size()) {
            throw new IllegalStateException("ViewPager, titles and fragments must be given, one title per fragment");
        }
        viewPager = vp;
        vp.setAdapter(new PagerAdapter(fa, titles, fragments));
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(v -> onTabClick(position));
            // The tabs share the width equally (weight 1). By default the library sizes each tab
            // to its text plus padding, and shares the width equally only when an attribute asks
            // for it.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(vp.getCurrentItem());
    }

    private void onTabClick(int position) {
        if (position == current) {
            if (listener != null) listener.onTabReselect(position);
            return;
        }
        viewPager.setCurrentItem(position);
        if (listener != null) listener.onTabSelect(position);
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    public int getTabCount() {
        return getChildCount();
    }

    public TextView getTitleView(int position) {
        return (TextView) getChildAt(position);
    }

    private static class PagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;
        private final ArrayList<Fragment> fragments;

        PagerAdapter(FragmentActivity fa, String[] titles, ArrayList<Fragment> fragments) {
            super(fa.getSupportFragmentManager(), BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
