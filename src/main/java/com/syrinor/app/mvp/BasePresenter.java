package com.syrinor.app.mvp;

/**
 * 基类presenter
 *
 */
public interface BasePresenter<V extends BaseView> {

    /**
     * 绑定视图
     */
    void attachView(V view);

    /**
     * 解除绑定
     */
    void detachView();

}
