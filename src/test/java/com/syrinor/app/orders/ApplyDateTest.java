/*
 * Covers applying to a date from the square. The applicant opens the first date's apply screen,
 * which shows the creator and a deposit computed by MoneyApi.price. Paying it from the balance
 * with the pay password lowers the balance, and the creator's applicant list then shows the
 * applicant. A wrong password shows a dialog that offers both forget-password and retry; the
 * balance is untouched until the retry succeeds.
 */
package com.syrinor.app.orders;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.view.apply.ApplyActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.settingpaypassword.SettingpaypasswordActivity;
import com.syrinor.server.MoneyApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Apply to a date from the square and pay the deposit with the pay password. */
public class ApplyDateTest extends OrdersTestBase {

    /** The square's first date -> 报名 -> ApplyActivity. */
    ApplyActivity openApply(MainActivity main) {
        // The square lives in MainActivity, so the apply screen is the next activity main starts.
        ListView square = PublishDateTest.squareDates(main, 1);
        row(square, 0).findViewById(R.id.apply).performClick();
        return (ApplyActivity) next(main);
    }

    @Test
    public void applicantPaysByBalanceAndTheCreatorSeesTheApplicant() throws Exception {
        // The creator's birthday is fixed so the age shown on the apply screen can be worked out.
        Map<String, Object> creator = user("13800000020", "小明", "1");
        creator.put("birthday", "1990-05-05");
        String dateId = publish(creator, "一起看电影");
        Map<String, Object> me = user("13800000021", "小红", "2");
        ApplyActivity apply = openApply(startLoggedIn("13800000021", "secret1"));
        // The screen shows the date's creator, five years older than me, not me.
        assertEquals("小明", text(apply, R.id.nickname));
        assertEquals("♂" + (Integer.parseInt(AppUser.getInstance().user.getAge()) + 5), text(apply, R.id.sex_age));
        // The expected deposit comes from the same MoneyApi.price call the server uses, for this
        // applicant and type "2".
        double deposit = MoneyApi.price(me, "2");
        // The deposit loads after the screen opens. It is shown with two decimals, for example
        // 保证金：20.00 for a price of 20.
        waitFor("deposit", () -> text(apply, R.id.price).equals(String.format("保证金：%.2f", deposit)));
        assertTrue(text(apply, R.id.order_price).startsWith("¥ "));
        apply.findViewById(R.id.yue_pay).performClick();
        apply.findViewById(R.id.pay).performClick();
        typePayPassword("123456");
        // The screen closes once payment succeeds.
        waitFor("paid", apply::isFinishing);
        // The applicant started with 100 and now lacks exactly the deposit.
        assertEquals(100 - deposit, money(me), 0.001);

        // The creator's view of the date: its applicants, fetched with the date id and the first
        // page.
        JSONArray applicants = ((JSONObject) api("userOrder/findAllUserOrderApply", "{\"id\":\"" + dateId + "\",\"pageIndex\":1}"))
                .getJSONArray("result");
        assertEquals(1, applicants.length());
        assertEquals("小红", applicants.getJSONObject(0).getJSONObject("createUserInfo").getString("nickName"));
        // Each applicant row carries the applicant's WeChat id, "wx" followed by the phone number.
        assertEquals("wx13800000021", applicants.getJSONObject(0).getString("weixin"));
    }

    @Test
    public void wrongPayPasswordOffersRetryOnTheKeypadAndForgetPassword() throws Exception {
        publish(user("13800000022", "小明", "1"), "一起看电影");
        Map<String, Object> me = user("13800000023", "小红", "2");
        ApplyActivity apply = openApply(startLoggedIn("13800000023", "secret1"));
        apply.findViewById(R.id.yue_pay).performClick();
        apply.findViewById(R.id.pay).performClick();
        typePayPassword("111111");
        // Waits for the dialog shown after the wrong password.
        Dialog wrong = dialogShowing("密码错误请重新输入");
        // The wrong password took no money.
        assertEquals(100.0, money(me), 0.001);

        clickText(wrong.getWindow().getDecorView(), "忘记密码");
        Activity forget = next(apply);
        assertTrue(forget instanceof SettingpaypasswordActivity);
        // The wrong-password dialog is still there after forget-password opens the settings
        // screen, so retry can still be used from it.
        clickText(wrong.getWindow().getDecorView(), "重试");
        typePayPassword("123456");
        waitFor("paid", apply::isFinishing);
        assertEquals(100 - MoneyApi.price(me, "2"), money(me), 0.001);
    }
}
