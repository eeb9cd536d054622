/*
 * Declares the login result callbacks for the splash screen and the presenter method that starts
 * the login.
 */
package com.syrinor.app.view.welcome;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class WelcomeContract {
    interface View extends BaseView {
        void loginFailed();

        void loginSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        void login(OkHttpUtil okHttpUtil);
    }
}
