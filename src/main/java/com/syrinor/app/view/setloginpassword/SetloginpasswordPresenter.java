/*
 * Sends the verification code request and the password reset request and reports each outcome to
 * the view. The reset shows a loading view before posting and closes it with a success or failure
 * label when the server answers or the request fails. Responses arriving while mView is null are
 * dropped.
 */
package com.syrinor.app.view.setloginpassword;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetloginpasswordPresenter extends BasePresenterImpl<SetloginpasswordContract.View> implements SetloginpasswordContract.Presenter {
    @Override
    public void setPassword(OkHttpUtil okHttpUtil, String json) {
        // Called on mView without a null check, so setPassword must only run while a view is
        // attached.
        mView.showLoadingView("正在重置...");
        okHttpUtil.postJson(AppUrls.url + "user/resetPassword", json, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("errorCode");
                    if (code.equals("0")) {
                        // Success runs before the loading view is dismissed; in
                        // SetloginpasswordActivity it saves the password and finishes the screen.
                        mView.Success();
                        mView.dismissLoadingViewWhenSuccess("重置成功");
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                        mView.dismissLoadingViewWhenFailed("重置失败");
                    }
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.dismissLoadingViewWhenFailed("重置失败");
                    mView.showMessage(error);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void getCode(OkHttpUtil okHttpUtil, String phoneNumber) {
        Logger.e("TAG", "getCode: " +AppUrls.url + "user/sendMsg?phone="+phoneNumber );
        // On errorCode "0" the view marks the code button as done; otherwise the server's errorMsg
        // is shown.
        okHttpUtil.get(AppUrls.url + "user/sendMsg?phone=" + phoneNumber, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("errorCode");
                    if (code.equals("0")) {
                        mView.getcodeSuccess();
                    }else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }

                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showMessage(error);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }
}
