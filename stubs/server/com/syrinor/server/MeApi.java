// Stands in for the app's backend, which can't be had: the "me" endpoints. A user's album is the
// user key "photoInfoList" [{id, photoUrl}], oldest first (at most MAX_PHOTOS; each photo a file
// uploaded before), so profiles (user/getUserInfo) carry it too. Video certification: user keys
// "certificationState" (0 none, 1 in review, 2 certified, 3 refused) and "certificationUrl" (the
// uploaded video's key); a submitted video waits in review until someone with the store sets the
// state. The newest app release per device type is kept in releases.
package com.syrinor.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MeApi {

    static final int MAX_PHOTOS = 8;
    private static final String[] CERT_MESSAGES = {"尚未进行形象认证", "视频认证审核中，请耐心等待",
            "您已通过形象认证", "认证未通过，请重新录制视频"};
    private static final Map<Store, MeApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The newest release by deviceType: version (name, compared with the app's versionName),
     * updateLog, updateUrl (the APK's address), isNecessary (1: the app must update).
     */
    public final Map<String, Map<String, Object>> releases = new LinkedHashMap<>();

    /** The module of a running server (tests publish releases through it). */
    public static MeApi of(BackendServer s) {
        return BY_STORE.get(s.store);
    }

    public static void register(BackendServer s) {
        MeApi me = new MeApi();
        BY_STORE.put(s.store, me);
        Store st = s.store;
        Map<String, Object> first = new LinkedHashMap<>();
        first.put("version", "1.0");
        first.put("updateLog", "");
        first.put("updateUrl", "");
        first.put("isNecessary", 0);
        me.releases.put("Android", first);

        // get ?userId: {state, msg, url}
        s.route("user/getCertificationInfo", req -> {
            Map<String, Object> u = st.user(req.str("userId"));
            int state = certState(u);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("state", state);
            r.put("msg", CERT_MESSAGES[state]);
            r.put("url", u.getOrDefault("certificationUrl", ""));
            return r;
        });

        // postJson {userId, url (key of the uploaded video)}: the video goes to review.
        s.route("user/userVideoCertification", req -> {
            Map<String, Object> u = st.user(req.str("userId"));
            String url = req.str("url", "");
            int state = certState(u);
            if (state == 1 || state == 2) throw new ApiError(CERT_MESSAGES[state]);
            if (!st.files.containsKey(url)) throw new ApiError("视频未上传，请重新提交");
            u.put("certificationState", 1);
            u.put("certificationUrl", url);
            return null;
        });

        // get ?userId: my album, oldest first, as one page.
        s.route("user/getUserPhotoInfo", req -> Page.of(photos(st.user(req.str("userId"))), 1, MAX_PHOTOS));

        // postJson {photoInfoList: [{photoUrl, userId}]}: adds uploaded photos to their owners' albums.
        s.route("user/updateUserPhoto", req -> {
            JsonElement list = req.json().get("photoInfoList");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new ApiError("请选择照片");
            List<Map<String, Object>> added = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) {
                Map<?, ?> sent = e.isJsonObject() ? (Map<?, ?>) Req.plain(e) : Collections.emptyMap();
                Map<String, Object> u = st.user((String) sent.get("userId"));
                String url = String.valueOf(sent.get("photoUrl"));
                if (!st.files.containsKey(url)) throw new ApiError("照片未上传: " + url);
                if (photos(u).size() + count(added, u) >= MAX_PHOTOS) throw new ApiError("相册最多" + MAX_PHOTOS + "张照片");
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", st.newId());
                p.put("photoUrl", url);
                p.put("userId", u.get("id"));
                added.add(p);
            }
            for (Map<String, Object> p : added) {
                Map<String, Object> photo = new LinkedHashMap<>(p);
                photos(st.user((String) photo.remove("userId"))).add(photo);
            }
            return null;
        });

        // get ?photoIds=<id>[,<id>...]: removes those photos from whichever album holds them.
        s.route("user/deleteUserPhotoInfo", req -> {
            List<String> ids = new ArrayList<>();
            for (String id : req.str("photoIds", "").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
            if (ids.isEmpty()) throw new ApiError("请选择照片");
            int removed = 0;
            for (Map<String, Object> u : st.users.values()) {
                List<Map<String, Object>> photos = photos(u);
                int before = photos.size();
                photos.removeIf(p -> ids.contains(String.valueOf(p.get("id"))));
                removed += before - photos.size();
            }
            if (removed < ids.size()) throw new ApiError("照片不存在");
            return null;
        });

        // get ?deviceType=Android
        s.route("user/getAppUpdate", req -> {
            Map<String, Object> release = me.releases.get(req.str("deviceType", ""));
            if (release == null) throw new ApiError("暂无版本信息");
            return new LinkedHashMap<>(release);
        });
    }

    private static int certState(Map<String, Object> u) {
        try {
            int state = (int) Double.parseDouble(String.valueOf(u.get("certificationState")));
            return state >= 0 && state < CERT_MESSAGES.length ? state : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's album list itself (made on first use). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> photos(Map<String, Object> u) {
        Object list = u.get("photoInfoList");
        if (!(list instanceof List)) {
            list = new ArrayList<Map<String, Object>>();
            u.put("photoInfoList", list);
        }
        return (List<Map<String, Object>>) list;
    }

    private static int count(List<Map<String, Object>> added, Map<String, Object> u) {
        int n = 0;
        for (Map<String, Object> p : added) if (String.valueOf(u.get("id")).equals(p.get("userId"))) n++;
        return n;
    }
}
