/*
 * Requests a verification code for the given phone from user/sendMsg through the OkHttpUtil the
 * activity supplies, then maps the JSON reply to the view. An errorCode of "0" calls
 * getcodeSuccess, and any other value shows errorMsg. The view is reached only while mView is
 * non-null, and this request shows no loading state.
 */
package com.syrinor.app.view.settingphoneone;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingphoneonePresenter extends BasePresenterImpl<SettingphoneoneContract.View> implements SettingphoneoneContract.Presenter {
    @Override
    public void getCode(OkHttpUtil okHttpUtil, String phone) {
        // Logs the full request URL, phone number included, before sending.
        Logger.e("TAG", "getCode: " + AppUrls.url + "user/sendMsg?phone=" + phone);
        okHttpUtil.get(AppUrls.url + "user/sendMsg?phone=" + phone, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String res) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + res);
                    // The raw reply is logged above and then parsed; a reply that is not a JSON
                    // object throws JSONException out of onSuccess.
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        mView.getcodeSuccess();
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String e) {

            }
        });
    }
}
