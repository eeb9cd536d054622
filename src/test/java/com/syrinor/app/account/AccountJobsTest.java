/*
 * Drives each account job end to end through the app's real screens against the BackendServer that
 * AppTestBase starts for every test. The jobs are launch with a saved account, phone login, QQ
 * binding and sign-in, the update offer, four-step and older registration, password reset and
 * logout. Each test seeds its user in server.store and acts through the AccountSteps helpers and
 * AppTestBase's waits. It then checks both the app's state (SharedPrefsUtils, AppUser, the
 * EMClient chat user) and what the server stored. QQ and WeChat sign-ins here take their open ids
 * from umeng.uid.* system properties.
 */
package com.syrinor.app.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hyphenate.chat.EMClient;
import com.syrinor.app.R;
import com.syrinor.app.chat.DemoHelper;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.view.accountsafe.AccountsafeActivity;
import com.syrinor.app.view.firstlogin.FirstLoginActivity;
import com.syrinor.app.view.forgetPassword.ForgetPasswordSecondActivity;
import com.syrinor.app.view.login.LoginActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.registerfirst.RegisterfirstActivity;
import com.syrinor.app.view.registersecond.RegistersecondActivity;
import com.syrinor.app.view.registerthree.RegisterthreeActivity;
import com.syrinor.app.view.setting.SettingActivity;
import com.syrinor.app.view.welcome.WelcomeActivity;
import com.syrinor.server.MeApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each account job from the app's start through its screens against the backend stand-in. */
public class AccountJobsTest extends AccountSteps {

    @After
    public void forgetSignIns() {
        // System properties live for the whole JVM, so an id set by one test would otherwise reach
        // the sign-ins of the next.
        System.clearProperty("umeng.uid.QQ");
        System.clearProperty("umeng.uid.WEIXIN");
    }

