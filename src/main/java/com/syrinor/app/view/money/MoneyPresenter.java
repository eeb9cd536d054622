/*
 * Drives the recharge screen's network calls and passes parsed results to the attached view. Topup
 * creates a recharge order and hands the returned pay order id to the view. payAliOrder and
 * payWxOrder post a JSON body to the same order-string endpoint: one passes back the raw result
 * string, the other a parsed WxPayBean. getBalanceInfo loads the user's limits and balance. Every
 * response is read the same way: an errorCode of "0" means the result field holds data, and any
 * other code sends errorMsg to the view. Each callback checks mView first, so a view that is gone
 * before the reply arrives receives nothing.
 */
package com.syrinor.app.view.money;

import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * recharge module
 */
public class MoneyPresenter extends BasePresenterImpl<MoneyContract.View>
        implements MoneyContract.Presenter {

    @Override
    public void Topup(OkHttpUtil okHttpUtil, Map map) {
        // The loading view opened here is closed in each reply handled while the view is attached:
        // with the success message once the pay order id has been handed over, and with the
        // failure message otherwise.
        mView.showLoadingView("正在生成订单,请稍后...");
        //step1:获取订单Id和订单字符串
        okHttpUtil.post(AppUrls.url + "userOrder/addUserRechargeOrder", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                if (mView != null) {
                    JSONObject object = new JSONObject(json);
                    if (object.getString("errorCode").equals("0")) {
                        //生成订单成功
                        JSONObject result = object.getJSONObject("result");
                        String id = result.getString("id");
                        //支付订单id
                        String payOrderId = result.getString("payOrderId");
                        mView.onPayOrderCreated(payOrderId);
                        mView.dismissLoadingViewWhenSuccess("订单生成成功");
                    } else {
                        mView.showMsg(object.getString("errorMsg"));
                        mView.dismissLoadingViewWhenFailed("订单生成失败");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.dismissLoadingViewWhenFailed("订单生成失败");
                    mView.showMsg(error);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void payAliOrder(OkHttpUtil okHttpUtil, String json) {
        // This method and payWxOrder both post to AppUrls.getOrderStr and differ only in how the
        // result is read: here result is passed to sign as a plain string.
        okHttpUtil.postJson(AppUrls.getOrderStr, json, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String error) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + error);
                    JSONObject object = new JSONObject(error);
                    if (object.getString("errorCode").equals("0")) {
                        String result = object.getString("result");
                        mView.sign(result);
                    } else {
                        mView.showMsg(object.getString("errorMsg"));
                    }
                    // Runs after either branch, so the dialog closes whether or not the server
                    // accepted the request.
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMsg(error);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void payWxOrder(OkHttpUtil okHttpUtil, String json) {
        okHttpUtil.postJson(AppUrls.getOrderStr, json, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String error) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + error);
                    JSONObject object = new JSONObject(error);
                    if (object.getString("errorCode").equals("0")) {
                        // Here result is itself a string, which WxPayBean.parseInstance turns into
                        // the bean handed to signWx.
                        WxPayBean wxPayBean = WxPayBean.parseInstance(object.getString("result"));
                        mView.signWx(wxPayBean);
                    } else {
                        mView.showMsg(object.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMsg(error);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void getBalanceInfo(OkHttpUtil okHttpUtil) {
        // The user id is read from the AppUser singleton and appended to the query string, so
        // AppUser.getInstance().user must already be set when this is called.
        okHttpUtil.get(AppUrls.url + "user/getBalanceInfo?userId=" + AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String error) throws JSONException {
                if (mView != null) {
                    JSONObject object = new JSONObject(error);
                    if (object.getString("errorCode").equals("0")) {
                        JSONObject result = object.getJSONObject("result");
                        double amountOnceLimit = result.getDouble("amountOnceLimit");
                        // The server's balance field becomes the third argument to detail, after
                        // amountOnceLimit and timesLimit, so the arguments are not passed in the
                        // order the fields are read.
                        double rechargeLimit = result.getDouble("balance");
                        int timesLimit = result.getInt("timesLimit");
                        mView.detail(amountOnceLimit, timesLimit, rechargeLimit);
                    } else {
                        // Unlike the other requests, a server error here shows a toast rather than
                        // showMsg, and onError below reports nothing to the view.
                        mView.showToast(object.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onStart() {

            }
        });
    }
}
