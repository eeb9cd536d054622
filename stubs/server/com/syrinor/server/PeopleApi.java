// Stands in for the app's backend, which can't be had: the people endpoints. Positions are user
// keys "lat"/"lng" (text) and distances are computed from them (metres, as text; "" unknown).
// User keys "follows" and "blacklist" hold the ids a user follows / blocked, oldest first; a
// blocked pair (either way) is left out of every list but the blacklist itself. Opening a profile
// records a visit. Contact details (qq, weixin) open to a buyer of a contact order (pay order type
// "3") for CONTACT_DAYS, or to a VIP using one of the free views of the day. A user whose
// "isSameSex" is "1" opens the profile to the other sex only; one whose "photoPermission" is not
// "1" shows others no album (MeApi's "photoInfoList").
package com.syrinor.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeopleApi {

    static final String CONTACT_ORDER = "3";
    static final int CONTACT_DAYS = 30;
    static final int VIP_FREE_VIEWS = 3;

    private final Store st;
    /** Visited user id -> visitor id -> time of the last visit, oldest first. */
    private final Map<String, LinkedHashMap<String, String>> visits = new HashMap<>();
    /** buyer id + "/" + other user id -> when the contact details close again (ms). */
    private final Map<String, Long> opened = new HashMap<>();
    /** user id + "/" + day -> free views used that day. */
    private final Map<String, Integer> freeUsed = new HashMap<>();

    private PeopleApi(Store st) {
        this.st = st;
    }

    public static void register(BackendServer s) {
        PeopleApi p = new PeopleApi(s.store);
        Store st = s.store;

        // get ?userId&lat&lng&province&city&area
        s.route("user/updateUserLocation", req -> {
            Map<String, Object> u = st.user(req.str("userId"));
            if (point(req.str("lat"), req.str("lng")) == null) throw new ApiError("位置不正确");
            for (String k : new String[]{"lat", "lng", "province", "city", "area"}) u.put(k, req.str(k, ""));
            u.put("updateTime", Store.now());
            return null;
        });

        // post {pageIndex, pageSize, lat, lng, id, isActivity ("1" 30 min, "2" a day), memberType ("1" VIPs),
        // disTop ("1" nearest first, else last active first), minAge, maxAge, sex, dis (metres)}
        s.route("user/findNearPeople", req -> {
            Map<String, Object> me = st.user(req.str("id"));
            double[] from = point(req.str("lat"), req.str("lng"));
            if (from == null) from = position(me);
            String sex = req.str("sex", ""), active = req.str("isActivity", "");
            String minAge = req.str("minAge", ""), maxAge = req.str("maxAge", ""), dis = req.str("dis", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : p.others(me)) {
                Integer age = Store.age(u.get("birthday"));
                Double d = distance(from, position(u));
                if (!sex.isEmpty() && !sex.equals(u.get("sex"))) continue;
                if (req.str("memberType", "").equals("1") && !isVip(u)) continue;
                if (!active.isEmpty() && minutesSince(u.get("updateTime")) > (active.equals("1") ? 30 : 24 * 60)) continue;
                if (!minAge.isEmpty() && (age == null || age < req.integer("minAge", 0))) continue;
                if (!maxAge.isEmpty() && (age == null || age > req.integer("maxAge", 0))) continue;
                if (!dis.isEmpty() && (d == null || d > req.dbl("dis", 0))) continue;
                rows.add(p.row(u, d));
            }
            if (req.str("disTop", "").equals("1")) {
                rows.sort(Comparator.comparingDouble(r -> r.get("dis").toString().isEmpty()
                        ? Double.MAX_VALUE : Double.parseDouble(r.get("dis").toString())));
            } else {
                rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("updateTime"))).reversed());
            }
            return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 20));
        });

        // post {pageIndex, pageSize, userId, keyword}: nicknames containing the keyword.
        s.route("user/searchPeople", req -> {
            Map<String, Object> me = st.user(req.str("userId"));
            String keyword = req.str("keyword", "").trim().toLowerCase();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : p.others(me)) {
                if (keyword.isEmpty() || !String.valueOf(u.get("nickName")).toLowerCase().contains(keyword)) continue;
                rows.add(p.row(u, distance(position(me), position(u))));
            }
            return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 20));
        });

        // get ?userId (the profile's owner)&myUserId: "false" when the owner opens it to the other sex only.
        s.route("user/getSameSexView", req -> {
            Map<String, Object> other = st.user(req.str("userId")), me = st.user(req.str("myUserId"));
            boolean refused = me != other && "1".equals(other.get("isSameSex"))
                    && String.valueOf(other.get("sex")).equals(me.get("sex"));
            return refused ? "false" : "true";
        });

        // get ?myUserId&otherUserId: the profile as the viewer gets it; records the visit.
        s.route("user/getUserInfo", req -> {
            Map<String, Object> me = st.user(req.str("myUserId")), other = st.user(req.str("otherUserId"));
            if (me != other) {
                LinkedHashMap<String, String> visitors = p.visits.computeIfAbsent(id(other), k -> new LinkedHashMap<>());
                visitors.remove(id(me));
                visitors.put(id(me), Store.now());
            }
            Map<String, Object> v = p.row(other, distance(position(me), position(other)));
            String permission = p.permission(me, other);
            v.put("isFollow", ids(me, "follows").contains(id(other)) ? "1" : "0");
            v.put("contactPermission", permission);
            v.put("freeContactTimes", p.freeViews(me));
            for (String k : new String[]{"qq", "weixin"}) {
                String value = String.valueOf(other.getOrDefault(k, ""));
                v.put(k, permission.equals("1") || value.isEmpty() ? value : "******");
            }
            v.put("phone", String.valueOf(other.get("phone")).replaceAll("^(\\d{3})\\d+(\\d{4})$", "$1****$2"));
            if (me != other && !"1".equals(other.get("photoPermission")) || !v.containsKey("photoInfoList")) {
                v.put("photoInfoList", new ArrayList<>());
            }
            return v;
        });

        // post {fromId, toId}: {wechat, oicq} when open to the viewer, else a VIP's free view is used.
        s.route("user/viewContactInformation", req -> {
            Map<String, Object> me = st.user(req.str("fromId")), other = st.user(req.str("toId"));
            if (!p.permission(me, other).equals("1")) {
                if (p.freeViews(me) <= 0) throw new ApiError("请先购买查看联系方式");
                p.freeUsed.merge(id(me) + "/" + Store.now().substring(0, 10), 1, Integer::sum);
                p.open(id(me), id(other));
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("wechat", String.valueOf(other.getOrDefault("weixin", "")));
            r.put("oicq", String.valueOf(other.getOrDefault("qq", "")));
            return r;
        });

        // post {userId, otherUserId, payMode}: a pay order for the other user's contact details.
        s.route("userOrder/addUserContactOrder", req -> {
            Map<String, Object> me = st.user(req.str("userId")), other = st.user(req.str("otherUserId"));
            Map<String, Object> o = st.newPayOrder(id(me), CONTACT_ORDER, MoneyApi.price(me, CONTACT_ORDER), "查看联系方式");
            o.put("otherUserId", id(other));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("payOrderId", o.get("id"));
            return r;
        });
        st.onPaid.put(CONTACT_ORDER, o -> p.open(String.valueOf(o.get("userId")), String.valueOf(o.get("otherUserId"))));

        // get: how many days bought contact details stay open.
        s.route("userOrder/getContactExpiryDate", req -> String.valueOf(CONTACT_DAYS));

        // get ?myUserId&otherUserId
        s.route("user/addFollowUser", req -> p.addTo(st.user(req.str("myUserId")), "follows", st.user(req.str("otherUserId")), "关注成功"));
        s.route("user/delFollowUser", req -> p.removeFrom(st.user(req.str("myUserId")), "follows", req.str("otherUserId")));
        s.route("user/addBlacklist", req -> p.addTo(st.user(req.str("myUserId")), "blacklist", st.user(req.str("otherUserId")), "已加入黑名单"));
        s.route("user/delBlacklist", req -> p.removeFrom(st.user(req.str("myUserId")), "blacklist", req.str("otherUserId")));

        // get ?myUserId&pageIndex: the users I blocked, latest first.
        s.route("user/getBlacklistList", req -> {
            Map<String, Object> me = st.user(req.str("myUserId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : ids(me, "blacklist")) rows.add(0, p.row(st.user(id), distance(position(me), position(st.user(id)))));
            return Page.of(rows, req.integer("pageIndex", 1), 10);
        });

        // postJson {userId, pageIndex, pageSize, lat, lng}: one page, as a plain array, latest first.
        s.route("user/getFollowUserList", req -> {
            Map<String, Object> me = st.user(req.str("userId"));
            List<Map<String, Object>> users = new ArrayList<>();
            for (String id : ids(me, "follows")) users.add(0, st.user(id));
            return p.page(me, users, req);
        });
        s.route("user/getCoverFollowUserList", req -> {
            Map<String, Object> me = st.user(req.str("userId"));
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> u : st.users.values()) if (ids(u, "follows").contains(id(me))) users.add(u);
            return p.page(me, users, req);
        });

        // post {lat, lng, id[, pageIndex]}: who opened my profile, latest first.
        s.route("user/getVisitorsList", req -> {
            Map<String, Object> me = st.user(req.str("id"));
            List<Map<String, Object>> users = new ArrayList<>();
            for (String id : p.visits.getOrDefault(id(me), new LinkedHashMap<>()).keySet()) users.add(0, st.user(id));
            List<Map<String, Object>> rows = p.rows(me, users, req);
            return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 20));
        });
    }

    private Object page(Map<String, Object> me, List<Map<String, Object>> users, Req req) {
        return Page.of(rows(me, users, req), req.integer("pageIndex", 1), req.integer("pageSize", 10)).get("result");
    }

    /** Rows of the users not blocked either way, distances from the lat/lng sent or my position. */
    private List<Map<String, Object>> rows(Map<String, Object> me, List<Map<String, Object>> users, Req req) {
        double[] from = point(req.str("lat"), req.str("lng"));
        if (from == null) from = position(me);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : users) if (!blocked(me, u)) rows.add(row(u, distance(from, position(u))));
        return rows;
    }

    /** Every user but me, leaving out those I blocked and those who blocked me. */
    private List<Map<String, Object>> others(Map<String, Object> me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : st.users.values()) if (u != me && !blocked(me, u)) list.add(u);
        return list;
    }

    private static boolean blocked(Map<String, Object> a, Map<String, Object> b) {
        return ids(a, "blacklist").contains(id(b)) || ids(b, "blacklist").contains(id(a));
    }

    /** A user as lists and profiles show it: the public record, its age, distance and pin mark. */
    private Map<String, Object> row(Map<String, Object> u, Double distance) {
        Map<String, Object> v = st.publicView(u);
        for (String k : new String[]{"lat", "lng", "follows", "blacklist"}) v.remove(k);
        v.putIfAbsent("age", "");
        v.put("dis", distance == null ? "" : String.valueOf(Math.round(distance)));
        v.put("istop", u.getOrDefault("istop", "0"));
        return v;
    }

    private Object addTo(Map<String, Object> me, String key, Map<String, Object> other, String done) {
        List<String> list = ids(me, key);
        if (!list.contains(id(other))) list.add(id(other));
        me.put(key, list);
        return done;
    }

    private Object removeFrom(Map<String, Object> me, String key, String otherId) {
        List<String> list = ids(me, key);
        list.remove(otherId);
        me.put(key, list);
        return null;
    }

    private void open(String buyerId, String otherId) {
        opened.put(buyerId + "/" + otherId, System.currentTimeMillis() + CONTACT_DAYS * 24L * 3600 * 1000);
    }

    /** "1" open to me, "4" bought but closed again, "3" a VIP with no free view left, else "0". */
    private String permission(Map<String, Object> me, Map<String, Object> other) {
        Long until = opened.get(id(me) + "/" + id(other));
        if (me == other || (until != null && until > System.currentTimeMillis())) return "1";
        if (until != null) return "4";
        return isVip(me) && freeViews(me) <= 0 ? "3" : "0";
    }

    private int freeViews(Map<String, Object> me) {
        if (!isVip(me)) return 0;
        return VIP_FREE_VIEWS - freeUsed.getOrDefault(id(me) + "/" + Store.now().substring(0, 10), 0);
    }

    static boolean isVip(Map<String, Object> u) {
        String t = String.valueOf(u.getOrDefault("memberType", ""));
        return !t.isEmpty() && !t.equals("0") && !t.equals("3");
    }

    static String id(Map<String, Object> u) {
        return String.valueOf(u.get("id"));
    }

    /** The id list under key (a copy), empty when none. */
    static List<String> ids(Map<String, Object> u, String key) {
        List<String> list = new ArrayList<>();
        if (u.get(key) instanceof List) for (Object o : (List<?>) u.get(key)) list.add(String.valueOf(o));
        return list;
    }

    static double[] position(Map<String, Object> u) {
        return point(String.valueOf(u.get("lat")), String.valueOf(u.get("lng")));
    }

    /** {lat, lng} from text, or null when either is not a number in range. */
    static double[] point(String lat, String lng) {
        try {
            double a = Double.parseDouble(lat.trim()), b = Double.parseDouble(lng.trim());
            return Math.abs(a) <= 90 && Math.abs(b) <= 180 ? new double[]{a, b} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in metres, or null when a position is unknown. */
    static Double distance(double[] a, double[] b) {
        if (a == null || b == null) return null;
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static long minutesSince(Object time) {
        try {
            return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(time)).getTime()) / 60000;
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}
