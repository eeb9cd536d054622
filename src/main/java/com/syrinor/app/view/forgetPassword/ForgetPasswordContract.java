/*
 * Pairs the forgotten-password views with a presenter that sends a verification code or resets the
 * password, and reports each outcome back.
 */
package com.syrinor.app.view.forgetPassword;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class ForgetPasswordContract {

    interface View extends BaseView {
        void getCodeSuccess();
        void setPasswordSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        void getCode(OkHttpUtil okHttpUtil,String phone);
        /**
         * json is the request body, posted as given.
         */
        void setPassword(OkHttpUtil okHttpUtil,String json);
    }
}
