/*
 * Runs the two requests of the phone-change screen through OkHttpUtil: a GET to user/sendMsg with
 * the number in the query, and a JSON POST to user/updateUserPhone. Each reply is parsed as JSON.
 * An errorCode of "0" means success, and any other value shows errorMsg. The callbacks check mView
 * for null because the view may be detached before a reply arrives.
 */
package com.syrinor.app.view.settingphonetwo;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingphonetwoPresenter extends BasePresenterImpl<SettingphonetwoContract.View> implements SettingphonetwoContract.Presenter {

    @Override
    public void getCode(OkHttpUtil okHttpUtil, String phone) {
        Logger.e("TAG", "getCode: " + AppUrls.url + "user/sendMsg?phone=" + phone);
        okHttpUtil.get(AppUrls.url + "user/sendMsg?phone=" + phone, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                Logger.e("TAG", "onSuccess: " + data);
                JSONObject j = new JSONObject(data);
                // getString turns a numeric errorCode into text, so a reply of {"errorCode":0}
                // also equals "0". A reply without errorCode throws JSONException out of this
                // callback.
                if (j.getString("errorCode").equals("0")) {
                    if (mView != null) {
                        mView.getcodeSuccess();
                    }
                } else {
                    if (mView != null) {
                        mView.showMessage(j.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView == null)
                    return;
                if (mView != null) {
                    mView.showMessage(errorMsg);
                }
            }
        });
    }

    @Override
    public void send(OkHttpUtil okHttpUtil, String body) {
        // Called without a null check, so the view must be attached when send starts.
        mView.showLoadingView("正在修改...");
        okHttpUtil.postJson(AppUrls.url + "user/updateUserPhone", body, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                JSONObject j = new JSONObject(data);
                if (j.getString("errorCode").equals("0")) {
                    if (mView != null) {
                        // Success runs before the success dismissal, and the activity's Success
                        // calls finish.
                        mView.Success();
                        mView.dismissLoadingViewWhenSuccess("修改成功");
                    }
                } else {
                    if (mView != null) {
                        mView.showMessage(j.getString("errorMsg"));
                        mView.dismissLoadingViewWhenFailed("修改失败");
                    }
                }
                // Reached after both branches, so dissDialog runs whether the update was accepted
                // or rejected.
                if (mView != null) {
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView == null)
                    return;
                if (mView != null) {
                    mView.showMessage(errorMsg);
                    mView.dismissLoadingViewWhenFailed("修改失败");
                }
            }
        });
    }
}
