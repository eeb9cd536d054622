/*
 * Declares the password reset screen's callbacks and its two presenter requests: get a
 * verification code for a phone number and post the new password as JSON.
 */
package com.syrinor.app.view.setloginpassword;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class SetloginpasswordContract {
    interface View extends BaseView {

        void showMessage(String s);

        void Success();

        void getcodeSuccess();

        void showDialog();

        void dissDialog();
    }

    interface Presenter extends BasePresenter<View> {

        void setPassword(OkHttpUtil okHttpUtil, String json);

        void getCode(OkHttpUtil okHttpUtil, String phoneNumber);
    }
}
