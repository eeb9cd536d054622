/*
 * Pairs the account screen's presenter, which sends one binding request, with a view that adds
 * nothing to BaseView.
 */
package com.syrinor.app.view.accountsafe;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class AccountsafeContract  {


    interface Presenter extends BasePresenter<View> {

        void bindLogin(OkHttpUtil okHttpUtil, String string);

    }

    interface View extends BaseView {

    }
}
