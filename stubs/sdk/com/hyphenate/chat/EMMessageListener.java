// Stand-in for the chat SDK's message listener (com.hyphenate.chat.EMMessageListener), part of the
// local chat layer (see EMClient): tells the logged-in user of messages sent to them.
package com.hyphenate.chat;

import java.util.List;

public interface EMMessageListener {

    /** Called on the sender's thread with the messages just sent to the current user. */
    void onMessageReceived(List<EMMessage> messages);
}
