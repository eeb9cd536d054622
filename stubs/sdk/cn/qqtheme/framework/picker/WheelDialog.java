// Part of the stand-ins for the wheel picker library (cn.qqtheme.framework.picker), which Maven
// Central does not serve: the dialog shared by DatePicker and TimePicker, built in code, a row of
// NumberPickers with 取消/确定 buttons.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

abstract class WheelDialog {

    final Activity activity;
    int animationStyle;

    WheelDialog(Activity activity) {
        this.activity = activity;
    }

    /** The wheels, one per column. */
    abstract NumberPicker[] makeWheels();

    /** Called with the wheels' values when 确定 is tapped. */
    abstract void onConfirm(NumberPicker[] wheels);

    public void show() {
        final NumberPicker[] wheels = makeWheels();
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        for (NumberPicker w : wheels) {
            w.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(w, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> onConfirm(wheels))
                .create();
        if (animationStyle != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(animationStyle);
        }
        dialog.show();
    }

    static NumberPicker wheel(Activity activity, int min, int max, int value) {
        NumberPicker w = new NumberPicker(activity);
        w.setMinValue(min);
        w.setMaxValue(max);
        w.setValue(Math.max(min, Math.min(max, value)));
        w.setFormatter(TWO_DIGITS);
        return w;
    }

    static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    private static final NumberPicker.Formatter TWO_DIGITS = WheelDialog::twoDigits;
}
