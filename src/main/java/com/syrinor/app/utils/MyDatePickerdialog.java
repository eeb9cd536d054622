package com.syrinor.app.utils;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The platform date picker dialog, built with the theme the callers pass.
 */
public class MyDatePickerdialog extends DatePickerDialog {

    public MyDatePickerdialog(Context context, int themeResId, OnDateSetListener listener,
                              int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    }
}
