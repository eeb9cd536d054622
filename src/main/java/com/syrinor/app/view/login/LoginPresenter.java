/*
 * Turns login attempts into backend requests and maps the JSON reply onto view actions. Password
 * login builds its own body, while the WeChat and QQ variants post a body built by the caller to
 * their own endpoints. Each request shows a loading view when it starts. On success an errorCode
 * of "0" stores the user id, fills the shared AppUser and opens the main screen; any other code,
 * or a transport error, dismisses the loading view and shows a toast.
 */
package com.syrinor.app.view.login;

import android.content.Context;
import android.util.Log;

import com.syrinor.app.MyApplication;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.SharedPrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenterImpl<LoginContract.View> implements LoginContract.Presenter {

    @Override
    public void login(OkHttpUtil httpUtil, final String mobile, final String password, final Context context) {
        // The body holds phone, password, the device token held by MyApplication and a fixed
        // deviceType of "1". If a put throws, the error is only printed and the request still goes
        // out with the fields added so far.
        JSONObject object = new JSONObject();
        try {
            object.put("phone", mobile);
            object.put("password", password);
            object.put("deviceToken", MyApplication.umeng_deviceToken);
            object.put("deviceType","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.d("leonLoginUrl", AppUrls.url + "user/login");

        // The anonymous callback captures mobile, password and context, which is why those
        // parameters are final.
        httpUtil.postJson(AppUrls.url + "user/login", object.toString(), new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {
                // The view may be detached before a callback fires, so every callback does nothing
                // without one.
                if (mView != null) {
                    mView.showLoadingView("正在登录...");
                }
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    Logger.e("leonLogin", "onSuccess: " + response);
                    JSONObject object = new JSONObject(response);
                    // getString turns a numeric code into text, so an errorCode of 0 or "0" both
                    // take the success branch. A reply with no errorCode throws JSONException out
                    // of onSuccess.
                    String errorCode = object.getString("errorCode");
                    if (errorCode.equals("0")) {
                        // Only the password flow saves the account and password to shared
                        // preferences.
                        SharedPrefsUtils.setUserAccParam(mobile);
                        SharedPrefsUtils.setUserPwdParam(password);
                        // optString falls back to an empty id when result has no id field, and
                        // that empty id is still stored.
                        String id = object.optJSONObject("result").optString("id", "");
                        MyApplication.setUserId(context, id);
                        Log.e("uiuo", id);
                        // The result object is read a second time, as a string parsed into the
                        // UserBean that becomes the current user.
                        UserBean userBean = UserBean.parseInstance(object.getString("result"));
                        AppUser.getInstance().user = userBean;

                        // Navigation comes last, after the id and AppUser are set, so the main
                        // screen starts with the user already in place.
                        mView.startMain();
                    } else {
                        // The fixed failure text dismisses the loading view, then the server's
                        // errorMsg is toasted.
                        mView.dismissLoadingViewWhenFailed("登录失败，请重试");
                        mView.showToast(object.getString("errorMsg"));
                    }

                }
            }

            @Override
            public void onError(String error) {
                // Transport failures reuse the same dismiss text and toast the error string passed
                // in by OkHttpUtil.
                if (mView != null) {
                    mView.dismissLoadingViewWhenFailed("登录失败，请重试");
                    mView.showToast(error);
                }
            }

        });
    }




    @Override
    public void Wxlogin(OkHttpUtil httpUtil, String content, final Context context) {
        // The content is posted unchanged, so the caller must build the JSON body this endpoint
        // expects.
        httpUtil.postJson(AppUrls.url + "user/weixinLogin", content, new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showLoadingView("正在登录...");
                }
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + response);
                    JSONObject object = new JSONObject(response);
                    String errorCode = object.getString("errorCode");
                    if (errorCode.equals("0")) {
                        // Same success handling as password login, except that no credentials are
                        // saved.
                        String id = object.optJSONObject("result").optString("id", "");
                        MyApplication.setUserId(context, id);
                        Log.e("uiuo", id);
                        UserBean userBean = UserBean.parseInstance(object.getString("result"));
                        AppUser.getInstance().user = userBean;

                        mView.startMain();
                    } else {
                        mView.dismissLoadingViewWhenFailed("登录失败，请重试");
                        mView.showToast(object.getString("errorMsg"));
                    }

                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.dismissLoadingViewWhenFailed("登录失败，请重试");
                    mView.showToast(error);
                }
            }

        });
    }

    @Override
    public void Qqlogin(OkHttpUtil httpUtil, String content, final Context context) {
        // Matches Wxlogin step for step; only the endpoint differs.
        httpUtil.postJson(AppUrls.url + "user/qqLogin", content, new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showLoadingView("正在登录...");
                }
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + response);
                    JSONObject object = new JSONObject(response);
                    String errorCode = object.getString("errorCode");
                    if (errorCode.equals("0")) {
                        String id = object.optJSONObject("result").optString("id", "");
                        MyApplication.setUserId(context, id);
                        Log.e("uiuo", id);
                        UserBean userBean = UserBean.parseInstance(object.getString("result"));
                        AppUser.getInstance().user = userBean;

                        mView.startMain();
                    } else {
                        mView.dismissLoadingViewWhenFailed("登录失败，请重试");
                        mView.showToast(object.getString("errorMsg"));
                    }

                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.dismissLoadingViewWhenFailed("登录失败，请重试");
                    mView.showToast(error);
                }
            }

        });
    }
}
