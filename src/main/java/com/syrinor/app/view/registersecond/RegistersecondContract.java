/*
 * Empty view and presenter roles for the second registration step, which makes no presenter calls.
 */
package com.syrinor.app.view.registersecond;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;

public class RegistersecondContract {
    interface View extends BaseView {


    }

    interface Presenter extends BasePresenter<View> {


    }


}
