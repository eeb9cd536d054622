package com.syrinor.app;

import android.app.Activity;

/**
 * Stand-in for the Huawei (HMS) push helper: a plain no-op. It only fetched a Huawei push token
 * on Huawei phones; Huawei's push service can't be had here and nothing in the app reads the token.
 */
public class HMSPushHelper {

    private static final HMSPushHelper INSTANCE = new HMSPushHelper();

    public static HMSPushHelper getInstance() {
        return INSTANCE;
    }

    public void getHMSToken(Activity activity) {
    }
}
