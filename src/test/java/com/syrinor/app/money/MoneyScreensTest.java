/*
 * Checks refusals the screens make themselves. On the withdrawal form: the field checks in order,
 * and a VIP prompt when the amount would use commission. On the VIP center: a wrong pay password
 * with its retry dialog, too little balance, and a WeChat payment left unsettled, which pays no
 * order and leaves the user an ordinary member with the balance unchanged.
 */
package com.syrinor.app.money;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.R;
import com.syrinor.app.view.topupmember.TopupmemberActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens' own checks and refusals on the wallet, withdrawal and VIP paths. */
public class MoneyScreensTest extends MoneyTestBase {

    @Test
    public void withdrawalChecksItsFieldsAndSendsCommissionToVip() {
        // 100 of balance, of which 10 is commission.
        user("13800000111", 100, 0, "111111").put("brokerageAvailable", 10.0);
        Activity wallet = openFromMe("13800000111", R.id.wallet);
        wallet.findViewById(R.id.right).performClick();
        Activity w = next(wallet);
        waitFor("balance", () -> text(w, R.id.balance_text).equals("可提现余额100.00元"));
        // Each step gives amount, account and real name, then the toast expected for it. The steps
        // follow the form's order of checks: amount, account, name, minimum, balance; 100.5 is
        // over the 100 balance.
        String[][] steps = {{"", "", "", "请输入正确的金额"}, {"5", "", "", "支付宝账户不能为空"},
                {"5", "a@b.c", "", "真实姓名不能为空"}, {"0.5", "a@b.c", "钱", "每次最少提现1元"},
                {"100.5", "a@b.c", "钱", "您的额度不足，无法取现"}};
        for (String[] s : steps) {
            ((EditText) w.findViewById(R.id.amount_edit)).setText(s[0]);
            ((EditText) w.findViewById(R.id.account_edit)).setText(s[1]);
            ((EditText) w.findViewById(R.id.real_name_edit)).setText(s[2]);
            w.findViewById(R.id.apply).performClick();
            assertEquals(s[3], lastToast());
        }
        ((EditText) w.findViewById(R.id.amount_edit)).setText("95");
        w.findViewById(R.id.apply).performClick();
        AlertDialog vip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(vip.getWindow().getDecorView()).contains("请先开通VIP"));
        // The prompt's positive button leads to the VIP top-up screen.
        vip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next(w) instanceof TopupmemberActivity);
    }

    @Test
    public void vipWrongPasswordOffersRetryThenTooLittleMoneyAndWeChatLeaveUserOrdinary() {
        Activity vip = openFromMe("13800000121", 10, 0, "111111", R.id.vip_center);
        // The product prices load from the server, so nothing is clicked until the first price is
        // shown.
        waitFor("products", () -> text(vip, R.id.price_1).equals("30.0"));
        vip.findViewById(R.id.re_yue).performClick();
        vip.findViewById(R.id.pay).performClick();
        typePayPassword("222222");
        // The retry dialog appears after the server's answer, so retry() is polled until it finds
        // one.
        waitFor("password dialog", () -> retry() != null);
        assertEquals("支付密码错误", lastToast());
        clickText(retry().getWindow().getDecorView(), "重试");
        // The right password now gets past the password check, and the balance of 10 is below the
        // 30 price.
        typePayPassword("111111");
        waitFor("refusal", () -> "余额不足".equals(lastToast()));

        vip.findViewById(R.id.re_wx).performClick();
        vip.findViewById(R.id.pay).performClick();
        // Once an order carries a prepayId, the app has fetched the WeChat pay fields.
        waitFor("WeChat pay fields", () -> server.store.orders.values().stream().anyMatch(o -> o.get("prepayId") != null));
        settle();
        Map<String, Object> u = server.store.userByPhone("13800000121");
        assertEquals("0", u.get("memberType"));
        assertEquals(10.0, u.get("money"));
        assertTrue(server.store.orders.values().stream().noneMatch(o -> Boolean.TRUE.equals(o.get("paid"))));
        // No payment went through, so the VIP screen stays open.
        assertTrue(!vip.isFinishing());
    }

    /** The shown "密码错误" dialog, or null. */
    private static Dialog retry() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so one shown earlier and since closed is skipped;
            // null lets waitFor keep polling.
            if (d.isShowing() && withText(d.getWindow().getDecorView(), "重试") != null) return d;
        }
        return null;
    }
}
