/*
 * Declares the callbacks the privacy screen must implement and the one presenter operation,
 * setInfo, which sends a JSON update string through the given HTTP helper.
 */
package com.syrinor.app.view.privacy;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class PrivacyContract {
    interface View extends BaseView {
        void showMsg(String msg);

        void showDialog();

        void dissDialog();

        void Success();
    }

    interface Presenter extends BasePresenter<View> {
        void setInfo(OkHttpUtil okHttpUtil, String s);
    }
}
