/*
 * Drives the trace detail screen end to end under Robolectric. Users, traces and comments are
 * seeded through the test base and the server's store, and the detail is then opened from a square
 * row with openDetail. Assertions compare what the screen shows with what the store holds after
 * each tap, so a like, comment, reply or delete is checked both on screen and on the server. send
 * scrolls the comment list back to the top before replying, and the tests call it only after the
 * list has loaded.
 */
package com.syrinor.app.square;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.view.traceInfo.TraceInfoActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TraceInfoTest extends SquareTestBase {

    /** A row opens 动态详情 with the trace and its comments; like, comment, reply to a comment. */
    @Test
    public void detailShowsCommentsAndTakesLikesCommentsAndReplies() {
        Map<String, Object> me = newUser("13800000001", "secret1", "小明", "1");
        Map<String, Object> her = newUser("13800000002", "secret2", "小红", "2");
        Map<String, Object> him = newUser("13800000003", "secret3", "小刚", "1");
        String id = trace(her.get("id"), "海边散步", "images/trace/a.png");
        // Overwriting createTime gives the header a known time string, checked on opening and
        // again after the two replies have reloaded the list.
        server.store.traces.get(id).put("createTime", "2020-01-02 03:04:05");
        // An empty toUserId makes this a plain comment from him, so the detail opens with one
        // comment row and a comment count of "1".
        api("userTrace/reply", "{\"fromUserId\":\"" + him.get("id") + "\",\"toUserId\":\"\",\"traceId\":\"" + id + "\",\"contentText\":\"真美\"}");
        TraceInfoActivity info = openDetail(startLoggedIn("13800000001", "secret1"), 1, 0);
        ListView lv = list(info.getWindow().getDecorView(), 1);
        // Child 0 of the list is the header holding the trace itself; row(lv, 0) is the first
        // comment below it.
        View header = lv.getChildAt(0);
        assertTrue(visibleTexts(row(lv, 0)).containsAll(List.of("小刚", "真美")));
        TextView like = header.findViewById(R.id.like_view), comments = header.findViewById(R.id.comment_view);
        assertTrue(visibleTexts(header).containsAll(List.of("小红", "海边散步", "2020-01-02 03:04:05")));
        assertEquals("1", comments.getText().toString());

        like.performClick();
        waitFor("liked", () -> like.getText().toString().equals("1"));
        // The store records likes as a list of user ids, here just mine.
        assertEquals(List.of(me.get("id")), server.store.traces.get(id).get("likes"));

        info.findViewById(R.id.reply_group).findViewById(R.id.reply).performClick();
        // Tapping reply with an empty box only toasts; nothing is sent.
        assertEquals("请输入要回复的内容", lastToast());
        send(info, lv, "好看");
        waitFor("my comment listed", () -> comments.getText().toString().equals("2") && rows(lv) == 2);
        // Comments list newest first, so my new comment takes row 0 and his moves to row 1.
        assertTrue(visibleTexts(row(lv, 0)).contains("好看"));

        row(lv, 1).findViewById(R.id.reply).performClick();
        // Tapping reply on a comment row targets that comment's author, who is named in the edit
        // box's hint.
        assertEquals("回复 小刚 :", ((EditText) info.findViewById(R.id.reply_edit)).getHint().toString());
        send(info, lv, "谢谢");
        waitFor("my reply listed", () -> rows(lv) == 3);
        assertTrue(visibleTexts(row(lv, 0)).contains("回复小刚: 谢谢"));
        List<?> stored = (List<?>) server.store.traces.get(id).get("comments");
        // The store keeps comments in the order posted, so the reply is entry 2, after his comment
        // and mine, and carries his id as toUserId.
        assertEquals(him.get("id"), ((Map<?, ?>) stored.get(2)).get("toUserId"));
        assertTrue(visibleTexts(header).contains("2020-01-02 03:04:05"));
    }

    /** Mine: 删除 asks, then the trace is gone and the screen closes; a trace deleted meanwhile says 动态已删除. */
    @Test
    public void myTraceIsDeletedAndADeletedOneSaysSo() {
        Map<String, Object> me = newUser("13800000001", "secret1", "小明", "1");
        Map<String, Object> her = newUser("13800000002", "secret2", "小红", "2");
        String hers = trace(her.get("id"), "海边散步", "images/trace/a.png");
        String mine = trace(me.get("id"), "我的动态", "images/trace/b.png");
        Activity main = startLoggedIn("13800000001", "secret1");
        TraceInfoActivity info = openDetail(main, 2, 0);
        // The detail list here has no comment rows, only the header, whose delete button turns
        // visible once the trace is known to be mine.
        View delete = list(info.getWindow().getDecorView(), 0).getChildAt(0).findViewById(R.id.delete_trace);
        waitFor("my trace", () -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        confirm();
        waitFor("closed", info::isFinishing);
        assertFalse(server.store.traces.containsKey(mine));

        // The square is not reloaded, so openDetail still asks for two rows with hers at row 1,
        // while the store no longer has that trace.
        server.store.traces.remove(hers);
        TraceInfoActivity gone = openDetail(main, 2, 1);
        waitFor("closed", gone::isFinishing);
        assertEquals("动态已删除", lastToast());
    }

    /** 更多: share hands the trace's page to the share stand-in, 复制链接 puts it on the clipboard. */
    @Test
    public void moreSharesAndCopiesTheLink() {
        newUser("13800000001", "secret1", "小明", "1");
        Map<String, Object> her = newUser("13800000002", "secret2", "小红", "2");
        String id = trace(her.get("id"), "海边散步", "images/trace/a.png");
        TraceInfoActivity info = openDetail(startLoggedIn("13800000001", "secret1"), 1, 0);
        // Waiting for the content first makes sure the shared text built below already holds it.
        waitFor("the trace", () -> visibleTexts(info.getWindow().getDecorView()).contains("海边散步"));
        info.findViewById(R.id.right).performClick();
        popup().findViewById(R.id.share_wechat).performClick();
        // The share button starts a chooser; the intent wrapped in its EXTRA_INTENT carries the
        // text with the trace's link.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("traceId=" + id) && text.contains("海边散步"));
        info.findViewById(R.id.right).performClick();
        popup().findViewById(R.id.do_link).performClick();
        assertEquals("复制成功", lastToast());
        ClipboardManager cm = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().endsWith("traceId=" + id));
    }

    /** Row i of the square's n traces opened: the detail screen. */
    private TraceInfoActivity openDetail(Activity main, int n, int i) {
        // n is the number of traces the square is expected to list and i is the row whose
        // parent_view is tapped.
        ListView lv = list(openSquare(main).getView(), n);
        row(lv, i).findViewById(R.id.parent_view).performClick();
        return started(main, TraceInfoActivity.class).get();
    }

    /** Back at the top (a reload while the list sits at its end appends: its load-more has passed the last page), sends text. */
    private static void send(TraceInfoActivity info, ListView lv, String text) {
        lv.setSelection(0);
        waitFor("top", () -> lv.getFirstVisiblePosition() == 0);
        ((EditText) info.findViewById(R.id.reply_edit)).setText(text);
        info.findViewById(R.id.reply_group).findViewById(R.id.reply).performClick();
    }
}
