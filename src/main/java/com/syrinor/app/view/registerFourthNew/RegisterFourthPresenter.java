/*
 * Sends the two network requests of the final step through the OkHttpUtil that the activity passes
 * in, and turns each JSON reply into view calls. Both requests count errorCode equal to the string
 * "0" as success. For any other value they toast errorMsg and dismiss the loading view with a
 * failure message. Each callback checks mView first, so a reply that arrives after the view has
 * detached changes nothing.
 */
package com.syrinor.app.view.registerFourthNew;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFourthPresenter extends BasePresenterImpl<RegisterFourthContract.View> implements RegisterFourthContract.Presenter {

    @Override
    public void getCode(OkHttpUtil okHttpUtil, String mPhone) {
        Logger.e("TAG", "getCode: " + AppUrls.url + "user/sendMsg?phone=" +
                mPhone);
        // The phone is appended to the query string exactly as given, with no escaping.
        okHttpUtil.get(AppUrls.url + "user/sendMsg?phone=" +
                mPhone, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException if the key is absent, and onSuccess passes
                    // that exception on to the caller as it declares.
                    if (!jsonObject.getString("errorCode").equals("0")) {
                        mView.showToast(jsonObject.getString("errorMsg"));
                        mView.dismissLoadingViewWhenFailed("验证码发送失败");
                    } else {
                        mView.dismissLoadingViewWhenSuccess("验证码已发送");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showToast(error);
                    mView.dismissLoadingViewWhenFailed("验证码发送失败");
                }
            }
        });
    }

    @Override
    public void register(OkHttpUtil okHttpUtil, String json) {
        // Unlike getCode, where the activity shows the loading view itself, this request shows it
        // from onStart.
        okHttpUtil.postJson(AppUrls.url + "user/register", json, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showLoadingView("注册中");
                }
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        mView.dismissLoadingViewWhenSuccess("注册成功");
                        // The login screen is opened only after the success dismissal, and only
                        // for errorCode "0".
                        mView.startLogin();
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                        mView.dismissLoadingViewWhenFailed("注册失败");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.dismissLoadingViewWhenFailed("注册失败");
                    mView.showToast(error);
                }
            }
        });
    }
}
