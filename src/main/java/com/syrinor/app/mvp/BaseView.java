/*
 * Contract the MVP views implement so presenters can toast, drive a loading dialog and reach a
 * Context.
 */
package com.syrinor.app.mvp;

import android.content.Context;

/**
 * 基类视图
 *
 */
public interface BaseView {

    /**
     * 显示提示
     *
     * @param message 提示内容
     */
    void showToast(String message);

    void dismissLoadingViewWhenSuccess(String value);
    void dismissLoadingViewWhenFailed(String value);

    void showLoadingView( String title);

    /**
     * 获取Context对象
     */
    Context getContext();


}
