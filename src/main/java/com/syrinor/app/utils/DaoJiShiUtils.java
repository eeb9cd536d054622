/*
 * Turns a TextView into a countdown button: each tick locks clicks and shows the seconds left, and
 * the finish restores the text, clicks and background.
 */
package com.syrinor.app.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时
 */
public class DaoJiShiUtils extends CountDownTimer {
    private TextView mTextView;
    private int mCountingRes;
    private int mFinishRes;

    /**
     * countingRes and finishRes are the background resource ids for the counting and finished
     * states.
     */
    public DaoJiShiUtils(long millisInFuture, long countDownInterval, TextView textView, int countingRes, int finishRes) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mCountingRes = countingRes;
        mFinishRes = finishRes;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division drops the remainder, so 4,900 ms left shows as 4.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
        mTextView.setBackgroundResource(mCountingRes);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
        mTextView.setBackgroundResource(mFinishRes);
    }
}
