/*
 * Hosts the trace list screen. start() launches it with a creator id extra, and onCreate reads
 * that id back. initView then either attaches a new TraceListFragment built from the id or, after
 * recreation, looks up the fragment stored in the saved state under "traceFragment". The back view
 * finishes the activity.
 */
package com.syrinor.app.view.traceList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;

public class TraceListActivity extends MVPBaseActivity{

    /**
     * Kept so onSaveInstanceState can store it; it is null until initView runs.
     */
    private TraceListFragment mTraceListFragment;
    private String creatorId;

    /**
     * Passes creatorId as the "creator_id" extra, the key onCreate reads back; a null id is
     * carried as null.
     */
    public static void start(Activity activity,String creatorId){
        Intent intent = new Intent();
        intent.setClass(activity,TraceListActivity.class);
        intent.putExtra("creator_id",creatorId);
        activity.startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if(mTraceListFragment!=null)
            getSupportFragmentManager().putFragment(outState, "traceFragment", mTraceListFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_order);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        // Must be read before initView, because the new fragment is built from it there.
        creatorId = getIntent().getStringExtra("creator_id");
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // On recreation only the reference is looked up, because the fragment manager restores the
        // attached fragment itself; adding another here would stack a second copy in R.id.content.
        if(savedInstanceState!=null){
            mTraceListFragment = (TraceListFragment) getSupportFragmentManager().getFragment(savedInstanceState,"traceFragment");
        }else {
            mTraceListFragment = TraceListFragment.getInstance(creatorId);
            ft.add(R.id.content,mTraceListFragment);
        }
        // On the recreation path this commits an empty transaction.
        ft.commitAllowingStateLoss();
        findViewById(R.id.back).setOnClickListener((n)->{
            finish();
        });
        ((TextView) findViewById(R.id.title)).setText("动态");
    }
}
