package com.syrinor.app.utils.countdowntime;

/**
 * Holds the listener that a CountdownView calls when its countdown reaches 0. It is static, so
 * the screen that set it last receives the call.
 */
public class CountdownTime {

    public static OnTimeCountdownOverListener onTimeCountdownOverListener;

    public interface OnTimeCountdownOverListener {
        void onTimeCountdownOver();
    }
}
