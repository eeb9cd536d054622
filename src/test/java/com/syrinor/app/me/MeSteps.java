package com.syrinor.app.me;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.syrinor.app.AppTestBase;
import com.syrinor.app.R;
import com.syrinor.app.view.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What a person does on the 我的 tab and its screens, for the tests of this package. */
abstract class MeSteps extends AppTestBase {

    /** A man with QQ set (a woman without QQ or WeChat is sent to 编辑资料 at every start). */
    Map<String, Object> me(String phone) {
        Map<String, Object> u = newUser(phone, "secret1", "小明", "1");
        u.put("qq", "123456");
        return u;
    }

    /** Start logged in and open the 我的 tab. */
    MainActivity meTab(String phone) {
        MainActivity main = startLoggedIn(phone, "secret1");
        click(main, R.id.ln_me);
        waitFor("me tab", () -> main.findViewById(R.id.setting) != null);
        return main;
    }

    /** From the 我的 tab through 设置 to one of its rows. */
    Activity settingRow(String phone, int row) {
        MainActivity main = meTab(phone);
        click(main, R.id.setting);
        Activity setting = next(main);
        click(setting, row);
        return next(setting);
    }

    /** Photos already in the user's album (files stored as if uploaded). */
    void album(Map<String, Object> u, String... keys) {
        List<Map<String, Object>> photos = new ArrayList<>();
        for (String k : keys) {
            server.store.files.put(k, new byte[]{1, 2, 3});
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", server.store.newId());
            p.put("photoUrl", k);
            photos.add(p);
        }
        u.put("photoInfoList", photos);
    }

    /** The class name of the screen the activity started last (not started here). */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The device's media store, with these image files on the device. */
    static void mediaStore(File... images) {
        MediaStoreDevice.images.clear();
        for (File f : images) MediaStoreDevice.images.add(f.getPath());
        Robolectric.setupContentProvider(MediaStoreDevice.class, "media");
    }

    /** The view of the grid's cell at position that takes the taps. */
    static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.photo);
    }

    /** The first view of that type under root (with that text, unless text is null). */
    static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the dialog shown last (loading dialogs show their outcome there). */
    static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? new ArrayList<>() : visibleTexts(d.getWindow().getDecorView());
    }
}
