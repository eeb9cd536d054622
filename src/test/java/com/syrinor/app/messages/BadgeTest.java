/*
 * Checks the unread badge on the messages tab end to end: hidden with no chat, "1" after one
 * message, capped at "99", then hidden again, together with the 我的 dot, once the conversation has
 * been read.
 */
package com.syrinor.app.messages;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.app.R;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class BadgeTest extends MessagesTestBase {

    @Test
    public void messagesTabBadgeCountsUnreadChatCappedAt99AndClearsOnceRead() {
        Map<String, Object> amy = chatUser("13900000001", "小红");
        Map<String, Object> bob = chatUser("13900000002", "小刚");
        Activity main = startLoggedIn("13900000001", "secret1");
        TextView badge = main.findViewById(R.id.yuandian);
        assertEquals(View.GONE, badge.getVisibility());

        send(bob, amy, "你好");
        waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        // One earlier message plus 120 more makes 121 unread, past 99, so the badge must show "99"
        // and not the count.
        for (int i = 0; i < 120; i++) send(bob, amy, "消息" + i);
        waitFor("badge", () -> "99".contentEquals(badge.getText()));

        messageTab(main);
        ListView conversations = main.findViewById(R.id.conversation_list);
        // Opening the conversation reads it; leaving for the ln_sy tab and coming back gives the
        // badge its chance to update before it is checked.
        tapRow(conversations, 0);
        next(main);
        main.findViewById(R.id.ln_sy).performClick();
        messageTab(main);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.yuandian_me).getVisibility());
    }
}
