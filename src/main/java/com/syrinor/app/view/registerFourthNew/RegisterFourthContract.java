/*
 * Declares the two halves of the final step: the view must open login, and the presenter sends the
 * code request and the registration.
 */
package com.syrinor.app.view.registerFourthNew;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class RegisterFourthContract {
    //View层
    interface View extends BaseView {
        void startLogin();
    }

    //Presenter层
    interface Presenter extends BasePresenter<View> {
        void getCode(OkHttpUtil instance, String mPhone);

        void register(OkHttpUtil okHttpUtil, String jsonObject);
    }
}
