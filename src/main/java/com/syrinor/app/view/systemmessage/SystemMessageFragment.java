/*
 * Hosts an AllMessageFragment in the R.id.content container and lets callers ask that child to
 * reload through refreshData. The child is created in initView, which runs only when the layout is
 * inflated here. When the base onCreateView returns non-null, the cached rootView is reused and
 * initView is not called again.
 */
package com.syrinor.app.view.systemmessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseFragment;
import com.syrinor.app.view.allmessage.AllMessageFragment;

public class SystemMessageFragment extends MVPBaseFragment<SystemMessageContract.View, SystemMessagePresenter> {

    private AllMessageFragment mAllMessageFragment;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A non-null result from the base class short-circuits the method, so the layout and the
        // child fragment are not built twice.
        if (super.onCreateView(inflater, container, savedInstanceState) != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_system_message, null);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing until initView has run, because the child reference is still null before then.
     */
    public void refreshData() {
        if (mAllMessageFragment != null) {
            mAllMessageFragment.getData();
        }
    }

    private void initView() {
        mAllMessageFragment = AllMessageFragment.start(getChildFragmentManager(), R.id.content, "约单状态");
    }
}
