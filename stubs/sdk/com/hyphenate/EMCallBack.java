// Stand-in for the chat SDK's callback interface (com.hyphenate.EMCallBack). The chat SDK is not
// used here: its IM server can't be had and it needs Android-only native libraries. This is the
// callback of the local chat layer in com.hyphenate.chat.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
