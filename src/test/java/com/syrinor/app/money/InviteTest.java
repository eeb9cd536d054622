package com.syrinor.app.money;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.syrinor.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links an inviter to a friend through the invitation request, then has the friend buy the first
 * VIP product. It checks what the inviter's invite screen then shows: the reward and commission
 * figures with the agent level, the reward table, a copied share link that ends in the inviter's
 * id, and the invitee list. The list shows the friend's nickname, invite time and a +10.00 reward.
 */
public class InviteTest extends MoneyTestBase {

    @Test
    public void inviteShowsMyRewardsSharesTheLinkAndListsInvitees() throws Exception {
        // Both users start with no balance, no bonus and no pay password.
        String me = (String) user("13800000051", 0, 0, "").get("id");
        String friend = (String) user("13800000052", 0, 0, "").get("id");
        // The invitee row shows this nickname, so it is set on the server's copy of the friend.
        server.store.users.get(friend).put("nickName", "小友");
        // The app sends no inviter on registration: the invite page links the two.
        assertEquals("0", call("user/invitation?myUserId=" + me + "&userId=" + friend).getString("errorCode"));
        JSONObject month = call("user/getVipProducts").getJSONObject("result").getJSONArray("productVipInfos").getJSONObject(0);
        // The order belongs to the friend, not to me. The reward figures read on my screen are
        // expected to follow from it once it is paid.
        JSONObject order = call("userOrder/addUserNewVipOrder?userId=" + friend + "&payMode=1&productId=" + month.getString("id"));
        // markPaid settles the pay order directly in the server store. No payment screen is
        // involved.
        server.store.markPaid(order.getJSONObject("result").getString("payOrderId"));

        Activity invite = openFromMe("13800000051", R.id.invite);
        assertEquals("1.00", text(invite, R.id.bonus));
        assertEquals("9.00", text(invite, R.id.brokerage));
        assertEquals("高级代理", text(invite, R.id.agent_level));
        // The reward table appears after the other figures, so its rows are read only once it is
        // visible.
        waitFor("reward table", () -> invite.findViewById(R.id.reward_group).getVisibility() == View.VISIBLE);
        assertEquals("邀请注册", text(invite, R.id.reward_title_1));
        assertEquals("会员费30%", text(invite, R.id.reward_2));

        invite.findViewById(R.id.link).performClick();
        // The link button opens a popup window; do_link inside it does the copying.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.do_link).performClick();
        assertEquals("复制成功", lastToast());
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link must end in inviterId plus my id, so whoever registers from it is tied
        // to me.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("inviterId=" + me));

        invite.findViewById(R.id.member_list).performClick();
        Activity list = next(invite);
        // The list fills in after the screen opens, so this polls until the one invitee row is
        // there.
        waitFor("invitees", () -> rows(list, R.id.listview).size() == 1);
        // The time is read back from the store, so the expected row does not depend on the clock.
        String time = (String) server.store.users.get(friend).get("invitedTime");
        assertEquals(Collections.singletonList(Arrays.asList("小友", time, "+10.00")), rows(list, R.id.listview));
    }
}
