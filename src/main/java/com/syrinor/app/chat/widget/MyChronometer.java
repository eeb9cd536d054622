/*
 * Keeps the platform Chronometer ticking regardless of window visibility: the three constructors
 * only forward to the superclass, and the one override swaps whatever visibility the window
 * reports before the base class reacts to it.
 */
package com.syrinor.app.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {

    public MyChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Always report visible so the chronometer keeps running while the window is hidden
        super.onWindowVisibilityChanged(View.VISIBLE);
    }
}
