// Stand-in for the wheel picker library's date picker (cn.qqtheme.framework.picker.DatePicker),
// which Maven Central does not serve. A dialog with year, month and day wheels (today preselected,
// days following the chosen month); 确定 gives the picked date as strings: year four digits,
// month and day two ("2024", "03", "07").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends WheelDialog {

    private int startYear = 1970;
    private int endYear = 2050;
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity) {
        super(activity);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** A window animation style for the dialog. */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    @Override
    NumberPicker[] makeWheels() {
        Calendar today = Calendar.getInstance();
        final NumberPicker year = wheel(activity, startYear, endYear, today.get(Calendar.YEAR));
        year.setFormatter(null);
        final NumberPicker month = wheel(activity, 1, 12, today.get(Calendar.MONTH) + 1);
        final NumberPicker day = wheel(activity, 1, 31, today.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener fitDays = (picker, oldVal, newVal) ->
                fitDays(year.getValue(), month.getValue(), day);
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        fitDays(year.getValue(), month.getValue(), day);
        return new NumberPicker[]{year, month, day};
    }

    private static void fitDays(int year, int month, NumberPicker day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    void onConfirm(NumberPicker[] wheels) {
        if (listener != null) {
            listener.onDatePicked(String.valueOf(wheels[0].getValue()), twoDigits(wheels[1].getValue()),
                    twoDigits(wheels[2].getValue()));
        }
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
