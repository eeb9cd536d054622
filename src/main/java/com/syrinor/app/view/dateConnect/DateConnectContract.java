/*
 * Declares the MVP pair for the contact screen: View callbacks for profile info, success, messages
 * and a loading dialog, and Presenter requests that take an OkHttpUtil and a parameter map.
 */
package com.syrinor.app.view.dateConnect;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

public class DateConnectContract {
    interface View extends BaseView {
        void info(String s, String sex, String s1, String vip, String photo, String s2, String s3, String s4, String s5);

        void success();

        void showMessage(String msg);

        void showDialog();

        void dissDialog();
    }

    interface Presenter extends BasePresenter<View> {
        void getInfo(OkHttpUtil httpUtil, Map<String, Object> map);

        void Config(OkHttpUtil okHttpUtil, Map<String, Object> m);
    }
}
