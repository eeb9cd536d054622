// Stand-in for the chat SDK's group manager (com.hyphenate.chat.EMGroupManager), part of the local
// chat layer (see EMClient). The app has no group chats, so there are no groups to load.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    /** Loads the groups kept on this device: the local chat layer keeps none. */
    public void loadAllGroups() {
    }
}
