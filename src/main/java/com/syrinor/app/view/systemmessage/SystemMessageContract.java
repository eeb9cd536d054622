/*
 * Declares empty view and presenter interfaces for MVP wiring, with the presenter typed on this
 * view.
 */
package com.syrinor.app.view.systemmessage;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;

public class SystemMessageContract {
    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<View> {

    }

}
