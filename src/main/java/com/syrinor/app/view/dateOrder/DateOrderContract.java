/*
 * Declares empty MVP View and Presenter interfaces shared by DateOrderActivity and
 * DateOrderPresenter.
 */
package com.syrinor.app.view.dateOrder;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;

public class DateOrderContract {
    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter<View> {
    }
}
