/*
 * Drives one-to-one chat through the EMClient chat layer. The first test has 小刚 write before 小红
 * logs in, opens his conversation from the messages tab, sends a blank and a real reply, receives
 * one more message, then checks the stored conversation and that the row has no unread count
 * afterwards. The second reaches ChatActivity from DateConnectActivity's chat button, where the
 * "im" extra becomes "userId", and checks the sent message shows in the messages tab.
 */
package com.syrinor.app.messages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.syrinor.app.R;
import com.syrinor.app.chat.chatui.ChatActivity;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.view.dateConnect.DateConnectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends MessagesTestBase {

    @Test
    public void chatWithTheUserWhoWroteFromTheMessagesTab() {
        Map<String, Object> amy = chatUser("13900000001", "小红");
        amy.put("sex", "2");
        Map<String, Object> bob = chatUser("13900000002", "小刚");
        send(bob, amy, "在吗");
        Activity main = startLoggedIn("13900000001", "secret1");
        // Logging in signs the chat layer in under 小红's unique userName.
        assertEquals(name(amy), EMClient.getInstance().getCurrentUser());
        // 小刚 has shown in my home list: from then on his nickname stands for his chat name
        waitFor("小刚 in the home list", () -> visibleTexts(main.getWindow().getDecorView()).contains("小刚"));
        View tab = messageTab(main);
        // The row carries the sender's nickname, the last text and the unread count 1.
        assertTrue(visibleTexts(tab).containsAll(Arrays.asList("小刚", "在吗", "1")));

        ListView conversations = main.findViewById(R.id.conversation_list);
        tapRow(conversations, 0);
        Activity chat = next(main);
        assertTrue(chat instanceof ChatActivity);
        assertEquals("小刚", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        ListView messages = chat.findViewById(R.id.message_list);
        assertEquals(Arrays.asList("在吗"), texts(messages));

        EditText input = chat.findViewById(R.id.input);
        // The blank send must add nothing: three rows are expected below, not four, and the input
        // must be empty after the real send.
        input.setText("   ");
        chat.findViewById(R.id.send).performClick();
        input.setText("在的");
        chat.findViewById(R.id.send).performClick();
        send(bob, amy, "那明天见");
        waitFor("messages", () -> texts(messages).size() == 3);
        assertEquals(Arrays.asList("在吗", "在的", "那明天见"), texts(messages));
        assertEquals("", input.getText().toString());

        // Messages are stored in send order, so index 1 is 小红's reply between 小刚's two; unread is
        // 0 since the open chat consumed them.
        EMConversation stored = EMClient.getInstance().chatManager().getConversation(name(bob));
        EMMessage mine = stored.getAllMessages().get(1);
        assertEquals(name(amy), mine.getFrom());
        assertEquals(name(bob), mine.getTo());
        assertEquals(0, stored.getUnreadMsgCount());

        chat.findViewById(R.id.back).performClick();
        assertTrue(chat.isFinishing());
        // Switching to ln_sy and back redraws the tab before the row is read again.
        main.findViewById(R.id.ln_sy).performClick();
        messageTab(main);
        TextView unread = conversations.getAdapter().getView(0, null, conversations).findViewById(R.id.unread);
        assertEquals(View.GONE, unread.getVisibility());
        assertTrue(visibleTexts(tab).contains("那明天见"));
    }

    @Test
    public void dateConnectsChatButtonAndAProfilesNicknameLeadToTheNamedConversation() {
        Map<String, Object> amy = chatUser("13900000001", "小红");
        Map<String, Object> bob = chatUser("13900000002", "小刚");
        Activity main = startLoggedIn("13900000001", "secret1");
        // "im" carries the chat name of the person to talk to; the other extras are what
        // DateConnectActivity shows.
        Intent connect = new Intent(main, DateConnectActivity.class).putExtra("sex", "1").putExtra("nick_name", "小刚")
                .putExtra("vip", "0").putExtra("age", "30").putExtra("im", name(bob));
        Activity date = Robolectric.buildActivity(DateConnectActivity.class, connect).setup().get();
        date.findViewById(R.id.chat).performClick();
        // The chat button only asks to start a screen; the Intent is read from the shadow and
        // started by hand below.
        Intent chatIntent = shadowOf(date).getNextStartedActivity();
        assertEquals(name(bob), chatIntent.getStringExtra("userId"));

        // as the profile's chat button starts it (HomeUserInfoActivity): with the nickname
        chatIntent.putExtra("nickname", "小刚").putExtra("avatar", AppUrls.img + "bob.png");
        Activity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        assertEquals("小刚", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        ((EditText) chat.findViewById(R.id.input)).setText("你好");
        chat.findViewById(R.id.send).performClick();
        // Sending from this screen stores the message in 小刚's conversation with 小红 as sender.
        assertEquals(name(amy), EMClient.getInstance().chatManager().getConversation(name(bob)).getLastMessage().getFrom());

        messageTab(main);
        ListView conversations = main.findViewById(R.id.conversation_list);
        // Row 0 is the only conversation and shows his nickname with the last text.
        assertTrue(visibleTexts(conversations.getAdapter().getView(0, null, conversations)).containsAll(Arrays.asList("小刚", "你好")));
    }

    /** The texts of the chat rows, oldest first. */
    private static List<String> texts(ListView list) {
        // Every row's visible texts are flattened in row order, so the size counts texts, which is
        // one per row only while each row shows a single text.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }
}
