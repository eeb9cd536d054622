package com.syrinor.app.money;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.R;
import com.syrinor.app.view.settingpaypassword.SettingpaypasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts a withdrawal for a user who has no pay password. The screen's prompt leads to the
 * pay-password settings screen, where an SMS code from the server lets a new password be saved.
 * Back on the same withdrawal screen, the form still holds its fields and the new password
 * completes the withdrawal.
 */
public class PayPasswordTest extends MoneyTestBase {

    @Test
    public void payPasswordSetFromWithdrawalThenPaysWithIt() {
        // 50 of balance and an empty pay password.
        Activity wallet = openFromMe("13800000031", 50, 0, "", R.id.wallet);
        wallet.findViewById(R.id.right).performClick();
        Activity w = next(wallet);
        waitFor("balance", () -> text(w, R.id.balance_text).equals("可提现余额50.00元"));
        ((EditText) w.findViewById(R.id.amount_edit)).setText("20");
        ((EditText) w.findViewById(R.id.account_edit)).setText("pay@example.com");
        ((EditText) w.findViewById(R.id.real_name_edit)).setText("钱多多");
        w.findViewById(R.id.apply).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(ask.getWindow().getDecorView()).contains("您还没有支付密码"));
        // The positive button opens SettingpaypasswordActivity over the withdrawal screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity set = next(w);
        assertTrue(set instanceof SettingpaypasswordActivity);
        set.findViewById(R.id.getCode).performClick();
        // The code exists on the server only after getCode is sent, so the test waits for it.
        waitFor("SMS code", () -> server.smsCode("13800000031") != null);
        ((EditText) set.findViewById(R.id.password_1)).setText("246810");
        ((EditText) set.findViewById(R.id.password_2)).setText("246810");
        ((EditText) set.findViewById(R.id.code)).setText(server.smsCode("13800000031"));
        set.findViewById(R.id.config).performClick();
        waitFor("saved", () -> "重置成功".equals(lastToast()));
        // The server store now holds the new password.
        assertEquals("246810", server.store.userByPhone("13800000031").get("payPassword"));

        // The fields from before are still filled in, so applying again goes straight to the
        // keypad.
        w.findViewById(R.id.apply).performClick();
        typePayPassword("246810");
        waitFor("withdrawal", () -> "提现成功".equals(lastToast()));
        // 50 − 20 = 30.
        assertEquals(30.0, server.store.userByPhone("13800000031").get("money"));
    }
}
