package com.syrinor.app.people;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrinor.app.AppTestBase;
import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.view.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

/** People seeded around the app's default position (its city when AMap gives no fix). */
abstract class PeopleTestBase extends AppTestBase {
    static final double LAT = 23.156574, LNG = 113.33192;
    /** Degrees of latitude per kilometre. */
    static final double KM = 1 / 111.195;
    private static int chatNames;

    /** A user about km north of the default position, born age years ago, last active minutes ago. */
    protected Map<String, Object> person(String phone, String nick, String sex, double km, int age, int minutes) {
        Map<String, Object> u = newUser(phone, "secret1", nick, sex);
        u.put("userName", "p" + (++chatNames) + "_" + System.nanoTime());
        u.put("lat", String.valueOf(LAT + km * KM));
        u.put("lng", String.valueOf(LNG));
        u.put("birthday", (Calendar.getInstance().get(Calendar.YEAR) - age) + "-01-01");
        u.put("state", "0");
        u.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - minutes * 60000L)));
        return u;
    }

    /** Starts the app logged in and waits until the location was sent (MainActivity.doOnLocation). */
    protected MainActivity start(Map<String, Object> me) {
        MainActivity main = startLoggedIn((String) me.get("phone"), "secret1");
        waitFor("my position on the server", () -> me.get("lat") != null && !"".equals(me.get("lat")));
        return main;
    }

    /** Taps the user's row on the home tab and opens the profile the app starts. */
    static Activity profileFromHome(MainActivity main, String nick) {
        ListView home = list(root(main));
        waitFor(nick + " on the home tab", () -> names(home).contains(nick));
        tapRow(home, names(home).indexOf(nick));
        return next(main);
    }

    static Dialog dialogWith(int id) {
        waitFor("a dialog with the view", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The backend's whole answer {errorCode, errorMsg, result} to a GET (routes read the query too). */
    static JsonObject answer(String pathAndQuery) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(AppUrls.url + pathAndQuery).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The "result" of a GET that must succeed. */
    static JsonElement api(String pathAndQuery) {
        JsonObject answer = answer(pathAndQuery);
        assertEquals(answer.toString(), "0", answer.get("errorCode").getAsString());
        return answer.get("result");
    }

    /** The nicknames of a page {result: [...]} or a plain array of users. */
    static List<String> nicks(JsonElement rows) {
        List<String> names = new ArrayList<>();
        for (JsonElement r : rows.isJsonObject() ? rows.getAsJsonObject().getAsJsonArray("result") : rows.getAsJsonArray()) {
            names.add(r.getAsJsonObject().get("nickName").getAsString());
        }
        return names;
    }

    static ListView list(View root) {
        return root.findViewById(R.id.home_list_view);
    }

    /** The texts a person sees on row i. */
    static List<String> row(ListView list, int i) {
        return visibleTexts(list.getAdapter().getView(i, null, list));
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(row(list, i).get(0));
        return names;
    }

    static void tapRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    static boolean has(List<String> texts, String... wanted) {
        return texts.containsAll(Arrays.asList(wanted));
    }

    @SuppressWarnings("unchecked")
    static List<String> ids(Map<String, Object> u, String key) {
        Object v = u.get(key);
        return v instanceof List ? (List<String>) v : new ArrayList<>();
    }

    static String id(Map<String, Object> u) {
        return (String) u.get("id");
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }
}
