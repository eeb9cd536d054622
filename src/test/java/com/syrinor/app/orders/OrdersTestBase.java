package com.syrinor.app.orders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.app.AppTestBase;
import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.server.OrderApi;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

/** Dates as the tests set them up through the backend's own routes, and finding things on screen. */
abstract class OrdersTestBase extends AppTestBase {

    /** Calls "/api/" + path with a JSON body as another user's app would; the answer's {errorCode, errorMsg, result}. */
    JSONObject call(String path, String json) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(AppUrls.url + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute()) {
            return new JSONObject(r.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** As call, refusing an error; the "result". */
    Object api(String path, String json) {
        JSONObject answer = call(path, json);
        assertEquals(answer.toString(), "0", answer.optString("errorCode"));
        return answer.opt("result");
    }

    /** A user with contact details, a balance of 100 and pay password 123456. */
    Map<String, Object> user(String phone, String nickName, String sex) {
        Map<String, Object> u = newUser(phone, "secret1", nickName, sex);
        u.put("weixin", "wx" + phone);
        u.put("phone", phone);
        u.put("money", 100.0);
        u.put("payPassword", "123456");
        return u;
    }

    /** A date the creator published and paid the deposit for by balance; its id. */
    String publish(Map<String, Object> creator, String require) throws Exception {
        return publish(creator, require, "0");
    }

    /** As publish, anonymous ("1") or not ("0"). */
    String publish(Map<String, Object> creator, String require, String anonymous) throws Exception {
        JSONObject r = (JSONObject) api("userOrder/addUserOrder", "{\"createUserInfo\":{\"id\":\"" + creator.get("id")
                + "\"},\"time\":\"2099-1-2 19:00\",\"position\":\"人民公园\",\"orderRequire\":\"" + require
                + "\",\"content\":\"#吃饭#\",\"orderType\":\"1\",\"isAnonymity\":\"" + anonymous + "\",\"isSameSex\":\"0\",\"userOrderPhoto\":[],"
                + "\"qq\":\"\",\"phone\":\"" + creator.get("phone") + "\",\"weixin\":\"" + creator.get("weixin") + "\",\"payMode\":\"3\",\"cashDeposit\":20}");
        payByBalance(creator, r.getString("payOrderId"));
        return r.getString("id");
    }

    /** The applicant applied to the date and paid by balance; the application's id. */
    String apply(Map<String, Object> applicant, String dateId) throws Exception {
        JSONObject r = (JSONObject) api("userOrder/addUserOrderApply", "{\"cashDeposit\":20,\"phone\":\"" + applicant.get("phone")
                + "\",\"weixin\":\"" + applicant.get("weixin") + "\",\"qq\":\"\",\"createUserInfo\":{\"id\":\"" + applicant.get("id")
                + "\"},\"userOrder\":{\"id\":\"" + dateId + "\"},\"payMode\":\"3\"}");
        payByBalance(applicant, r.getString("payOrderId"));
        String last = null;
        for (String id : orders().applies.keySet()) last = id;
        return last;
    }

    void payByBalance(Map<String, Object> payer, String payOrderId) {
        api("user/payByBalance", "{\"userId\":\"" + payer.get("id") + "\",\"password\":\"123456\",\"orderId\":\"" + payOrderId + "\"}");
    }

    void choose(String dateId, String applyId) {
        api("userOrder/addUserOrder", "{\"id\":\"" + dateId + "\",\"userOrderApply\":{\"id\":\"" + applyId + "\"}}");
    }

    OrderApi orders() {
        return OrderApi.of(server);
    }

    Map<String, Object> date(String id) {
        return orders().dates.get(id);
    }

    static double money(Map<String, Object> user) {
        return ((Number) user.get("money")).doubleValue();
    }

    /** 我的 tab -> the order counter of that tab (0 全部 ... 4 已完成) -> OrderActivity's list once it shows n rows. */
    ListView myOrders(MainActivity main, int tabId, int n) {
        main.findViewById(R.id.ln_me).performClick();
        waitFor("me tab", () -> main.findViewById(tabId) != null && main.findViewById(tabId).isShown());
        main.findViewById(tabId).performClick();
        Activity orders = next(main);
        ListView[] shown = new ListView[1];
        waitFor(n + " order rows", () -> {
            shown[0] = visibleList(orders.getWindow().getDecorView());
            return shown[0] != null && shown[0].getAdapter() != null && shown[0].getAdapter().getCount() == n;
        });
        return shown[0];
    }

    private static ListView visibleList(View v) {
        if (!v.isShown()) return null;
        if (v instanceof ListView && v.getId() == R.id.list_view) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = visibleList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row view of item i, scrolled into sight. */
    static View row(ListView lv, int i) {
        lv.setSelection(i);
        waitFor("row " + i + " in sight", () -> i >= lv.getFirstVisiblePosition() && i <= lv.getLastVisiblePosition());
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
