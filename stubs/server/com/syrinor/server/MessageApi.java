// Stands in for the app's backend, which can't be had: the messages tab's lists. System messages
// (Store.sysMessages) go to every user; date-state, comment and income notices (Store.notices,
// appended by the other modules: userId, type "state"|"comment"|"income", fromUserId, content,
// createTime, orderId, price for income) go to their userId, each row with the user it is about
// (fromUserId) as createUserInfo. Lists are newest first, 10 a page.
// Push-card pages are URLs by toastType (Store.pushCards).
package com.syrinor.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageApi {

    static final int PAGE_SIZE = 10;

    public static void register(BackendServer s) {
        Store st = s.store;

        // get ?pageIndex: {totalPages, result: [{title, text, updateTime}]}
        s.route("sysMessage/findSysMessage", req -> {
            List<Map<String, Object>> list = new ArrayList<>(st.sysMessages);
            Collections.reverse(list);
            return Page.of(list, req.integer("pageIndex", 1), PAGE_SIZE);
        });

        // get ?toastType: {url}
        s.route("user/getUmengToastInfo", req -> {
            String url = st.pushCards.get(req.str("toastType", ""));
            if (url == null) throw new ApiError("没有该推送页面");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("url", url);
            return r;
        });

        // get ?userId&pageIndex: {content, createTime, dis, orderId, createUserInfo}
        s.route("userOrder/findAllUserOrderState", req -> notices(st, req, "state", "orderId", "dis"));
        // get ?userId&pageIndex: {content, createTime, id (the order), createUserInfo}
        s.route("userOrder/getUserOrderCommentNotice", req -> notices(st, req, "comment", "id"));
        // get ?userId&pageIndex: {content, createTime, price, createUserInfo}
        s.route("userOrder/findAllUserIncome", req -> notices(st, req, "income", "price"));
    }

    /** One page of the user's notices of this type, newest first, with the row keys the list reads. */
    private static Map<String, Object> notices(Store st, Req req, String type, String... keys) {
        String userId = (String) st.user(req.str("userId")).get("id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> n : st.notices) {
            if (!userId.equals(n.get("userId")) || !type.equals(n.get("type"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("content", n.get("content"));
            row.put("createTime", n.get("createTime"));
            for (String k : keys) {
                Object v = n.get(k.equals("id") ? "orderId" : k);
                row.put(k, v == null ? "" : String.valueOf(v));
            }
            row.put("createUserInfo", st.publicView(st.user((String) n.get("fromUserId"))));
            rows.add(0, row);
        }
        return Page.of(rows, req.integer("pageIndex", 1), PAGE_SIZE);
    }
}
