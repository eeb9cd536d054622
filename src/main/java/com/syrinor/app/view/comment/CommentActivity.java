package com.syrinor.app.view.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syrinor.app.R;
import com.syrinor.app.adapter.ViewPageAdapter;
import com.syrinor.app.bean.CommentBean;
import com.syrinor.app.mvp.MVPBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 评价
 */
public class CommentActivity extends MVPBaseActivity<CommentContract.View, CommentPresenter> implements
        CommentContract.View, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * viewPager and tableLayout mirror each other by index, so tab i must always stand for
     * fragment i.
     */
    private ViewPager viewPager;
    private TabLayout tableLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();

    }
    private void initView() {
        tableLayout = findViewById(R.id.home_tab);
        viewPager = findViewById(R.id.home_viewpage);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(CommentFragment.getInstance(CommentFragment.COMMENT_TYPE_ALL));
        fragmentList.add(CommentFragment.getInstance(CommentFragment.COMMENT_TYPE_I_COMMENT));
        fragmentList.add(CommentFragment.getInstance(CommentFragment.COMMENT_TYPE_COMMENT_ME));
        ViewPageAdapter pageAdapter = new ViewPageAdapter(getSupportFragmentManager(), fragmentList);
        // With three pages, any limit of two or more keeps every fragment alive, so each keeps its
        // loaded list when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(this);
        // The listener is registered before the tabs are added, so selecting the first tab in the
        // empty TabLayout fires onTabSelected and moves the pager to page 0.
        tableLayout.addOnTabSelectedListener(this);
        // Tab order must match the fragment order above, or tabs and pages would point at
        // different lists.
        tableLayout.addTab(tableLayout.newTab().setText("全部"));
        tableLayout.addTab(tableLayout.newTab().setText("我评价的"));
        tableLayout.addTab(tableLayout.newTab().setText("评价我的"));

        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        title.setText("我的评价");

        back.setOnClickListener(this);
    }
    /**
     * The view callbacks below do nothing here, because data loading and messages are handled
     * inside each CommentFragment.
     */
    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void notifyAdapter(List<CommentBean> datas) {

    }

    @Override
    public void showMaxpage(int maxpage) {

    }

    @Override
    public void Success() {

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // requireNonNull throws if the pager has a page with no matching tab, so the tab count
        // must be at least the page count.
        Objects.requireNonNull(tableLayout.getTabAt(position)).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting a tab also sets the page, which brings the pager back in line if it was left
        // on a different page.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back){
            finish();
        }
    }
}
