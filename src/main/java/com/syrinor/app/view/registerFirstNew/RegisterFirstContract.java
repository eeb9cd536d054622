/*
 * Empty view and presenter contracts that pair RegisterFirstActivity with RegisterFirstPresenter.
 */
package com.syrinor.app.view.registerFirstNew;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;

public class RegisterFirstContract {

    interface View extends BaseView{

    }

    interface Presenter extends BasePresenter<View>{

    }
}
