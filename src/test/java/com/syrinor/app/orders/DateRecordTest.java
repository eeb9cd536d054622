/*
 * Checks that a user's profile lists only the dates that user published openly. The creator
 * publishes one plain date and one anonymous date. Another user opens the creator's profile from
 * the square row of the plain date, and the profile's date record must show just that one.
 */
package com.syrinor.app.orders;

import android.app.Activity;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.view.dateOrder.DateOrderActivity;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One user's dates (活动记录) from that user's profile. */
public class DateRecordTest extends OrdersTestBase {

    @Test
    public void profileListsTheUsersDatesButNotTheAnonymousOnes() throws Exception {
        Map<String, Object> creator = user("13800000060", "小明", "1");
        publish(creator, "一起看电影");
        // The third argument "1" publishes this date anonymously. Row 0 of the square below is
        // this date, and it shows 匿名用户 in place of the nickname.
        publish(creator, "匿名的约会", "1");
        user("13800000061", "小红", "2");
        ListView square = PublishDateTest.squareDates(startLoggedIn("13800000061", "secret1"), 2);
        assertEquals("匿名用户", text(row(square, 0), R.id.nickname));
        // Row 1 is the plain date, so its icon leads to the creator's profile.
        row(square, 1).findViewById(R.id.icon).performClick();
        Activity profile = next((Activity) square.getContext());
        assertTrue(profile instanceof HomeUserInfoActivity);
        waitFor("profile", () -> withText(profile.getWindow().getDecorView(), "小明") != null);
        profile.findViewById(R.id.tayueorder).performClick();
        DateOrderActivity record = (DateOrderActivity) next(profile);
        assertEquals("活动记录", text(record, R.id.title));
        ListView dates = record.findViewById(R.id.list_view);
        // A count of exactly one proves that the anonymous date is left out of the record.
        waitFor("one date", () -> dates.getAdapter() != null && dates.getAdapter().getCount() == 1);
        assertTrue(visibleTexts(row(dates, 0)).contains("一起看电影"));
    }
}
