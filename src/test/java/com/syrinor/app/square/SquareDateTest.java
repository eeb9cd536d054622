/*
 * Tests the 活动广场 tab of the square: rows of anonymous and named creators, applying with and
 * without a contact of one's own, and blacklisting a creator. Dates are seeded through
 * SquareTestBase.date, which publishes and marks them paid; the logged-in user then opens the
 * square, switches to DateFragment and waits for its list to show the expected row count.
 */
package com.syrinor.app.square;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.apply.ApplyActivity;
import com.syrinor.app.view.dateActivity.DateFragment;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SquareDateTest extends SquareTestBase {

    /** 活动广场 rows open the creator (not an anonymous one), apply, and blacklist the creator. */
    @Test
    public void dateRowsOpenTheCreatorApplyAndBlacklist() {
        Map<String, Object> me = newUser("13800000001", "secret1", "小明", "1");
        // A WeChat id of my own lets apply go through to ApplyActivity; the second test leaves it
        // out to reach the 完善个人信息 dialog instead.
        me.put("weixin", "wx_xm");
        Map<String, Object> her = newUser("13800000002", "secret2", "小红", "2");
        Map<String, Object> him = newUser("13800000003", "secret3", "小刚", "1");
        String hers = date(her.get("id"), "看电影", false, false);
        // His date is anonymous and opposite-sex only; it shows as row 0, hers as row 1.
        date(him.get("id"), "打球", true, false);
        Activity main = startLoggedIn("13800000001", "secret1");
        withText(openSquare(main).getView(), "活动广场").performClick();
        View tab = fragment(main, DateFragment.class).getView();
        ListView lv = list(tab, 2);
        View anonymous = row(lv, 0);
        assertTrue(visibleTexts(anonymous).contains("匿名用户"));
        // Tapping an anonymous creator's icon must start no screen.
        anonymous.findViewById(R.id.icon).performClick();
        assertNull(shadowOf(main).peekNextStartedActivity());
        anonymous.findViewById(R.id.apply).performClick();
        assertEquals("对方仅支持异性报名", lastToast());

        View herRow = row(lv, 1);
        herRow.findViewById(R.id.icon).performClick();
        assertEquals(her.get("id"), startedIntent(main, HomeUserInfoActivity.class).getStringExtra("id"));
        herRow.findViewById(R.id.apply).performClick();
        Intent apply = startedIntent(main, ApplyActivity.class);
        // ApplyActivity gets the date id, her nickname, the content under "biaoqian" and the
        // position "人民公园" that date() always sends.
        assertEquals(List.of(hers, "小红", "看电影", "人民公园"), List.of(apply.getStringExtra("id"),
                apply.getStringExtra("nickname"), apply.getStringExtra("biaoqian"), apply.getStringExtra("address")));

        // Blocks her from the row's more dialog; the backend then records her id in my user's
        // "blacklist".
        row(lv, 1).findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.black).performClick();
        waitFor("blacklisted", () -> "已加入黑名单".equals(lastToast()));
        assertEquals(List.of(her.get("id")), me.get("blacklist"));
        ((XRefreshView) tab.findViewById(R.id.xrefresh)).startRefresh();
        list(lv, 1);
        assertTrue(visibleTexts(row(lv, 0)).contains("打球"));
    }

    /** Applying without a WeChat or QQ of my own offers 完善个人信息 instead. */
    @Test
    public void applyWithoutAContactAsksForOne() {
        // No weixin or QQ is set on this user, unlike the first test.
        newUser("13800000001", "secret1", "小明", "1");
        date(newUser("13800000002", "secret2", "小红", "2").get("id"), "看电影", false, false);
        Activity main = startLoggedIn("13800000001", "secret1");
        withText(openSquare(main).getView(), "活动广场").performClick();
        row(list(fragment(main, DateFragment.class).getView(), 1), 0).findViewById(R.id.apply).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(ask.getWindow().getDecorView()).containsAll(List.of("完善个人信息", "请完善您的微信号/QQ号方便对方联系您")));
        // The dialog replaces ApplyActivity, so no screen is started.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}
