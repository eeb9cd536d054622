package com.syrinor.app.utils.timeselect;

import java.text.ParseException;

/**
 * Receives the moment picked in a TimePickerDialog, in epoch milliseconds.
 */
public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds) throws ParseException;
}
