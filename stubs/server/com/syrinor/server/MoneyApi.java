// Stands in for the app's backend, which can't be had: the money endpoints. A user's balance is
// "money", the bonus (reward money) "refereeMoney", the commission part of the balance
// "brokerageAvailable" (only VIPs may withdraw it). Paying a Store order by balance or bonus checks
// the pay password, moves the money, records it (Store.moneyRecords) and marks the order paid;
// recharge and VIP orders act once paid (Store.onPaid "4" / "5"). An invitee's VIP purchase pays
// commission to its inviter and the inviter's inviter.
package com.syrinor.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MoneyApi {

    /** Money record type (MoneyDetailBean's codes) of a payment, by pay order type. */
    static final Map<String, String> PAY_RECORD_TYPE = new LinkedHashMap<>();

    static {
        PAY_RECORD_TYPE.put("1", "6"); // date order deposit: 支付活动
        PAY_RECORD_TYPE.put("2", "5"); // applying to a date order: 报名活动
        PAY_RECORD_TYPE.put("3", "3"); // contact details
        PAY_RECORD_TYPE.put("4", "1"); // balance recharge
        PAY_RECORD_TYPE.put("5", "4"); // VIP
        PAY_RECORD_TYPE.put("6", "2"); // photos
    }

    static final double DEPOSIT = 10, VIP_DEPOSIT = 2, CONTACT_PRICE = 10;
    static final double WITHDRAW_MIN = 1, WITHDRAW_ONCE_LIMIT = 5000;
    static final int WITHDRAW_TIMES_PER_DAY = 3;
    static final double INVITE_BONUS = 1, DIRECT_RATE = 0.3, SECOND_RATE = 0.1;
    /** VIP invitees needed for agent level 1 (高级代理) and 2 (运营中心). */
    static final int SENIOR_AGENT_AT = 1, CENTRE_AGENT_AT = 10;

    /** The VIP products: months, price, the struck-out price. */
    static final Object[][] PRODUCTS = {{1, 30.0, 45}, {3, 78.0, 135}, {6, 138.0, 270}, {12, 238.0, 540}};
    /** The VIP products as served: {id, title, months, price, fakePrice}. */
    final List<Map<String, Object>> products = new ArrayList<>();
    final List<Map<String, Object>> withdrawals = new ArrayList<>();
    private final Store st;

    private MoneyApi(Store st) {
        this.st = st;
        for (Object[] r : PRODUCTS) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", st.newId());
            p.put("title", r[0] + "个月");
            p.put("months", r[0]);
            p.put("price", r[1]);
            p.put("fakePrice", "<strike>¥" + r[2] + "</strike>");
            products.add(p);
        }
    }

    public static void register(BackendServer s) {
        MoneyApi m = new MoneyApi(s.store);
        Store st = s.store;

        // post form {userId, password, orderId}: errorCode "-2" payment refused, other codes the password.
        s.route("user/payByBalance", req -> m.pay(req, "money", "余额不足"));
        s.route("user/payByBonus", req -> m.pay(req, "refereeMoney", "红包余额不足"));

        // get ?userId&type: the price of a pay order type for this user (a number).
        s.route("userOrder/getUserPrice", req -> price(st.user(req.str("userId")), req.str("type", "")));

        // get ?userId&type: {price, acceptedPayTypes}.
        s.route("userOrder/getUserPriceAndPayType", req -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("price", price(st.user(req.str("userId")), req.str("type", "")));
            r.put("acceptedPayTypes", Arrays.asList("WechatPay", "AliPay", "BalancePay", "BonusPay"));
            return r;
        });

        // get ?userId
        s.route("user/getBalanceInfo", req -> {
            Map<String, Object> u = st.user(req.str("userId"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("amountOnceLimit", WITHDRAW_ONCE_LIMIT);
            r.put("balance", num(u.get("money")));
            r.put("brokerageAvailable", num(u.get("brokerageAvailable")));
            r.put("timesLimit", WITHDRAW_TIMES_PER_DAY);
            return r;
        });

        // postJson {applyUserId, alipayAccount, alipayRealName, amount, payPassword}
        s.route("user/balanceWithdrawal", m::withdraw);

        // post form {userId, price, payMoney ("1" Alipay, "2" WeChat)}: {id, payOrderId}.
        s.route("userOrder/addUserRechargeOrder", req -> {
            Map<String, Object> u = st.user(req.str("userId"));
            double amount = req.dbl("price", 0);
            if (!(amount > 0)) throw new ApiError("请输入充值金额");
            return m.order(u, "4", amount, "余额充值", null);
        });
        st.onPaid.put("4", o -> {
            Map<String, Object> u = st.user((String) o.get("userId"));
            double amount = num(o.get("amount"));
            u.put("money", num(u.get("money")) + amount);
            record(st, (String) u.get("id"), "1", amount);
        });

        // get: {vipIntroduction (HTML), productVipInfos}
        s.route("user/getVipProducts", req -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("vipIntroduction", String.format(Locale.ROOT, "<p>1、会员专属身份标识</p><p>2、发起/报名活动保证金%.0f元"
                    + "（普通会员%.0f元）</p><p>3、邀请的好友开通会员，您得会员费的%.0f%%</p>",
                    VIP_DEPOSIT, DEPOSIT, DIRECT_RATE * 100));
            r.put("productVipInfos", m.products);
            return r;
        });

        // post form {userId, payMode, productId}: {id, payOrderId}.
        s.route("userOrder/addUserNewVipOrder", req -> {
            Map<String, Object> u = st.user(req.str("userId"));
            Map<String, Object> p = m.product(req.str("productId"));
            if (p == null) throw new ApiError("请选择会员套餐");
            return m.order(u, "5", (Double) p.get("price"), "会员" + p.get("title"), p.get("id"));
        });
        st.onPaid.put("5", m::vipPaid);

        // get ?userId&pageIndex: the user's money records, newest first.
        s.route("userOrder/findMoneyRecordList", req -> {
            String userId = st.user(req.str("userId")).get("id").toString();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> r : st.moneyRecords) if (userId.equals(r.get("userId"))) mine.add(r);
            Collections.reverse(mine);
            return Page.of(mine, req.integer("pageIndex", 1), 10);
        });

        // get ?myUserId (the inviter) &userId (the invitee, as the invite page sends it): links them.
        s.route("user/invitation", req -> {
            Map<String, Object> inviter = st.user(req.str("myUserId"));
            Map<String, Object> u = st.user(req.str("userId"));
            if (u == inviter) throw new ApiError("不能邀请自己");
            if (u.get("inviterId") != null) throw new ApiError("已有邀请人");
            u.put("inviterId", inviter.get("id"));
            u.put("invitedTime", Store.now());
            inviter.put("refereeMoney", num(inviter.get("refereeMoney")) + INVITE_BONUS);
            record(st, (String) inviter.get("id"), "9", INVITE_BONUS).put("fromUserId", u.get("id"));
            return null;
        });

        // get ?myUserId&pageIndex&pageSize: {nickName, createTime, refereeMoney (what each earned me)}.
        s.route("user/getInviteesList", req -> {
            String me = st.user(req.str("myUserId")).get("id").toString();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : st.users.values()) {
                if (!me.equals(u.get("inviterId"))) continue;
                double earned = 0;
                for (Map<String, Object> r : st.moneyRecords) {
                    if (me.equals(r.get("userId")) && u.get("id").equals(r.get("fromUserId"))) earned += num(r.get("price"));
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", u.get("id"));
                row.put("nickName", u.get("nickName"));
                row.put("createTime", u.get("invitedTime"));
                row.put("refereeMoney", String.format(Locale.ROOT, "%.2f", earned));
                rows.add(row);
            }
            Collections.reverse(rows);
            return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 20));
        });

        // get: the reward rules this server applies, as the invite screen's five rows.
        s.route("user/getRewardInfo", req -> Arrays.asList(
                reward("邀请注册", "好友通过您的邀请注册", String.format(Locale.ROOT, "%.0f元红包", INVITE_BONUS)),
                reward("直推佣金", "您邀请的好友开通会员", String.format(Locale.ROOT, "会员费%.0f%%", DIRECT_RATE * 100)),
                reward("下级佣金", "好友邀请的好友开通会员", String.format(Locale.ROOT, "会员费%.0f%%", SECOND_RATE * 100)),
                reward("高级代理", "邀请" + SENIOR_AGENT_AT + "位好友开通会员", "升级高级代理"),
                reward("运营中心", "邀请" + CENTRE_AGENT_AT + "位好友开通会员", "升级运营中心")));
    }

    private static Map<String, String> reward(String title, String msg, String reward) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("title", title);
        r.put("msg", msg);
        r.put("reward", reward);
        return r;
    }

    /** Deposits (types 1, 2) are cheaper for VIPs; contact details (3) cost the same for all; VIP (5) from 1 month. */
    public static double price(Map<String, Object> user, String type) {
        switch (type) {
            case "1":
            case "2":
                return isVip(user) ? VIP_DEPOSIT : DEPOSIT;
            case "3":
                return CONTACT_PRICE;
            case "5":
                return (Double) PRODUCTS[0][1];
            default:
                throw new ApiError("未知的价格类型");
        }
    }

    static boolean isVip(Map<String, Object> user) {
        Store.expireVip(user);
        return "1".equals(user.get("memberType"));
    }

    private Map<String, Object> product(String id) {
        for (Map<String, Object> p : products) if (p.get("id").equals(id)) return p;
        return null;
    }

    /** A money order of this module and its pay order: {id, payOrderId}. */
    private Map<String, Object> order(Map<String, Object> u, String type, double amount, String subject, Object productId) {
        Map<String, Object> o = st.newPayOrder((String) u.get("id"), type, amount, subject);
        o.put("moneyOrderId", st.newId());
        if (productId != null) o.put("productId", productId);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", o.get("moneyOrderId"));
        r.put("payOrderId", o.get("id"));
        return r;
    }

    private Object pay(Req req, String purse, String tooLittle) {
        Map<String, Object> u = st.user(req.str("userId"));
        Map<String, Object> o = st.orders.get(req.str("orderId", ""));
        if (o == null || !u.get("id").equals(o.get("userId"))) throw new ApiError("-2", "订单不存在");
        if (Boolean.TRUE.equals(o.get("paid"))) throw new ApiError("-2", "订单已支付");
        checkPayPassword(u, req.str("password"));
        double amount = num(o.get("amount"));
        if (num(u.get(purse)) < amount) throw new ApiError("-2", tooLittle);
        if (purse.equals("money")) {
            spend(u, amount);
        } else {
            u.put(purse, num(u.get(purse)) - amount);
        }
        o.put("payResource", purse.equals("money") ? "3" : "5");
        record(st, (String) u.get("id"), PAY_RECORD_TYPE.getOrDefault(String.valueOf(o.get("orderType")), ""), -amount);
        st.markPaid((String) o.get("id"));
        return o.get("id");
    }

    static void checkPayPassword(Map<String, Object> u, String password) {
        Object pay = u.get("payPassword");
        if (pay == null || pay.toString().isEmpty()) throw new ApiError("您还没有支付密码");
        if (!pay.equals(password)) throw new ApiError("支付密码错误");
    }

    /** Takes amount from the balance, the part that is not commission first. */
    private static void spend(Map<String, Object> u, double amount) {
        double money = num(u.get("money")) - amount;
        u.put("money", money);
        u.put("brokerageAvailable", Math.min(num(u.get("brokerageAvailable")), money));
    }

    private Object withdraw(Req req) {
        Map<String, Object> u = st.user(req.str("applyUserId"));
        if (req.str("alipayAccount", "").isEmpty() || req.str("alipayRealName", "").isEmpty()) {
            throw new ApiError("请填写支付宝账户和真实姓名");
        }
        checkPayPassword(u, req.str("payPassword"));
        double amount = req.dbl("amount", 0), money = num(u.get("money"));
        if (amount < WITHDRAW_MIN) throw new ApiError("每次最少提现1元");
        if (amount > WITHDRAW_ONCE_LIMIT) throw new ApiError(String.format(Locale.ROOT, "每次最多提现%.0f元", WITHDRAW_ONCE_LIMIT));
        if (amount > money) throw new ApiError("您的额度不足，无法取现");
        if (money - amount < num(u.get("brokerageAvailable")) && !isVip(u)) throw new ApiError("佣金提现须开通VIP会员");
        String today = Store.now().substring(0, 10);
        int times = 0;
        for (Map<String, Object> w : withdrawals) {
            if (w.get("userId").equals(u.get("id")) && w.get("createTime").toString().startsWith(today)) times++;
        }
        if (times >= WITHDRAW_TIMES_PER_DAY) throw new ApiError("今日提现次数已用完");
        spend(u, amount);
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", st.newId());
        w.put("userId", u.get("id"));
        w.put("amount", amount);
        w.put("alipayAccount", req.str("alipayAccount"));
        w.put("alipayRealName", req.str("alipayRealName"));
        w.put("state", "0");
        w.put("createTime", Store.now());
        withdrawals.add(w);
        record(st, (String) u.get("id"), "20", -amount);
        return w.get("id");
    }

    /** A paid VIP order: VIP until the product's months have passed, then the inviters' commission. */
    private void vipPaid(Map<String, Object> o) {
        Map<String, Object> u = st.user((String) o.get("userId"));
        Map<String, Object> p = product((String) o.get("productId"));
        Calendar until = Calendar.getInstance();
        try {
            if (isVip(u) && u.get("vipExpiry") != null) until.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(u.get("vipExpiry").toString()));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        until.add(Calendar.MONTH, (Integer) p.get("months"));
        u.put("vipExpiry", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(until.getTime()));
        u.put("memberType", "1");

        double amount = num(o.get("amount"));
        Map<String, Object> inviter = st.users.get(u.get("inviterId"));
        if (inviter == null) return;
        commission(inviter, amount * DIRECT_RATE, "11", u.get("id"));
        int vipInvitees = 0;
        for (Map<String, Object> x : st.users.values()) {
            if (inviter.get("id").equals(x.get("inviterId")) && x.get("vipExpiry") != null) vipInvitees++;
        }
        inviter.put("agentLevel", vipInvitees >= CENTRE_AGENT_AT ? 2 : vipInvitees >= SENIOR_AGENT_AT ? 1 : 0);
        Map<String, Object> second = st.users.get(inviter.get("inviterId"));
        if (second != null) commission(second, amount * SECOND_RATE, "12", inviter.get("id"));
    }

    /** Commission into the balance; fromUserId is the invitee on the receiver's list it came through. */
    private void commission(Map<String, Object> u, double amount, String type, Object fromUserId) {
        u.put("money", num(u.get("money")) + amount);
        u.put("brokerageAvailable", num(u.get("brokerageAvailable")) + amount);
        u.put("brokerage", String.format(Locale.ROOT, "%.2f", num(u.get("brokerage")) + amount));
        record(st, (String) u.get("id"), type, amount).put("fromUserId", fromUserId);
    }

    /** Adds a money record; amount signed (income positive). Other modules call it too. */
    public static Map<String, Object> record(Store st, String userId, String type, double amount) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", st.newId());
        r.put("userId", userId);
        r.put("type", type);
        r.put("price", String.format(Locale.ROOT, "%.2f", amount));
        r.put("createTime", Store.now());
        st.moneyRecords.add(r);
        return r;
    }

    static double num(Object o) {
        return o == null || o.toString().isEmpty() ? 0 : Double.parseDouble(o.toString());
    }
}
