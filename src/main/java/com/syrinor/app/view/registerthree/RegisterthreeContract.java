/*
 * The presenter requests a code and posts the registration body, while the view reports code and
 * registration outcomes, toggles the loading dialog and moves on to login.
 */
package com.syrinor.app.view.registerthree;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class RegisterthreeContract {
    interface View extends BaseView {
        void getCodeSuccess();

        void getCodeFailed(String msg);



        void showDialog();

        void dissDialog();

        void startLogin();


    }

    interface Presenter extends BasePresenter<View> {

        void getCode(OkHttpUtil okHttpUtil, String phone);
        void Registeer(OkHttpUtil okHttpUtil,String parms);


    }


}
