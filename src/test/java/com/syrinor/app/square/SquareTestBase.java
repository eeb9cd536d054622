package com.syrinor.app.square;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrinor.app.AppTestBase;
import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.view.square.SquareFragment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the square tests share: the backend's routes called as another user would, and finding rows on screen. */
public abstract class SquareTestBase extends AppTestBase {

    /** Calls "/api/" + path with a JSON body as another user's app would; answers the "result" (errorCode must be "0"). */
    protected Object api(String path, String json) {
        JSONObject answer = answer(path, json);
        assertEquals(answer.toString(), "0", answer.optString("errorCode"));
        return answer.opt("result");
    }

    /** The whole answer {errorCode, errorMsg, result} of "/api/" + path. */
    protected JSONObject answer(String path, String json) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(AppUrls.url + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute()) {
            return new JSONObject(r.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A trace of the user with photos already uploaded under these keys; answers its id. */
    protected String trace(Object userId, String text, String... photoKeys) {
        StringBuilder photos = new StringBuilder();
        for (String k : photoKeys) photos.append(photos.length() == 0 ? "" : ",").append("{\"photoUrl\":\"").append(k).append("\"}");
        api("userTrace/publicTrace", "{\"createUserId\":\"" + userId + "\",\"contentText\":\"" + text
                + "\",\"userTracePhotos\":[" + photos + "]}");
        String last = null;
        for (String id : server.store.traces.keySet()) last = id;
        return last;
    }

    /** The screen the activity started, as a controller (to pause and resume it). */
    protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, startedIntent(from, type)).setup();
    }

    /** The intent of the screen of this type the activity started. */
    protected static Intent startedIntent(Activity from, Class<? extends Activity> type) {
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A published (paid) date of the user in the square; answers its id. */
    protected String date(Object userId, String content, boolean anonymous, boolean sameSex) {
        JSONObject r = (JSONObject) api("userOrder/addUserOrder", "{\"createUserInfo\":{\"id\":\"" + userId + "\"},"
                + "\"time\":\"2030-01-01 19:00\",\"position\":\"人民公园\",\"orderRequire\":\"准时\",\"content\":\""
                + content + "\",\"orderType\":\"1\",\"isAnonymity\":\"" + (anonymous ? 1 : 0) + "\",\"isSameSex\":\""
                + (sameSex ? 1 : 0) + "\",\"price\":\"100\",\"userOrderPhoto\":[]}");
        server.store.markPaid(r.optString("payOrderId"));
        return r.optString("id");
    }

    /** The fragment of this type the activity holds. */
    protected static <T extends Fragment> T fragment(Activity main, Class<T> type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a popup is showing", p != null && p.isShowing());
        return p.getContentView();
    }

    /** MainActivity's 广场 tab, shown. */
    protected SquareFragment openSquare(Activity main) {
        main.findViewById(R.id.ln_gc).performClick();
        waitFor("square tab", () -> true);
        return fragment(main, SquareFragment.class);
    }

    /** The list of a fragment or screen once it shows n rows. */
    protected static ListView list(View root, int n) {
        return list((ListView) root.findViewById(R.id.list_view), n);
    }

    protected static ListView list(ListView lv, int n) {
        waitFor(n + " rows", () -> lv.getAdapter() != null && rows(lv) == n);
        return lv;
    }

    /** The rows a list shows, headers and footers not counted. */
    protected static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The row view of item i (headers not counted), scrolled into sight. */
    protected static View row(ListView lv, int i) {
        int position = i + lv.getHeaderViewsCount();
        lv.setSelection(position);
        waitFor("row " + i + " in sight", () -> position >= lv.getFirstVisiblePosition() && position <= lv.getLastVisiblePosition());
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Taps the positive button of the alert dialog shown last. */
    protected static void confirm() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog's answer", () -> true);
    }

}
