package com.syrinor.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the square's filter broadcast (action "xuanze"); it logs the filter it carries.
 */
public class ChoseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("xuanze".equals(intent.getAction())) {
            Logger.d("ChoseReceiver", "onReceive: " + intent.getExtras());
        }
    }
}
