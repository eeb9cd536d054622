package com.syrinor.app.questions;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.app.AppTestBase;
import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.photoUtil.ChosePhotoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Users, questions made through the backend's own routes, and the device parts (camera, gallery) of the question screens. */
abstract class QuestionTestBase extends AppTestBase {

    /** A user near the app's default position (its city when AMap gives no fix), active just now. */
    protected Map<String, Object> person(String phone, String nick, String sex) {
        Map<String, Object> u = newUser(phone, "secret1", nick, sex);
        u.put("lat", "23.16");
        u.put("lng", "113.33");
        u.put("state", "0");
        u.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return u;
    }

    static String id(Map<String, Object> u) {
        return (String) u.get("id");
    }

    /** Calls "/api/" + path with a JSON body as another user's app would; answers the "result" (errorCode must be "0"). */
    protected Object api(String path, String json) {
        JSONObject answer = call(path, json);
        assertEquals(answer.toString(), "0", answer.optString("errorCode"));
        return answer.opt("result");
    }

    protected JSONObject call(String path, String json) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(AppUrls.url + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute()) {
            return new JSONObject(r.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A question of "from" about "about"; answers its id. */
    protected String ask(Map<String, Object> from, Map<String, Object> about, String text) {
        api("userQuestion/publicQuestion", "{\"createUserId\":\"" + id(from) + "\",\"aboutUserId\":\"" + id(about)
                + "\",\"questionContent\":\"" + text + "\",\"userQuestionPhotos\":[]}");
        return last(server.store.questions);
    }

    /** An answer of "from" to the question; answers its id. */
    protected String answer(Map<String, Object> from, String questionId, String text) {
        api("userQuestion/answerQuestion", "{\"createUserId\":\"" + id(from) + "\",\"questionId\":\"" + questionId
                + "\",\"answerContent\":\"" + text + "\",\"userQuestionAnswerPhotos\":[]}");
        return last(server.store.answers);
    }

    /** A comment of "from" on the answer (commentId "" or the comment replied to); answers its id. */
    protected String comment(Map<String, Object> from, String answerId, String commentId, String text) {
        api("userQuestion/commentAnswer", "{\"createUserId\":\"" + id(from) + "\",\"answerId\":\"" + answerId
                + "\",\"commentId\":\"" + commentId + "\",\"commentContent\":\"" + text + "\"}");
        return last(server.store.answerComments);
    }

    static String last(Map<String, ?> records) {
        String last = null;
        for (String id : records.keySet()) last = id;
        return last;
    }

    /** The screen the activity started (for a result or not), created and resumed, with its controller. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps a button of the popup the screen shows last (the camera/album/cancel sheet, the share sheet). */
    static void tapPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Answers the camera the screen asked for: writes the shot where it asked and returns RESULT_OK, as the device would. */
    static File shoot(ActivityController<?> screen, String content) throws Exception {
        Activity a = screen.get();
        Intent shot = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        File file = writeShot(shot, content.getBytes(StandardCharsets.UTF_8));
        screen.pause();
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        screen.resume();
        return file;
    }

    /** The device's pictures, as MediaStore lists them to ChosePhotoActivity. */
    private static final List<File> gallery = new ArrayList<>();

    /** The device's MediaStore: lists the gallery's files. */
    @Before
    public void mediaStore() {
        gallery.clear();
        ContentProvider mediaStore = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (File f : gallery) c.addRow(new Object[]{f.getPath()});
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        mediaStore.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    /** Picks these files in the gallery the screen opened (ChosePhotoActivity), then returns to the screen. */
    static void pick(ActivityController<?> screen, File... files) {
        gallery.addAll(Arrays.asList(files));
        Activity gallery = open(screen.get(), ChosePhotoActivity.class).get();
        GridView grid = find(gallery.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < files.length; i++) grid.performItemClick(null, i, i);
        for (TextView t : all(gallery.getWindow().getDecorView(), TextView.class)) {
            if (t.getText().toString().startsWith("完成")) t.performClick();
        }
        screen.pause().resume();
    }

    /** A file with this content, as a photo on the device. */
    static File photoFile(String content) throws Exception {
        File f = File.createTempFile("photo", ".png");
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** What the server keeps under an uploaded key, as text. */
    protected String uploaded(Object key) {
        byte[] data = server.store.files.get(String.valueOf(key));
        assertTrue("no upload " + key, data != null);
        return new String(data, StandardCharsets.UTF_8);
    }

    /** The photo rows [{id, photoUrl}] of a stored question or answer, as uploaded texts. */
    @SuppressWarnings("unchecked")
    protected List<String> uploadedPhotos(Map<String, Object> record) {
        List<String> texts = new ArrayList<>();
        for (Map<String, Object> p : (List<Map<String, Object>>) record.get("photos")) texts.add(uploaded(p.get("photoUrl")));
        return texts;
    }

    /** Row i of a list (headers not counted), bound as on screen. */
    static View row(AdapterView<?> list, int i) {
        int header = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        return list.getAdapter().getView(i + header, null, list);
    }

    /** Taps row i (headers not counted). */
    static void tapRow(AdapterView<?> list, int i) {
        int header = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        list.performItemClick(row(list, i), i + header, list.getAdapter().getItemId(i + header));
    }

    /** Waits until the list shows n rows (headers not counted). */
    static <L extends AdapterView<?>> L rows(L list, int n) {
        int header = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() - header == n);
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static <V extends View> V find(View root, Class<V> type) {
        List<V> found = all(root, type);
        assertTrue("no " + type.getSimpleName(), !found.isEmpty());
        return found.get(0);
    }

    static <V extends View> List<V> all(View v, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static final int TAB_ME = R.id.ln_me, TAB_MESSAGES = R.id.ln_xx;
}
