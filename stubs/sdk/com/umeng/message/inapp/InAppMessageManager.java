// Stand-in for the Umeng in-app message manager (com.umeng.message.inapp.InAppMessageManager). The
// served SDK only loads with the JVM bytecode verifier off and the server that sends its card
// messages can't be had. With no card message to show, showCardMessage shows nothing, so the
// card is never closed and the close callback is not called.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InAppMessageManager {

    private static InAppMessageManager instance;

    private InAppMessageManager() {
    }

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) instance = new InAppMessageManager();
        return instance;
    }

    public void showCardMessage(Activity activity, String label, CardMessageCloseCallback callback) {
        Log.d("InAppMessageManager", "no card message for " + label);
    }

    /** Called when a shown card message is closed. */
    public interface CardMessageCloseCallback {
        void onClose();
    }
}
