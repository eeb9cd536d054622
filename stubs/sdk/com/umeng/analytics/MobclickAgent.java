// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent). The served SDK only
// loads with the JVM bytecode verifier off and its statistics server can't be had. Events are
// only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", "event " + eventId + ": " + label);
    }
}