    @Test
    public void savedAccountLogsInAtStartAndARefusedOneLandsOnTheEntryPage() {
        // The returned map is the server's live record; later puts on it change what the server
        // answers, as the password change below relies on.
        Map<String, Object> u = newUser("13800000001", "secret1", "小明", "1");
        // With type "4" the test expects the chat model's message notification setting off; the
        // phone login test pairs "2" with sound off.
        u.put("umengType", "4");
        SharedPrefsUtils.setUserAccParam("13800000001");
        SharedPrefsUtils.setUserPwdParam("secret1");
        // The push_tag extra handed to the launcher must reach MainActivity unchanged.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent().putExtra("push_tag", "trace")).setup().get();
        // Peeking polls without consuming the intent, so the following getNextStartedActivity
        // still finds it.
        waitFor("main", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("trace", main.getStringExtra("push_tag"));
        assertEquals(u.get("userName"), EMClient.getInstance().getCurrentUser());
        assertFalse(DemoHelper.getInstance().getModel().getSettingMsgNotification());

        // The saved password no longer matches, so the next start's automatic login is refused and
        // lands on the entry page.
        u.put("password", "changed");
        assertTrue(launch() instanceof FirstLoginActivity);
    }

    @Test
    public void logInWithPhoneAndPassword() {
        Map<String, Object> u = newUser("13800000002", "secret2", "小明", "1");
        u.put("umengType", "2");
        Activity login = loginScreen();
        logIn(login, "13800000002", "secret2");
        assertTrue(next(login) instanceof MainActivity);
        // A successful login saves both the account and the password for the next start.
        assertEquals("13800000002", SharedPrefsUtils.getUserAccParam());
        assertEquals("secret2", SharedPrefsUtils.getUserPwdParam());
        assertEquals(u.get("id"), AppUser.getInstance().user.getId());
        assertEquals("小明", AppUser.getInstance().user.getNickName());
        assertEquals(u.get("userName"), EMClient.getInstance().getCurrentUser());
        assertFalse(DemoHelper.getInstance().getModel().getSettingMsgSound());
    }

    @Test
    public void qqBoundInAccountSafetyLogsInAndAnUnknownWeChatIdIsRefused() {
        Map<String, Object> u = newUser("13800000003", "secret3", "小明", "1");
        MainActivity main = startLoggedIn("13800000003", "secret3");
        click(main, R.id.ln_me);
        // The setting button exists only once the me tab's content is added, hence the wait.
        waitFor("me tab", () -> main.findViewById(R.id.setting) != null);
        click(main, R.id.setting);
        Activity setting = next(main);
        click(setting, R.id.accountsafe);
        Activity safety = next(setting);
        assertTrue(safety instanceof AccountsafeActivity);
        // Set before the tap so that this QQ sign-in returns this open id.
        System.setProperty("umeng.uid.QQ", "qq-open-1");
        click(safety, R.id.qq);
        // Binding is confirmed in the server's stored user rather than on the screen.
        waitFor("QQ bound", () -> "qq-open-1".equals(u.get("qqOpenId")));
        // Lets the safety screen's pending requests finish before the saved account is cleared.
        settle();

        // Clears the saved account so the login screen that follows starts without one.
        SharedPrefsUtils.setUserAccParam("");
        SharedPrefsUtils.setUserPwdParam("");
        Activity login = loginScreen();
        System.setProperty("umeng.uid.WEIXIN", "wx-unknown");
        click(login, R.id.wx);
        waitForToast("该微信未绑定账号，请先用手机号登录后在账号与安全中绑定");
        // A refused WeChat id must open no screen at all.
        assertStartedNothing(login);
        // The QQ id bound above now logs into the same user, checked by id below.
        click(login, R.id.qq);
        assertTrue(next(login) instanceof MainActivity);
        assertEquals(u.get("id"), AppUser.getInstance().user.getId());
    }

    /** At the start a newer release is offered; a download that fails ends its progress and says so. */
    @Test
    public void aNewerReleaseIsOfferedAndAFailedDownloadEndsItsProgress() {
        newUser("13800000019", "secret1", "小明", "1");
        // A version above the app's own makes the start offer the update dialog.
        MeApi.of(server).releases.get("Android").put("version", "99.0");
        startLoggedIn("13800000019", "secret1");
        ((AlertDialog) dialogShowing("发现了新版本")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("progress shown", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The test expects this download to fail; success is judged only by the progress dialog
        // closing and the toast.
        waitFor("download ended", () -> !progress.isShowing());
        assertEquals("下载失败", lastToast());
    }

    @Test
    public void registerThroughTheFourStepsThenLogIn() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.register);
        Activity step1 = next(login);
        type(step1, R.id.nickname, "小红");
        click(step1, R.id.woman);
        click(step1, R.id.birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May; the screen shows it 1-based and unpadded,
        // "1998-5-20".
        picker.updateDate(1998, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("date shown", () -> ((TextView) step1.findViewById(R.id.date)).getText().toString().equals("1998-5-20"));
        click(step1, R.id.next);

        Activity step2 = next(step1);
        // The camera choice is taken with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(step2, R.id.icon_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.photograph).performClick();
        Intent camera = shadowOf(step2).getNextStartedActivityForResult().intent;
        // Acts as the camera app: one byte goes to the EXTRA_OUTPUT Uri the screen supplied.
        writeShot(camera, new byte[]{1});
        shadowOf(step2).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(step2).getNextStartedActivityForResult().intent;
        assertEquals("content", crop.getData().getScheme());
        // Cancelling the crop leaves no avatar, so the avatar is chosen a second way next.
        shadowOf(step2).receiveResult(crop, Activity.RESULT_CANCELED, null);
        click(step2, R.id.icon_avatar);
        pickAvatar(step2);
        waitFor("avatar uploaded", () -> dialogTexts().contains("上传成功"));
        click(step2, R.id.next);

        Activity step3 = next(step2);
        type(step3, R.id.register_account, "13900000009");
        type(step3, R.id.register_password, "newpass9");
        click(step3, R.id.next);
        Activity step4 = next(step3);
        waitFor("code sent", () -> dialogTexts().contains("验证码已发送"));
        // Types the code the server issued for this phone.
        typeCode(step4, server.smsCode("13900000009"));
        click(step4, R.id.next);
        Activity back = next(step4);
        assertTrue(back instanceof LoginActivity);

        Map<String, Object> u = server.store.userByPhone("13900000009");
        assertEquals("小红", u.get("nickName"));
        assertEquals("1998-5-20", u.get("birthday"));
        assertEquals("2", u.get("sex"));
        // The city was never typed on any step; it comes from the registration the app sent.
        assertEquals("广州市", u.get("city"));
        assertTrue(u.get("registerIp") != null && u.get("lat") != null);
        // A length of 5 tells the stored photo apart from the one-byte camera shot whose crop was
        // cancelled.
        assertEquals(5, server.store.files.get(u.get("photo")).length);
        logIn(back, "13900000009", "newpass9");
        assertTrue(next(back) instanceof MainActivity);
        assertEquals("小红", AppUser.getInstance().user.getNickName());
        assertEquals(u.get("userName"), EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void oldRegisterFlowRegistersWithTheCityItWasGiven() throws Exception {
        // The older flow is opened directly at its first screen with an empty intent.
        Activity first = Robolectric.buildActivity(RegisterfirstActivity.class).setup().get();
        type(first, R.id.nickname, "老用户");
        click(first, R.id.man);
        click(first, R.id.date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(first, R.id.icon);
        pickAvatar(first);
        waitFor("avatar uploaded", () -> {
            // Next is tapped on every poll until a tap starts a screen, since a tap before the
            // avatar upload ends starts none.
            click(first, R.id.next);
            return shadowOf(first).peekNextStartedActivity() != null;
        });
        Activity second = next(first);
        assertTrue(second instanceof RegistersecondActivity);
        type(second, R.id.register_account, "13900000008");
        type(second, R.id.register_password, "oldflow8");
        click(second, R.id.next);
        Activity three = next(second);
        assertTrue(three instanceof RegisterthreeActivity);
        waitFor("code", () -> server.smsCode("13900000008") != null);
        typeCode(three, server.smsCode("13900000008"));
        click(three, R.id.next);
        assertTrue(next(three) instanceof LoginActivity);
        Map<String, Object> u = server.store.userByPhone("13900000008");
        // Province and city were never entered; the older flow must register with the ones it
        // carries.
        assertEquals("广东省", u.get("province"));
        assertEquals("广州市", u.get("city"));
        assertEquals("oldflow8", u.get("password"));
        assertEquals("老用户", u.get("nickName"));
        assertTrue(server.store.files.containsKey(u.get("photo")));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        newUser("13800000004", "oldpass", "小明", "1");
        Activity login = loginScreen();
        click(login, R.id.forgetPassword);
        Activity forget = next(login);
        type(forget, R.id.phone, "13800000004");
        type(forget, R.id.password_1, "newpass");
        type(forget, R.id.password_2, "newpass");
        click(forget, R.id.config);
        // Peeking leaves the intent queued for next(forget) while keeping it to return a result to
        // at the end.
        Intent toSecond = shadowOf(forget).peekNextStartedActivityForResult().intent;
        Activity second = next(forget);
        assertTrue(second instanceof ForgetPasswordSecondActivity);
        waitFor("code sent", () -> dialogTexts().contains("验证码已发送"));
        typeCode(second, server.smsCode("13800000004"));
        click(second, R.id.config);
        // The second screen finishes itself with RESULT_OK once the server accepts the reset.
        waitFor("reset", second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // Hands that result back the way the system would; the first screen must then close too.
        shadowOf(forget).receiveResult(toSecond, Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing());

        logIn(login, "13800000004", "oldpass");
        // After the reset the old password is refused.
        waitForToast("账号或密码错误");
        logIn(login, "13800000004", "newpass");
        assertTrue(next(login) instanceof MainActivity);
    }

    @Test
    public void logOutClearsTheAccountAndTheChatUser() {
        Map<String, Object> u = newUser("13800000005", "secret5", "小明", "1");
        MainActivity main = startLoggedIn("13800000005", "secret5");
        assertEquals(u.get("userName"), EMClient.getInstance().getCurrentUser());
        click(main, R.id.ln_me);
        waitFor("me tab", () -> main.findViewById(R.id.setting) != null);
        click(main, R.id.setting);
        Activity setting = next(main);
        assertTrue(setting instanceof SettingActivity);
        click(setting, R.id.loginout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next(setting) instanceof LoginActivity);
        // The main screen is finished too, so back cannot return to a logged-out home.
        assertTrue(main.isFinishing());
        assertEquals("", SharedPrefsUtils.getUserAccParam());
        assertEquals("", SharedPrefsUtils.getUserPwdParam());
        assertNull(EMClient.getInstance().getCurrentUser());
        // The server marks the user's state "1" when it receives the logout.
        waitFor("server logout", () -> "1".equals(u.get("state")));
        settle();
        // With the saved account emptied, a fresh start lands on the entry page instead of logging
        // in.
        assertTrue(launch() instanceof FirstLoginActivity);
    }
}
