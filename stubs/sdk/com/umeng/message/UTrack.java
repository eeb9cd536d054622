// Stand-in for the Umeng push SDK's tracking holder (com.umeng.message.UTrack); only its callback
// interface is used, by PushAgent.setAlias; see PushAgent for why.
package com.umeng.message;

public class UTrack {

    private UTrack() {
    }

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
