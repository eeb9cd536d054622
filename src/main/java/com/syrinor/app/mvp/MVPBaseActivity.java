/*
 * Base activity for the MVP screens. It builds the presenter reflectively from its own second
 * generic argument, attaches itself as the view in onCreate and detaches in onDestroy. It also
 * implements the BaseView calls: toasts go through ToastUtils, and showLoadingView shows a
 * LoadingDialog that the success or failure methods finish and onStop closes. Two helpers make the
 * status bar translucent, one also padding a my_status_bar view.
 */
package com.syrinor.app.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.syrinor.app.R;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.ToastUtils;
import com.syrinor.app.utils.XRecycleveiw.StatusBarCompat;
import com.umeng.message.PushAgent;
import com.xiasuhuei321.loadingdialog.manager.StyleManager;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

/**
 * MVPActivity基类
 *
 */
public abstract class MVPBaseActivity<V extends BaseView, T extends BasePresenterImpl<V>> extends AppCompatActivity implements BaseView {
    protected T mPresenter;
    protected OkHttpUtil okHttpUtil;
    protected LoadingDialog mLoadingDialog;
    private StyleManager mStyleManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        okHttpUtil = new OkHttpUtil(this);
        // Index 1 picks the presenter type; a null result leaves the activity without a presenter,
        // and the null checks below skip attach and detach.
        mPresenter = getInstance(this, 1);
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The reference stays set after closing, so a later dismiss call still reaches this closed
        // dialog.
        if (mLoadingDialog != null) mLoadingDialog.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's subscriptions here stops their callbacks from reaching this
        // destroyed activity through the view.
        if (mPresenter != null) mPresenter.detachView();
        // Registration happens elsewhere; the check lets activities that never registered skip the
        // unregister call.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    protected void setTranslucentStatusBarPaddingAndTextColorDark(boolean dark) {
        setTranslucentStatusBarAndTextColorDark(dark);

        //获取状态栏高度
        View mStatusBar = findViewById(R.id.my_status_bar);
        // Top padding equals the status bar height so content in my_status_bar starts below the
        // translucent bar; layouts without that id are left unchanged.
        if (mStatusBar != null) {
            mStatusBar.setPadding(
                    mStatusBar.getPaddingLeft(), StatusBarCompat.getStatusBarHeight(this),
                    mStatusBar.getPaddingRight(), mStatusBar.getPaddingBottom()
            );
        }
    }

    protected void setTranslucentStatusBarAndTextColorDark(boolean dark) {
        StatusBarCompat.translucentStatusBar(this);
        StatusBarCompat.setAndroidNativeLightStatusBar(this, dark);
    }

    /**
     * Reads the type arguments of the runtime class's direct generic superclass and creates
     * argument i with its no-arg constructor. Example: for a class declared as extends
     * MVPBaseActivity<FooView, FooPresenter>, i = 1 yields a new FooPresenter. A raw superclass
     * throws ClassCastException at the ParameterizedType cast, and an inaccessible or missing
     * no-arg constructor throws at newInstance; all three are logged and null is returned.
     */
    public <T> T getInstance(Object o, int i) {
        try {
            Type type = o.getClass().getGenericSuperclass();
            ParameterizedType pt = (ParameterizedType) type;
            Class<T> clazz = (Class<T>) pt.getActualTypeArguments()[i];
            return clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showLoadingView(String value) {
        // The style is built and handed to LoadingDialog once per activity instance; later calls
        // reuse it.
        if (mStyleManager == null) {
            mStyleManager = new StyleManager();
            mStyleManager.Anim(false)
                    .repeatTime(0)
                    .contentSize(ViewGroup.LayoutParams.MATCH_PARENT)
                    .intercept(true);
            LoadingDialog.initStyle(mStyleManager);
        }

        // Each call closes any earlier dialog before replacing the reference, so onStop and the
        // dismiss methods reach the only dialog still showing.
        if (mLoadingDialog != null) mLoadingDialog.close();
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setLoadingText(value)
                .setInterceptBack(true)
                .setLoadSpeed(LoadingDialog.Speed.SPEED_ONE)
                .show();
    }

    @Override
    public void dismissLoadingViewWhenSuccess(String value) {
        // No-op before the first showLoadingView call; afterwards it acts on the latest dialog,
        // even one already closed by onStop.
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

    @Override
    public Context getContext() {
        return this;
    }
}
