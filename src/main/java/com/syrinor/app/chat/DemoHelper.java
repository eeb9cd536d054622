package com.syrinor.app.chat;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's side of the chat layer: chat settings (DemoModel), the chat users met so far (name,
 * nick name, avatar) and the logged-in user's own profile. It answers EaseUI's profile lookups,
 * which EaseUserUtils uses for avatars and nick names in the chat screens.
 */
public class DemoHelper {
    private static DemoHelper instance;

    private DemoModel demoModel;
    private final Map<String, EaseUser> contactList = new HashMap<>();
    private final UserProfileManager userProManager = new UserProfileManager();

    private DemoHelper() {
    }

    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Called from MyApplication.onCreate, before any screen: makes the settings model and sets
     * EaseUI's profile provider, which EaseUserUtils reads once, when it is first loaded.
     */
    public void init(Context context) {
        demoModel = new DemoModel(context.getApplicationContext());
        EaseUI.getInstance().setUserProfileProvider(this::getUserInfo);
    }

    public DemoModel getModel() {
        return demoModel;
    }

    /**
     * Chat users by chat user name. Callers may change the EaseUser they get; saveContact adds new
     * ones.
     */
    public Map<String, EaseUser> getContactList() {
        return contactList;
    }

    /**
     * This app has no chat robots.
     */
    public Map<String, EaseUser> getRobotList() {
        return null;
    }

    public void saveContact(EaseUser user) {
        contactList.put(user.getUsername(), user);
    }

    public UserProfileManager getUserProfileManager() {
        return userProManager;
    }

    /**
     * The logged-in user's own profile, any other known contact, or null.
     */
    private EaseUser getUserInfo(String username) {
        if (username != null && username.equals(EMClient.getInstance().getCurrentUser())) {
            return userProManager.getCurrentUserInfo();
        }
        return contactList.get(username);
    }

    /**
     * Holds the logged-in user's nick name and avatar for the chat screens.
     */
    public static class UserProfileManager {
        private String currentNick;
        private String currentAvatar;

        /**
         * Called after the chat login with the app user's nick name and photo.
         */
        public synchronized void asyncGetCurrentUserInfo(String nickName, String avatar) {
            currentNick = nickName;
            currentAvatar = avatar;
        }

        synchronized EaseUser getCurrentUserInfo() {
            EaseUser me = new EaseUser(EMClient.getInstance().getCurrentUser());
            me.setNickname(currentNick);
            me.setAvatar(currentAvatar);
            return me;
        }
    }
}
