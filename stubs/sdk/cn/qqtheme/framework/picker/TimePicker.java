// Stand-in for the wheel picker library's time picker (cn.qqtheme.framework.picker.TimePicker),
// which Maven Central does not serve. A dialog with hour (0-23) and minute wheels, now
// preselected; 确定 gives the picked time as two-digit strings ("09", "05").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;

public class TimePicker extends WheelDialog {

    private OnTimePickListener listener;

    public TimePicker(Activity activity) {
        super(activity);
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    NumberPicker[] makeWheels() {
        Calendar now = Calendar.getInstance();
        return new NumberPicker[]{wheel(activity, 0, 23, now.get(Calendar.HOUR_OF_DAY)),
                wheel(activity, 0, 59, now.get(Calendar.MINUTE))};
    }

    @Override
    void onConfirm(NumberPicker[] wheels) {
        if (listener != null) {
            listener.onTimePicked(twoDigits(wheels[0].getValue()), twoDigits(wheels[1].getValue()));
        }
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
