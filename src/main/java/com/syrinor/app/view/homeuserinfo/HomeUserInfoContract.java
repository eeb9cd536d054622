/*
 * Defines the two halves of the MVP contract for a user-profile screen. Presenter methods take an
 * OkHttpUtil plus a token, an order number or a parameter map, and each starts a request. The
 * outcomes come back through separate View callbacks: profile and certification data, prices,
 * order ids and signatures, and contact details, plus hooks for dialogs, messages and a password
 * error.
 */
package com.syrinor.app.view.homeuserinfo;

import com.syrinor.app.bean.CertificationInfo;
import com.syrinor.app.bean.UserPriceBean;
import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

/**
 * The nested interfaces have no access modifier, so only classes in this package can implement or
 * refer to them.
 */
public class HomeUserInfoContract {
    interface View extends BaseView {
        void onGetInfo(UserBean userBean, String userId);

        void onCerInfo(CertificationInfo certificationInfo);
        void returnDay(String day);
        void returnChat(boolean has);
        void showPayDialog();
        void attentionSuccess();
        void showDialog();
        void dissDialog();
        void laheiSuccess();
        void delattentionSuccess();
        void returnOrderId(String orderid);
        void returnSign(String sign);
        void paySuccess();
        void signWx(WxPayBean wxPayBean);
        void setPrice(UserPriceBean userPriceBean);
        void returnContactInfo(String phone,String wechat);
        void showMessage(String message);
        void passworderror();

    }

    /**
     * BasePresenter is typed on this View, so an implementation can only report to these
     * callbacks.
     */
    interface Presenter extends BasePresenter<View> {
        void getInfo(OkHttpUtil okHttpUtil, String token);

        void getCertificationInfo(OkHttpUtil okHttpUtil, String token);
        void getDay(OkHttpUtil okHttpUtil);
        void chat(OkHttpUtil okHttpUtil, String token);
        void payPhoto(OkHttpUtil okHttpUtil, Map<String,String> map);
        void payPhone(OkHttpUtil okHttpUtil, Map<String,String> map);
        void attention(OkHttpUtil okHttpUtil, String token);
        void addBlackList(OkHttpUtil okHttpUtil, String token);
        void delattention(OkHttpUtil okHttpUtil, String token);
        void payAliOrder(OkHttpUtil okHttpUtil, String orderNum);
        void payWxOrder(OkHttpUtil okHttpUtil, String orderNum);
        void YuePay(OkHttpUtil okHttpUtil, Map<String,String> map);
        void BonusPay(OkHttpUtil okHttpUtil, Map<String,String> map);
        void getUserPrice(OkHttpUtil okHttpUtil);
        void viewContactInfo(OkHttpUtil okHttpUtil, String photoUrl);

    }
}
