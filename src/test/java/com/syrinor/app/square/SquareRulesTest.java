/*
 * Tests the square's server-side rules: a blacklist in either direction hides traces and
 * interaction notices, a repeated like counts once, and only a trace's author may delete it. Users
 * and traces are seeded through SquareTestBase's api and trace calls, and state is then checked
 * either on screen through the square list and TraceInfoActivity, or in the backend's store and
 * route answers.
 */
package com.syrinor.app.square;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.traceInfo.TraceInfoActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SquareRulesTest extends SquareTestBase {

    /** A block either way hides the other's traces and notices: hers (she blocked me), his (I block him from 更多). */
    @Test
    public void blacklistEitherWayHidesTracesAndNotices() throws Exception {
        Map<String, Object> me = newUser("13800000001", "secret1", "小明", "1");
        Map<String, Object> her = newUser("13800000002", "secret2", "小红", "2");
        Map<String, Object> him = newUser("13800000003", "secret3", "小刚", "1");
        String mine = trace(me.get("id"), "我的动态", "images/trace/m.png");
        trace(her.get("id"), "小红的动态", "images/trace/h.png");
        trace(him.get("id"), "小刚的动态", "images/trace/g.png");
        // Her like on my trace would give me an interaction notice; the block that follows must
        // hide it.
        api("userTrace/likeThisTrace", "{\"createUserId\":\"" + her.get("id") + "\",\"traceId\":\"" + mine + "\",\"likeState\":1}");
        // This route takes both user ids in the query string, with an empty JSON body.
        api("user/addBlacklist?myUserId=" + her.get("id") + "&otherUserId=" + me.get("id"), "{}");
        Activity main = startLoggedIn("13800000001", "secret1");
        View tab = openSquare(main).getView();
        // Her block removes her trace from my list, leaving mine and his.
        ListView lv = list(tab, 2);
        assertTrue(visibleTexts(row(lv, 0)).contains("小刚的动态"));
        row(lv, 0).findViewById(R.id.parent_view).performClick();
        TraceInfoActivity info = started(main, TraceInfoActivity.class).get();
        waitFor("the trace", () -> visibleTexts(info.getWindow().getDecorView()).contains("小刚的动态"));
        // Blocks him from the trace screen's right-hand menu popup.
        info.findViewById(R.id.right).performClick();
        popup().findViewById(R.id.do_black).performClick();
        waitFor("blocked", () -> "已加入黑名单".equals(lastToast()));
        ((XRefreshView) tab.findViewById(R.id.xrefresh)).startRefresh();
        // After refresh only my own trace remains.
        list(lv, 1);
        assertTrue(visibleTexts(row(lv, 0)).contains("我的动态"));
        // api() returns the outer "result", which itself holds the notice array under "result".
        JSONObject notices = (JSONObject) api("userTrace/findAllMyTraceInteractive", "{\"userId\":\"" + me.get("id") + "\"}");
        assertEquals(0, notices.getJSONArray("result").length());
    }

    /** Likes count each user once and an unlike takes one back; only the author deletes a trace. */
    @Test
    public void likesCountUsersOnceAndOnlyTheAuthorDeletes() throws Exception {
        Map<String, Object> me = newUser("13800000001", "secret1", "小明", "1");
        Map<String, Object> her = newUser("13800000002", "secret2", "小红", "2");
        String hers = trace(her.get("id"), "小红的动态", "images/trace/h.png");
        String like = "{\"createUserId\":\"" + me.get("id") + "\",\"traceId\":\"" + hers + "\",\"likeState\":";
        api("userTrace/likeThisTrace", like + "1}");
        // A second like by the same user leaves the count at 1.
        JSONObject twice = (JSONObject) api("userTrace/likeThisTrace", like + "1}");
        assertEquals(List.of(1, 1), List.of(twice.getInt("likedCount"), twice.getInt("isLiked")));
        // likeState 0 withdraws the like, bringing both values to 0.
        JSONObject undone = (JSONObject) api("userTrace/likeThisTrace", like + "0}");
        assertEquals(List.of(0, 0), List.of(undone.getInt("likedCount"), undone.getInt("isLiked")));

        // answer() is used because the expected errorCode is "1", which api() would fail on.
        JSONObject refused = answer("userTrace/deleteMyTrace", "{\"createUserId\":\"" + me.get("id") + "\",\"traceId\":\"" + hers + "\"}");
        assertEquals(List.of("1", "只能删除自己的动态"), List.of(refused.getString("errorCode"), refused.getString("errorMsg")));
        // The refused delete must leave her trace in the store.
        assertTrue(server.store.traces.containsKey(hers));
    }
}
