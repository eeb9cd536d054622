// Stand-in for the Umeng push SDK's agent (com.umeng.message.PushAgent). The served push SDK only
// loads with the JVM bytecode verifier off, its versions don't match the served common SDK, and its
// push servers can't be had. So no device token can be had: register and setAlias report failure
// (on the calling thread), and app starts are only logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    /** Error code given to the callbacks: the push server can't be reached. */
    public static final String ERROR_NO_SERVER = "-1";
    private static final String NO_SERVER = "push server not reachable";

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    /** Asks the push server for a device token: it can't be reached, so onFailure. */
    public void register(IUmengRegisterCallback callback) {
        callback.onFailure(ERROR_NO_SERVER, NO_SERVER);
    }

    /** Binds alias to this device on the push server: it can't be reached, so isSuccess is false. */
    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(false, NO_SERVER);
    }

    /** Counts an app start for push statistics: there is no push server, so it is only logged. */
    public void onAppStart() {
        Log.d("PushAgent", "onAppStart");
    }
}
