/*
 * Extends the message event with a notification kind, a count, a content string and a timestamp,
 * all set through plain setters with no validation.
 */
package com.syrinor.app.event;

import java.util.Date;

public class NotifyMessageEvent extends MessageEvent{

    /**
     * The kind constants are consecutive ints from 16 to 23; nothing here checks that mNotifyType
     * holds one of them.
     */
    public static final int NOTIFY_MESSAGE_PLUS = 16;
    public static final int NOTIFY_MINE_PLUS = 17;
    public static final int NOTIFY_DATE_PLUS = 18;
    public static final int NOTIFY_VISITOR_PLUS = 19;
    public static final int NOTIFY_TRACE_PLUS = 20;
    public static final int NOTIFY_MESSAGE_TRACE_PLUS = 21;
    public static final int NOTIFY_MESSAGE_QUESTION_PLUS = 22;
    public static final int NOTIFY_QUESTION_PLUS = 23;

    private int mNotifyType;
    private int mMessageCount;
    private String mMessageContent;
    /**
     * Stored and returned as the same Date reference the setter received.
     */
    private Date mTime;

    public int getNotifyType() {
        return mNotifyType;
    }

    public void setNotifyType(int notifyType) {
        this.mNotifyType = notifyType;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public void setMessageCount(int count) {
        this.mMessageCount = count;
    }

    public String getMessageContent() {
        return mMessageContent;
    }

    public void setMessageContent(String content) {
        this.mMessageContent = content;
    }

    public Date getTime() {
        return mTime;
    }

    public void setTime(Date time) {
        this.mTime = time;
    }

}
