/*
 * Sends requests straight to the server through call, with no screens, to pin down its money
 * rules: paying an order from balance or bonus, withdrawal limits, how long VIP lasts and what it
 * costs, and the commission two levels up an invitation chain. Users are created with the base's
 * user helper and read back as live maps from server.store.users through the private user(id).
 * Refusals are checked as errorCode and errorMsg joined together.
 */
package com.syrinor.app.money;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The server's money rules, as the screens' requests meet them. */
public class MoneyRulesTest extends MoneyTestBase {

    @Test
    public void balanceAndBonusPaysCheckOrderPasswordAndMoney() throws Exception {
        // me has 40 of balance, 5 of bonus and pay password 111111. other has the same balance but
        // no pay password.
        String me = id(user("13800000071", 40, 5, "111111"));
        String other = id(user("13800000072", 40, 0, ""));
        String pay = vipOrder(me, 0);
        assertRefused("1", "支付密码错误", "user/payByBalance?userId=" + me + "&password=&orderId=" + pay);
        // other has no pay password at all, yet the answer is "order not found" rather than "no
        // pay password". So the order's owner is checked before the password.
        assertRefused("-2", "订单不存在", "user/payByBalance?userId=" + other + "&password=111111&orderId=" + pay);
        assertRefused("1", "您还没有支付密码", "user/payByBalance?userId=" + other + "&password=&orderId=" + vipOrder(other, 0));
        // The bonus of 5 can't cover the order, which is paid from balance below.
        assertRefused("-2", "红包余额不足", "user/payByBonus?userId=" + me + "&password=111111&orderId=" + pay);
        // None of the four refusals touched the balance.
        assertEquals(40.0, user(me).get("money"));

        assertEquals("0", call("user/payByBalance?userId=" + me + "&password=111111&orderId=" + pay).getString("errorCode"));
        // 40 − 30 = 10, so the one-month product costs 30.
        assertEquals(10.0, user(me).get("money"));
        assertEquals("1", user(me).get("memberType"));
        assertEquals("-30.00", server.store.moneyRecords.get(0).get("price"));
        // A paid order can't be paid a second time.
        assertRefused("-2", "订单已支付", "user/payByBalance?userId=" + me + "&password=111111&orderId=" + pay);
    }

    @Test
    public void withdrawalLimitsAndCommissionNeedingVip() throws Exception {
        String me = id(user("13800000081", 6000, 0, "111111"));
        String w = "user/balanceWithdrawal?applyUserId=" + me + "&alipayAccount=a@b.c&alipayRealName=钱&payPassword=111111&amount=";
        // 0.5 is under the per-withdrawal minimum of 1, and 5001 is over the maximum of 5000.
        assertRefused("1", "每次最少提现1元", w + "0.5");
        assertRefused("1", "每次最多提现5000元", w + "5001");
        for (int i = 0; i < 3; i++) assertEquals("0", call(w + "1").getString("errorCode"));
        // Three withdrawals of 1 went through, so the fourth on the same day is refused.
        assertRefused("1", "今日提现次数已用完", w + "1");
        // 6000 − 3 × 1 = 5997.
        assertEquals(5997.0, user(me).get("money"));

        String earner = id(user("13800000082", 10, 0, "111111"));
        // Of earner's balance of 10, 8 is marked as commission, leaving 2 that is not.
        user(earner).put("brokerageAvailable", 8.0);
        String w2 = w.replace(me, earner);
        assertRefused("1", "您的额度不足，无法取现", w2 + "11");
        // 3 would reach into the commission, which needs VIP. 2 below stays within the
        // non-commission part, and 11 above exceeds the whole balance.
        assertRefused("1", "佣金提现须开通VIP会员", w2 + "3");
        assertEquals("0", call(w2 + "2").getString("errorCode"));
        // 10 − 2 = 8.
        assertEquals(8.0, user(earner).get("money"));
    }

