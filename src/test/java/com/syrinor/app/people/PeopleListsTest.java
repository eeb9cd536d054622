/*
 * Checks the people lists reached from the 我的 tab: visitors, fans, followed users and the
 * blacklist. It checks their order and paging, that tapping a row opens that user's profile, and
 * that a confirmed long-press unfollows or unblocks. open, opensProfile and longPressAndConfirm
 * are the steps shared across these screens. Users who blocked me are left out.
 */
package com.syrinor.app.people;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.R;
import com.syrinor.app.view.blacklist.BlacklistActivity;
import com.syrinor.app.view.fance.FanceActivity;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.myattention.MyattentionActivity;
import com.syrinor.app.view.visitMe.VisitMeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeopleListsTest extends PeopleTestBase {

    /** From the 我的 tab, opens the entry's screen and waits for its rows. */
    private static Activity open(Activity from, int entry, Class<?> screen, List<String> rows) {
        from.findViewById(entry).performClick();
        Activity list = next(from);
        assertTrue(screen.isInstance(list));
        // The wait compares the whole list of row names, so order counts as well as content.
        waitFor(screen.getSimpleName() + " rows " + rows, () -> names(list(root(list))).equals(rows));
        return list;
    }

    /** Tapping row i opens that user's profile. */
    private static void opensProfile(Activity screen, int i, Map<String, Object> user) {
        tapRow(list(root(screen)), i);
        // The profile is checked through the intent that was started, not through an opened
        // screen.
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(user), profile.getStringExtra("id"));
    }

    /** Long-presses row i and confirms the dialog, whose message must be the given one. */
    private static void longPressAndConfirm(Activity screen, int i, String message) {
        ListView list = list(root(screen));
        // The long-click listener is called directly with a freshly built row view for position i.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void visitorsAndFansListWhoOpenedMyProfileAndWhoFollowsMe() {
        Map<String, Object> me = person("13700000001", "阿强", "1", 0, 30, 0);
        Map<String, Object> red = person("13700000002", "小红", "2", 1.5, 28, 5);
        Map<String, Object> blue = person("13700000003", "小蓝", "2", 2, 26, 5);
        Map<String, Object> gone = person("13700000004", "已拉黑", "2", 3, 26, 5);
        List<String> visitorRows = new ArrayList<>();
        // Twenty-one visitors open my profile in turn. Each is put at the front, so the list runs
        // newest first, from 访客20 down to 访客0.
        for (int i = 0; i < 21; i++) {
            api("user/getUserInfo?myUserId=" + id(person("137000011" + (10 + i), "访客" + i, "2", 4, 26, 5)) + "&otherUserId=" + id(me));
            visitorRows.add(0, "访客" + i);
        }
        // 小红 and 小蓝 visit later, so they head the list.
        visitorRows.addAll(0, Arrays.asList("小红", "小蓝"));
        for (Map<String, Object> u : Arrays.asList(red, blue, gone)) {
            api("user/getUserInfo?myUserId=" + id(u) + "&otherUserId=" + id(me));
            api("user/addFollowUser?myUserId=" + id(u) + "&otherUserId=" + id(me));
        }
        // 已拉黑 visits and follows, then blocks me, so she appears on neither list.
        api("user/addBlacklist?myUserId=" + id(gone) + "&otherUserId=" + id(me));
        // 小红's second visit moves her above 小蓝 without adding a second row.
        api("user/getUserInfo?myUserId=" + id(red) + "&otherUserId=" + id(me));
        MainActivity main = start(me);
        main.findViewById(R.id.ln_me).performClick();

        main.findViewById(R.id.visitor).performClick();
        ActivityController<VisitMeActivity> visitorsScreen = nextController(main);
        Activity visitors = visitorsScreen.get();
        // Page 1 holds 20 of the 23 expected rows.
        waitFor("visitors page 1", () -> names(list(root(visitors))).equals(visitorRows.subList(0, 20)));
        assertTrue(visibleTexts(root(visitors)).contains("最近 20 条访客记录"));
        // Row 1 is 小蓝, shown at her 2 km.
        assertTrue(row(list(root(visitors)), 1).contains("2.0km"));
        opensProfile(visitors, 0, red);
        settle();
        list(root(visitors)).setSelection(19);
        waitFor("page 2 after page 1", () -> names(list(root(visitors))).equals(visitorRows));
        // Back from a profile, the list starts again from its first page.
        visitorsScreen.pause().stop().restart().start().resume();
        // After the restart, only the first 20 rows show again.
        waitFor("page 1 again", () -> names(list(root(visitors))).equals(visitorRows.subList(0, 20)));

        // Fans are 小红 and 小蓝; 已拉黑 follows me but is dropped because of her block.
        Activity fans = open(main, R.id.fans, FanceActivity.class, Arrays.asList("小红", "小蓝"));
        opensProfile(fans, 1, blue);
    }

    @Test
    public void attentionAndBlacklistOpenProfilesAndLongPressRemovesAUser() {
        Map<String, Object> me = person("13700000001", "阿强", "1", 0, 30, 0);
        Map<String, Object> red = person("13700000002", "小红", "2", 1.5, 28, 5);
        Map<String, Object> green = person("13700000003", "小绿", "2", 2, 26, 5);
        Map<String, Object> gray = person("13700000004", "小灰", "2", 3, 26, 5);
        me.put("follows", new ArrayList<>(Arrays.asList(id(red), id(green))));
        me.put("blacklist", new ArrayList<>(Collections.singletonList(id(gray))));
        MainActivity main = start(me);
        main.findViewById(R.id.ln_me).performClick();

        // The follows list is stored as red then green, and the screen shows 小绿 first.
        Activity attention = open(main, R.id.attention, MyattentionActivity.class, Arrays.asList("小绿", "小红"));
        opensProfile(attention, 0, green);
        longPressAndConfirm(attention, 1, "您是否要取消关注小红？");
        waitFor("unfollowed", () -> names(list(root(attention))).equals(Collections.singletonList("小绿")));
        // The unfollow reached the server, which now holds only green's id.
        assertEquals(Collections.singletonList(id(green)), ids(me, "follows"));

        main.findViewById(R.id.setting).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.yinsi).performClick();
        // The blacklist sits behind settings, then the privacy screen, then its 黑名单 entry.
        Activity blacklist = open(next(settings), R.id.black, BlacklistActivity.class, Collections.singletonList("小灰"));
        opensProfile(blacklist, 0, gray);
        longPressAndConfirm(blacklist, 0, "您是否要将小灰从黑名单中移除？");
        waitFor("unblocked", () -> ids(me, "blacklist").isEmpty());
        waitFor("empty blacklist", () -> list(root(blacklist)).getAdapter().getCount() == 0);
    }
}
