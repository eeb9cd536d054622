package com.syrinor.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syrinor.app.AppTestBase;
import com.syrinor.app.R;
import com.syrinor.app.utils.SDCardUtil;
import com.syrinor.app.view.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a person does on the account screens, for the tests of this package. */
abstract class AccountSteps extends AppTestBase {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Types the code into the 6-cell code input of the screen. */
    static void typeCode(Activity a, String code) {
        ViewGroup cells = a.findViewById(R.id.verificationCodeInput);
        for (int i = 0; i < code.length(); i++) ((EditText) cells.getChildAt(i)).setText(code.substring(i, i + 1));
    }

    /**
     * In the photo dialog the screen shows: 相册, a picked image, its crop written where the screen
     * asked for it (a tiny JPEG); the gallery and crop requests are then taken off the started list.
     */
    static void pickAvatar(Activity a) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.photoalbum).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        Files.write(new File(SDCardUtil.getAppDir(), "small.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        while (shadowOf(a).peekNextStartedActivity() != null) shadowOf(a).getNextStartedActivity();
    }

    /** The texts of the dialog shown last (loading dialogs show their outcome there). */
    static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return visibleTexts(d.getWindow().getDecorView());
    }

    /** The app's start: the launcher and the screen it lands on. */
    static Activity launch() {
        return next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }

    /** From the logged-out entry page to LoginActivity. */
    static Activity loginScreen() {
        Activity first = launch();
        click(first, R.id.login);
        return next(first);
    }

    /** Types phone and password on LoginActivity and taps 登录. */
    static void logIn(Activity login, String phone, String password) {
        type(login, R.id.login_accout, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.login);
    }

    /** The activity has started nothing after its answers came in. */
    static void assertStartedNothing(Activity a) {
        later(1);
        assertTrue(shadowOf(a).peekNextStartedActivity() == null);
    }
}
