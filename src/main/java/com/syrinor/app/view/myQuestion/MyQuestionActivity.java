/*
 * Hosts two MyQuestionFragment pages, one built with "left" and one with "right", in a ViewPager
 * tied to a SlidingTabLayout titled "提问" and "回答". start() passes the user id as the "user_id"
 * extra, and onCreate reads it into userId. On a fresh launch both fragments are created new.
 * After recreation they are fetched back from the FragmentManager under the keys that
 * onSaveInstanceState stored them with. Tab taps and page swipes both go through changeTabText,
 * which enlarges and bolds the selected tab title.
 */
package com.syrinor.app.view.myQuestion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;

import java.util.ArrayList;

public class MyQuestionActivity extends MVPBaseActivity {


    private SlidingTabLayout mSlidingTabLayout;

    /**
     * These are the same instances held in fragments. They are saved and restored by the keys
     * "fragmentLeft" and "fragmentRight".
     */
    private MyQuestionFragment fragmentLeft, fragmentRight;

    private String userId;      //用户id

    /**
     * List order sets page order: index 0 is the left (提问) page and index 1 is the right (回答)
     * page, matching the titles array passed to setViewPager.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public static void start(Activity context, String userId){
        Intent intent = new Intent();
        intent.setClass(context, MyQuestionActivity.class);
        intent.putExtra("user_id",userId);
        context.startActivity(intent);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the fragment references in the state bundle so initView can get the same
        // instances back instead of creating duplicates. The null checks skip a fragment that has
        // not been created yet.
        if(fragmentLeft !=null) {
            getSupportFragmentManager().putFragment(outState, "fragmentLeft", fragmentLeft);
        }
        if(fragmentRight !=null) {
            getSupportFragmentManager().putFragment(outState, "fragmentRight", fragmentRight);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_question);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        userId = getIntent().getStringExtra("user_id");
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // These keys must match the ones used in onSaveInstanceState, or the casts receive
            // null.
            fragmentLeft = (MyQuestionFragment) fm.getFragment(savedInstanceState, "fragmentLeft");
            fragmentRight = (MyQuestionFragment) fm.getFragment(savedInstanceState, "fragmentRight");
        }else{
            fragmentLeft = MyQuestionFragment.getInstance("left");
            fragmentRight = MyQuestionFragment.getInstance("right");
        }
        addToFragmentList();


        mSlidingTabLayout = findViewById(R.id.title_tab);
        ViewPager mViewPaper = findViewById(R.id.question_viewpage);

        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // Both select and reselect restyle the titles, so tapping the current tab
                // reapplies the same styling.
                changeTabText(i);
            }

            @Override
            public void onTabReselect(int i) {
                changeTabText(i);
            }
        });
        mViewPaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping also restyles, so the tab text follows the page even when no tab was
                // tapped.
                changeTabText(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The title array and the fragments list are matched by index, so their order must stay
        // aligned.
        mSlidingTabLayout.setViewPager(mViewPaper, new String[]{"提问", "回答"}, this, fragments);
        // Styles tab 0 as selected at startup, matching the ViewPager's default first page.
        changeTabText(0);

        findViewById(R.id.back).setOnClickListener(v -> finish());


    }

    private void addToFragmentList() {
        fragments.add(fragmentLeft);
        fragments.add(fragmentRight);
    }

    /**
     * Visits every tab: the one at index gets 20 size and bold, and the rest get 14 and normal.
     * For example, index 1 with two tabs leaves tab 0 at 14 normal and makes tab 1 20 bold.
     */
    private void changeTabText(int index) {
        int count = mSlidingTabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TextView v = mSlidingTabLayout.getTitleView(i);
            if (i == index) {
                v.setTextSize(20);
                v.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                v.setTextSize(14);
                v.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

}
