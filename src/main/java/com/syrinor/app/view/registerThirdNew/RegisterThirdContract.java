/*
 * Empty view and presenter interfaces that pair this screen with its presenter.
 */
package com.syrinor.app.view.registerThirdNew;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;

public class RegisterThirdContract {
    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter<View> {
    }
}
