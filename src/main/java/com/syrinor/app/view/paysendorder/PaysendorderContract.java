/*
 * Links the publish-and-pay screen to its presenter. The presenter fetches the price, creates the
 * order and requests Alipay, WeChat or balance payment. The view receives each result through
 * callbacks such as setPrice, getOrderId, sign, signWx, paySuccess and passworderror.
 */
package com.syrinor.app.view.paysendorder;

import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

public class PaysendorderContract {
    interface View extends BaseView {
        void backPhoto(String content);

        void sign(String info);

        void showDialog();

        void dissDialog();

        void paySuccess();

        void setPrice(double price);
        void passworderror();

        /**
         * A callback, not a getter: it delivers the new order id after SendOrder succeeds.
         */
        void getOrderId(String orderId);

        void showMessage(String message);

        void signWx(WxPayBean wxPayBean);

    }

    interface Presenter extends BasePresenter<View> {
        void getUserPrice(OkHttpUtil okHttpUtil);

        void payAliOrder(OkHttpUtil okHttpUtil,String json);

        void payWxOrder(OkHttpUtil okHttpUtil,String json);

        void YuePay(OkHttpUtil okHttpUtil,Map map);

        void SendOrder(OkHttpUtil okHttpUtil, String json);
    }
}
