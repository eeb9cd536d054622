package com.syrinor.app.utils.timeselect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syrinor.app.utils.Logger;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Dialog picking a date and a time; "确定" hands the moment (epoch milliseconds) to its
 * OnDateSetListener, then closes.
 */
public class TimePickerDialog extends Dialog {

    public TimePickerDialog(Context context, final OnDateSetListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        final DatePicker datePicker = new DatePicker(context);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        root.addView(datePicker);
        root.addView(timePicker);

        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        ok.setPadding(pad, pad, pad, pad);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                dismiss();
                if (listener != null) {
                    try {
                        listener.onDateSet(TimePickerDialog.this, calendar.getTimeInMillis());
                    } catch (ParseException e) {
                        Logger.e("TimePickerDialog", "onDateSet: " + e.getMessage());
                    }
                }
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);
        setContentView(scroll);
    }
}
