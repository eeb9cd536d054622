package com.syrinor.app.money;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.syrinor.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Opens the wallet of a user with 12.5 of balance and checks the shown balance and bound phone. It
 * then tries a 50 top-up by Alipay: an empty amount is refused on screen, and the Alipay answer is
 * cancelled. The order stays unpaid and the balance unchanged.
 */
public class WalletTest extends MoneyTestBase {

    @Test
    public void walletShowsBalanceAndPhoneAndAlipayTopUpEndsUnpaid() {
        Activity wallet = openFromMe("13800000011", 12.5, 0, "", R.id.wallet);
        // The balance is shown with two decimals.
        waitFor("balance", () -> text(wallet, R.id.yue).equals("12.50"));
        assertEquals("已绑定:13800000011", text(wallet, R.id.phone));

        wallet.findViewById(R.id.topup).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pay).performClick();
        // The empty amount is refused before any order is made.
        assertEquals("请输入充值金额", lastToast());
        ((EditText) dialog.findViewById(R.id.et_price)).setText("50");
        dialog.findViewById(R.id.ali_pay).performClick();
        dialog.findViewById(R.id.pay).performClick();
        waitFor("Alipay answer", () -> "交易已取消".equals(lastToast()));

        // The store holds just this one order.
        Map<String, Object> order = server.store.orders.values().iterator().next();
        // Type 4 is the top-up type, the same as the top-up in RecordsTest.
        assertEquals("4", order.get("orderType"));
        assertEquals(50.0, order.get("amount"));
        assertEquals(Boolean.FALSE, order.get("paid"));
        // The balance is unchanged, since the order was never paid.
        assertEquals(12.5, server.store.users.values().iterator().next().get("money"));
    }
}
