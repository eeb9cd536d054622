package com.syrinor.app.money;

import android.app.Activity;
import android.widget.EditText;

import com.syrinor.app.R;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Withdraws 30 from a balance of 100. The first attempt, with a wrong pay password, is refused.
 * The second, with the right one, goes through, closes the screen, lowers the balance and writes a
 * type-20 record of −30.00.
 */
public class WithdrawalTest extends MoneyTestBase {

    @Test
    public void withdrawalWithThePayPasswordMovesTheAmountOut() {
        Activity wallet = openFromMe("13800000021", 100, 0, "123456", R.id.wallet);
        wallet.findViewById(R.id.right).performClick();
        Activity w = next(wallet);
        waitFor("balance", () -> text(w, R.id.balance_text).equals("可提现余额100.00元"));
        ((EditText) w.findViewById(R.id.amount_edit)).setText("30");
        ((EditText) w.findViewById(R.id.account_edit)).setText("pay@example.com");
        ((EditText) w.findViewById(R.id.real_name_edit)).setText("钱多多");

        w.findViewById(R.id.apply).performClick();
        // A wrong password is refused, and the form keeps its fields for the second attempt.
        typePayPassword("654321");
        waitFor("refusal", () -> "支付密码错误".equals(lastToast()));
        w.findViewById(R.id.apply).performClick();
        typePayPassword("123456");
        waitFor("withdrawal", () -> "提现成功".equals(lastToast()));

        assertTrue(w.isFinishing());
        Map<String, Object> u = server.store.userByPhone("13800000021");
        // 100 − 30 = 70.
        assertEquals(70.0, u.get("money"));
        Map<String, Object> record = server.store.moneyRecords.get(0);
        // Type 20 is the one RecordsTest shows as a balance withdrawal.
        assertEquals("20", record.get("type"));
        assertEquals("-30.00", record.get("price"));
    }
}
