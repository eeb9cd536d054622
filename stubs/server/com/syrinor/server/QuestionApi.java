// Stands in for the app's backend, which can't be had: questions and answers. A user asks a
// question about another user (text, photos); users answer it (text, photos) and comment on an
// answer, or on a comment of it; answers and comments are liked once per user. The users who can
// be asked about a user are those who got that user's contact details (Store.contactedBy).
// Notices go to the user a question is about (a question, an answer) and to an answer's author
// (a comment, a like), never to the one who acted. Records live in Store.questions, answers,
// answerComments and questionNotices; lists are newest first, 10 a page.
package com.syrinor.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionApi {

    public static void register(BackendServer s) {
        Store st = s.store;

        // get ?userId (the user to ask about)&pageIndex&pageSize: HomeBean rows
        s.route("userQuestion/findAllUserCanBQuestioned", req -> {
            List<Object> rows = new ArrayList<>();
            for (String id : st.contactedBy.getOrDefault(userId(st, req.str("userId")), new ArrayList<>())) {
                rows.add(who(st, id));
            }
            return page(rows, req);
        });

        // postJson {createUserId, questionContent, aboutUserId, userQuestionPhotos: [{photoUrl}]}
        s.route("userQuestion/publicQuestion", req -> {
            String about = userId(st, req.str("aboutUserId"));
            Map<String, Object> q = record(st, st.questions, req);
            q.put("aboutUserId", about);
            q.put("questionContent", req.str("questionContent", ""));
            q.put("photos", photos(st, req, "userQuestionPhotos"));
            notice(st, about, q.get("createUserId"), q.get("id"), "", "提了一个关于你的问题");
            return null;
        });

        // get ?userId&questionId: QuestionInfoBean
        s.route("userQuestion/getQuestionInfo", req -> {
            Map<String, Object> q = question(st, req.str("questionId"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("questionContent", q.get("questionContent"));
            r.put("createTime", q.get("createTime"));
            r.put("updateTime", st.user((String) q.get("aboutUserId")).get("updateTime"));
            r.put("answerCount", answersOf(st, q.get("id")).size());
            r.put("createUserInfo", who(st, q.get("createUserId")));
            r.put("aboutUserInfo", who(st, q.get("aboutUserId")));
            r.put("userQuestionPhotos", q.get("photos"));
            return r;
        });

        // get ?userId&questionId&pageIndex&pageSize: QuestionAnswerBean rows
        s.route("userQuestion/findQuestionAllAnswer", req -> {
            Map<String, Object> q = question(st, req.str("questionId"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> a : answersOf(st, q.get("id"))) {
                Map<String, Object> r = liked(a, req.str("userId"));
                r.put("id", a.get("id"));
                r.put("answerContent", a.get("answerContent"));
                r.put("createTime", a.get("createTime"));
                r.put("createUserInfo", who(st, a.get("createUserId")));
                r.put("userQuestionAnswerPhotos", a.get("photos"));
                List<Object> preview = new ArrayList<>();
                for (Map<String, Object> c : commentsOf(st, a.get("id"))) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("fromUserNickName", st.user((String) c.get("createUserId")).get("nickName"));
                    p.put("commentContent", c.get("commentContent"));
                    preview.add(0, p);
                }
                r.put("answerCommentMinList", preview);
                rows.add(r);
            }
            return page(rows, req);
        });

        // postJson {createUserId, questionId, answerContent, userQuestionAnswerPhotos: [{photoUrl}]}
        s.route("userQuestion/answerQuestion", req -> {
            Map<String, Object> q = question(st, req.str("questionId"));
            Map<String, Object> a = record(st, st.answers, req);
            a.put("questionId", q.get("id"));
            a.put("answerContent", req.str("answerContent", ""));
            a.put("photos", photos(st, req, "userQuestionAnswerPhotos"));
            a.put("likes", new ArrayList<String>());
            notice(st, q.get("aboutUserId"), a.get("createUserId"), q.get("id"), a.get("id"), "回答了关于你的提问");
            return null;
        });

        // postJson {createUserId, questionId, answerId, [commentId: the comment replied to], commentContent}
        s.route("userQuestion/commentAnswer", req -> {
            Map<String, Object> a = answer(st, req.str("answerId"));
            Map<String, Object> to = comment(st, req.str("commentId", ""));
            Map<String, Object> c = record(st, st.answerComments, req);
            c.put("answerId", a.get("id"));
            c.put("toUserId", to == null ? "" : to.get("createUserId"));
            c.put("commentContent", req.str("commentContent", ""));
            c.put("likes", new ArrayList<String>());
            notice(st, a.get("createUserId"), c.get("createUserId"), a.get("questionId"), a.get("id"), "评论了你的回答");
            return null;
        });

        // postJson {createUserId, likeState (1 like, 0 take back), questionId, answerId, [commentId]}
        s.route("userQuestion/likeAnswer", req -> {
            String me = userId(st, req.str("createUserId"));
            Map<String, Object> a = answer(st, req.str("answerId")), c = comment(st, req.str("commentId", ""));
            @SuppressWarnings("unchecked")
            List<String> likes = (List<String>) (c == null ? a : c).get("likes");
            if (!"1".equals(req.str("likeState"))) {
                likes.remove(me);
            } else if (!likes.contains(me)) {
                likes.add(me);
                if (c == null) notice(st, a.get("createUserId"), me, a.get("questionId"), a.get("id"), "赞了你的回答");
            }
            return null;
        });

        // get ?userId&answerId: AnswerInfoBean
        s.route("userQuestion/getAnswerInfo", req -> {
            Map<String, Object> a = answer(st, req.str("answerId"));
            Map<String, Object> r = liked(a, req.str("userId"));
            r.put("answerContent", a.get("answerContent"));
            r.put("createTime", a.get("createTime"));
            r.put("commentCount", commentsOf(st, a.get("id")).size());
            r.put("createUserInfo", who(st, a.get("createUserId")));
            r.put("userQuestionAnswerPhotos", a.get("photos"));
            return r;
        });

        // get ?userId&answerId&pageIndex&pageSize: AnswerCommentBean rows
        s.route("userQuestion/findAnswerAllComment", req -> {
            Map<String, Object> a = answer(st, req.str("answerId"));
            Object asker = st.questions.get(a.get("questionId")).get("createUserId");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : commentsOf(st, a.get("id"))) {
                Map<String, Object> r = liked(c, req.str("userId"));
                Object from = c.get("createUserId"), to = c.get("toUserId");
                r.put("id", c.get("id"));
                r.put("commentContent", c.get("commentContent"));
                r.put("createTime", c.get("createTime"));
                r.put("userType", from.equals(asker) ? 1 : from.equals(a.get("createUserId")) ? 2 : 0);
                r.put("fromUserInfo", who(st, from));
                r.put("toUserInfo", "".equals(to) ? null : who(st, to));
                rows.add(r);
            }
            return page(rows, req);
        });

        // get ?userId&pageIndex&pageSize: QuestinBean rows {id, questionContent, createTime}
        s.route("userQuestion/findAllMyQuestion", req -> {
            String me = userId(st, req.str("userId"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> q : st.questions.values()) {
                if (!me.equals(q.get("createUserId"))) continue;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", q.get("id"));
                r.put("questionContent", q.get("questionContent"));
                r.put("createTime", q.get("createTime"));
                rows.add(0, r);
            }
            return page(rows, req);
        });

        // get ?userId&pageIndex&pageSize: AnswerBean rows {questionId, questionContent, answerId, answerContent, createTime}
        s.route("userQuestion/findAllMyAnswer", req -> {
            String me = userId(st, req.str("userId"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> a : st.answers.values()) {
                Map<String, Object> q = st.questions.get(a.get("questionId"));
                if (q == null || !me.equals(a.get("createUserId"))) continue;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("questionId", q.get("id"));
                r.put("questionContent", q.get("questionContent"));
                r.put("answerId", a.get("id"));
                r.put("answerContent", a.get("answerContent"));
                r.put("createTime", a.get("createTime"));
                rows.add(0, r);
            }
            return page(rows, req);
        });

        // get ?userId&pageIndex&pageSize: QuestionInteractiveBean rows
        s.route("userQuestion/findAllQuestionNotify", req -> {
            String me = userId(st, req.str("userId"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> n : st.questionNotices) {
                if (!me.equals(n.get("userId"))) continue;
                Map<String, Object> r = new LinkedHashMap<>(n);
                r.remove("userId");
                r.put("fromUserInfo", who(st, r.remove("fromUserId")));
                rows.add(0, r);
            }
            return page(rows, req);
        });
    }

    private static Map<String, Object> page(List<?> rows, Req req) {
        return Page.of(rows, req.integer("pageIndex", 1), req.integer("pageSize", 10));
    }

    /** The id of a stored user; refuses an unknown one. */
    private static String userId(Store st, String id) {
        return (String) st.user(id).get("id");
    }

    /** A user as the lists show them (the user summary and HomeBean keys). */
    private static Map<String, Object> who(Store st, Object id) {
        Map<String, Object> v = st.publicView(st.user((String) id));
        v.putIfAbsent("age", "");
        v.put("istop", "0");
        return v;
    }

    /** A new record under a fresh id, made by the sender createUserId (who must exist). */
    private static Map<String, Object> record(Store st, Map<String, Map<String, Object>> into, Req req) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", st.newId());
        r.put("createUserId", userId(st, req.str("createUserId")));
        r.put("createTime", Store.now());
        into.put((String) r.get("id"), r);
        return r;
    }

    /** The photos sent under key as stored rows [{id, photoUrl}]. */
    private static List<Object> photos(Store st, Req req, String key) {
        List<Object> list = new ArrayList<>();
        JsonElement sent = req.json().get(key);
        if (sent == null || !sent.isJsonArray()) return list;
        for (JsonElement e : sent.getAsJsonArray()) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", st.newId());
            p.put("photoUrl", e.getAsJsonObject().get("photoUrl").getAsString());
            list.add(p);
        }
        return list;
    }

    private static Map<String, Object> question(Store st, String id) {
        Map<String, Object> q = id == null ? null : st.questions.get(id);
        if (q == null) throw new ApiError("问题已删除");
        return q;
    }

    /** An answer whose question still exists. */
    private static Map<String, Object> answer(Store st, String id) {
        Map<String, Object> a = id == null ? null : st.answers.get(id);
        if (a == null) throw new ApiError("回答已删除");
        question(st, (String) a.get("questionId"));
        return a;
    }

    /** The comment with this id, null for ""; refuses an unknown one. */
    private static Map<String, Object> comment(Store st, String id) {
        if (id.isEmpty()) return null;
        Map<String, Object> c = st.answerComments.get(id);
        if (c == null) throw new ApiError("评论已删除");
        return c;
    }

    private static List<Map<String, Object>> answersOf(Store st, Object questionId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : st.answers.values()) if (questionId.equals(a.get("questionId"))) list.add(0, a);
        return list;
    }

    private static List<Map<String, Object>> commentsOf(Store st, Object answerId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : st.answerComments.values()) if (answerId.equals(c.get("answerId"))) list.add(0, c);
        return list;
    }

    /** A row with likeCount and isLiked (1 when userId liked the record). */
    private static Map<String, Object> liked(Map<String, Object> record, String userId) {
        List<?> likes = (List<?>) record.get("likes");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("likeCount", likes.size());
        r.put("isLiked", likes.contains(userId) ? 1 : 0);
        return r;
    }

    /** A notice to user "to" of what user "from" did; none to oneself. */
    private static void notice(Store st, Object to, Object from, Object questionId, Object answerId, String text) {
        if (to.equals(from)) return;
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("userId", to);
        n.put("fromUserId", from);
        n.put("questionId", questionId);
        n.put("answerId", answerId);
        n.put("notifyContent", text);
        n.put("createTime", Store.now());
        st.questionNotices.add(n);
    }
}
