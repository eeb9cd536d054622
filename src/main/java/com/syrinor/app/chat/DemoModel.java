/*
 * Stores three chat settings as booleans in a private SharedPreferences file. The file is fetched
 * on each call, and every getter falls back to true, so a fresh install has notification, sound
 * and vibration all on.
 */
package com.syrinor.app.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chat settings of this device: whether new messages notify, and with sound and vibration.
 * Kept in SharedPreferences; each one is on until it is set.
 */
public class DemoModel {
    private static final String PREFS_NAME = "chat_settings";
    private static final String KEY_NOTIFICATION = "setting_msg_notification";
    private static final String KEY_SOUND = "setting_msg_sound";
    private static final String KEY_VIBRATE = "setting_msg_vibrate";

    private final Context context;

    /**
     * DemoHelper.init constructs this with the application context, so holding it does not keep a
     * screen alive.
     */
    DemoModel(Context context) {
        this.context = context;
    }

    /**
     * Android caches preference files by name, so fetching it on each call reads from memory after
     * the first load.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSettingMsgNotification(boolean on) {
        // apply saves to memory at once and writes to disk in the background, so the next get sees
        // the new value straight away.
        prefs().edit().putBoolean(KEY_NOTIFICATION, on).apply();
    }

    public boolean getSettingMsgNotification() {
        return prefs().getBoolean(KEY_NOTIFICATION, true);
    }

    public void setSettingMsgSound(boolean on) {
        prefs().edit().putBoolean(KEY_SOUND, on).apply();
    }

    public boolean getSettingMsgSound() {
        return prefs().getBoolean(KEY_SOUND, true);
    }

    public void setSettingMsgVibrate(boolean on) {
        prefs().edit().putBoolean(KEY_VIBRATE, on).apply();
    }

    public boolean getSettingMsgVibrate() {
        return prefs().getBoolean(KEY_VIBRATE, true);
    }
}