    @Test
    public void vipLastsUntilTheMonthsHavePassed() throws Exception {
        String me = id(user("13800000091", 0, 0, ""));
        // The price for a user who is not VIP, for comparison with the VIP price below.
        assertEquals(10.0, call("userOrder/getUserPrice?type=1&userId=" + me).getDouble("result"), 0);
        server.store.markPaid(vipOrder(me, 0));
        // The second order adds its months on top of the first, so together they reach four months
        // from today.
        server.store.markPaid(vipOrder(me, 1));
        Calendar until = Calendar.getInstance();
        until.add(Calendar.MONTH, 4);
        // Only the date part is compared, since the stored expiry also carries a time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()), user(me).get("vipExpiry").toString().substring(0, 10));
        assertEquals(2.0, call("userOrder/getUserPrice?type=1&userId=" + me).getDouble("result"), 0);

        // Setting the expiry in the past makes refreshUserInfo report member type 3, and the price
        // goes back to 10.
        user(me).put("vipExpiry", "2020-01-01 00:00:00");
        assertEquals("3", call("user/refreshUserInfo?id=" + me).getJSONObject("result").getString("memberType"));
        assertEquals(10.0, call("userOrder/getUserPrice?type=1&userId=" + me).getDouble("result"), 0);
    }

    @Test
    public void inviteesVipPaysCommissionTwoLevelsUp() throws Exception {
        String a = id(user("13800000101", 0, 0, "")), b = id(user("13800000102", 0, 0, "")), c = id(user("13800000103", 0, 0, ""));
        assertEquals("0", call("user/invitation?myUserId=" + a + "&userId=" + b).getString("errorCode"));
        assertEquals("0", call("user/invitation?myUserId=" + b + "&userId=" + c).getString("errorCode"));
        // c already has b as inviter, so a second inviter is refused.
        assertRefused("1", "已有邀请人", "user/invitation?myUserId=" + a + "&userId=" + c);
        assertRefused("1", "不能邀请自己", "user/invitation?myUserId=" + a + "&userId=" + a);

        // Product 3 is the twelve-month one.
        server.store.markPaid(vipOrder(c, 3));
        // b, the direct inviter, gets 71.4 both as balance and as commission that can be
        // withdrawn.
        assertEquals(71.4, (Double) user(b).get("money"), 1e-9);
        assertEquals(71.4, (Double) user(b).get("brokerageAvailable"), 1e-9);
        assertEquals(1, user(b).get("agentLevel"));
        // a, two levels up, gets 23.8, a third of b's share. The delta allows for double rounding.
        assertEquals(23.8, (Double) user(a).get("money"), 1e-9);
        assertEquals(1.0, user(a).get("refereeMoney"));
        JSONObject row = call("user/getInviteesList?myUserId=" + a + "&pageIndex=1&pageSize=20")
                .getJSONObject("result").getJSONArray("result").getJSONObject(0);
        assertEquals(b, row.getString("id"));
        assertEquals("24.80", row.getString("refereeMoney"));
    }

    /** A VIP order for the product at index (0: 1 month ... 3: 12 months); its pay order id. */
    private String vipOrder(String userId, int product) throws Exception {
        // The product list is fetched again on each call and indexed, so the order uses that
        // product's real id.
        String productId = call("user/getVipProducts").getJSONObject("result").getJSONArray("productVipInfos")
                .getJSONObject(product).getString("id");
        return call("userOrder/addUserNewVipOrder?payMode=3&userId=" + userId + "&productId=" + productId)
                .getJSONObject("result").getString("payOrderId");
    }

    private static void assertRefused(String code, String msg, String request) throws Exception {
        JSONObject answer = call(request);
        // Code and message are joined, so one failure shows both the expected and the actual pair.
        assertEquals(code + " " + msg, answer.getString("errorCode") + " " + answer.getString("errorMsg"));
    }

    private Map<String, Object> user(String id) {
        // Returns the store's own map, so the puts made through it change the server's state.
        return server.store.users.get(id);
    }

    private static String id(Map<String, Object> user) {
        return (String) user.get("id");
    }
}
