package com.syrinor.app.view.login;

import android.content.Context;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

/**
 * Contract between the login screen and its presenter.
 */
public class LoginContract {
    interface View extends BaseView{
        /**
         * Moves to the main screen after a successful login.
         */
        void startMain();
    }

    interface Presenter extends BasePresenter<View>{

        /**
         * s is the account and s1 the password, both already trimmed by the screen.
         */
        void login(OkHttpUtil okHttpUtil, String s, String s1,Context context);


        /**
         * toString is the JSON body holding the open id, deviceToken and deviceType.
         */
        void Qqlogin(OkHttpUtil mOkHttpUtil, String toString, Context applicationContext);

        void Wxlogin(OkHttpUtil mOkHttpUtil, String toString, Context applicationContext);
    }
}
