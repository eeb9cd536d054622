// Stand-in for the Umeng social SDK's entry point (com.umeng.socialize.UMShareAPI), used here for
// signing in with QQ or WeChat. That SDK is not served, and the QQ/WeChat apps and servers it asks
// can't be had. A platform sign-in completes with the user id a setting gives for that platform:
// the system property "umeng.uid.<PLATFORM>" (e.g. umeng.uid.QQ, umeng.uid.WEIXIN); without it,
// the sign-in fails with onError. Listeners are called on the calling thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** action passed to UMAuthListener for deleteOauth. */
    public static final int ACTION_DELETE = 1;
    /** action passed to UMAuthListener for getPlatformInfo. */
    public static final int ACTION_GET_INFO = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Signs in with platform: onComplete with {"uid": the configured id}, else onError. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String uid = System.getProperty("umeng.uid." + platform.name());
        if (uid == null || uid.isEmpty()) {
            listener.onError(platform, ACTION_GET_INFO,
                    new IllegalStateException("无法登录" + platform.name() + "：未设置 umeng.uid." + platform.name()));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        listener.onComplete(platform, ACTION_GET_INFO, data);
    }

    /** Nothing of a sign-in is kept here, so there is nothing to forget: reports it done. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    /** No platform app is started, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
