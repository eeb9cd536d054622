/*
 * Base for the fragments of MVP screens. onCreate builds the presenter by reflection from the
 * subclass's second type argument and attaches the fragment to it as the view. onDestroy detaches
 * the presenter again and drops any EventBus registration. In between, the class keeps at most one
 * loading dialog: showLoadingView opens it, and the success or failure calls or onStop end it.
 * Subclasses can reuse one rootView across view rebuilds.
 */
package com.syrinor.app.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syrinor.app.R;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.ToastUtils;
import com.syrinor.app.utils.XRecycleveiw.StatusBarCompat;
import com.xiasuhuei321.loadingdialog.manager.StyleManager;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;

/**
 * MVPFragment基类，与 MVPBaseActivity 对应
 */
public abstract class MVPBaseFragment<V extends BaseView, T extends BasePresenterImpl<V>> extends Fragment implements BaseView {
    /**
     * This is null when reflection could not build the presenter. Every use of it in this class
     * checks for that first.
     */
    protected T mPresenter;
    protected OkHttpUtil okHttpUtil;
    protected View rootView;
    protected LoadingDialog mLoadingDialog;
    private StyleManager mStyleManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is already available in onCreate, because the fragment is attached before
        // this callback runs.
        okHttpUtil = new OkHttpUtil(getActivity());
        // Index 1 selects T, the presenter type, from the subclass's <V, T> arguments; index 0
        // would give the view type instead.
        mPresenter = getInstance(this, 1);
        if (mPresenter != null) {
            // The cast is unchecked, so nothing verifies at run time that the subclass really
            // implements V. The subclass must implement V itself.
            mPresenter.attachView((V) this);
        }
    }

    /**
     * 已经创建过的 rootView 从旧的父布局取下后返回，子类据此跳过再次inflate；还没有时返回 null
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // A view can have only one parent. Detaching rootView from its old container lets the
            // caller add it to the new one without an IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The reference in mLoadingDialog is kept after closing, so later success or failure calls
        // still reach this same dialog.
        if (mLoadingDialog != null) mLoadingDialog.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.detachView();
        // Registration is left to subclasses. The isRegistered check lets fragments that never
        // registered skip the unregister call.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * rootView 里的 my_status_bar 顶部加上状态栏高度
     */
    protected void setTranslucentStatusBarPadding() {
        View mStatusBar = rootView == null ? null : rootView.findViewById(R.id.my_status_bar);
        if (mStatusBar != null) {
            // The top padding is set to the status bar height rather than added to it, so calling
            // this twice gives the same result. The other three paddings are kept as they were.
            mStatusBar.setPadding(
                    mStatusBar.getPaddingLeft(), StatusBarCompat.getStatusBarHeight(getActivity()),
                    mStatusBar.getPaddingRight(), mStatusBar.getPaddingBottom()
            );
        }
    }

    /**
     * Reads the i-th type argument of the class directly above o's class and calls that type's
     * no-argument constructor. This works only when o's class extends this one directly with
     * concrete type arguments. Otherwise the cast to ParameterizedType fails, and that failure,
     * like a missing or inaccessible constructor, ends in a null result.
     */
    public <T> T getInstance(Object o, int i) {
        try {
            ParameterizedType pt = (ParameterizedType) o.getClass().getGenericSuperclass();
            Class<T> clazz = (Class<T>) pt.getActualTypeArguments()[i];
            return clazz.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException | ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void showLoadingView(String value) {
        // The style is built and passed to the static LoadingDialog.initStyle only once per
        // fragment instance, on the first call.
        if (mStyleManager == null) {
            mStyleManager = new StyleManager();
            mStyleManager.Anim(false)
                    .repeatTime(0)
                    .contentSize(ViewGroup.LayoutParams.MATCH_PARENT)
                    .intercept(true);
            LoadingDialog.initStyle(mStyleManager);
        }
        // Any earlier dialog is closed first, so only the newest one stays open and referenced.
        if (mLoadingDialog != null) mLoadingDialog.close();
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText(value)
                .setInterceptBack(true)
                .setLoadSpeed(LoadingDialog.Speed.SPEED_ONE)
                .show();
    }

    @Override
    public void dismissLoadingViewWhenSuccess(String value) {
        // Both dismiss methods do nothing before the first showLoadingView. After that, they act
        // on the newest dialog, even if onStop has already closed it.
        if (mLoadingDialog != null) {
            mLoadingDialog.setSuccessText(value);
            mLoadingDialog.loadSuccess();
        }
    }

    @Override
    public void dismissLoadingViewWhenFailed(String value) {
        if (mLoadingDialog != null) {
            mLoadingDialog.setFailedText(value);
            mLoadingDialog.loadFailed();
        }
    }
}
