/*
 * Plain mutable event carrying one text message, null until set.
 */
package com.syrinor.app.event;

public class MessageEvent {
    protected String mMessage;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
