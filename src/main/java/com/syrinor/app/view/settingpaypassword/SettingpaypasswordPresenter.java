/*
 * Sends the two network requests of the pay-password screen through the OkHttpUtil the activity
 * passes in, and turns each JSON reply into view callbacks. Each reply is read for errorCode and
 * errorMsg: errorCode "0" counts as success, and any other value shows errorMsg. The reset request
 * shows the loading dialog on start and closes it on reply or error; the code request has no
 * loading state. Each callback checks mView first, so nothing reaches the view while it is null.
 */
package com.syrinor.app.view.settingpaypassword;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingpaypasswordPresenter extends BasePresenterImpl<SettingpaypasswordContract.View> implements  SettingpaypasswordContract.Presenter {
    @Override
    public void setPassword(OkHttpUtil okHttpUtil,String code) {
        // Posts the JSON string unchanged to user/resetPayPassword under AppUrls.url.
        okHttpUtil.postJson(AppUrls.url + "user/resetPayPassword",code , new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }

            }

            @Override
            public void onSuccess(String res) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        mView.Success();
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                    // Runs after either Success or showMessage, so the dialog is dismissed in both
                    // branches.
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String e) {
                if (mView != null) {
                    mView.dissDialog();
                    // The dialog is dismissed before the error text is shown.
                    mView.showMessage(e);
                }
            }
        });

    }

    @Override
    public void getCode(OkHttpUtil okHttpUtil, String phone) {
        Logger.e("TAG", "getCode: " + AppUrls.url + "user/sendMsg?phone=" + phone);
        // The phone number is appended directly to the query string of user/sendMsg.
        okHttpUtil.get(AppUrls.url + "user/sendMsg?phone=" + phone, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String res) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + res);
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        // Only the success case locks the activity's button; on failure the button
                        // is left as the DaoJiShiUtils started in the activity set it.
                        mView.getcodeSuccess();
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String e) {
                if (mView != null) {
                    mView.showMessage(e);
                }
            }
        });
    }
}
