/*
 * Pairs the view callbacks, which fire as the signup and payment steps finish, with the presenter
 * requests the view makes. Each request takes the caller's OkHttpUtil to send through.
 */
package com.syrinor.app.view.apply;

import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

public class ApplyContract {
    interface View extends BaseView {
        void showMessage(String result);
        void getOrderId(String order);
        void sign(String sign);
        void passworderror();
        void paySuccess();
        void setPrice(double price);
        void signWx(WxPayBean sign);
        void showDialog();
        void dissDialog();
    }
    interface Presenter extends BasePresenter<View> {
        void sendApply(OkHttpUtil httpUtil,String jsonString);
        /**
         * Takes a raw Map; ApplyActivity fills it with userId, password and orderId.
         */
        void YuePay(OkHttpUtil httpUtil,Map params);
        void payAliOrder(OkHttpUtil httpUtil,String jsonString);
        void getUserPrice(OkHttpUtil httpUtil);
        void payWxOrder(OkHttpUtil httpUtil, String json);
    }
}
