// Stands in for the app's backend, which can't be had: its in-memory data. Records are plain
// maps (LinkedHashMap: text as String, numbers where the app reads numbers, lists and maps as
// the app sent them), serialized by Gson as they are. The server runs every handler under this
// object's lock.
package com.syrinor.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    /** Users by id. */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /**
     * Orders that can be paid, by id (the "payOrderId" the app passes to pay/getOrderStr).
     * Keys: id, userId, orderType, amount (Double), subject, paid (Boolean), createTime;
     * a module adds what it needs (e.g. the id of its own order).
     */
    public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /**
     * Square traces by id (SquareApi): id, createUserId, contentText, createTime, userTracePhotos
     * [{id, photoUrl}], likes (ids of the users who like it), comments [{id, fromUserId, toUserId,
     * commentText, isLord, createTime}].
     */
    public final Map<String, Map<String, Object>> traces = new LinkedHashMap<>();
    /** Uploaded files by key. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The last SMS code issued per phone. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private long lastId = 10000;

    /** A fresh id, unique over all kinds of record. */
    public String newId() {
        return String.valueOf(++lastId);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    // ---- SMS codes (the SMS gateway can't be had: the code is printed instead) ----

    public String newSmsCode(String phone) {
        String code = randomDigits(6);
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** Refuses unless code is the last one issued for phone. */
    public void checkSmsCode(String phone, String code) {
        String issued = phone == null ? null : smsCodes.get(phone);
        if (issued == null || !issued.equals(code)) throw new ApiError("验证码错误");
    }

    // ---- users ----

    /**
     * A new user with every key UserBean reads, registered
     * under a fresh id; userName is the chat name. The caller fills in what was sent.
     */
    public Map<String, Object> newUser(String phone, String password) {
        Map<String, Object> u = new LinkedHashMap<>();
        String id = newId();
        u.put("id", id);
        u.put("userName", "u" + id);
        u.put("password", password);
        u.put("payPassword", "");
        u.put("phone", phone);
        for (String k : new String[]{"nickName", "photo", "sex", "birthday", "height", "weight", "qq", "weixin",
                "deviceToken", "dis"}) {
            u.put(k, "");
        }
        u.put("state", "1");
        u.put("memberType", "0");
        u.put("memberLevel", "0");
        u.put("certificationState", 0);
        u.put("isAuthStatus", "0");
        u.put("umengType", "1");
        u.put("isSameSex", "0");
        u.put("dateRecordShow", "1");
        u.put("photoPermission", "1");
        u.put("money", 0.0);
        u.put("refereeMoney", 0.0);
        u.put("brokerage", "0");
        u.put("agentLevel", 0);
        u.put("photoMoney", "0");
        u.put("photoUrls", new ArrayList<>());
        u.put("contactUserUrls", new ArrayList<>());
        u.put("userData", new ArrayList<>());
        u.put("createTime", now());
        u.put("updateTime", now());
        users.put(id, u);
        return u;
    }

    /** The user with this id; refuses an unknown one. */
    public Map<String, Object> user(String id) {
        Map<String, Object> u = id == null ? null : users.get(id);
        if (u == null) throw new ApiError("用户不存在");
        return u;
    }

    public Map<String, Object> userByPhone(String phone) {
        return findUser("phone", phone);
    }

    /** The first user whose field equals value (as text), or null. */
    public Map<String, Object> findUser(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, Object> u : users.values()) {
            if (value.equals(String.valueOf(u.get(field)))) return u;
        }
        return null;
    }

    /**
     * The record as its owner gets it: payPassword only says whether one is set ("1"/"0"), age
     * from the birthday, the five tag lists from userData and the dictionary.
     */
    public Map<String, Object> selfView(Map<String, Object> user) {
        expireVip(user);
        Map<String, Object> v = new LinkedHashMap<>(user);
        Object pay = user.get("payPassword");
        v.put("payPassword", pay == null || pay.toString().isEmpty() ? "0" : "1");
        Integer age = age(user.get("birthday"));
        if (age != null) v.put("age", String.valueOf(age));
        List<String> chosen = new ArrayList<>();
        Object data = user.get("userData");
        if (data instanceof List) for (Object o : (List<?>) data) chosen.add(String.valueOf(o));
        for (Map.Entry<String, String> c : TAG_LISTS.entrySet()) {
            List<Map<String, String>> tags = new ArrayList<>();
            for (Map<String, String> tag : userDataDictionary.getOrDefault(c.getKey(), new ArrayList<>())) {
                if (chosen.contains(tag.get("id"))) tags.add(tag);
            }
            v.put(c.getValue(), tags);
        }
        return v;
    }

    /** A VIP ("1") whose "vipExpiry" (set by MoneyApi) has passed becomes an expired VIP ("3"). */
    public static void expireVip(Map<String, Object> user) {
        Object until = user.get("vipExpiry");
        if ("1".equals(user.get("memberType")) && until != null && until.toString().compareTo(now()) <= 0) {
            user.put("memberType", "3");
        }
    }

    /** The record as other users get it: also without passwords, contact details, sign-in ids, device. */
    public Map<String, Object> publicView(Map<String, Object> user) {
        Map<String, Object> v = selfView(user);
        for (String k : new String[]{"password", "payPassword", "phone", "qq", "weixin", "openId", "qqOpenId",
                "deviceToken", "deviceType", "registerIp"}) {
            v.remove(k);
        }
        return v;
    }

    // ---- profile tags (findUserDataDictionary): category -> [{id, value}], ids unique overall ----

    /** Dictionary category -> the UserBean list holding the user's tags of that category. */
    static final Map<String, String> TAG_LISTS = new LinkedHashMap<>();

    static {
        TAG_LISTS.put("语言", "voiceList");
        TAG_LISTS.put("风格", "styleList");
        TAG_LISTS.put("约会内容", "dateContentList");
        TAG_LISTS.put("约会条件", "dateConditionList");
        TAG_LISTS.put("感情状态", "emotionState");
    }

    public final Map<String, List<Map<String, String>>> userDataDictionary = dictionary(
            new String[]{"语言", "普通话", "粤语", "英语", "日语", "方言"},
            new String[]{"风格", "阳光", "成熟", "幽默", "文艺", "运动", "温柔"},
            new String[]{"约会内容", "吃饭", "看电影", "逛街", "运动健身", "旅行", "唱歌"},
            new String[]{"约会条件", "不限", "守时", "不吸烟", "有车", "有共同爱好"},
            new String[]{"感情状态", "单身", "离异", "保密"});

    /** Each row: category, then its tag values; ids are numbered through all rows. */
    private static Map<String, List<Map<String, String>>> dictionary(String[]... rows) {
        Map<String, List<Map<String, String>>> d = new LinkedHashMap<>();
        int id = 0;
        for (String[] row : rows) {
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = 1; i < row.length; i++) {
                Map<String, String> tag = new LinkedHashMap<>();
                tag.put("id", String.valueOf(++id));
                tag.put("value", row[i]);
                list.add(tag);
            }
            d.put(row[0], list);
        }
        return d;
    }

    private static final Pattern DATE = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})");

    /** Whole years since a birthday written "yyyy-M-d..." , or null. */
    static Integer age(Object birthday) {
        Matcher m = birthday == null ? null : DATE.matcher(birthday.toString().trim());
        if (m == null || !m.find()) return null;
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(m.group(1)), mo = Integer.parseInt(m.group(2)), d = Integer.parseInt(m.group(3));
        int age = now.get(Calendar.YEAR) - y;
        int month = now.get(Calendar.MONTH) + 1;
        if (month < mo || (month == mo && now.get(Calendar.DAY_OF_MONTH) < d)) age--;
        return Math.max(age, 0);
    }

    // ---- orders to pay ----

    /** Registers an order the app can pay; amount in yuan. */
    public Map<String, Object> newPayOrder(String userId, String orderType, double amount, String subject) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", newId());
        o.put("userId", userId);
        o.put("orderType", orderType);
        o.put("amount", amount);
        o.put("subject", subject);
        o.put("paid", Boolean.FALSE);
        o.put("createTime", now());
        orders.put((String) o.get("id"), o);
        return o;
    }

    /** What each module does once an order of its orderType is paid (balance, bonus, or a paid bill). */
    public final Map<String, java.util.function.Consumer<Map<String, Object>>> onPaid = new LinkedHashMap<>();

    /** Marks a pay order paid and hands it to the hook of its orderType. */
    public void markPaid(String orderId) {
        Map<String, Object> o = orders.get(orderId);
        if (o == null) throw new ApiError("订单不存在");
        if (Boolean.TRUE.equals(o.get("paid"))) throw new ApiError("订单已支付");
        o.put("paid", Boolean.TRUE);
        java.util.function.Consumer<Map<String, Object>> hook = onPaid.get(o.get("orderType"));
        if (hook != null) hook.accept(o);
    }

    /**
     * Money records, oldest first (MoneyApi.record adds them): {id, userId, type (the code
     * MoneyDetailBean names), price (signed text), createTime}.
     */
    public final List<Map<String, Object>> moneyRecords = new ArrayList<>();

    /**
     * Notices for the messages tab, newest last: {"userId" (who sees it), "type" ("state" date state,
     * "comment" comment notice, "income" income), "createTime", and the fields that list shows}.
     */
    public final List<Map<String, Object>> notices = new ArrayList<>();

    /** Who got a user's contact details: user id -> ids of the users who did, first first (people adds; QuestionApi lists them as the users who can be asked about that user). */
    public final Map<String, List<String>> contactedBy = new LinkedHashMap<>();

    /** QuestionApi's records by id (questions, answers, comments on answers) and its notices, newest last; keys in QuestionApi. */
    public final Map<String, Map<String, Object>> questions = new LinkedHashMap<>(), answers = new LinkedHashMap<>(),
            answerComments = new LinkedHashMap<>();
    public final List<Map<String, Object>> questionNotices = new ArrayList<>();

    /** System messages to all users, newest last: {title, text, updateTime}; sysMessage/findSysMessage lists them. */
    public final List<Map<String, Object>> sysMessages = new ArrayList<>();

    /** Push-card page URL by toastType ("home", "mine", "user"), answered by user/getUmengToastInfo. */
    public final Map<String, String> pushCards = new LinkedHashMap<>();
}
