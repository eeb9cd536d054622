/*
 * Checks that the home tab's filter dialog reloads the nearby list. The default list shows only
 * women, ordered by last activity. The test then narrows it by sex, time active, distance and
 * membership, and finally empties it. Choices stay set from one filter call to the next, and an
 * empty result hides the list and shows the no-data view.
 */
package com.syrinor.app.people;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.view.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class HomeFilterTest extends PeopleTestBase {

    /** Opens the filter, taps the given controls, confirms with the age slider as first shown (every age). */
    private static void filter(View home, int... taps) {
        home.findViewById(R.id.shaixuan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ages = dialog.findViewById(R.id.singleSeebar);
        // Taps wait until the age slider has been measured, so the dialog is laid out; the slider
        // itself is left as first shown.
        waitFor("the filter laid out", () -> ages.getWidth() >= 200);
        for (int id : taps) dialog.findViewById(id).performClick();
        dialog.findViewById(R.id.config).performClick();
    }

    @Test
    public void filterReloadsTheListWithTheChosenSexActivityDistanceAndMembers() {
        Map<String, Object> me = person("13700000001", "阿强", "1", 0, 30, 0);
        me.remove("lat");
        person("13700000002", "近女", "2", 1, 25, 5);
        person("13700000003", "会员男", "1", 2, 26, 10).put("memberType", "1");
        // The last argument is minutes since last active, so this user was last seen three days
        // ago.
        person("13700000004", "久未来", "2", 0.5, 27, 3 * 24 * 60);
        person("13700000005", "两小时", "2", 4, 28, 120).put("memberType", "1");
        person("13700000006", "远方", "2", 8, 29, 1).put("memberType", "1");
        MainActivity main = start(me);
        View home = root(main);
        ListView list = list(home);
        // The default list holds the women only, ordered by minutes since last seen: 远方 at 1
        // minute, 近女 at 5, 两小时 at 120, then 久未来 at 4320.
        waitFor("women, last active first", () -> names(list).equals(Arrays.asList("远方", "近女", "两小时", "久未来")));

        // All sexes, seen within 30 minutes and within 5 km leaves 近女 (1 km, 5 min) and 会员男 (2 km,
        // 10 min). 远方 is too far and 两小时 is too long ago.
        filter(home, R.id.sex_all, R.id.time_30, R.id.dis_1, R.id.dis_top);
        waitFor("all sexes active in 30 minutes within 5 km, nearest first",
                () -> names(list).equals(Arrays.asList("近女", "会员男")));

        // The earlier choices stay set, so members-only removes 近女 and keeps 会员男.
        filter(home, R.id.member);
        waitFor("members only", () -> names(list).equals(Collections.singletonList("会员男")));

        // Women members remain, but 两小时 and 远方 still fail the kept time or distance limits, so
        // nothing is left.
        filter(home, R.id.sex_woman);
        waitFor("nothing left", () -> home.findViewById(R.id.fg_home_xrefresh).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data).getVisibility());
    }
}
