// Stand-in for the chat SDK's message (com.hyphenate.chat.EMMessage), part of the local chat layer
// (see EMClient). One text message from one user to another; the same object is kept in the
// sender's and in the receiver's conversation.
package com.hyphenate.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Direct {SEND, RECEIVE}

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final String msgId;
    private final EMTextMessageBody body;
    private String from;
    private final String to;
    private long msgTime;
    private volatile boolean unread = true;

    private EMMessage(String from, String to, EMTextMessageBody body) {
        this.msgId = String.valueOf(NEXT_ID.getAndIncrement());
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = System.currentTimeMillis();
    }

    /** A text message from the current user to toChatUsername, to be given to sendMessage. */
    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), toChatUsername,
                new EMTextMessageBody(content));
    }

    public String getMsgId() {
        return msgId;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    /** Sets the sender, so a message can be sent on behalf of a user who is not logged in. */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /** SEND when the current user wrote it, else RECEIVE. */
    public Direct direct() {
        String me = EMClient.getInstance().getCurrentUser();
        return me != null && me.equals(from) ? Direct.SEND : Direct.RECEIVE;
    }

    /** True until the receiver reads it. */
    public boolean isUnread() {
        return unread;
    }

    void markRead() {
        unread = false;
    }

    @Override
    public String toString() {
        return "EMMessage{" + msgId + " " + from + "->" + to + ": " + body.getMessage() + "}";
    }
}
