/*
 * Logs in with the saved phone number and password. It builds a JSON body with those, a device
 * token and device type "1", and posts it to user/login. On errorCode "0" it saves the credentials
 * again, stores the parsed user in the AppUser singleton and calls loginSuccess. Other codes and
 * transport errors call loginFailed.
 */
package com.syrinor.app.view.welcome;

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

public class WelcomePresenter extends BasePresenterImpl<WelcomeContract.View> implements WelcomeContract.Presenter {
    @Override
    public void login(OkHttpUtil okHttpUtil) {
        JSONObject json = new JSONObject();
        String acc, pwd, token;
        acc = SharedPrefsUtils.getUserAccParam().toString();
        pwd = SharedPrefsUtils.getUserPwdParam().toString();
        token = SharedPrefsUtils.gotParam("umeng_device_token", "").toString();
        // A non-empty in-memory device token overrides the stored one, so when both exist the
        // in-memory value is sent.
        if (!MyApplication.umeng_deviceToken.equals(""))
            token = MyApplication.umeng_deviceToken;
        try {
            json.put("phone", acc);
            json.put("password", pwd);
            json.put("deviceToken", token);
            json.put("deviceType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Final copies let the anonymous callback save the same credentials that were sent.
        final String finalPwd = pwd, finalAcc = acc;
        String jsonObject = json.toString();
        Logger.e("leonLogin", "onPost: " + acc);
        okHttpUtil.postJson(AppUrls.url + "user/login", jsonObject, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) throws JSONException {
                JSONObject object = new JSONObject(json);
                if (object.getString("errorCode").equals("0")) {
                    SharedPrefsUtils.setUserAccParam(finalAcc);
                    SharedPrefsUtils.setUserPwdParam(finalPwd);
                    // AppUser.user is set before loginSuccess because the splash screen reads it
                    // to start the chat login.
                    AppUser.getInstance().user = UserBean.parseInstance(object.getString("result"));
                    Logger.e("leonLogin", "onSuccess: " + AppUser.getInstance().user.getDeviceToken());
                    if (mView != null) mView.loginSuccess();
                }else {
                    // Any error code other than "0" is treated like a transport error and sends
                    // the user to first login.
                    if (mView != null) mView.loginFailed();
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) mView.loginFailed();
            }
        });
    }

}
