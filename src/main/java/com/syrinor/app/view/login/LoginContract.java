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
         * The account and the password, both already trimmed by the screen.
         */
        void login(OkHttpUtil okHttpUtil, String mobile, String password,Context context);


        /**
         * json is the body holding the open id, deviceToken and deviceType.
         */
        void Qqlogin(OkHttpUtil mOkHttpUtil, String json, Context applicationContext);

        void Wxlogin(OkHttpUtil mOkHttpUtil, String json, Context applicationContext);
    }
}
