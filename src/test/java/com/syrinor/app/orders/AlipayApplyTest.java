package com.syrinor.app.orders;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.view.apply.ApplyActivity;
import com.syrinor.app.view.commentother.CommentotherActivity;
import com.syrinor.server.MoneyApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * After an Alipay-paid application, CommentotherActivity shows the creator's contact and
 * cancels the application. The served Alipay SDK answers unpaid here (resultStatus 5000 or 4000)
 * and can't be shadowed (Robolectric can't instrument PayTask), so the test stands in for a paid
 * answer: it marks the pay order paid, as Alipay's notice to the backend would, and hands
 * ApplyActivity's handler the result PayTask would give.
 */
public class AlipayApplyTest extends OrdersTestBase {

    @Test
    public void paidApplicationShowsTheContactAndCanBeCancelled() throws Exception {
        Map<String, Object> creator = user("13800000050", "小明", "1");
        String dateId = publish(creator, "一起看电影");
        Map<String, Object> me = user("13800000051", "小红", "2");
        me.put("lat", "23.13");
        me.put("lng", "113.26");
        creator.put("lat", "23.14");
        creator.put("lng", "113.26");
        ListView square = PublishDateTest.squareDates(startLoggedIn("13800000051", "secret1"), 1);
        row(square, 0).findViewById(R.id.apply).performClick();
        ApplyActivity apply = (ApplyActivity) next((Activity) square.getContext());
        apply.findViewById(R.id.pay).performClick();
        waitForToast("交易已取消");
        String payOrderId = null;
        for (Map<String, Object> o : server.store.orders.values()) if ("2".equals(o.get("orderType"))) payOrderId = (String) o.get("id");
        assertEquals(Boolean.FALSE, server.store.orders.get(payOrderId).get("paid"));

        server.store.markPaid(payOrderId);
        Field handler = ApplyActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        Message paid = Message.obtain(null, 1, "resultStatus={9000};memo={};result={}");
        ((Handler) handler.get(apply)).sendMessage(paid);
        waitForToast("支付成功");
        CommentotherActivity other = (CommentotherActivity) next(apply);
        assertEquals("2099-1-2 19:00", text(other, R.id.time));
        assertEquals(text(other, R.id.distance), other.getIntent().getStringExtra("dis"));
        assertEquals("13800000050", text(other, R.id.phone));
        assertEquals("wx13800000050", text(other, R.id.wx));

        other.findViewById(R.id.cancel_order).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.config).performClick();
        waitForToast("取消成功");
        assertTrue(other.isFinishing());
        Map<String, Object> application = orders().applies.values().iterator().next();
        assertEquals("2", application.get("state"));
        assertEquals(100 + MoneyApi.price(me, "2"), money(me), 0.001);
        assertEquals("3", date(dateId).get("state")); // the deposit paid by Alipay went back to the balance
    }
}
