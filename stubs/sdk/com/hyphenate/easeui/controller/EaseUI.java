// Stand-in for the chat UI kit's controller (com.hyphenate.easeui.controller.EaseUI). That old UI
// kit is not served. The app only uses it as the holder of the user profile provider through which
// com.hyphenate.easeui.utils.EaseUserUtils looks up avatars and nick names.
package com.hyphenate.easeui.controller;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {

    private static final EaseUI INSTANCE = new EaseUI();

    private EaseUserProfileProvider userProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /** Must be set before EaseUserUtils is first used: that class reads the provider once. */
    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public interface EaseUserProfileProvider {
        /** The profile of username, or null if unknown. */
        EaseUser getUser(String username);
    }
}
