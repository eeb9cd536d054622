/*
 * Keeps the one Application object in a static field so code without a Context can reach it. At
 * process start it sets that field, starts DemoHelper and registers the device with PushAgent. It
 * also offers static helpers for the debug check, for list refresh settings and for binding the
 * logged-in user's id as the push alias. Before onCreate runs, getApplication returns null and
 * umeng_deviceToken is "".
 */
package com.syrinor.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.syrinor.app.chat.DemoHelper;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class MyApplication extends Application {
    private static MyApplication instance;
    // 友盟推送的设备号，注册成功后写入
    public static String umeng_deviceToken = "";
    public static String currentUserNick = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other start-up calls, so getApplication and isApkInDebug already work for
        // anything DemoHelper.init or the push callbacks call.
        instance = this;
        DemoHelper.getInstance().init(this);
        // The token only arrives through this callback, so umeng_deviceToken stays "" until
        // onSuccess runs.
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                umeng_deviceToken = deviceToken;
                // Also saved under the key umeng_device_token, so the value outlives the process
                // while the static field does not.
                SharedPrefsUtils.saveParam("umeng_device_token", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failure is only logged, and the token field keeps its previous value, which is
                // "" on a fresh start.
                Logger.e("umeng", "register failed: " + s + " " + s1);
            }
        });
    }

    public static MyApplication getApplication() {
        return instance;
    }

    public static boolean isApkInDebug() {
        // Tests the FLAG_DEBUGGABLE bit of the installed app's flags. For example, flags 0x2 gives
        // true, because FLAG_DEBUGGABLE is 0x2. Returns false while instance is still null.
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 列表统一打开下拉刷新和上拉加载
     */
    public static void setXRefreshview(XRefreshView xRefreshView) {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
    }

    /**
     * 登录后把用户id设为推送别名
     */
    public static void setUserId(Context context, String userId) {
        // The id is saved before the alias call, so it is stored even when setting the alias
        // fails. The alias type is always the fixed string userId.
        SharedPrefsUtils.saveParam(SharedPrefsUtils.MY_USER_ID, userId);
        PushAgent.getInstance(context).setAlias(userId, "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Logger.e("umeng", "setAlias " + isSuccess + " " + message);
            }
        });
    }
}
