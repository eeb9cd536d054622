/*
 * Presenter for the order and payment screen: each method sends one request through the OkHttpUtil
 * passed in, then parses the JSON reply in the callback. In every reply, errorCode "0" means
 * success; any other code shows errorMsg on the view. Callbacks first check mView for null, so a
 * reply that arrives after the view has detached is dropped. SendOrder hands the new order id to
 * getOrderId. payAliOrder and payWxOrder post to the same getOrderStr endpoint and differ only in
 * how they read result. YuePay pays from the balance behind a loading view that closes with a
 * success or failure text.
 */
package com.syrinor.app.view.paysendorder;

import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaysendorderPresenter extends BasePresenterImpl<PaysendorderContract.View> implements PaysendorderContract.Presenter {
    @Override
    public void SendOrder(OkHttpUtil httpUtil, String json) {
        // The caller's JSON string is the request body as is. A "0" reply must contain
        // result.payOrderId, or getJSONObject throws JSONException out of onSuccess.
        httpUtil.postJson(AppUrls.url + "userOrder/addUserOrder", json, new OkHttpUtil.HttpCallback() {

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    JSONObject jo = new JSONObject(response);
                    String errorCode = jo.getString("errorCode");
                    if (errorCode.equals("0")) {
                        String orderId = jo.getJSONObject("result").getString("payOrderId");
                        mView.getOrderId(orderId);
                    } else {
                        mView.showMessage(jo.getString("errorMsg"));
                    }
                }

            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    mView.showMessage(msg);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void payAliOrder(OkHttpUtil httpUtil, String json) {
        httpUtil.postJson(AppUrls.getOrderStr, json, new OkHttpUtil.HttpCallback() {

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + response);
                    JSONObject jo = new JSONObject(response);
                    String errorCode = jo.getString("errorCode");
                    if (errorCode.equals("0")) {
                        // For Alipay, result is a plain string, passed unchanged to sign, unlike
                        // the nested object that SendOrder reads.
                        String orderId = jo.getString("result");
                        mView.sign(orderId);
                    } else {
                        mView.showMessage(jo.getString("errorMsg"));
                    }
                    // The dialog is dismissed after both branches, so it closes whether or not the
                    // server accepted the request. onError likewise dismisses it before showing
                    // the message.
                    mView.dissDialog();
                }

            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMessage(msg);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void payWxOrder(OkHttpUtil httpUtil, String json) {
        httpUtil.postJson(AppUrls.getOrderStr, json, new OkHttpUtil.HttpCallback() {

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + response);
                    JSONObject jo = new JSONObject(response);
                    String errorCode = jo.getString("errorCode");
                    if (errorCode.equals("0")) {
                        String result = jo.getString("result");
                        // For WeChat, the same result field holds a string that
                        // WxPayBean.parseInstance turns into the bean given to signWx.
                        WxPayBean wx = WxPayBean.parseInstance(result);
                        mView.signWx(wx);
                    } else {
                        mView.showMessage(jo.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }

            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMessage(msg);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void YuePay(OkHttpUtil httpUtil, Map hashMap) {
        // The loading view is shown before the request is sent. Each success branch and onError
        // then end in one of the dismissLoadingView calls.
        mView.showLoadingView("正在支付");
        // Unlike the other calls, this sends a Map through httpUtil.post rather than a JSON string
        // through postJson.
        httpUtil.post(AppUrls.url + "user/payByBalance", hashMap, new OkHttpUtil.HttpCallback() {

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + response);
                    JSONObject jo = new JSONObject(response);
                    String errorCode = jo.getString("errorCode");
                    // There are three outcomes. "0" is success. "-2" closes with the failure text
                    // and the server message. Any other code closes with the wrong-password text
                    // and then calls passworderror so the view can react.
                    if (errorCode.equals("0")) {
                        mView.paySuccess();
                        jo.getString("result");
                        mView.dismissLoadingViewWhenSuccess("支付成功");
                    } else if (errorCode.equals("-2")) {
                        mView.dismissLoadingViewWhenFailed("支付失败");
                        mView.showMessage(jo.getString("errorMsg"));
                    } else {
                        mView.showMessage(jo.getString("errorMsg"));
                        mView.dismissLoadingViewWhenFailed("密码错误");
                        mView.passworderror();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    // A network error closes the loading view with the failure text but shows no
                    // separate message.
                    mView.dismissLoadingViewWhenFailed("支付失败");
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void getUserPrice(OkHttpUtil httpUtil) {
        // The user id comes from the AppUser singleton, so its user must already be set, or getId
        // throws NullPointerException. The type=1 query value is fixed.
        httpUtil.get(AppUrls.url + "userOrder/getUserPrice?userId=" + AppUser.getInstance().user.getId() + "&type=1", new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    JSONObject jo = new JSONObject(response);
                    String errorCode = jo.getString("errorCode");
                    if (errorCode.equals("0")) {
                        // result is read as a number. A value that cannot be read as a double
                        // makes getDouble throw JSONException.
                        double money = jo.getDouble("result");
                        mView.setPrice(money);
                    } else {
                        mView.showMessage(jo.getString("errorMsg"));
                    }
                }

            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    mView.showMessage(msg);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }
}
