package com.syrinor.app.money;

import android.app.Activity;
import android.view.View;

import com.syrinor.app.R;
import com.syrinor.app.owner.AppUser;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Buys the three-month VIP product from the wallet by balance and pay password. It checks the
 * screen's prices and pay options, that the app's cached user turns VIP and the screen closes, and
 * that the server's balance, the expiry three months from today and the money record match the 78
 * price.
 */
public class VipTest extends MoneyTestBase {

    @Test
    public void vipBoughtByBalanceLastsTheProductsMonths() {
        // 100 of balance and pay password 123456.
        Activity wallet = openFromMe("13800000041", 100, 0, "123456", R.id.wallet);
        wallet.findViewById(R.id.member).performClick();
        Activity vip = next(wallet);
        waitFor("products", () -> text(vip, R.id.price_3).equals("78.0"));
        assertEquals("3个月", text(vip, R.id.text_3));
        assertEquals("100.00", text(vip, R.id.overage));
        // All four pay options are shown, among them balance and bonus.
        for (int row : new int[]{R.id.re_ali, R.id.re_wx, R.id.re_yue, R.id.bonus_pay}) {
            assertEquals(View.VISIBLE, vip.findViewById(row).getVisibility());
        }

        vip.findViewById(R.id.month_3).performClick();
        vip.findViewById(R.id.re_yue).performClick();
        vip.findViewById(R.id.pay).performClick();
        typePayPassword("123456");
        waitFor("paid", () -> "充值成功".equals(lastToast()));
        // The app refreshes its cached user after paying, so this polls until it reports VIP.
        waitFor("refreshed user", () -> AppUser.getInstance().user.isVip());

        assertTrue(vip.isFinishing());
        Map<String, Object> u = server.store.userByPhone("13800000041");
        // 100 − 78 = 22.
        assertEquals(22.0, u.get("money"));
        Calendar until = Calendar.getInstance();
        until.add(Calendar.MONTH, 3);
        // Only the date part of the expiry is compared.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()), u.get("vipExpiry").toString().substring(0, 10));
        assertEquals("-78.00", server.store.moneyRecords.get(0).get("price"));
    }
}
