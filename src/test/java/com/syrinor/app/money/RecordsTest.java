package com.syrinor.app.money;

import android.app.Activity;

import com.syrinor.app.R;
import com.syrinor.server.MoneyApi;
import com.syrinor.server.Store;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Builds a money history in the server store (a paid top-up, then records of types 11 and 20) and
 * checks that the wallet's records screen lists them newest first. Each row shows its type label,
 * its time and the amount signed with two decimals.
 */
public class RecordsTest extends MoneyTestBase {

    @Test
    public void recordsShowEachMoneyMoveWithTypeAndSignedAmount() {
        Store st = server.store;
        String id = (String) user("13800000061", 0, 0, "").get("id");
        // Marking the type-4 top-up order of 50 paid gives the balance of 50 and the first record.
        st.markPaid((String) st.newPayOrder(id, "4", 50, "余额充值").get("id"));
        MoneyApi.record(st, id, "11", 9);
        // These records leave the balance alone: it still reads 50.00 below.
        MoneyApi.record(st, id, "20", -20);

        Activity wallet = openFromMe("13800000061", R.id.wallet);
        waitFor("balance", () -> text(wallet, R.id.yue).equals("50.00"));
        wallet.findViewById(R.id.mingxi).performClick();
        Activity records = next(wallet);

        waitFor("records", () -> rows(records, R.id.home_list_view).size() == 3);
        List<List<String>> rows = rows(records, R.id.home_list_view);
        // Newest first, so row 0 is record 2 and row 2 is record 0.
        assertEquals(Arrays.asList("余额提现", time(st, 2), "-20.00"), rows.get(0));
        assertEquals(Arrays.asList("佣金结算-直推", time(st, 1), "+9.00"), rows.get(1));
        assertEquals(Arrays.asList("余额充值", time(st, 0), "+50.00"), rows.get(2));
    }

    private static String time(Store st, int record) {
        // The rows show the time behind this prefix, so the expected text is built the same way.
        return "时间：" + st.moneyRecords.get(record).get("createTime");
    }
}
