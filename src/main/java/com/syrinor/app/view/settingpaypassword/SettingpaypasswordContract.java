/*
 * Pairs the presenter and view interfaces of the pay-password screen: the presenter sends a code
 * and submits the new password, and the view receives loading, message and success callbacks.
 */
package com.syrinor.app.view.settingpaypassword;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class SettingpaypasswordContract {

    interface Presenter extends BasePresenter<View>
    {
        void getCode(OkHttpUtil okHttpUtil, String phone);
        /**
         * The second argument carries the JSON body string built by the activity.
         */
        void setPassword(OkHttpUtil okHttpUtil, String phone);
    }

    interface View extends BaseView
    {
        void showDialog();
        void dissDialog();
        void showMessage(String msg);
        void Success();
        void getcodeSuccess();

    }
}
