// Stand-in for the chat SDK's client (com.hyphenate.chat.EMClient). The real SDK can't run here:
// its IM server can't be had and it needs Android-only native libraries. This one is a local chat
// layer: it keeps the conversations and messages of the app's users on this device, in memory,
// for as long as the process lives. Logging in only chooses whose conversations are seen.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {

    /** Error code given to EMCallBack.onError when the user name is empty. */
    public static final int ERROR_INVALID_USER_NAME = 101;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;
    private volatile String currentUserNick;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Makes user the current user and calls back at once, on the calling thread. There are no
     * accounts to check a password against: the app's backend has already checked it.
     */
    public void login(String user, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(user)) {
            if (callBack != null) callBack.onError(ERROR_INVALID_USER_NAME, "用户名为空");
            return;
        }
        synchronized (this) {
            if (!user.equals(currentUser)) currentUserNick = null;
            currentUser = user;
        }
        if (callBack != null) callBack.onSuccess();
    }

    /** Leaves the current user; the stored conversations stay. */
    public synchronized void logout(boolean unbindToken) {
        currentUser = null;
        currentUserNick = null;
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** Sets the nick name of the current user; false when nobody is logged in. */
    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) return false;
        currentUserNick = nick;
        return true;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
