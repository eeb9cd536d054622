/*
 * Contract between the phone-change screen and its presenter: the presenter sends the code and
 * update requests through a passed OkHttpUtil and reports back through the View callbacks.
 */
package com.syrinor.app.view.settingphonetwo;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class SettingphonetwoContract {

    interface View extends BaseView {
        void showMessage(String message);

        void Success();

        void getcodeSuccess();

        void dissDialog();

        void showDialog();
    }

    interface Presenter extends BasePresenter<SettingphonetwoContract.View> {
        void send(OkHttpUtil okHttpUtil, String body);

        void getCode(OkHttpUtil okHttpUtil, String phone);
    }

}
