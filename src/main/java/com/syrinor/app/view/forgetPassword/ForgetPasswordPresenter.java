/*
 * Runs the two network calls of the flow through the OkHttpUtil it is handed: a GET to
 * user/sendMsg with the phone as a query parameter, and a JSON POST to user/resetPassword. Each
 * response is parsed as JSON, and an errorCode of "0" counts as success. Any other code shows the
 * server's errorMsg and closes the loading view as failed. Every callback checks mView first, so
 * results that arrive while it is null are dropped.
 */
package com.syrinor.app.view.forgetPassword;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordPresenter extends BasePresenterImpl<ForgetPasswordContract.View> implements ForgetPasswordContract.Presenter {

    @Override
    public void setPassword(OkHttpUtil okHttpUtil, String json) {
        // The loading view opened here is closed in each branch below: as success, as failure, or
        // as failure after an error.
        mView.showLoadingView("正在重置...");
        okHttpUtil.postJson(AppUrls.url +"user/resetPassword", json,new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject obj = new JSONObject(result);
                    // getString throws JSONException if errorCode or errorMsg is absent. onSuccess
                    // declares that exception, so it passes to OkHttpUtil's caller code.
                    if (obj.getString("errorCode").equals("0")){
                        mView.setPasswordSuccess();
                        mView.dismissLoadingViewWhenSuccess("重置成功");
                    }else {
                        mView.showToast(obj.getString("errorMsg"));
                        // Every non-zero errorCode gets the same failure label, whatever errorMsg
                        // says.
                        mView.dismissLoadingViewWhenFailed("验证码错误");
                    }

                }
            }

            @Override
            public void onError(String result) {
                if (mView != null) {
                    mView.dismissLoadingViewWhenFailed("重置失败");
                    mView.showToast(result);
                }
            }
        });
    }

    /**
     * Opens no loading view itself; the caller shows one before calling and closes it in
     * getCodeSuccess.
     */
    @Override
    public void getCode(OkHttpUtil okHttpUtil, String phone) {
        Logger.e("TAG", "getCode: " + AppUrls.url +"user/sendMsg?phone="+phone);
        okHttpUtil.get(AppUrls.url +"user/sendMsg?phone="+phone,new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + result);
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("errorCode").equals("0")){
                        // On success the view closes the loading view. On failure it is closed
                        // here.
                        mView.getCodeSuccess();
                    }else {
                        mView.showToast(obj.getString("errorMsg"));
                        mView.dismissLoadingViewWhenFailed("验证码发送失败");
                    }
                }
            }

            @Override
            public void onError(String result) {
                if (mView != null) {
                    mView.showToast(result);
                    mView.dismissLoadingViewWhenFailed("验证码发送失败");
                }
            }
        });
    }
}
