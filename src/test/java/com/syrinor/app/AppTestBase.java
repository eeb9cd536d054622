package com.syrinor.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.welcome.WelcomeActivity;
import com.syrinor.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import okhttp3.Dispatcher;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    /** One external storage for the run: SDCardUtil and FileProvider each keep the folder of their first use. */
    private static Path sdcard;

    @Before
    public void startServer() throws Exception {
        if (sdcard == null) sdcard = Files.createTempDirectory("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        server = new BackendServer();
        AppUrls.setServer("http://127.0.0.1:" + server.start(0) + "/");
        // As Android does for an app that targets 7.0 or later: a file:// URI handed to another app throws.
        StrictMode.enableDeathOnFileUriExposure();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A user stored in the backend stand-in, with a nickname and sex ("1" man, "2" woman). */
    protected Map<String, Object> newUser(String phone, String password, String nickName, String sex) {
        Map<String, Object> user = server.store.newUser(phone, password);
        user.put("nickName", nickName);
        user.put("sex", sex);
        user.put("birthday", "1995-05-05");
        return user;
    }

    /** The app's start with a saved account: the launcher logs it in and opens MainActivity. */
    protected MainActivity startLoggedIn(String phone, String password) {
        SharedPrefsUtils.setUserAccParam(phone);
        SharedPrefsUtils.setUserPwdParam(password);
        Activity main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until no request is under way and every answer has been handled on the main thread,
     * including requests that an answer sends on (the home list's location upload, then the list).
     */
    public static void settle() {
        Dispatcher requests = new OkHttpUtil(RuntimeEnvironment.getApplication()).getClient().dispatcher();
        waitFor("the answers", () -> requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Waits for the activity to start another one, and starts that one as the system would. */
    public static Activity next(Activity from) {
        return nextController(from).get();
    }

    /** As next(from), keeping the controller (to pause and resume the screen, as leaving and coming back does). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> nextController(Activity from) {
        Intent[] started = new Intent[1];
        // Passes over intents with no screen of the app (the system's permission requests).
        waitFor("an activity started from " + from.getClass().getSimpleName(), () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null;
        });
        Intent intent = started[0];
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger from x to x2 across the view (e.g. a slider's thumb). */
    public static void drag(View view, int x, int x2) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] xs = {x, x2, x2};
        for (int i = 0; i < 3; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], xs[i], 20, 0));
    }

    /** The visible view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the visible view showing exactly this text under root. */
    public static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no view shows " + text + " in " + visibleTexts(root));
        v.performClick();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast; on time-out, fails showing the toast that did come. */
    public static void waitForToast(String text) {
        try {
            waitFor("toast " + text, () -> text.equals(lastToast()));
        } catch (AssertionError e) {
            assertEquals(text, lastToast());
        }
    }

    /** The latest dialog once it shows this text. */
    public static Dialog dialogShowing(String text) {
        waitFor("a dialog showing " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Types the six digits on the pay password keypad. */
    public static void typePayPassword(String digits) {
        Dialog keypad = dialogShowing("请输入支付密码");
        for (char c : digits.toCharArray()) clickText(keypad.getWindow().getDecorView(), String.valueOf(c));
    }

    /** The camera app's part: writes the shot to the output Uri the screen gave it (the app's FileProvider, external root); its file. */
    public static File writeShot(Intent camera, byte[] shot) throws IOException {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(shot);
        }
        return new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
    }

    /** Lets the clock run on (countdowns, delayed closes). */
    public static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The texts of the visible TextViews (buttons and edit fields included) under the view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
