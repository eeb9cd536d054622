package com.syrinor.app.messages;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.syrinor.app.AppTestBase;
import com.syrinor.app.R;
import com.syrinor.server.Store;

import java.util.LinkedHashMap;
import java.util.Map;

/** Users with chat names unique over the whole run (the chat layer lives as long as the JVM). */
abstract class MessagesTestBase extends AppTestBase {
    private static int users;

    protected Map<String, Object> chatUser(String phone, String nickName) {
        Map<String, Object> u = newUser(phone, "secret1", nickName, "1");
        u.put("userName", "m" + (++users) + "_" + System.nanoTime());
        return u;
    }

    protected static String name(Map<String, Object> user) {
        return (String) user.get("userName");
    }

    /** The other side writes to the given user through the chat layer. */
    protected static void send(Map<String, Object> from, Map<String, Object> to, String text) {
        EMMessage m = EMMessage.createTxtSendMessage(text, name(to));
        m.setFrom(name(from));
        EMClient.getInstance().chatManager().sendMessage(m);
    }

    protected void notice(Map<String, Object> to, String type, Map<String, Object> from, String content, String key, String value) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("userId", to.get("id"));
        n.put("type", type);
        n.put("fromUserId", from.get("id"));
        n.put("content", content);
        n.put("createTime", Store.now());
        if (key != null) n.put(key, value);
        server.store.notices.add(n);
    }

    protected static View messageTab(Activity main) {
        main.findViewById(R.id.ln_xx).performClick();
        waitFor("messages tab", () -> true);
        return main.findViewById(R.id.msg_nearby).getRootView();
    }

    /** Taps row i of the list as a person would. */
    protected static void tapRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }
}
