/*
 * Checks the refusals made by the publish form and the pay screen, driven through PublishDateTest
 * helpers. It then shows that a publish paid by Alipay, which ends with the toast 交易已取消, still
 * stores the date with the entered QQ number, while the balance stays at 100.0. A second test
 * starts HistoryActivity with an id the server doesn't know and waits for the server's error
 * toast.
 */
package com.syrinor.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.view.history.HistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The date screens' own input checks, an unpaid Alipay publish, and the history screen's error branch. */
public class ScreenChecksTest extends OrdersTestBase {

    @Test
    public void publishChecksItsFormThenAnAlipayPublishStaysUnpaid() {
        Map<String, Object> me = user("13800000100", "小明", "1");
        Activity send = PublishDateTest.openPublish(startLoggedIn("13800000100", "secret1"));
        // The first send has no date style chosen, so the form refuses it before anything else.
        PublishDateTest.fillAndSend(send, "2099-3-4");
        assertEquals("请选择约会方式", lastToast());
        send.findViewById(R.id.date_style).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // A date string that isn't filled in fails the completeness check, even though a style is
        // now set.
        PublishDateTest.fillAndSend(send, "YYYY-MM");
        assertEquals("请将信息填写完整", lastToast());
        PublishDateTest.fillAndSend(send, "2099-3-4");

        Activity pay = next(send);
        // All three contact fields are cleared so that the at-least-one-contact check fires.
        for (int id : new int[]{R.id.et_phone, R.id.et_wx, R.id.et_qq}) ((TextView) pay.findViewById(id)).setText("");
        pay.findViewById(R.id.pay).performClick();
        assertEquals("请至少填写一种联系方式", lastToast());
        ((TextView) pay.findViewById(R.id.et_qq)).setText("10001");
        pay.findViewById(R.id.pay).performClick();
        waitForToast("交易已取消");
        // This is the only date in the store, stored even though payment ended in a cancelled
        // toast.
        Map<String, Object> date = orders().dates.values().iterator().next();
        assertEquals("1", date.get("payState"));
        assertEquals("10001", date.get("qq"));
        // The balance is unchanged at 100.0, so nothing was charged.
        assertEquals(100.0, money(me), 0.001);
    }

    @Test
    public void historyOfAnUnknownDateShowsTheServersMessage() {
        user("13800000101", "小明", "1");
        startLoggedIn("13800000101", "secret1");
        // No stored date has the id "404", so the screen shows the server's message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("id", "404");
        Robolectric.buildActivity(HistoryActivity.class, intent).setup();
        waitForToast("活动不存在");
    }
}
