/*
 * Covers two trace lists. The square tab's rows can be liked, unliked and, for the user's own
 * trace, deleted. A profile's trace list pages as the user scrolls. Each action is checked on the
 * row and in the server's store, with likes reading a trace's like list.
 */
package com.syrinor.app.square;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.bean.TraceListBean;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.app.view.traceList.TraceListActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TraceListTest extends SquareTestBase {

    /** The square's 动态广场 lists every trace, likes and unlikes one from its row, deletes my own. */
    @Test
    public void squareListsTracesLikesAndDeletesMine() {
        Map<String, Object> me = newUser("13800000001", "secret1", "小明", "1");
        Map<String, Object> her = newUser("13800000002", "secret2", "小红", "2");
        String hers = trace(her.get("id"), "海边散步", "images/trace/a.png");
        String mine = trace(me.get("id"), "我的第一条", "images/trace/b.png");
        Activity main = startLoggedIn("13800000001", "secret1");
        View tab = openSquare(main).getView();
        ListView lv = list(tab, 2);
        // Traces list newest first, so mine, posted second, is row 0.
        assertTrue(visibleTexts(row(lv, 0)).contains("我的第一条"));
        View herRow = row(lv, 1);
        assertTrue(visibleTexts(herRow).containsAll(List.of("小红", "海边散步")));
        assertEquals(View.GONE, herRow.findViewById(R.id.delete_trace).getVisibility());

        TextView like = herRow.findViewById(R.id.like_view);
        like.performClick();
        // The count on the row changes as soon as it is tapped, before the server answers, so it
        // is asserted without waiting.
        assertEquals("1", like.getText().toString());
        waitFor("like stored", () -> likes(hers).contains(me.get("id")));
        like.performClick();
        assertEquals("0", like.getText().toString());
        waitFor("second tap unlikes", () -> likes(hers).isEmpty());
        like.performClick();
        waitFor("liked again", () -> likes(hers).contains(me.get("id")));
        ((XRefreshView) tab.findViewById(R.id.xrefresh)).startRefresh();
        // After the reload the row's liked state comes from the server's data, so the unlike that
        // follows starts from a row the server reported as liked rather than one toggled locally.
        waitFor("liked row from the server", () -> ((TraceListBean) lv.getAdapter().getItem(1)).getIsLiked());
        // The row is looked up again since the reload may have rebound the list's views.
        TextView liked = row(lv, 1).findViewById(R.id.like_view);
        assertEquals("1", liked.getText().toString());
        liked.performClick();
        assertEquals("0", liked.getText().toString());
        waitFor("unlike stored", () -> likes(hers).isEmpty());

        row(lv, 0).findViewById(R.id.delete_trace).performClick();
        confirm();
        // Deleting mine leaves one row, hers.
        list(lv, 1);
        assertFalse(server.store.traces.containsKey(mine));
    }

    /** A profile's 动态 lists that user's traces alone, ten a page, the rest on scrolling to the end. */
    @Test
    public void profileListsThatUsersTracesPaged() {
        newUser("13800000001", "secret1", "小明", "1");
        Map<String, Object> her = newUser("13800000002", "secret2", "小红", "2");
        Map<String, Object> him = newUser("13800000003", "secret3", "小刚", "1");
        for (int i = 1; i <= 12; i++) trace(her.get("id"), "第" + i + "条", "images/trace/" + i + ".png");
        trace(him.get("id"), "小刚的动态", "images/trace/g.png");
        Activity main = startLoggedIn("13800000001", "secret1");
        // His trace is the newest, so her latest is row 1; the square is expected to show ten rows
        // although thirteen traces exist.
        row(list(openSquare(main).getView(), 10), 1).findViewById(R.id.icon).performClick();
        HomeUserInfoActivity profile = started(main, HomeUserInfoActivity.class).get();
        profile.findViewById(R.id.trace).performClick();
        TraceListActivity traces = started(profile, TraceListActivity.class).get();
        ListView lv = list(traces.getWindow().getDecorView(), 10);
        // Only her twelve traces are listed, newest first from 第12条 down to 第1条, and 小刚's trace is
        // never among them.
        assertTrue(visibleTexts(row(lv, 0)).contains("第12条"));
        settle();
        lv.setSelection(9);
        waitFor("at row 10", () -> lv.getLastVisiblePosition() == 9);
        // Scrolling far past the tenth row reaches the list's end, which loads her last two traces
        // and brings the list to twelve rows.
        lv.scrollListBy(10000);
        list(lv, 12);
        assertTrue(visibleTexts(row(lv, 11)).contains("第1条"));
    }

    @SuppressWarnings("unchecked")
    private List<String> likes(String traceId) {
        // Unchecked cast: the store keeps likes as a plain object in the trace's map.
        return (List<String>) server.store.traces.get(traceId).get("likes");
    }
}
