package com.syrinor.app.utils;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The platform time picker dialog, built with the theme the callers pass.
 */
public class MyTimePickerDialog extends TimePickerDialog {

    public MyTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener,
                              int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }
}
