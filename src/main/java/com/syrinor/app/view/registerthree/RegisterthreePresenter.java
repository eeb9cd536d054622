/*
 * Talks to the user service for the verification-code step: a GET asks for a code for the phone,
 * and a JSON POST registers the account. Both callbacks ignore results while mView is null and
 * report failures through getCodeFailed. Only the register call shows and hides the loading
 * dialog.
 */
package com.syrinor.app.view.registerthree;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterthreePresenter extends BasePresenterImpl<RegisterthreeContract.View>
        implements RegisterthreeContract.Presenter {

    @Override
    public void getCode(OkHttpUtil okHttpUtil, String phone) {


        Logger.e("TAG", "getCode: " + AppUrls.url + "user/sendMsg?phone=" + phone);
        okHttpUtil.get(AppUrls.url + "user/sendMsg?phone=" + phone, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {

                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Success, an errorCode of "0", triggers nothing, not even getCodeSuccess; any
                    // other code shows errorMsg.
                    if (!jsonObject.getString("errorCode").equals("0")) {
                        mView.getCodeFailed(jsonObject.getString("errorMsg"));
                    }
                }

            }

            @Override
            public void onError(String message) {
                if (mView != null) {
                    mView.getCodeFailed(message);
                }
            }
        });

    }

    @Override
    public void Registeer(OkHttpUtil okHttpUtil, String parms) {


        okHttpUtil.postJson(AppUrls.url+"user/register", parms, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: "+ response );
                    JSONObject jsonObject = new JSONObject(response);
                    // errorCode "0" opens login; any other value shows errorMsg through the same
                    // callback used for code failures.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        mView.startLogin();
                    }else{
                        mView.getCodeFailed(jsonObject.getString("errorMsg"));
                    }

                    // The dialog closes after either branch, but a JSONException thrown above
                    // skips this line.
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null) {
                    // On a transport failure the dialog is closed before the message is shown.
                    mView.dissDialog();

                    mView.getCodeFailed(message);
                }
            }
        });

    }
}
