// Stand-in for the chat SDK's chat manager (com.hyphenate.chat.EMChatManager), part of the local
// chat layer (see EMClient): stores each sent message in the sender's and the receiver's
// conversation and tells the listeners when the receiver is the logged-in user.
package com.hyphenate.chat;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final String TAG = "EMChatManager";

    private final EMClient client;
    // owner -> (other user -> conversation)
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** Loads the current user's conversations: they are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /**
     * Sends a text message: from is the message's sender (the current user unless setFrom
     * changed it). The message goes into both users' conversations; if the receiver is the
     * current user, the listeners are told on this thread. A message without sender or receiver
     * is dropped.
     */
    public void sendMessage(EMMessage message) {
        String from = message.getFrom();
        String to = message.getTo();
        if (from == null || to == null) {
            Log.w(TAG, "sendMessage: no sender or receiver, dropped: " + message);
            return;
        }
        synchronized (this) {
            message.setMsgTime(System.currentTimeMillis());
            conversation(from, to).add(message);
            if (!from.equals(to)) conversation(to, from).add(message);
        }
        if (to.equals(client.getCurrentUser())) {
            List<EMMessage> received = Collections.singletonList(message);
            for (EMMessageListener l : listeners) l.onMessageReceived(received);
        }
    }

    private EMConversation conversation(String owner, String peer) {
        Map<String, EMConversation> mine = conversations.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(owner, mine);
        }
        EMConversation c = mine.get(peer);
        if (c == null) {
            c = new EMConversation(owner, peer);
            mine.put(peer, c);
        }
        return c;
    }

    /** The current user's conversation with username, or null if they have exchanged no message. */
    public synchronized EMConversation getConversation(String username) {
        Map<String, EMConversation> mine = conversations.get(client.getCurrentUser());
        return mine == null ? null : mine.get(username);
    }

    /** The current user's conversations by the other user's name (empty when logged out). */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> mine = conversations.get(client.getCurrentUser());
        return mine == null ? new HashMap<String, EMConversation>() : new HashMap<>(mine);
    }

    /** Unread messages over all of the current user's conversations. */
    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation c : getAllConversations().values()) count += c.getUnreadMsgCount();
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
