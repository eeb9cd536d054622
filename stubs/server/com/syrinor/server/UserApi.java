// Stands in for the app's backend, which can't be had: the account endpoints (SMS code,
// register, sign-in by phone or bound QQ / WeChat id, passwords, phone change, profile and its
// tags). A user record holds every key UserBean reads (Store.newUser).
package com.syrinor.server;

import com.google.gson.JsonElement;

import java.util.Map;

public class UserApi {

    public static void register(BackendServer s) {
        Store st = s.store;

        // get ?phone= : a fresh 6-digit code for that phone.
        s.route("user/sendMsg", req -> {
            String phone = req.str("phone", "").trim();
            if (!phone.matches("\\d{5,20}")) throw new ApiError("手机号格式不正确");
            st.newSmsCode(phone);
            return null;
        });

        // postJson {phone, password, codeRandom, nickName, sex, birthday, photo, province, city, area, lat, lng, registerIp}
        s.route("user/register", req -> {
            String phone = req.str("phone", "").trim();
            if (phone.isEmpty() || req.str("password", "").isEmpty()) throw new ApiError("请输入手机号和密码");
            st.checkSmsCode(phone, req.str("codeRandom"));
            if (st.userByPhone(phone) != null) throw new ApiError("该手机号已注册");
            Map<String, Object> u = st.newUser(phone, req.str("password"));
            store(req, u);
            u.remove("codeRandom");
            u.put("phone", phone);
            return st.selfView(u);
        });

        // postJson {phone, password, deviceToken, deviceType}
        s.route("user/login", req -> {
            Map<String, Object> u = st.userByPhone(req.str("phone", "").trim());
            if (u == null || !String.valueOf(u.get("password")).equals(req.str("password"))) {
                throw new ApiError("账号或密码错误");
            }
            return signedIn(st, u, req);
        });

        // postJson {qqOpenId, deviceToken, deviceType}: the QQ id an account bound (user/updateUser).
        s.route("user/qqLogin", req -> {
            Map<String, Object> u = st.findUser("qqOpenId", req.str("qqOpenId"));
            if (u == null) throw new ApiError("该QQ未绑定账号，请先用手机号登录后在账号与安全中绑定");
            return signedIn(st, u, req);
        });

        // postJson {openId, deviceToken, deviceType}: the WeChat id an account bound.
        s.route("user/weixinLogin", req -> {
            Map<String, Object> u = st.findUser("openId", req.str("openId"));
            if (u == null) throw new ApiError("该微信未绑定账号，请先用手机号登录后在账号与安全中绑定");
            return signedIn(st, u, req);
        });

        // get ?id=
        s.route("user/logout", req -> {
            Map<String, Object> u = st.user(req.str("id"));
            u.put("deviceToken", "");
            u.put("state", "1");
            return null;
        });

        // postJson {phone, password, codeRandom}
        s.route("user/resetPassword", req -> {
            String phone = req.str("phone", "").trim();
            Map<String, Object> u = st.userByPhone(phone);
            if (u == null) throw new ApiError("该手机号未注册");
            st.checkSmsCode(phone, req.str("codeRandom"));
            if (req.str("password", "").isEmpty()) throw new ApiError("请输入新密码");
            u.put("password", req.str("password"));
            return null;
        });

        // postJson {id, payPassword, phone, codeRandom}
        s.route("user/resetPayPassword", req -> {
            Map<String, Object> u = st.user(req.str("id"));
            st.checkSmsCode(String.valueOf(u.get("phone")), req.str("codeRandom"));
            if (req.str("payPassword", "").isEmpty()) throw new ApiError("请输入支付密码");
            u.put("payPassword", req.str("payPassword"));
            return null;
        });

        // postJson {phone, newPhone, id, codeRandom (sent to phone), newCodeRandom (sent to newPhone)}
        s.route("user/updateUserPhone", req -> {
            Map<String, Object> u = st.user(req.str("id"));
            String phone = String.valueOf(u.get("phone")), newPhone = req.str("newPhone", "").trim();
            if (!phone.equals(req.str("phone"))) throw new ApiError("原手机号不正确");
            st.checkSmsCode(phone, req.str("codeRandom"));
            if (newPhone.isEmpty()) throw new ApiError("请输入新手机号");
            Map<String, Object> other = st.userByPhone(newPhone);
            if (other != null && other != u) throw new ApiError("该手机号已注册");
            st.checkSmsCode(newPhone, req.str("newCodeRandom"));
            u.put("phone", newPhone);
            return st.selfView(u);
        });

        // postJson {id, any profile fields}: e.g. {id, qqOpenId | openId, deviceToken},
        // {id, umengType}, {id, isSameSex}, {id, dateRecordShow},
        // {id, nickName, birthday, height, weight, qq, weixin, [photo], userData: [tag ids]}.
        s.route("user/updateUser", req -> {
            Map<String, Object> u = st.user(req.str("id"));
            for (String idKey : new String[]{"qqOpenId", "openId"}) {
                Map<String, Object> other = st.findUser(idKey, req.str(idKey));
                if (other != null && other != u) throw new ApiError("该账号已绑定其他用户");
            }
            store(req, u);
            u.put("updateTime", Store.now());
            return st.selfView(u);
        });

        // post form {userId, photoPermission ("1" album open to others, "0" not)}
        s.route("user/updateUserPhotoPermission", req -> {
            Map<String, Object> u = st.user(req.str("userId"));
            u.put("photoPermission", req.str("photoPermission", "0").equals("1") ? "1" : "0");
            return null;
        });

        // get ?id=
        s.route("user/refreshUserInfo", req -> st.selfView(st.user(req.str("id"))));

        // get ?sex= : the profile tags by category ("语言", "风格", "约会内容", "约会条件", "感情状态"),
        // each [{id, value}]; a user's choice is the flat id list "userData" sent to user/updateUser.
        s.route("findUserDataDictionary", req -> st.userDataDictionary);
    }

    /** Keeps every value sent (JSON arrays and objects as lists and maps), except the id. */
    private static void store(Req req, Map<String, Object> u) {
        Object id = u.get("id");
        for (Map.Entry<String, String> e : req.all().entrySet()) u.put(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : req.json().entrySet()) {
            if (!e.getValue().isJsonNull()) u.put(e.getKey(), Req.plain(e.getValue()));
        }
        u.put("id", id);
    }

    private static Map<String, Object> signedIn(Store st, Map<String, Object> u, Req req) {
        if (req.has("deviceToken")) u.put("deviceToken", req.str("deviceToken"));
        if (req.has("deviceType")) u.put("deviceType", req.str("deviceType"));
        if ("1".equals(u.get("state"))) u.put("state", "0");
        u.put("updateTime", Store.now());
        return st.selfView(u);
    }
}
