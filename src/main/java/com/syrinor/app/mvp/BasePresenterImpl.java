/*
 * Base presenter holding the attached view and a new RxJava subscription container per attach,
 * cleared and released on detach.
 */
package com.syrinor.app.mvp;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    protected V mView;
    protected CompositeDisposable mCompositeDisposable;


    @Override
    public void attachView(V view) {
        mView = view;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        mCompositeDisposable.clear();
        mView = null;
    }



}
