/*
 * Hosts one DateFragment in ORDER_TYPE_OTHER_SOMEONE mode for the "id" Intent extra, under the
 * title 活动记录. On first creation it builds the fragment and adds it to R.id.content. After
 * recreation it reuses the fragment the FragmentManager restored, found through the reference
 * saved in onSaveInstanceState.
 */
package com.syrinor.app.view.dateOrder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.view.dateActivity.DateFragment;

public class DateOrderActivity extends MVPBaseActivity<DateOrderContract.View, DateOrderPresenter>
        implements DateOrderContract.View {

    private DateFragment mDateFragment;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the reference lets initView fetch the same restored instance after recreation
        // instead of creating a second one.
        if (mDateFragment != null) {
            getSupportFragmentManager().putFragment(outState, "dateFragment", mDateFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_order);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        // The restored fragment is already attached again by the FragmentManager, so this branch
        // only looks it up; adding it again would stack a duplicate in R.id.content.
        if (savedInstanceState != null) {
            mDateFragment = (DateFragment) mFragmentManager.getFragment(savedInstanceState, "dateFragment");
        } else {
            mDateFragment = DateFragment.getInstance(DateFragment.ORDER_TYPE_OTHER_SOMEONE, getIntent().getStringExtra("id"));
            mTransaction.add(R.id.content, mDateFragment);
        }
        // In the restored branch this commits an empty transaction.
        mTransaction.commitAllowingStateLoss();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("活动记录");
    }
}
