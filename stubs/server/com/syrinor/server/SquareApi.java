// Stands in for the app's backend, which can't be had: the square's traces (userTrace/*). A trace
// (Store.traces) keeps its author, text, photos, the ids of the users who like it and its comments
// and replies; a like or comment by someone else on a trace leaves a notice for its author. Traces
// of a user I blacklisted or who blacklisted me (user key "blacklist": ids) are left out.
package com.syrinor.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SquareApi {

    public static void register(BackendServer s) {
        Store st = s.store;
        // Notices for the author of a trace, oldest first: {userId (author), fromUserId, traceId, commentText, createTime}.
        List<Map<String, Object>> interactions = new ArrayList<>();

        // postJson {createUserId, contentText, userTracePhotos: [{photoUrl}]}
        s.route("userTrace/publicTrace", req -> {
            st.user(req.str("createUserId"));
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", st.newId());
            t.put("createUserId", req.str("createUserId"));
            t.put("contentText", req.str("contentText", ""));
            t.put("createTime", Store.now());
            List<Map<String, String>> photos = new ArrayList<>();
            JsonElement sent = req.json().get("userTracePhotos");
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement p : sent.getAsJsonArray()) {
                    Map<String, String> photo = new LinkedHashMap<>();
                    photo.put("id", st.newId());
                    photo.put("photoUrl", p.getAsJsonObject().get("photoUrl").getAsString());
                    photos.add(photo);
                }
            }
            t.put("userTracePhotos", photos);
            t.put("likes", new ArrayList<String>());
            t.put("comments", new ArrayList<Map<String, Object>>());
            st.traces.put((String) t.get("id"), t);
            return null;
        });

        // get ?pageIndex&pageSize&userId (me)&createUserId ("" = everyone)&sex ("" | "1" | "2")&member ("" | "1")
        s.route("userTrace/findAllUserTrace", req -> {
            Map<String, Object> me = st.user(req.str("userId"));
            String creator = req.str("createUserId", ""), sex = req.str("sex", ""), member = req.str("member", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : st.traces.values()) {
                Map<String, Object> author = st.users.get(t.get("createUserId"));
                if (author == null || blocked(me, author)) continue;
                if (!creator.isEmpty() && !creator.equals(author.get("id"))) continue;
                if (!sex.isEmpty() && !sex.equals(author.get("sex"))) continue;
                if (member.equals("1") && !isMember(author)) continue;
                rows.add(view(st, t, me));
            }
            Collections.reverse(rows);
            return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 10));
        });

        // get ?userId&traceId
        s.route("userTrace/getTraceInfo", req -> view(st, trace(st, req.str("traceId")), st.user(req.str("userId"))));

        // get ?pageIndex&pageSize&userId&traceId : newest first
        s.route("userTrace/findTraceAllComments", req -> {
            Map<String, Object> me = st.user(req.str("userId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : comments(trace(st, req.str("traceId")))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", c.get("id"));
                row.put("commentText", c.get("commentText"));
                row.put("createTime", c.get("createTime"));
                row.put("isLord", c.get("isLord"));
                row.put("fromUserInfo", summary(st, st.users.get(c.get("fromUserId")), me));
                row.put("toUserInfo", summary(st, st.users.get(c.get("toUserId")), me));
                rows.add(0, row);
            }
            return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 10));
        });

        // postJson {createUserId (who likes), traceId, likeState 1 like | 0 unlike} -> {likedCount, isLiked}
        s.route("userTrace/likeThisTrace", req -> {
            String userId = st.user(req.str("createUserId")).get("id").toString();
            Map<String, Object> t = trace(st, req.str("traceId"));
            List<String> likes = likes(t);
            if (req.integer("likeState", 0) == 1) {
                if (!likes.contains(userId)) {
                    likes.add(userId);
                    notice(interactions, t, userId, "赞了你的动态");
                }
            } else {
                likes.remove(userId);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("likedCount", likes.size());
            r.put("isLiked", likes.contains(userId) ? 1 : 0);
            return r;
        });

        // postJson {fromUserId, toUserId ("" = on the trace itself), traceId, contentText, commentId}
        s.route("userTrace/reply", req -> {
            String from = st.user(req.str("fromUserId")).get("id").toString();
            String to = req.str("toUserId", "");
            if (!to.isEmpty()) st.user(to);
            Map<String, Object> t = trace(st, req.str("traceId"));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", st.newId());
            c.put("fromUserId", from);
            c.put("toUserId", to);
            c.put("commentText", req.str("contentText", ""));
            c.put("isLord", to.isEmpty() ? 0 : 1);
            c.put("createTime", Store.now());
            comments(t).add(c);
            notice(interactions, t, from, c.get("commentText").toString());
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("commentedCount", comments(t).size());
            r.put("isCommented", 1);
            return r;
        });

        // postJson {createUserId, traceId}: only the author deletes a trace.
        s.route("userTrace/deleteMyTrace", req -> {
            Map<String, Object> t = trace(st, req.str("traceId"));
            if (!t.get("createUserId").equals(req.str("createUserId"))) throw new ApiError("只能删除自己的动态");
            st.traces.remove(t.get("id"));
            return null;
        });

        // get ?pageIndex&pageSize&userId : likes and comments of others on my traces, newest first
        s.route("userTrace/findAllMyTraceInteractive", req -> {
            Map<String, Object> me = st.user(req.str("userId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : interactions) {
                Map<String, Object> from = st.users.get(n.get("fromUserId"));
                if (!me.get("id").equals(n.get("userId")) || from == null || blocked(me, from)) continue;
                Map<String, Object> row = new LinkedHashMap<>(n);
                row.put("createUserInfo", summary(st, from, me));
                rows.add(0, row);
            }
            return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 10));
        });
    }

    private static Map<String, Object> trace(Store st, String id) {
        Map<String, Object> t = id == null ? null : st.traces.get(id);
        if (t == null) throw new ApiError("动态已删除");
        return t;
    }

    @SuppressWarnings("unchecked")
    private static List<String> likes(Map<String, Object> t) {
        return (List<String>) t.get("likes");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> comments(Map<String, Object> t) {
        return (List<Map<String, Object>>) t.get("comments");
    }

    private static void notice(List<Map<String, Object>> interactions, Map<String, Object> t, String fromUserId,
                               String text) {
        if (fromUserId.equals(t.get("createUserId"))) return;
        List<?> photos = (List<?>) t.get("userTracePhotos");
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("userId", t.get("createUserId"));
        n.put("fromUserId", fromUserId);
        n.put("traceId", t.get("id"));
        n.put("tracePhoto", photos.isEmpty() ? "" : ((Map<?, ?>) photos.get(0)).get("photoUrl"));
        n.put("commentText", text);
        n.put("createTime", Store.now());
        interactions.add(n);
    }

    /** The trace as TraceListBean reads it, seen by me. */
    private static Map<String, Object> view(Store st, Map<String, Object> t, Map<String, Object> me) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : new String[]{"id", "contentText", "createTime", "userTracePhotos"}) v.put(k, t.get(k));
        boolean commented = false;
        for (Map<String, Object> c : comments(t)) commented |= me.get("id").equals(c.get("fromUserId"));
        v.put("commentCount", comments(t).size());
        v.put("likedCount", likes(t).size());
        v.put("isLiked", likes(t).contains(me.get("id")) ? 1 : 0);
        v.put("isCommented", commented ? 1 : 0);
        v.put("createUserInfo", summary(st, st.users.get(t.get("createUserId")), me));
        return v;
    }

    /** The user summary (TraceListBean.CreateUserInfoBean); dis = metres from me, "" when a position is unknown. */
    static Map<String, Object> summary(Store st, Map<String, Object> u, Map<String, Object> me) {
        Map<String, Object> v = new LinkedHashMap<>();
        if (u == null) {
            v.put("nickName", "");
            return v;
        }
        for (String k : new String[]{"id", "nickName", "photo", "sex", "height", "weight", "state", "memberType",
                "certificationState"}) {
            v.put(k, u.get(k) == null ? "" : u.get(k));
        }
        Integer age = Store.age(u.get("birthday"));
        v.put("age", age == null ? "" : age.toString());
        Double dis = distance(me, u);
        v.put("dis", dis == null ? "" : String.valueOf(Math.round(dis)));
        return v;
    }

    static boolean isMember(Map<String, Object> u) {
        String type = String.valueOf(u.get("memberType"));
        return !type.isEmpty() && !type.equals("null") && !type.equals("0") && !type.equals("3");
    }

    /** Whether either user has the other on the blacklist. */
    static boolean blocked(Map<String, Object> me, Map<String, Object> other) {
        return listed(me.get("blacklist"), other.get("id")) || listed(other.get("blacklist"), me.get("id"));
    }

    private static boolean listed(Object list, Object id) {
        return list instanceof List && ((List<?>) list).contains(id);
    }

    /** Metres between the users' stored positions ("lat"/"lng"), or null. */
    static Double distance(Map<String, Object> a, Map<String, Object> b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(a.get("lat").toString()));
            double lat2 = Math.toRadians(Double.parseDouble(b.get("lat").toString()));
            double dLng = Math.toRadians(Double.parseDouble(b.get("lng").toString()) - Double.parseDouble(a.get("lng").toString()));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
