// Stand-in for the chat SDK's text body (com.hyphenate.chat.EMTextMessageBody), part of the local
// chat layer (see EMClient).
package com.hyphenate.chat;

public class EMTextMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
