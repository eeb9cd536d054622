/*
 * Declares the view and presenter for withdrawal: the presenter fetches balance figures and
 * submits requests, and the view receives those figures and a success message.
 */
package com.syrinor.app.view.balanceWithdrawal;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class BalanceWithdrawalContract {
    interface View extends BaseView {
        void detail(double amountOnceLimit, int timesLimit, double balane, double remain);
        void withdrawalSuccess(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        void getBalanceInfo(OkHttpUtil okHttpUtil);
        void balanceWithdrawal(OkHttpUtil okHttpUtil, String json);
    }
}
