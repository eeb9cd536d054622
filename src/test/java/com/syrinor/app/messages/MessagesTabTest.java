/*
 * Checks the messages tab itself: it lists all seven categories and the conversations, each entry
 * opens its screen, and with no conversations the chat pane says so while the tab_notify pane
 * lists date-state notices. Entries are tapped in turn on one activity, and each started Intent is
 * read from the shadow before the next tap.
 */
package com.syrinor.app.messages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.view.allmessage.AllMessageActivity;
import com.syrinor.app.view.questionInteractive.QuestionInteractiveActivity;
import com.syrinor.app.view.traceInteractive.TraceInteractiveActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTabTest extends MessagesTestBase {

    @Test
    public void tabShowsEveryCategoryAndTheConversations() {
        chatUser("13900000001", "小红");
        Map<String, Object> bob = chatUser("13900000002", "小刚");
        // The same stored map chatUser returned for 小红, fetched by phone.
        Map<String, Object> amy = server.store.userByPhone("13900000001");
        send(bob, amy, "在吗");
        send(bob, amy, "周末一起爬山吧");

        Activity main = startLoggedIn("13900000001", "secret1");
        List<String> texts = visibleTexts(messageTab(main));
        assertTrue(texts.containsAll(Arrays.asList("附近约单", "约单状态", "评价通知", "收益提醒", "系统通知", "动态通知", "提问通知")));
        // Here the row shows 小刚's chat name rather than his nickname, with his last message and an
        // unread count of 2.
        assertTrue(texts.containsAll(Arrays.asList(name(bob), "周末一起爬山吧", "2")));

        // These five entries all open AllMessageActivity, each passing its own label as the "type"
        // extra; trace and question open their own screens.
        int[] entries = {R.id.msg_nearby, R.id.msg_date_state, R.id.msg_comment, R.id.msg_income, R.id.msg_system};
        for (int id : entries) {
            main.findViewById(id).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(AllMessageActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(((TextView) main.findViewById(id)).getText().toString(), opened.getStringExtra("type"));
        }
        main.findViewById(R.id.msg_trace).performClick();
        assertEquals(TraceInteractiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.msg_question).performClick();
        assertEquals(QuestionInteractiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutConversationsTheChatPaneSaysSoAndTheOtherTabShowsDateStates() {
        Map<String, Object> amy = chatUser("13900000001", "小红");
        Map<String, Object> bob = chatUser("13900000002", "小刚");
        notice(amy, "state", bob, "报名了您的约单", "orderId", "555");

        Activity main = startLoggedIn("13900000001", "secret1");
        View tab = messageTab(main);
        // 暂无聊天 is what the chat pane shows when there is no conversation.
        assertTrue(visibleTexts(tab).contains("暂无聊天"));
        main.findViewById(R.id.tab_notify).performClick();
        waitFor("date states", () -> visibleTexts(tab).contains("报名了您的约单"));
        assertTrue(visibleTexts(tab).contains("小刚"));
        // Once tab_notify is selected the chat pane is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.chat_pane).getVisibility());
    }
}
