/*
 * Builds the messages tab from two panes that the two tab labels swap: a conversation list drawn
 * from the chat SDK's local conversations, and a child SystemMessageFragment. refreshConversations
 * is the single path that rebuilds the list. It runs on resume, on unhide, on the chat tab and
 * whenever the message listener fires, and each run also posts the unread total on EventBus. The
 * listener lives from onCreate to onDestroy, longer than the views, so refreshConversations must
 * cope with being called before the adapter exists. The notification entries open
 * AllMessageActivity with a type constant, or one of two interaction screens.
 */
package com.syrinor.app.view.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageListener;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.chat.DemoHelper;
import com.syrinor.app.chat.chatui.ChatActivity;
import com.syrinor.app.event.NotifyMessageEvent;
import com.syrinor.app.view.allmessage.AllMessageActivity;
import com.syrinor.app.view.allmessage.AllMessageFragment;
import com.syrinor.app.view.questionInteractive.QuestionInteractiveActivity;
import com.syrinor.app.view.systemmessage.SystemMessageFragment;
import com.syrinor.app.view.traceInteractive.TraceInteractiveActivity;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The 消息 tab: entries to the notification lists, the chat conversations (newest first) and
 * the embedded 约单状态 list (SystemMessageFragment). Posts the unread chat count for the tab badge.
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

    private TextView tabChat, tabNotify, noConversation;
    private View chatPane, systemPane;
    private ConversationAdapter adapter;
    /**
     * Shared by ConversationAdapter for drawing and by the item click for lookup, so a list
     * position and an adapter position name the same conversation.
     */
    private final List<EMConversation> conversations = new ArrayList<>();

    // The chat layer may call back off the main thread.
    private final EMMessageListener messageListener = messages -> {
        // A detached fragment has no activity to post to, so the update is dropped; the next
        // onResume rebuilds the list anyway.
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::refreshConversations);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so it can fire while no view exists;
        // refreshConversations checks adapter for that case.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        initView(rootView);
        // After recreation the child fragment manager restores SystemMessageFragment by itself.
        if (getChildFragmentManager().findFragmentById(R.id.system_message) == null) {
            // commitAllowingStateLoss does not throw if the state was already saved, though the
            // add may then be lost if the host is later restored.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.system_message, new SystemMessageFragment())
                    .commitAllowingStateLoss();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so messages stop reaching this fragment once it
        // is destroyed.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, hidden or not, so the badge count is posted even while another tab
        // is shown.
        refreshConversations();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshConversations();
        }
    }

    private void initView(View view) {
        int[] entries = {R.id.msg_nearby, R.id.msg_date_state, R.id.msg_comment, R.id.msg_income,
                R.id.msg_system, R.id.msg_trace, R.id.msg_question};
        for (int id : entries) {
            // Each entry id must exist in fragment_message, because a null from findViewById would
            // throw here.
            view.findViewById(id).setOnClickListener(this);
        }
        tabChat = view.findViewById(R.id.tab_chat);
        tabNotify = view.findViewById(R.id.tab_notify);
        tabChat.setOnClickListener(this);
        tabNotify.setOnClickListener(this);
        chatPane = view.findViewById(R.id.chat_pane);
        systemPane = view.findViewById(R.id.system_message);
        noConversation = view.findViewById(R.id.no_conversation);

        ListView listView = view.findViewById(R.id.conversation_list);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        // The conversation id is passed on as the chat partner's userId.
        listView.setOnItemClickListener((parent, v, position, id) -> openChat(conversations.get(position).conversationId()));
        // The chat pane starts visible on every new view, whatever pane was showing before.
        showChatPane(true);
    }

    private void showChatPane(boolean chat) {
        chatPane.setVisibility(chat ? View.VISIBLE : View.GONE);
        systemPane.setVisibility(chat ? View.GONE : View.VISIBLE);
        // The active tab label turns pink and the other turns coffee.
        tabChat.setTextColor(getResources().getColor(chat ? R.color.color_accent_pink : R.color.color_accent_coffee));
        tabNotify.setTextColor(getResources().getColor(chat ? R.color.color_accent_coffee : R.color.color_accent_pink));
    }

    /**
     * Reloads the current chat user's conversations and posts the unread total for the tab badge.
     */
    private void refreshConversations() {
        // Before onCreateView the adapter and its views do not exist, so a listener call that
        // early does nothing.
        if (adapter == null) {
            return;
        }
        conversations.clear();
        for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without a last message are skipped, since the sort below and showData
            // both read it.
            if (c.getLastMessage() != null) {
                conversations.add(c);
            }
        }
        // Newest first: last-message times 100, 300 and 200 come out as 300, 200, 100.
        Collections.sort(conversations, (a, b) ->
                Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        adapter.notifyDataSetChanged();
        noConversation.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);

        NotifyMessageEvent event = new NotifyMessageEvent();
        event.setNotifyType(NotifyMessageEvent.NOTIFY_MESSAGE_PLUS);
        // The total comes from the chat manager across all conversations, not from the filtered
        // list.
        event.setMessageCount(EMClient.getInstance().chatManager().getUnreadMessageCount());
        EventBus.getDefault().post(event);
    }

    private void openChat(String userId) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", userId);
        // Nickname and avatar extras are added only for known contacts; an unknown partner gets
        // just userId.
        EaseUser user = DemoHelper.getInstance().getContactList().get(userId);
        if (user != null) {
            intent.putExtra("nickname", user.getNickname());
            intent.putExtra("avatar", user.getAvatar());
        }
        startActivity(intent);
    }

    private void openAllMessage(String type) {
        Intent intent = new Intent(getActivity(), AllMessageActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_nearby:
                openAllMessage(AllMessageFragment.TYPE_NEARBY_DATE);
                break;
            case R.id.msg_date_state:
                openAllMessage(AllMessageFragment.TYPE_DATE_STATE);
                break;
            case R.id.msg_comment:
                openAllMessage(AllMessageFragment.TYPE_COMMENT_NOTIFY);
                break;
            case R.id.msg_income:
                openAllMessage(AllMessageFragment.TYPE_INCOME_NOTIFY);
                break;
            case R.id.msg_system:
                openAllMessage(AllMessageFragment.TYPE_SYSTEM_NOTIFY);
                break;
            case R.id.msg_trace:
                startActivity(new Intent(getActivity(), TraceInteractiveActivity.class));
                break;
            case R.id.msg_question:
                startActivity(new Intent(getActivity(), QuestionInteractiveActivity.class));
                break;
            case R.id.tab_chat:
                showChatPane(true);
                refreshConversations();
                break;
            case R.id.tab_notify:
                showChatPane(false);
                // instanceof is false for null, so a missing child is skipped without a crash.
                Fragment system = getChildFragmentManager().findFragmentById(R.id.system_message);
                if (system instanceof SystemMessageFragment) {
                    ((SystemMessageFragment) system).refreshData();
                }
                break;
        }
    }

    /**
     * An inner class, so it draws straight from the fragment's conversations list and context; it
     * must be built after attach, as initView does.
     */
    private class ConversationAdapter extends AbsAdapter<EMConversation> {
        /**
         * Month and day plus 24-hour time with no year, built once per adapter rather than once
         * per row.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        ConversationAdapter() {
            super(getContext(), conversations, R.layout.item_conversation);
        }

        @Override
        public void showData(ViewHolder holder, EMConversation conversation, int position) {
            String userId = conversation.conversationId();
            EMMessage last = conversation.getLastMessage();
            // Avatar and nickname are looked up by user id through EaseUI rather than read from
            // the message.
            EaseUserUtils.setUserAvatar(getContext(), userId, (ImageView) holder.getView(R.id.avatar));
            EaseUserUtils.setUserNick(getContext(), userId, (TextView) holder.getView(R.id.name));
            ((TextView) holder.getView(R.id.message)).setText(last.getBody().getMessage());
            ((TextView) holder.getView(R.id.time)).setText(timeFormat.format(new Date(last.getMsgTime())));
            TextView unread = holder.getView(R.id.unread);
            int count = conversation.getUnreadMsgCount();
            // The badge caps at 99: 150 unread shows "99", and zero hides it.
            unread.setText(String.valueOf(Math.min(count, 99)));
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
