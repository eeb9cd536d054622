/*
 * Checks the screens behind the messages tab's category entries, all of one AllMessageActivity.
 * Notices and system messages go straight into the server store, dates through its addUserOrder
 * route, before login. openList opens an entry and waits for the expected row count; rows are read
 * by building adapter views. Further tests cover tapping rows, anonymous creators, paging on
 * scroll with refresh on return, and the empty case.
 */
package com.syrinor.app.messages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.view.allmessage.AllMessageActivity;
import com.syrinor.app.view.comment.CommentActivity;
import com.syrinor.app.view.history.HistoryActivity;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.server.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageListsTest extends MessagesTestBase {

    /**
     * Set by each test after its data is stored; openList and the later steps read it.
     */
    private Activity main;

    /** From the messages tab, opens a category's list and waits for its rows. */
    private Activity openList(int entry, String title, int rows) {
        messageTab(main);
        main.findViewById(entry).performClick();
        Activity list = next(main);
        assertTrue(list instanceof AllMessageActivity);
        assertEquals(title, ((TextView) list.findViewById(R.id.title)).getText().toString());
        // Waits until the adapter holds exactly rows items; a wrong expected count makes waitFor
        // give up rather than pass.
        waitFor(title + " rows", () -> list(list).getAdapter().getCount() == rows);
        return list;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.list_view);
    }

    private static List<String> row(Activity a, int i) {
        ListView l = list(a);
        return visibleTexts(l.getAdapter().getView(i, null, l));
    }

    private void sysMessage(String title, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("text", text);
        m.put("updateTime", Store.now());
        // Global to every user, unlike notices, which carry a userId.
        server.store.sysMessages.add(m);
    }

    @Test
    public void eachNoticeListShowsTheUsersNoticesAndRowsOpenWhatTheCodeOpens() {
        Map<String, Object> amy = chatUser("13900000001", "小红");
        Map<String, Object> bob = chatUser("13900000002", "小刚");
        Map<String, Object> cat = chatUser("13900000003", "小兰");
        notice(amy, "state", bob, "报名了您的约单", "orderId", "501");
        notice(amy, "state", cat, "确认了见面", "orderId", "502");
        // Addressed to 小刚, so it must not show in 小红's list: that is why the states list expects 2
        // rows, not 3.
        notice(bob, "state", amy, "别人的通知", "orderId", "503");
        notice(amy, "comment", bob, "评价了您", "orderId", "501");
        notice(amy, "income", cat, "约单收入", "price", "20.0");
        sysMessage("系统维护", "今晚十点维护");
        main = startLoggedIn("13900000001", "secret1");

        Activity states = openList(R.id.msg_date_state, "约单状态", 2);
        // Rows come in reverse of insertion: 小兰's notice, added second, is row 0.
        assertTrue(row(states, 0).containsAll(Arrays.asList("小兰", "确认了见面")));
        assertTrue(row(states, 1).containsAll(Arrays.asList("小刚", "报名了您的约单")));
        tapRow(list(states), 1);
        Intent history = shadowOf(states).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        // A state row opens HistoryActivity with the notice's orderId, here "501", as "id".
        assertEquals("501", history.getStringExtra("id"));

        Activity comments = openList(R.id.msg_comment, "评价通知", 1);
        assertTrue(row(comments, 0).containsAll(Arrays.asList("小刚", "评价了您")));
        tapRow(list(comments), 0);
        assertEquals(CommentActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());

        Activity income = openList(R.id.msg_income, "收益提醒", 1);
        // Income rows show the content and the "price" value as given.
        assertTrue(row(income, 0).containsAll(Arrays.asList("约单收入", "20.0")));

        Activity sys = openList(R.id.msg_system, "系统通知", 1);
        assertTrue(row(sys, 0).containsAll(Arrays.asList("系统维护", "今晚十点维护")));
        tapRow(list(sys), 0);
        // System rows open nothing: no activity is started.
        assertNull(shadowOf(sys).getNextStartedActivity());
    }

    /** A date published by the user and paid, through the orders module's own route. */
    private void publishDate(Map<String, Object> by, String content, String anonymous) throws Exception {
        // content and anonymous go into the JSON as they are, so they must not hold quotes or
        // backslashes.
        String json = "{\"createUserInfo\":{\"id\":\"" + by.get("id") + "\"},\"time\":\"2030-01-01 18:00\",\"position\":\"公园\","
                + "\"content\":\"" + content + "\",\"orderRequire\":\"\",\"orderType\":\"1\",\"isAnonymity\":\"" + anonymous + "\"}";
        Request post = new Request.Builder().url(AppUrls.url + "userOrder/addUserOrder")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response r = new OkHttpClient().newCall(post).execute()) {
            // The reply's result.payOrderId is marked paid in the store, giving the "and paid" of
            // the method comment.
            server.store.markPaid(new JSONObject(r.body().string()).getJSONObject("result").getString("payOrderId"));
        }
    }

    @Test
    public void nearbyDatesListShowsOpenDatesAndOpensTheCreatorsProfile() throws Exception {
        chatUser("13900000001", "小红");
        Map<String, Object> bob = chatUser("13900000002", "小刚");
        Map<String, Object> cat = chatUser("13900000003", "小兰");
        publishDate(bob, "看电影", "0");
        publishDate(cat, "吃饭", "1");
        main = startLoggedIn("13900000001", "secret1");

        Activity nearby = openList(R.id.msg_nearby, "附近约单", 2);
        // 小兰's date, published second and with isAnonymity "1", is row 0 and shows 匿名用户 where a
        // name would be; 小刚's, with "0", shows his nickname.
        assertTrue(row(nearby, 0).contains("匿名用户"));
        assertTrue(row(nearby, 1).contains("小刚"));
        tapRow(list(nearby), 1);
        Intent profile = shadowOf(nearby).getNextStartedActivity();
        assertEquals(HomeUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // Tapping opens HomeUserInfoActivity with the creator's id, not the date's.
        assertEquals(bob.get("id"), profile.getStringExtra("id"));
    }

    @Test
    public void aListLoadsMorePagesWhenScrolledToTheEndAndRefreshesOnReturn() {
        chatUser("13900000001", "小红");
        // Twelve messages against a first page of ten leave two for the second page.
        for (int i = 1; i <= 12; i++) sysMessage("通知" + i, "内容" + i);
        main = startLoggedIn("13900000001", "secret1");
        messageTab(main);
        main.findViewById(R.id.msg_system).performClick();
        // A controller, not next(main), so the test can later drive the lifecycle to trigger the
        // refresh.
        ActivityController<AllMessageActivity> c = Robolectric.buildActivity(AllMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity sys = c.get();
        ListView l = list(sys);
        waitFor("page 1", () -> l.getAdapter().getCount() == 10);
        assertEquals("通知12", row(sys, 0).get(0));
        // Lets pending work finish so the scroll below starts from a settled first page.
        settle();
        l.setSelection(9);
        // Selecting row 9, the last loaded, and scrolling past it reaches the list's end, which
        // should load the next page.
        l.scrollListBy(2000);
        waitFor("page 2", () -> l.getAdapter().getCount() == 12);
        assertEquals("通知1", row(sys, 11).get(0));

        sysMessage("通知13", "内容13");
        // Leaving and coming back should reload from the start, bringing 通知13 to the top.
        c.pause().stop().restart().start().resume();
        waitFor("refresh", () -> row(sys, 0).get(0).equals("通知13"));
        Set<String> titles = new HashSet<>();
        // Set.add returns false on a repeat, so any title listed twice after the refresh fails
        // here.
        for (int i = 0; i < l.getAdapter().getCount(); i++) assertTrue(titles.add(row(sys, i).get(0)));
    }

    @Test
    public void anEmptyListHidesTheListView() {
        chatUser("13900000001", "小红");
        main = startLoggedIn("13900000001", "secret1");
        messageTab(main);
        main.findViewById(R.id.msg_income).performClick();
        Activity income = next(main);
        // With no income notices the xrefresh list view must end up GONE.
        waitFor("empty answer", () -> income.findViewById(R.id.xrefresh).getVisibility() == View.GONE);
    }
}
