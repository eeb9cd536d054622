// Stands in for the app's backend, which can't be had: dates ("活动", userOrder/*): publishing a
// date and paying its deposit, applying and paying, choosing an applicant, face-to-face codes,
// cancelling, the history of each date, comments and their reports.
// States as the screens name them: "3" open / to confirm (the square lists these), "4" to meet,
// "5" to rate, "6" done, "2" cancelled; an applicant sees "7" when another was chosen and "9" when
// the creator cancelled. Deposits: the creator's and each applicant's are held once paid; choosing
// turns the creator's into the service fee (as ChoseActivity's dialog says) and gives the other
// applicants theirs back; meeting gives the chosen applicant's back; a cancel gives back every
// deposit of that date (or application) still held. Money back is a balance record "8" (活动退款)
// and an income notice.
package com.syrinor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderApi {

    private static final Map<Store, OrderApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    /** Dates by id; applications by id; comments and reports in the order they were made. */
    public final Map<String, Map<String, Object>> dates = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> applies = new LinkedHashMap<>();
    public final List<Map<String, Object>> comments = new ArrayList<>();
    public final List<Map<String, Object>> reports = new ArrayList<>();

    /** Rating tags (getCommentDateContent). */
    static final List<Map<String, String>> COMMENT_TAGS = new ArrayList<>();

    static {
        String[] tags = {"准时守约", "热情大方", "彬彬有礼", "幽默风趣", "颜值高", "聊得来", "爽约"};
        for (int i = 0; i < tags.length; i++) {
            Map<String, String> t = new LinkedHashMap<>();
            t.put("id", "c" + (i + 1));
            t.put("value", tags[i]);
            COMMENT_TAGS.add(t);
        }
    }

    private final Store st;

    private OrderApi(Store st) {
        this.st = st;
    }

    /** The module of a running server (tests read its records). */
    public static OrderApi of(BackendServer s) {
        return BY_STORE.get(s.store);
    }

    public static void register(BackendServer s) {
        OrderApi o = new OrderApi(s.store);
        BY_STORE.put(s.store, o);
        s.route("userOrder/getDateContent", req -> o.st.userDataDictionary.get("约会内容"));
        s.route("userOrder/getCommentDateContent", req -> COMMENT_TAGS);
        s.route("userOrder/addUserOrder", o::addUserOrder);
        s.route("userOrder/addUserOrderApply", o::addApply);
        s.route("userOrder/findAllUserOrder", o::findAll);
        s.route("userOrder/getUserOrderCount", o::count);
        s.route("userOrder/findOneUserOrder", o::findOne);
        s.route("userOrder/findAllUserOrderApply", o::findApplies);
        s.route("userOrder/confirmPersonInfo", o::personInfo);
        s.route("userOrder/confirmFaceToFace", o::faceToFace);
        s.route("userOrder/cancleUserOrder", o::cancel);
        s.route("userOrder/findUserOrderHistory", o::history);
        s.route("userOrder/addCommentUser", o::addComment);
        s.route("userOrder/updateCommentUser", o::updateComment);
        s.route("userOrder/findAllUserOrderComment", o::myComments);
        s.route("userOrder/findHisComment", o::hisComments);
        s.route("userOrder/addUserOrderCommentReport", o::report);
        s.store.onPaid.put("1", o::datePaid);
        s.store.onPaid.put("2", o::applyPaid);
    }

    // ---- publish, apply, choose ----

    /**
     * postJson. Publish: {createUserInfo:{id}, time, position, orderRequire, content, orderType,
     * isAnonymity, isSameSex, userOrderPhoto:[{photoUrl}], qq, phone, weixin, payMode, cashDeposit}
     * -> {payOrderId, id}; the deposit is the price of type "1" (MoneyApi). Choose: {id, userOrderApply:{id}}.
     */
    private Object addUserOrder(Req req) {
        JsonObject js = req.json();
        if (js.has("userOrderApply")) return choose(date(req.str("id")), str(Req.plain(js.get("userOrderApply")), "id"));
        Map<String, Object> u = st.user(str(Req.plain(js.get("createUserInfo")), "id"));
        Map<String, Object> d = new LinkedHashMap<>();
        String id = st.newId();
        d.put("id", id);
        d.put("createUserId", u.get("id"));
        for (String k : new String[]{"time", "position", "orderRequire", "content", "orderType", "isAnonymity",
                "isSameSex", "qq", "phone", "weixin", "payMode", "price"}) {
            d.put(k, req.str(k, ""));
        }
        List<Object> photos = new ArrayList<>();
        JsonElement sent = js.get("userOrderPhoto");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement p : sent.getAsJsonArray()) {
                Map<String, Object> photo = new LinkedHashMap<>();
                photo.put("id", st.newId());
                photo.put("photoUrl", str(Req.plain(p), "photoUrl"));
                photos.add(photo);
            }
        }
        d.put("userOrderPhoto", photos);
        double deposit = MoneyApi.price(u, "1");
        d.put("deposit", deposit);
        d.put("depositState", "");
        d.put("payState", "1");
        d.put("state", "0");
        d.put("orderTime", Store.now());
        d.put("history", new ArrayList<Map<String, Object>>());
        Map<String, Object> pay = st.newPayOrder((String) u.get("id"), "1", deposit, "活动保证金");
        pay.put("dateId", id);
        d.put("payOrderId", pay.get("id"));
        dates.put(id, d);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("payOrderId", pay.get("id"));
        r.put("id", id);
        return r;
    }

    private void datePaid(Map<String, Object> pay) {
        Map<String, Object> d = dates.get(String.valueOf(pay.get("dateId")));
        if (d == null) return;
        d.put("payState", "2");
        d.put("state", "3");
        d.put("depositState", "held");
        d.put("orderTime", Store.now());
        history(d, "发布了活动，等待报名");
    }

    /** postJson {cashDeposit, phone, weixin, qq, createUserInfo:{id}, userOrder:{id}, payMode} -> {payOrderId}. */
    private Object addApply(Req req) {
        Map<String, Object> u = st.user(str(Req.plain(req.json().get("createUserInfo")), "id"));
        Map<String, Object> d = date(str(Req.plain(req.json().get("userOrder")), "id"));
        String me = (String) u.get("id");
        if (!"3".equals(d.get("state"))) throw new ApiError("该活动已不接受报名");
        if (me.equals(d.get("createUserId"))) throw new ApiError("不能报名自己发布的活动");
        if (!"1".equals(d.get("isSameSex")) && s(u.get("sex")).equals(s(creator(d).get("sex")))) {
            throw new ApiError("false");
        }
        Map<String, Object> old = applyOf(d, me);
        if (old != null && "3".equals(old.get("state"))) throw new ApiError("您已报名该活动");
        Map<String, Object> a = new LinkedHashMap<>();
        String id = st.newId();
        a.put("id", id);
        a.put("orderId", d.get("id"));
        a.put("createUserId", me);
        for (String k : new String[]{"phone", "weixin", "qq", "payMode"}) a.put(k, req.str(k, ""));
        a.put("deposit", MoneyApi.price(u, "2"));
        a.put("depositState", "");
        a.put("payState", "1");
        a.put("state", "0");
        a.put("createTime", Store.now());
        Map<String, Object> pay = st.newPayOrder(me, "2", (Double) a.get("deposit"), "活动报名保证金");
        pay.put("applyId", id);
        a.put("payOrderId", pay.get("id"));
        applies.put(id, a);
        return Collections.singletonMap("payOrderId", pay.get("id"));
    }

    private void applyPaid(Map<String, Object> pay) {
        Map<String, Object> a = applies.get(String.valueOf(pay.get("applyId")));
        if (a == null) return;
        a.put("payState", "2");
        a.put("state", "3");
        a.put("depositState", "held");
        a.put("createTime", Store.now());
        Map<String, Object> d = dates.get(a.get("orderId"));
        history(d, nick(a.get("createUserId")) + "报名了活动");
        notice(d.get("createUserId"), "state", a.get("createUserId"), d.get("id"), "报名了您的活动");
    }

    private Object choose(Map<String, Object> d, String applyId) {
        Map<String, Object> a = applies.get(applyId);
        if (!"3".equals(d.get("state"))) throw new ApiError("该活动已确认人选");
        if (a == null || !d.get("id").equals(a.get("orderId")) || !"3".equals(a.get("state"))) {
            throw new ApiError("报名不存在或已取消");
        }
        d.put("state", "4");
        d.put("chosenApplyId", applyId);
        d.put("createCode", st.randomDigits(6));
        d.put("applyCode", st.randomDigits(6));
        if ("held".equals(d.get("depositState"))) d.put("depositState", "fee");
        for (Map<String, Object> other : applicationsOf(d)) {
            if (other == a || !"3".equals(other.get("state"))) continue;
            other.put("state", "7");
            refund(other, d.get("createUserId"));
            notice(other.get("createUserId"), "state", d.get("createUserId"), d.get("id"), "遗憾，对方选择了其他人");
        }
        history(d, "已确认约会对象" + nick(a.get("createUserId")) + "，等待见面");
        notice(a.get("createUserId"), "state", d.get("createUserId"), d.get("id"), "选择了您参加活动");
        return null;
    }

    // ---- lists ----

    /**
     * post form. isMineState "3": the dates of user id (published or applied to), state "0" all or
     * one state as that user sees it (DateOrderBean rows). Else the square: open dates of others,
     * filtered by the creator's sex, age (minAge/maxAge), membership (memberLevel "1"), distance
     * (dis, metres from lat/lng) and orderType, without blacklisted users (DateSquareBean rows).
     */
    private Object findAll(Req req) {
        String me = req.str("id", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        boolean mine = "3".equals(req.str("isMineState"));
        String state = req.str("state", "0");
        for (Map<String, Object> d : newestFirst()) {
            if (!"2".equals(d.get("payState"))) continue;
            if (mine) {
                String[] v = viewOf(d, me);
                if (v != null && (state.equals("0") || state.equals(v[0]))) rows.add(mineRow(d, me, v, req));
            } else if ("3".equals(d.get("state")) && !me.equals(d.get("createUserId")) && shownOnSquare(d, me, req)) {
                rows.add(row(d, me, req));
            }
        }
        return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 10));
    }

    private boolean shownOnSquare(Map<String, Object> d, String me, Req req) {
        Map<String, Object> c = creator(d);
        if (!me.isEmpty() && (blocked(c, me) || blocked(st.users.get(me), s(c.get("id"))))) return false;
        String sex = req.str("sex", ""), type = req.str("orderType", "");
        if (!sex.isEmpty() && !sex.equals(c.get("sex"))) return false;
        if (!type.isEmpty() && !type.equals(d.get("orderType"))) return false;
        Integer age = Store.age(c.get("birthday"));
        int min = req.integer("minAge", -1), max = req.integer("maxAge", -1);
        if ((min >= 0 || max >= 0) && (age == null || (min >= 0 && age < min) || (max >= 0 && age > max))) return false;
        if ("1".equals(req.str("memberLevel")) && Arrays.asList("", "0", "3").contains(s(c.get("memberType")))) {
            return false;
        }
        double dis = req.dbl("dis", -1);
        Double far = metres(req.str("lat"), req.str("lng"), c);
        return dis < 0 || req.str("lat", "").isEmpty() || (far != null && far <= dis);
    }

    private static boolean blocked(Map<String, Object> user, String otherId) {
        Object list = user == null ? null : user.get("blacklist");
        return list instanceof List && ((List<?>) list).contains(otherId);
    }

    /** get ?myUserId -> counts of the five tabs of OrderActivity, as text. */
    private Object count(Req req) {
        String me = req.str("myUserId", "");
        int[] n = new int[5];
        List<String> states = Arrays.asList("3", "4", "5", "6");
        for (Map<String, Object> d : dates.values()) {
            String[] v = "2".equals(d.get("payState")) ? viewOf(d, me) : null;
            if (v == null) continue;
            n[0]++;
            if (states.contains(v[0])) n[1 + states.indexOf(v[0])]++;
        }
        Map<String, String> r = new LinkedHashMap<>();
        String[] keys = {"全部", "待确认", "待见面", "待评价", "已结束"};
        for (int i = 0; i < 5; i++) r.put(keys[i], String.valueOf(n[i]));
        return r;
    }

    /** get ?userId&payState&pageIndex&myUserId: one user's dates (anonymous ones only to that user). */
    private Object findOne(Req req) {
        String user = req.str("userId", ""), me = req.str("myUserId", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : newestFirst()) {
            if (!"2".equals(d.get("payState")) || !user.equals(d.get("createUserId"))) continue;
            if ("1".equals(d.get("isAnonymity")) && !user.equals(me)) continue;
            rows.add(row(d, me, req));
        }
        return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 10));
    }

    /** get ?id&pageIndex&payState&lat&lng: the paid applications still standing of a date. */
    private Object findApplies(Req req) {
        Map<String, Object> d = date(req.str("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : applicationsOf(d)) {
            if (!"3".equals(a.get("state"))) continue;
            Map<String, Object> r = new LinkedHashMap<>();
            Map<String, Object> u = st.user(s(a.get("createUserId")));
            r.put("id", a.get("id"));
            for (String k : new String[]{"weixin", "qq", "phone"}) r.put(k, a.get(k));
            r.put("dis", dis(metres(req.str("lat"), req.str("lng"), u)));
            r.put("intervalMin", String.valueOf(minutesUntil(s(d.get("time")))));
            r.put("createUserInfo", summary(u, req));
            rows.add(r);
        }
        return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 10));
    }

    /** A date as the square shows it to user me. */
    private Map<String, Object> row(Map<String, Object> d, String me, Req req) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"id", "price", "orderRequire", "content", "isSameSex", "position", "time",
                "orderTime", "orderType", "isAnonymity", "weixin", "qq", "phone", "userOrderPhoto", "state"}) {
            r.put(k, d.get(k));
        }
        Map<String, Object> c = creator(d);
        Map<String, Object> a = applyOf(d, me);
        r.put("createUserId", c.get("id"));
        r.put("isMyApply", a != null && "3".equals(a.get("state")) ? "1" : "0");
        int count = 0;
        for (Map<String, Object> x : applicationsOf(d)) if ("3".equals(x.get("state"))) count++;
        r.put("applyUserCount", String.valueOf(count));
        r.put("dis", dis(metres(req.str("lat"), req.str("lng"), c)));
        r.put("createUserInfo", summary(c, req));
        return r;
    }

    /**
     * A date in "my orders": its state as I see it, isMyApply ("0" mine, "1" applied), my
     * face-to-face code, and the other party (the chosen applicant, or the creator) with the
     * contact details given for this date.
     */
    private Map<String, Object> mineRow(Map<String, Object> d, String me, String[] v, Req req) {
        Map<String, Object> r = row(d, me, req);
        boolean creator = v[1].equals("0");
        Map<String, Object> chosen = applies.get(s(d.get("chosenApplyId")));
        r.put("state", v[0]);
        r.put("isMyApply", v[1]);
        r.put("faceToFaceCode", s(d.get(creator ? "createCode" : "applyCode")));
        r.put("createUserIsComment", s(d.get("createUserIsComment")).isEmpty() ? "0" : "1");
        r.put("applyUserIsComment", s(d.get("applyUserIsComment")).isEmpty() ? "0" : "1");
        if (creator && chosen != null) {
            Map<String, Object> u = st.user(s(chosen.get("createUserId")));
            for (String k : new String[]{"weixin", "qq", "phone"}) r.put(k, chosen.get(k));
            r.put("dis", dis(metres(req.str("lat"), req.str("lng"), u)));
            r.put("isAnonymity", "0");
            r.put("createUserInfo", summary(u, req));
        } else if (creator) {
            for (String k : new String[]{"weixin", "qq", "phone"}) r.put(k, "");
        }
        return r;
    }

    /** {state as user sees it, isMyApply} or null when the user has no part in the date. */
    private String[] viewOf(Map<String, Object> d, String user) {
        if (user.equals(d.get("createUserId"))) return new String[]{s(d.get("state")), "0"};
        Map<String, Object> a = applyOf(d, user);
        if (a == null) return null;
        return new String[]{"3".equals(a.get("state")) ? s(d.get("state")) : s(a.get("state")), "1"};
    }

    // ---- meeting, cancelling, history ----

    /** post form {orderId, isMyApply}: the other party, their contact for this date, and my code. */
    private Object personInfo(Req req) {
        Map<String, Object> d = date(req.str("orderId"));
        Map<String, Object> a = chosen(d);
        boolean applicant = "1".equals(req.str("isMyApply"));
        Map<String, Object> other = st.user(s(applicant ? d.get("createUserId") : a.get("createUserId")));
        Map<String, Object> contact = applicant ? d : a;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("photo", s(other.get("photo")));
        r.put("nickName", applicant && "1".equals(d.get("isAnonymity")) ? "匿名用户" : s(other.get("nickName")));
        r.put("height", s(other.get("height")));
        r.put("weight", s(other.get("weight")));
        r.put("faceToFaceCode", s(d.get(applicant ? "applyCode" : "createCode")));
        for (String k : new String[]{"phone", "weixin", "qq"}) r.put(k, s(contact.get(k)));
        r.put("intervalMin", String.valueOf(minutesUntil(s(d.get("time")))));
        return r;
    }

    /** post form {userId, orderId, faceToFaceCode (the other party's)}; both confirmed: to rate. */
    private Object faceToFace(Req req) {
        Map<String, Object> d = date(req.str("orderId"));
        if (!"4".equals(d.get("state"))) throw new ApiError("当前活动不在待见面状态");
        String side = party(d, req.str("userId", ""));
        checkCode(d, side, req.str("faceToFaceCode"));
        d.put(side + "Met", "1");
        history(d, nick(req.str("userId")) + "确认了见面");
        notice(otherParty(d, side), "state", req.str("userId"), d.get("id"), "确认了见面");
        if ("1".equals(d.get("createMet")) && "1".equals(d.get("applyMet"))) {
            d.put("state", "5");
            refund(chosen(d), d.get("createUserId"));
            history(d, "双方已见面，等待评价");
        }
        return null;
    }

    /**
     * post form {orderId, userId, cancleReason ("1", or "2" after meeting with the other party's
     * code in faceToFaceCode)}. The creator cancels the date (open or to meet); an applicant
     * withdraws an open application, or cancels the date when chosen.
     */
    private Object cancel(Req req) {
        Map<String, Object> d = date(req.str("orderId"));
        String me = req.str("userId", "");
        String state = s(d.get("state"));
        boolean creator = me.equals(d.get("createUserId"));
        Map<String, Object> mine = creator ? null : applyOf(d, me);
        if (!creator && (mine == null || !"3".equals(mine.get("state")))) throw new ApiError("您没有可取消的报名");
        if (!state.equals("3") && !state.equals("4")) throw new ApiError("当前活动不能取消");
        if ("2".equals(req.str("cancleReason"))) {
            if (!state.equals("4")) throw new ApiError("双方尚未确认见面");
            checkCode(d, creator ? "create" : "apply", req.str("faceToFaceCode"));
        }
        if (!creator && state.equals("3")) {
            mine.put("state", "2");
            refund(mine, me);
            history(d, nick(me) + "取消了报名");
            notice(d.get("createUserId"), "state", me, d.get("id"), "取消了报名");
            return null;
        }
        d.put("state", "2");
        d.put("cancelUserId", me);
        if ("held".equals(d.get("depositState"))) {
            d.put("depositState", "refunded");
            refundTo(s(d.get("createUserId")), (Double) d.get("deposit"), me, d.get("id"));
        }
        for (Map<String, Object> a : applicationsOf(d)) {
            if (!"3".equals(a.get("state"))) continue;
            if (creator) a.put("state", "9");
            refund(a, me);
            if (!me.equals(a.get("createUserId"))) notice(a.get("createUserId"), "state", me, d.get("id"), "取消了活动");
        }
        if (!creator) {
            mine.put("state", "2");
            notice(d.get("createUserId"), "state", me, d.get("id"), "取消了活动");
        }
        history(d, nick(me) + "取消了活动");
        return null;
    }

    /** get ?userId&orderId: the date, my part ("1" creator, "2" applicant) and its history, newest first. */
    private Object history(Req req) {
        Map<String, Object> d = date(req.str("orderId"));
        String[] v = viewOf(d, req.str("userId", ""));
        if (v == null) throw new ApiError("您没有参与该活动");
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"content", "orderRequire", "position", "time"}) r.put(k, s(d.get(k)));
        r.put("state", v[0]);
        r.put("myIdentity", v[1].equals("0") ? "1" : "2");
        List<Object> list = new ArrayList<>((List<?>) d.get("history"));
        Collections.reverse(list);
        r.put("list", list);
        return r;
    }

    // ---- comments ----

    /**
     * postJson {orderId | userId (the rated user), commentUserId (the author), score, content,
     * isAnonymity, tagList:[{id}], userOrderCommentPhotos:[{photoUrl}]}. On a date to rate, each
     * party rates the other once; when both have, the date is done.
     */
    private Object addComment(Req req) {
        String me = req.str("commentUserId", "");
        st.user(me);
        String orderId = req.str("orderId", ""), rated = req.str("userId", "");
        Map<String, Object> d = orderId.isEmpty() ? null : date(orderId);
        String side = null;
        if (d != null) {
            if (!"5".equals(d.get("state"))) throw new ApiError("当前活动不能评价");
            side = party(d, me);
            if (!s(d.get(side + "UserIsComment")).isEmpty()) throw new ApiError("您已评价过");
            rated = otherParty(d, side);
        }
        if (me.equals(rated)) throw new ApiError("不能评价自己");
        st.user(rated);
        int score = req.integer("score", 0);
        if (score < 1 || score > 5) throw new ApiError("请为对方打分");
        if (d != null) {
            d.put(side + "UserIsComment", "1");
            history(d, nick(me) + "评价了对方");
            if (!s(d.get("createUserIsComment")).isEmpty() && !s(d.get("applyUserIsComment")).isEmpty()) {
                d.put("state", "6");
                history(d, "双方互评，已完成");
            }
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", st.newId());
        c.put("orderId", orderId);
        c.put("createUserId", me);
        c.put("commentUserId", rated);
        c.put("score", String.valueOf(score));
        c.put("content", req.str("content", ""));
        c.put("isAnonymity", "1".equals(req.str("isAnonymity")) ? "1" : "0");
        List<String> tags = new ArrayList<>();
        List<Map<String, Object>> photos = new ArrayList<>();
        JsonObject js = req.json();
        if (js.has("tagList")) for (JsonElement t : js.getAsJsonArray("tagList")) tags.add(str(Req.plain(t), "id"));
        if (js.has("userOrderCommentPhotos")) {
            for (JsonElement p : js.getAsJsonArray("userOrderCommentPhotos")) {
                Map<String, Object> photo = new LinkedHashMap<>();
                photo.put("id", st.newId());
                photo.put("photoUrl", str(Req.plain(p), "photoUrl"));
                photos.add(photo);
            }
        }
        c.put("tagList", tags);
        c.put("userOrderCommentPhotos", photos);
        c.put("createTime", Store.now());
        comments.add(c);
        notice(rated, "comment", me, orderId, "评价了您");
        return null;
    }

    /** postJson {id, isAnonymity}: the author changes a comment's anonymity. */
    private Object updateComment(Req req) {
        Map<String, Object> c = comment(req.str("id"));
        c.put("isAnonymity", "1".equals(req.str("isAnonymity")) ? "1" : "0");
        return null;
    }

    /** get ?pageIndex&pageSize&userId&type: "1" written by me, "2" about me, else both; newest first. */
    private Object myComments(Req req) {
        String me = req.str("userId", ""), type = req.str("type", "0");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Map<String, Object> c = comments.get(i);
            boolean mine = me.equals(c.get("createUserId")), aboutMe = me.equals(c.get("commentUserId"));
            if (type.equals("1") ? mine : type.equals("2") ? aboutMe : mine || aboutMe) rows.add(commentRow(c, me, req));
        }
        return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 10));
    }

    /**
     * get ?pageIndex&pageSize&userId&type: comments about a user ("1" all, oldest first; "2" newest
     * first; "3" those with photos) and how often each tag was given to that user.
     */
    private Object hisComments(Req req) {
        String user = req.str("userId", ""), type = req.str("type", "1");
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> c : comments) {
            if (!user.equals(c.get("commentUserId"))) continue;
            for (Object t : (List<?>) c.get("tagList")) counts.merge(String.valueOf(t), 1, Integer::sum);
            if (type.equals("3") && ((List<?>) c.get("userOrderCommentPhotos")).isEmpty()) continue;
            rows.add(commentRow(c, "", req));
        }
        if (type.equals("2")) Collections.reverse(rows);
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map<String, String> t : COMMENT_TAGS) {
            if (!counts.containsKey(t.get("id"))) continue;
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("value", t.get("value"));
            tag.put("count(b.oid)", String.valueOf(counts.get(t.get("id"))));
            tags.add(tag);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("tagList", tags);
        r.put("userOrderComments", Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 10)));
        return r;
    }

    /** A comment as viewer sees it: an anonymous author is shown only to the author. */
    private Map<String, Object> commentRow(Map<String, Object> c, String viewer, Req req) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"id", "orderId", "score", "content", "isAnonymity", "createTime",
                "userOrderCommentPhotos"}) {
            r.put(k, c.get(k));
        }
        Map<String, Object> d = dates.get(s(c.get("orderId")));
        r.put("time", d == null ? "" : s(d.get("time")));
        r.put("orderContent", d == null ? "" : s(d.get("content")));
        r.put("commentUserInfo", summary(st.user(s(c.get("commentUserId"))), req));
        Map<String, Object> author = summary(st.user(s(c.get("createUserId"))), req);
        if ("1".equals(c.get("isAnonymity")) && !viewer.equals(c.get("createUserId"))) {
            author.put("nickName", "匿名用户");
            author.put("photo", "");
        }
        r.put("createUserInfo", author);
        return r;
    }

    /** get ?orderCommentId&createUserId: an appeal against a comment about that user. */
    private Object report(Req req) {
        Map<String, Object> c = comment(req.str("orderCommentId"));
        String me = req.str("createUserId", "");
        if (!me.equals(c.get("commentUserId"))) throw new ApiError("只能申诉对您的评价");
        for (Map<String, Object> r : reports) {
            if (c.get("id").equals(r.get("orderCommentId"))) throw new ApiError("您已申诉过该评价");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", st.newId());
        r.put("orderCommentId", c.get("id"));
        r.put("createUserId", me);
        r.put("createTime", Store.now());
        reports.add(r);
        return null;
    }

    // ---- helpers ----

    private Map<String, Object> date(String id) {
        Map<String, Object> d = id == null ? null : dates.get(id);
        if (d == null) throw new ApiError("活动不存在");
        return d;
    }

    private Map<String, Object> comment(String id) {
        for (Map<String, Object> c : comments) if (c.get("id").equals(id)) return c;
        throw new ApiError("评价不存在");
    }

    private Map<String, Object> creator(Map<String, Object> d) {
        return st.user(s(d.get("createUserId")));
    }

    private Map<String, Object> chosen(Map<String, Object> d) {
        Map<String, Object> a = applies.get(s(d.get("chosenApplyId")));
        if (a == null) throw new ApiError("尚未确认约会对象");
        return a;
    }

    /** "create" or "apply": the user's side of a date that has a chosen applicant; refuses others. */
    private String party(Map<String, Object> d, String user) {
        if (user.equals(d.get("createUserId"))) return "create";
        if (user.equals(chosen(d).get("createUserId"))) return "apply";
        throw new ApiError("您不是该活动的参与方");
    }

    private String otherParty(Map<String, Object> d, String side) {
        return s(side.equals("create") ? chosen(d).get("createUserId") : d.get("createUserId"));
    }

    /** The code side's user was given by the other party at the meeting. */
    private static void checkCode(Map<String, Object> d, String side, String code) {
        if (code == null || !code.equals(d.get(side.equals("create") ? "applyCode" : "createCode"))) {
            throw new ApiError("见面码错误");
        }
    }

    /** The user's latest paid application to the date, or null. */
    private Map<String, Object> applyOf(Map<String, Object> d, String user) {
        Map<String, Object> found = null;
        for (Map<String, Object> a : applicationsOf(d)) if (user.equals(a.get("createUserId"))) found = a;
        return found;
    }

    private List<Map<String, Object>> applicationsOf(Map<String, Object> d) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : applies.values()) {
            if (d.get("id").equals(a.get("orderId")) && "2".equals(a.get("payState"))) list.add(a);
        }
        return list;
    }

    private List<Map<String, Object>> newestFirst() {
        List<Map<String, Object>> list = new ArrayList<>(dates.values());
        Collections.reverse(list);
        return list;
    }

    /** An application's deposit goes back to its payer if still held. */
    private void refund(Map<String, Object> a, Object fromUserId) {
        if (!"held".equals(a.get("depositState"))) return;
        a.put("depositState", "refunded");
        refundTo(s(a.get("createUserId")), (Double) a.get("deposit"), fromUserId, a.get("orderId"));
    }

    private void refundTo(String userId, double amount, Object fromUserId, Object orderId) {
        Map<String, Object> u = st.user(userId);
        Object money = u.get("money");
        u.put("money", (money == null || s(money).isEmpty() ? 0 : Double.parseDouble(s(money))) + amount);
        MoneyApi.record(st, userId, "8", amount);
        Map<String, Object> n = notice(userId, "income", fromUserId, orderId, "活动保证金已退回");
        n.put("price", String.format(Locale.ROOT, "%.2f", amount));
    }

    private void history(Map<String, Object> d, String content) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("createTime", Store.now());
        h.put("content", content);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> list = (List<Map<String, Object>>) d.get("history");
        list.add(h);
    }

    /** A notice for the messages tab (Store.notices; its keys as MessageApi's header gives them). */
    private Map<String, Object> notice(Object userId, String type, Object fromUserId, Object orderId, String content) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("userId", s(userId));
        n.put("type", type);
        n.put("fromUserId", s(fromUserId));
        n.put("orderId", s(orderId));
        n.put("content", content);
        n.put("createTime", Store.now());
        st.notices.add(n);
        return n;
    }

    private String nick(Object userId) {
        Map<String, Object> u = st.users.get(s(userId));
        return u == null ? "" : s(u.get("nickName"));
    }

    /** The user keys the date rows read (DateSquareBean / DateOrderBean / ApplyListBean / CommentBean). */
    private Map<String, Object> summary(Map<String, Object> u, Req req) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"id", "userName", "nickName", "photo", "sex", "height", "weight", "state", "memberType",
                "isAuthStatus", "certificationState"}) {
            r.put(k, u.get(k) == null ? "" : u.get(k));
        }
        Integer age = Store.age(u.get("birthday"));
        r.put("age", age == null ? "" : String.valueOf(age));
        r.put("dis", dis(metres(req.str("lat"), req.str("lng"), u)));
        return r;
    }

    /** Metres from lat/lng to the user's stored position, or null when either is unknown. */
    private static Double metres(String lat, String lng, Map<String, Object> u) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat)), lo1 = Math.toRadians(Double.parseDouble(lng));
            double la2 = Math.toRadians(Double.parseDouble(s(u.get("lat"))));
            double lo2 = Math.toRadians(Double.parseDouble(s(u.get("lng"))));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                    + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String dis(Double metres) {
        return metres == null ? "" : String.valueOf(Math.round(metres));
    }

    private static final Pattern TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:\\s+(\\d{1,2}):(\\d{1,2}))?");

    /** Whole minutes from now until a date's time ("y-M-d HH:mm"), 0 when past or unreadable. */
    static long minutesUntil(String time) {
        Matcher m = TIME.matcher(time);
        if (!m.find()) return 0;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)));
        return Math.max(0, (c.getTimeInMillis() - System.currentTimeMillis()) / 60000);
    }

    private static String str(Object map, String key) {
        return map instanceof Map ? s(((Map<?, ?>) map).get(key)) : "";
    }

    private static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
