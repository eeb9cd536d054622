/*
 * Interfaces between the first phone-change step and its presenter: the presenter only requests a
 * verification code, and the view declares the same five callbacks as the pay-password screen.
 */
package com.syrinor.app.view.settingphoneone;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class SettingphoneoneContract {
    interface Presenter extends BasePresenter<View>
    {
        void getCode(OkHttpUtil okHttpUtil, String phone);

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
