/*
 * Checks that a VIP tapping chat on a profile is offered one of the free contact views. Accepting
 * it opens ChatActivity, addressed by the other user's userName with her nickname and avatar. The
 * server then records contact permission with one free view fewer, going from 3 to 2.
 */
package com.syrinor.app.people;

import android.app.Activity;

import com.syrinor.app.R;
import com.syrinor.app.chat.chatui.ChatActivity;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatEntryTest extends PeopleTestBase {

    @Test
    public void chatButtonUsesAFreeViewOfAVipAndOpensTheChat() {
        Map<String, Object> me = person("13700000001", "阿强", "1", 0, 30, 0);
        // memberType "1" makes me a member, which brings the free-view offer into the dialog.
        me.put("memberType", "1");
        Map<String, Object> red = person("13700000002", "小红", "2", 1.5, 28, 5);
        red.put("photo", "avatar/red.png");
        Activity profile = profileFromHome(start(me), "小红");
        waitFor("profile", () -> visibleTexts(root(profile)).contains("小红"));

        profile.findViewById(R.id.chat).performClick();
        dialogShowing("您目前有3次免费查看机会，是否确定使用？").findViewById(R.id.buy_contact).performClick();
        Activity chat = next(profile);
        assertTrue(chat instanceof ChatActivity);
        // The chat is addressed by userName, not by the numeric id.
        assertEquals(red.get("userName"), chat.getIntent().getStringExtra("userId"));
        assertEquals("小红", chat.getIntent().getStringExtra("nickname"));
        // The avatar extra is a full URL ending in the stored photo path under /files/.
        assertTrue(chat.getIntent().getStringExtra("avatar").endsWith("/files/avatar/red.png"));
        JsonObject seen = api("user/getUserInfo?myUserId=" + id(me) + "&otherUserId=" + id(red)).getAsJsonObject();
        assertEquals("1", seen.get("contactPermission").getAsString());
        assertEquals(2, seen.get("freeContactTimes").getAsInt());
    }
}
