/*
 * Defines the callbacks a membership top-up screen must implement and the requests its presenter
 * offers. The requests cover loading product details and price, creating an order, fetching
 * payment data for two channels, paying from balance or bonus, and refreshing the cached user.
 * Each presenter method sends through the OkHttpUtil it is given, and results arrive later on the
 * view methods.
 */
package com.syrinor.app.view.topupmember;

import com.syrinor.app.bean.UserPriceBean;
import com.syrinor.app.bean.VipIntroduction;
import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

public class TopupmemberContract {
    interface View extends BaseView {
        void setPrice(UserPriceBean bean);
        void error(String msg);
        void showMsg(String msg);
        void showIntroduction(VipIntroduction bean);
        void onPayOrderCreated(String id);
        /**
         * Receives the raw result string from the payAliOrder request, unparsed.
         */
        void sign(String str);
        void signWx(WxPayBean bean);
        void showDialog();
        void dissDialog();

        /**
         * 支付成功
         */
        void paySuccess();

        /**
         * Called when a balance or bonus payment returns an errorCode other than 0 or -2.
         */
        void passworderror();
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * Posts the order parameters. On success the view receives the pay order id through
         * onPayOrderCreated.
         */
        void getOrder(OkHttpUtil httpUtil, Map map);
        void payAliOrder(OkHttpUtil httpUtil, String id);
        void payWxOrder(OkHttpUtil httpUtil, String id);
        void YuePay(OkHttpUtil httpUtil, Map map);
        void BonusPay(OkHttpUtil httpUtil, Map map);
        void getIntroduction(OkHttpUtil httpUtil);
        void refreshUserInfo(OkHttpUtil httpUtil);
    }
}
