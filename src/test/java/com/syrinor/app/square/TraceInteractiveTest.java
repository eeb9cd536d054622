/*
 * Checks the notices screen that lists likes and comments other users leave on the signed-in
 * user's traces. The screen is reached either from the message tab or from a push extra handed to
 * the welcome screen. Likes and comments are seeded through the same server calls the app uses,
 * via like and comment, before the app starts. The assertions read the notice rows and the trace
 * id passed on to the detail screen.
 */
package com.syrinor.app.square;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.traceInfo.TraceInfoActivity;
import com.syrinor.app.view.traceInteractive.TraceInteractiveActivity;
import com.syrinor.app.view.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TraceInteractiveTest extends SquareTestBase {

    /** 消息 → 动态通知 lists likes and comments on my trace, newest first; a row opens the trace. */
    @Test
    public void messageTabListsLikesAndCommentsOnMyTrace() {
        Map<String, Object> me = newUser("13800000001", "secret1", "小明", "1");
        Map<String, Object> her = newUser("13800000002", "secret2", "小红", "2");
        String mine = trace(me.get("id"), "我的动态", "images/trace/m.png");
        like(her, mine);
        // The like comes before the comment, so with newest first the comment is row 0 and the
        // like row 1.
        comment(her, mine, "好漂亮");
        Activity main = startLoggedIn("13800000001", "secret1");
        main.findViewById(R.id.ln_xx).performClick();
        waitFor("message tab", () -> true);
        main.findViewById(R.id.msg_trace).performClick();
        TraceInteractiveActivity notes = started(main, TraceInteractiveActivity.class).get();
        ListView lv = list((ListView) notes.findViewById(R.id.home_list_view), 2);
        assertTrue(visibleTexts(row(lv, 0)).containsAll(List.of("小红", "好漂亮")));
        assertTrue(visibleTexts(row(lv, 1)).contains("赞了你的动态"));
        row(lv, 1).findViewById(R.id.parent_view).performClick();
        // The notice's row passes its trace's id to the detail screen as the "trace_id" extra.
        assertEquals(mine, started(notes, TraceInfoActivity.class).getIntent().getStringExtra("trace_id"));
    }

    /** The push tag "trace" opens the notices; my own like and comment, and likes on others' traces, make none. */
    @Test
    public void pushOpensNoticesOfOthersOnMyTracesOnly() {
        Map<String, Object> me = newUser("13800000001", "secret1", "小明", "1");
        Map<String, Object> her = newUser("13800000002", "secret2", "小红", "2");
        Map<String, Object> him = newUser("13800000003", "secret3", "小刚", "1");
        String mine = trace(me.get("id"), "我的动态", "images/trace/m.png");
        like(me, mine);
        comment(me, mine, "自己评论");
        like(her, trace(him.get("id"), "他的动态", "images/trace/h.png"));
        // Of the four seeded actions only this one is by another user on my trace, so the notices
        // list exactly one row.
        comment(her, mine, "好漂亮");
        // Saved credentials let the welcome screen sign in on its own and go on to MainActivity,
        // which then opens the notices for the "trace" push tag.
        SharedPrefsUtils.setUserAccParam("13800000001");
        SharedPrefsUtils.setUserPwdParam("secret1");
        Intent push = new Intent().putExtra("push_tag", "trace");
        Activity main = next(Robolectric.buildActivity(WelcomeActivity.class, push).setup().get());
        assertTrue(main instanceof MainActivity);
        TraceInteractiveActivity notes = started(main, TraceInteractiveActivity.class).get();
        ListView lv = list((ListView) notes.findViewById(R.id.home_list_view), 1);
        assertTrue(visibleTexts(row(lv, 0)).contains("好漂亮"));
    }

    private void like(Map<String, Object> user, String traceId) {
        // createUserId names the user who likes, and likeState 1 sets the like.
        api("userTrace/likeThisTrace", "{\"createUserId\":\"" + user.get("id") + "\",\"traceId\":\"" + traceId + "\",\"likeState\":1}");
    }

    /**
     * Empty toUserId and commentId make a top-level comment on the trace, not a reply to another
     * comment.
     */
    private void comment(Map<String, Object> user, String traceId, String text) {
        api("userTrace/reply", "{\"fromUserId\":\"" + user.get("id") + "\",\"toUserId\":\"\",\"traceId\":\"" + traceId
                + "\",\"contentText\":\"" + text + "\",\"commentId\":\"\"}");
    }
}
