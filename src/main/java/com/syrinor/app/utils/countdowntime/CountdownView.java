package com.syrinor.app.utils.countdowntime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that counts down from the seconds given to setCountdownTime, showing tag followed by
 * HH:mm:ss. When a running countdown reaches 0 it calls CountdownTime.onTimeCountdownOverListener.
 * A start value of 0 or less only shows 00:00:00.
 */
public class CountdownView extends TextView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndAt;
    private String mTag = "";

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = (mEndAt - SystemClock.elapsedRealtime() + 999) / 1000;
            if (left <= 0) {
                show(0);
                if (CountdownTime.onTimeCountdownOverListener != null) {
                    CountdownTime.onTimeCountdownOverListener.onTimeCountdownOver();
                }
                return;
            }
            show(left);
            long next = (mEndAt - SystemClock.elapsedRealtime()) % 1000;
            mHandler.postDelayed(this, next <= 0 ? 1000 : next);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountdownTime(int seconds, String tag) {
        mHandler.removeCallbacks(mTick);
        mTag = tag == null ? "" : tag;
        if (seconds <= 0) {
            show(0);
            return;
        }
        mEndAt = SystemClock.elapsedRealtime() + seconds * 1000L;
        show(seconds);
        mHandler.postDelayed(mTick, 1000);
    }

    private void show(long seconds) {
        setText(String.format(Locale.CHINA, "%s%02d:%02d:%02d", mTag,
                seconds / 3600, seconds % 3600 / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
