package com.syrinor.app.money;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.app.AppTestBase;
import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.view.main.MainActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The wallet, VIP and invite screens as a signed-in user reaches them from the 我的 tab. */
abstract class MoneyTestBase extends AppTestBase {

    /** A user with a balance, bonus and pay password ("" none). */
    Map<String, Object> user(String phone, double money, double bonus, String payPassword) {
        Map<String, Object> u = newUser(phone, "secret1", "钱多多", "1");
        u.put("money", money);
        u.put("refereeMoney", bonus);
        u.put("payPassword", payPassword);
        return u;
    }

    /** Signs the user in at the app's start; the screen behind the 我的 tab's view meId. */
    Activity openFromMe(String phone, int meId) {
        MainActivity main = startLoggedIn(phone, "secret1");
        main.findViewById(R.id.ln_me).performClick();
        waitFor("me tab", () -> main.findViewById(meId) != null && main.findViewById(meId).isShown());
        main.findViewById(meId).performClick();
        return next(main);
    }

    Activity openFromMe(String phone, double money, double bonus, String payPassword, int meId) {
        user(phone, money, bonus, payPassword);
        return openFromMe(phone, meId);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of each row the list's adapter holds. */
    static List<List<String>> rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(visibleTexts(adapter.getView(i, null, list)));
        return rows;
    }

    /** A backend request as the invite page or another user's app would send it; the whole answer. */
    static JSONObject call(String pathAndQuery) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(AppUrls.url + pathAndQuery).build()).execute()) {
            return new JSONObject(r.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
