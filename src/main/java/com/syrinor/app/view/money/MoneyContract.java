/*
 * Defines the wallet screen's presenter requests and view callbacks. The order id from Topup
 * reaches the view through onPayOrderCreated, which then calls payAliOrder or payWxOrder. The
 * balance shown by detail follows getBalanceInfo.
 */
package com.syrinor.app.view.money;

import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

public class MoneyContract {
    interface Presenter extends BasePresenter<MoneyContract.View>{
        void Topup(OkHttpUtil okHttpUtil, Map<String, Object> map);

        void payAliOrder(OkHttpUtil okHttpUtil, String json);

        void payWxOrder(OkHttpUtil okHttpUtil, String json);

        void getBalanceInfo(OkHttpUtil okHttpUtil);
    }


    interface View extends BaseView {

        /**
         * onPayOrderCreated receives the new order id; sign and signWx receive the signed data for
         * Alipay and WeChat.
         */
        void onPayOrderCreated(String pid);

        void sign(String attr);

        void signWx(WxPayBean wxPayBean);
        void detail(double totalMoney, int payCount, double price);

        void dissDialog();

        void showDialog();

        void showMsg(String msg);
    }

}
