/*
 * Handles the server calls behind the withdrawal screen. A GET fetches the current user's balance
 * figures and passes them to view.detail. A JSON POST submits the withdrawal and drives the
 * loading dialog and withdrawalSuccess. Both calls treat errorCode "0" as success and otherwise
 * show errorMsg.
 */
package com.syrinor.app.view.balanceWithdrawal;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceWithdrawalPresenter extends BasePresenterImpl<BalanceWithdrawalContract.View> implements BalanceWithdrawalContract.Presenter {
    @Override
    public void getBalanceInfo(OkHttpUtil okHttpUtil) {
        okHttpUtil.get(AppUrls.url + "user/getBalanceInfo?userId=" + AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    String error = jsonObject.getString("errorCode");
                    if (error.equals("0")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("result");

                        double amountOnceLimit = jsonObject2.getDouble("amountOnceLimit");
                        double balance = jsonObject2.getDouble("balance");
                        double brokerageAvailable = jsonObject2.getDouble("brokerageAvailable");
                        // getDouble and getInt throw JSONException when a field is missing or not
                        // numeric, so the view is not updated in that case.
                        int timesLimit = jsonObject2.getInt("timesLimit");

                        mView.detail(amountOnceLimit, timesLimit, balance, brokerageAvailable);
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void balanceWithdrawal(OkHttpUtil okHttpUtil, String json) {
        Logger.d("devlog", "提现 ");

        // The loading dialog opens before the request and is closed in the success, error-code and
        // network-failure paths.
        mView.showLoadingView("提现中...");

        Logger.d("devlog", "提现中");

        okHttpUtil.postJson(AppUrls.url + "user/balanceWithdrawal", json, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) throws JSONException {
                Logger.d("devlog", "提现成功");

                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    String error = jsonObject.getString("errorCode");
                    if (error.equals("0")) {
                        // withdrawalSuccess shows the message and closes the activity before the
                        // loading dialog is dismissed.
                        mView.withdrawalSuccess("提现成功");
                        mView.dismissLoadingViewWhenSuccess("提现成功");
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                        mView.dismissLoadingViewWhenFailed("提现失败");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // The network layer's failure message is used as the dialog's closing text.
                mView.dismissLoadingViewWhenFailed(msg);
            }
        });
    }

}
