/*
 * Checks the square's 筛选 dialog: choosing 女, 只看会员 and an age range by dragging the seek bar
 * reloads both the trace list and the date list, and each shows only what the backend let through.
 * Four users each publish one trace and one date; each differs from the full match 小红 in one way.
 * The dialog is set up on the square view, and confirming it reloads both lists, which are then
 * read row by row.
 */
package com.syrinor.app.square;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.utils.SingleSeekBar;
import com.syrinor.app.view.dateActivity.DateFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class SquareFilterTest extends SquareTestBase {

    /** 筛选 女, 只看会员, age 20–30 → both tabs reload, the server leaves out the rest (traces know no age). */
    @Test
    public void filterReloadsTracesAndDatesWithSexMemberAndAge() {
        newUser("13800000001", "secret1", "小明", "1");
        Map<String, Object> hong = person("13800000002", "小红", "2", 25, "1");
        // 小芳 fails only the age range, 小丽 only membership ("0"), 小刚 only sex.
        Map<String, Object> fang = person("13800000003", "小芳", "2", 45, "1");
        Map<String, Object> li = person("13800000004", "小丽", "2", 25, "0");
        Map<String, Object> gang = person("13800000005", "小刚", "1", 25, "1");
        for (Map<String, Object> u : List.of(hong, fang, li, gang)) {
            trace(u.get("id"), u.get("nickName") + "的动态", "images/trace/x.png");
            date(u.get("id"), u.get("nickName") + "的活动", false, true);
        }
        Activity main = startLoggedIn("13800000001", "secret1");
        View square = openSquare(main).getView();
        ListView traces = list(square, 4);
        withText(square, "活动广场").performClick();
        ListView dates = list(fragment(main, DateFragment.class).getView(), 4);

        square.findViewById(R.id.screen).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.sex_woman).performClick();
        filter.findViewById(R.id.member).performClick();
        SingleSeekBar ages = filter.findViewById(R.id.singleSeebar);
        // The drags below need the bar laid out with a real width.
        waitFor("laid out", () -> ages.getWidth() >= 200);
        // Pixels per age unit, taking the bar as 100 units wide; at width 200 the step is 2.
        int step = ages.getWidth() / 100;
        // Right thumb from near the right end to 30 steps (x=60 at width 200), then the left from
        // 0 to 20 steps (x=40), giving 20–30.
        drag(ages, ages.getWidth() - 7, 30 * step);
        drag(ages, 0, 20 * step);
        filter.findViewById(R.id.config).performClick();

        list(traces, 2);
        // 小芳 stays among traces since traces ignore age; 小丽 and 小刚 are filtered out.
        assertEquals(List.of("小芳的动态", "小红的动态"), texts(traces, R.id.content_text));
        list(dates, 1);
        assertEquals(List.of("小红的活动"), texts(dates, R.id.tag));
    }

    private Map<String, Object> person(String phone, String nick, String sex, int age, String memberType) {
        Map<String, Object> u = newUser(phone, "pw", nick, sex);
        // Born on 31 December of (this year − age − 1), the user is exactly "age" on every day of
        // this year except 31 December.
        u.put("birthday", (Calendar.getInstance().get(Calendar.YEAR) - age - 1) + "-12-31");
        u.put("memberType", memberType);
        return u;
    }

    private static List<String> texts(ListView lv, int id) {
        List<String> texts = new ArrayList<>();
        // Takes the first visible text inside each row's view of that id.
        for (int i = 0; i < rows(lv); i++) texts.add(visibleTexts(row(lv, i).findViewById(id)).get(0));
        return texts;
    }
}
