/*
 * Checks the refusals behind the account jobs, each surfacing as a toast. On the server side it
 * covers a wrong or outdated code, a taken phone and a wrong password; on the screen side, missing
 * or malformed input. Most tests open a screen directly with the extras the earlier step would
 * pass, then tap and wait for the toast. They then check that no screen started and that the
 * server kept its data.
 */
package com.syrinor.app.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.view.forgetPassword.ForgetPasswordActivity;
import com.syrinor.app.view.forgetPassword.ForgetPasswordSecondActivity;
import com.syrinor.app.view.login.LoginActivity;
import com.syrinor.app.view.registerFirstNew.RegisterFirstActivity;
import com.syrinor.app.view.registerFourthNew.RegisterFourthActivity;
import com.syrinor.app.view.registerSecondNew.RegisterSecondActivity;
import com.syrinor.app.view.registerThirdNew.RegisterThirdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account jobs rest on: the server's checks as the screens show them, and the screens' input checks. */
public class AccountRulesTest extends AccountSteps {

    /**
     * setup() runs the activity through create, start and resume before it is used.
     */
    private static Activity start(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The extras the earlier registration steps hand on; steps two to four read the same set.
     */
    private static Intent registration(String phone) {
        return new Intent().putExtra("phone", phone).putExtra("password", "secret9").putExtra("nickname", "小红")
                .putExtra("icon", "images/avatar/a.jpg").putExtra("date", "1998-5-20").putExtra("sex", "2");
    }

    /** Taps the view and waits for the toast it leads to. */
    private static void tapAndSee(Activity a, int id, String toast) {
        // Forgets earlier toasts, so one left from a previous step cannot satisfy the wait.
        ShadowToast.reset();
        click(a, id);
        waitForToast(toast);
    }

    @Test
    public void registerRefusesAWrongCodeAnOldCodeAndATakenPhone() {
        Activity four = start(RegisterFourthActivity.class, registration("13900000001"));
        waitFor("code", () -> server.smsCode("13900000001") != null);
        String first = server.smsCode("13900000001");
        // Types a code sure to differ from the issued one: "111111" if the issued one is "000000",
        // else "000000".
        typeCode(four, first.equals("000000") ? "111111" : "000000");
        tapAndSee(four, R.id.next, "验证码错误");

        // Runs the clock past the resend countdown, after which the time view offers to send
        // again.
        later(61);
        assertEquals("再次发送", ((TextView) four.findViewById(R.id.time)).getText().toString());
        click(four, R.id.time);
        waitFor("new code", () -> !first.equals(server.smsCode("13900000001")));
        // Filled cells lock themselves, so they are cleared before the next code is typed.
        click(four, R.id.clear_view);
        // The first code has since been replaced by the resent one, so it is refused.
        typeCode(four, first);
        tapAndSee(four, R.id.next, "验证码错误");
        // Neither refusal may create a user.
        assertNull(server.store.userByPhone("13900000001"));
        assertStartedNothing(four);

        newUser("13900000002", "taken2", "小明", "1");
        // Same flow for a phone that already has an account.
        Activity taken = start(RegisterFourthActivity.class, registration("13900000002"));
        waitFor("code", () -> server.smsCode("13900000002") != null);
        typeCode(taken, server.smsCode("13900000002"));
        tapAndSee(taken, R.id.next, "该手机号已注册");
        // The refused registration leaves the existing user's password untouched.
        assertEquals("taken2", server.store.userByPhone("13900000002").get("password"));
        assertStartedNothing(taken);
    }

    @Test
    public void loginRefusesBlankFieldsWithoutAskingAndShowsTheServersRefusal() {
        newUser("13800000011", "secret11", "小明", "1");
        Activity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_accout, "13800000011");
        tapAndSee(login, R.id.login, "请输入账号密码");
        // No loading dialog shows the blank-field check runs before any request.
        assertNull("no request, so no loading dialog", ShadowDialog.getLatestDialog());

        type(login, R.id.login_password, "wrong11");
        tapAndSee(login, R.id.login, "账号或密码错误");
        assertStartedNothing(login);
        // A refused login saves no account.
        assertEquals("", SharedPrefsUtils.getUserAccParam());
    }

    @Test
    public void resetPasswordRefusesAWrongCodeAndKeepsThePassword() {
        newUser("13800000012", "oldpass12", "小明", "1");
        Activity second = start(ForgetPasswordSecondActivity.class,
                new Intent().putExtra("phone", "13800000012").putExtra("password", "newpass12"));
        waitFor("code", () -> server.smsCode("13800000012") != null);
        // Same choice as above: a code sure to be wrong.
        typeCode(second, server.smsCode("13800000012").equals("123456") ? "654321" : "123456");
        tapAndSee(second, R.id.config, "验证码错误");
        // A refused code keeps the screen open for another try.
        assertFalse(second.isFinishing());
        assertEquals("oldpass12", server.store.userByPhone("13800000012").get("password"));
    }

    @Test
    public void registerStepsCheckTheirInput() {
        Activity one = start(RegisterFirstActivity.class, new Intent());
        click(one, R.id.man);
        tapAndSee(one, R.id.next, "请将信息填写完整");
        click(one, R.id.birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen expects the date shown to be 18 years before the picked one, with the month
        // 1-based and no zero padding.
        String adult = (now.get(Calendar.YEAR) - 18) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        waitFor("date", () -> ((TextView) one.findViewById(R.id.date)).getText().toString().equals(adult));
        // Still refused: the nickname was never typed.
        tapAndSee(one, R.id.next, "请将信息填写完整");
        assertStartedNothing(one);

        Activity two = start(RegisterSecondActivity.class, registration("13900000003"));
        // The icon among the extras does not count; this step needs its own avatar choice.
        tapAndSee(two, R.id.next, "请先选择您的头像");
        assertStartedNothing(two);

        Activity three = start(RegisterThirdActivity.class, registration("13900000003"));
        // Ten digits, one short of a phone number.
        type(three, R.id.register_account, "1390000000");
        type(three, R.id.register_password, "secret9");
        tapAndSee(three, R.id.next, "手机号码不正确");
        type(three, R.id.register_account, "13900000003");
        // Five characters, below the six-character minimum.
        type(three, R.id.register_password, "12345");
        tapAndSee(three, R.id.next, "密码不能少于6位");
        assertStartedNothing(three);

        Activity four = start(RegisterFourthActivity.class, registration("13900000003"));
        // Three digits leave cells empty, so the screen has no full code to send.
        typeCode(four, "123");
        tapAndSee(four, R.id.next, "请输入验证码");
        assertStartedNothing(four);
    }

    @Test
    public void forgetPasswordChecksTheNewPasswordTwice() {
        Activity forget = start(ForgetPasswordActivity.class, new Intent());
        type(forget, R.id.phone, "13800000013");
        // Both entries match but are too short.
        type(forget, R.id.password_1, "12345");
        type(forget, R.id.password_2, "12345");
        tapAndSee(forget, R.id.config, "密码格式有误,密码长度不能小于6");
        type(forget, R.id.password_1, "123456");
        // Long enough, but the two entries differ.
        type(forget, R.id.password_2, "123457");
        tapAndSee(forget, R.id.config, "两次密码不一致");
        assertStartedNothing(forget);
    }
}
