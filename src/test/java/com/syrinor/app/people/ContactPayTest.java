/*
 * Checks buying another user's contact details from her profile. An Alipay payment ends cancelled
 * and leaves WeChat hidden. A balance payment with a wrong password shows a retry dialog and
 * leaves the money untouched. The right password on retry reveals WeChat and QQ and lowers the
 * balance. typePassword and buyContact are the keypad and dialog steps.
 */
package com.syrinor.app.people;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.syrinor.app.R;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContactPayTest extends PeopleTestBase {

    /** Types the digits on the pay password keypad. */
    static void typePassword(String digits) {
        Dialog keypad = dialogShowing("请输入支付密码");
        // Each digit is a separate key found by its label text, so every character must match a
        // key on the keypad.
        for (char c : digits.toCharArray()) withText(keypad.getWindow().getDecorView(), String.valueOf(c)).performClick();
    }

    /** 微信 → the pay-for-contact notice → 单独购买 → the pay dialog, paying with the given row. */
    static void buyContact(Activity profile, int payRow) {
        profile.findViewById(R.id.seeWechat).performClick();
        // dialogWith finds the showing dialog that contains the given view id; the notice is left
        // through its 单独购买 button.
        dialogWith(R.id.buy_contact).findViewById(R.id.buy_contact).performClick();
        Dialog pay = dialogWith(R.id.pay);
        pay.findViewById(payRow).performClick();
        pay.findViewById(R.id.pay).performClick();
    }

    @Test
    public void contactDetailsShowOncePaidByBalanceWithTheRightPayPassword() {
        Map<String, Object> me = person("13700000001", "阿强", "1", 0, 30, 0);
        me.put("money", 100.0);
        me.put("payPassword", "123456");
        Map<String, Object> red = person("13700000002", "小红", "2", 1.5, 28, 5);
        red.put("weixin", "red_wx");
        red.put("qq", "12345");
        Activity profile = profileFromHome(start(me), "小红");
        TextView weixin = profile.findViewById(R.id.weixin), qq = profile.findViewById(R.id.qq);
        waitFor("profile", () -> "点击查看".equals(weixin.getText().toString()));

        buyContact(profile, R.id.ali_pay);
        // Alipay ends as cancelled here, so the details stay hidden.
        waitFor("Alipay answers unpaid", () -> "交易已取消".equals(lastToast()));
        assertEquals("点击查看", weixin.getText().toString());

        buyContact(profile, R.id.yue_pay);
        typePassword("111111");
        Dialog retry = dialogShowing("密码错误请重新输入");
        assertEquals("支付密码错误", lastToast());
        // A wrong password charges nothing; the exact comparison with 100.0 holds because money
        // was never touched.
        assertEquals(100.0, (Double) me.get("money"), 0);
        // 重试 brings the keypad back for a second attempt.
        withText(retry.getWindow().getDecorView(), "重试").performClick();
        typePassword("123456");
        waitFor("contact details", () -> "red_wx".equals(weixin.getText().toString()));
        assertEquals("12345", qq.getText().toString());
        // The test only checks that some price was taken, not how much.
        assertTrue((Double) me.get("money") < 100.0);
    }
}
