/*
 * Shows and sends the text messages of one chat conversation. onCreate reads the extras, stores
 * any given profile in DemoHelper's contact map, builds the list and registers a message listener.
 * Opening the screen, an incoming message from this user and a send each reload the whole
 * conversation into messages, which the adapter draws with own messages on the right. onDestroy
 * removes the listener.
 */
package com.syrinor.app.chat.chatui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageListener;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.chat.DemoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation with the chat user in extra "userId"; "nickname" and "avatar", when given,
 * become that user's profile for the chat screens. Opening it marks the conversation read.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    private String toChatUsername;
    private EditText input;
    private ListView listView;
    private final List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;

    // The chat layer may call back off the main thread; only this conversation's messages matter.
    private final EMMessageListener messageListener = received -> {
        for (EMMessage message : received) {
            if (toChatUsername.equals(message.getFrom())) {
                // The reload touches views, so it is posted to the main thread.
                runOnUiThread(this::loadMessages);
                // Stops after the first match, because one reload already picks up every new
                // message.
                return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        // Runs after toChatUsername is set, since saveProfile keys the contact by it, and before
        // setUserNick, so the title can show the nick name just stored.
        saveProfile(getIntent().getStringExtra("nickname"), getIntent().getStringExtra("avatar"));

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        // EaseUserUtils resolves the nick name through DemoHelper's profile provider, which reads
        // the contact map filled by saveProfile.
        EaseUserUtils.setUserNick(this, toChatUsername, (TextView) findViewById(R.id.title));
        input = findViewById(R.id.input);
        listView = findViewById(R.id.message_list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);

        // Registered before the first load, so a message that arrives while loading still triggers
        // a reload.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        // Removed here to match the add in onCreate; otherwise the chat layer would keep calling
        // into a finished screen.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /**
     * Keeps the nick name and avatar the caller knows, so the title, the avatars and the
     * conversation list can show them.
     */
    private void saveProfile(String nickname, String avatar) {
        // With neither value given, any stored profile stays as it is.
        if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(avatar)) {
            return;
        }
        // Reuses a known contact, so a missing nick name or avatar does not wipe the stored one.
        EaseUser user = DemoHelper.getInstance().getContactList().get(toChatUsername);
        if (user == null) {
            user = new EaseUser(toChatUsername);
        }
        if (!TextUtils.isEmpty(nickname)) {
            user.setNickname(nickname);
        }
        if (!TextUtils.isEmpty(avatar)) {
            user.setAvatar(avatar);
        }
        // put keyed by user name replaces any earlier entry for the same user.
        DemoHelper.getInstance().saveContact(user);
    }

    /**
     * Shows the whole conversation (none before the first message) and marks it read.
     */
    private void loadMessages() {
        // Clears the list before refilling it, so repeated reloads do not duplicate messages.
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
            conversation.markAllMessagesAsRead();
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message, which is last in the list.
        listView.setSelection(messages.size() - 1);
    }

    private void sendText() {
        String content = input.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and nothing is sent.
        if (content.isEmpty()) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        EMClient.getInstance().chatManager().sendMessage(message);
        input.setText("");
        // Reloads the list from the conversation instead of adding the message to messages by
        // hand.
        loadMessages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                sendText();
                break;
        }
    }

    private class MessageAdapter extends AbsAdapter<EMMessage> {

        MessageAdapter() {
            super(ChatActivity.this, messages, R.layout.item_chat_message);
        }

        @Override
        public void showData(ViewHolder holder, EMMessage message, int position) {
            // SEND marks messages written on this device; anything else is drawn as received.
            boolean mine = message.direct() == EMMessage.Direct.SEND;
            // Sets both layouts every time, so a row that showed the other side earlier hides it
            // again.
            holder.getView(R.id.left_layout).setVisibility(mine ? View.GONE : View.VISIBLE);
            holder.getView(R.id.right_layout).setVisibility(mine ? View.VISIBLE : View.GONE);
            TextView text = holder.getView(mine ? R.id.right_text : R.id.left_text);
            ImageView avatar = holder.getView(mine ? R.id.right_avatar : R.id.left_avatar);
            text.setText(message.getBody().getMessage());
            // Looks up the avatar through the profile provider by sender name, so own messages use
            // the current user's avatar.
            EaseUserUtils.setUserAvatar(ChatActivity.this, message.getFrom(), avatar);
        }
    }
}
