/*
 * Walks a user through publishing a date in the UI and paying its deposit from the balance. It
 * then checks the backend record and that another user finds the date on the square. openPublish
 * opens the publish screen from the main screen's popup, and fillAndSend fills the form and sends
 * it. squareDates opens the square page once it lists a given number of dates, and DateRecordTest
 * reuses it. photo supplies a real PNG file so that a photo goes through Bimp to the server's
 * store.
 */
package com.syrinor.app.orders;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.syrinor.app.R;
import com.syrinor.app.utils.photoUtil.Bimp;
import com.syrinor.app.view.dateActivity.DateFragment;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.paysendorder.PaysendorderActivity;
import com.syrinor.server.MoneyApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish a date from the main screen's publish popup and pay its deposit from the balance. */
public class PublishDateTest extends OrdersTestBase {

    @Test
    public void publishedDatePaidByBalanceShowsOnTheSquare() {
        Map<String, Object> me = user("13800000010", "小明", "1");
        MainActivity main = startLoggedIn("13800000010", "secret1");
        Activity send = openPublish(main);
        GridView tags = send.findViewById(R.id.gridView);
        // The tags arrive asynchronously, so the click waits for at least one.
        waitFor("date tags", () -> tags.getAdapter().getCount() > 0);
        tags.performItemClick(null, 0, 0);
        send.findViewById(R.id.date_style).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the form dialog is 对方约我, which the backend later stores as orderType "2".
        form.getListView().performItemClick(null, 1, 1);
        assertEquals("对方约我", text(send, R.id.date_form));
        // Back from the photo picker with one photo: the choice stays.
        Bimp.paths.add(photo());
        // Pause, restart and resume replay the return from the photo picker. The screen must pick
        // up Bimp.paths without losing the form chosen above.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(send);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(send);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(send);
        // A decoded count of exactly one shows that the added path was read once.
        waitFor("photo shown", () -> Bimp.decodedCount == 1);
        fillAndSend(send, "2099-1-2");

        PaysendorderActivity pay = (PaysendorderActivity) next(send);
        double deposit = MoneyApi.price(me, "1");
        // The price line has two decimals; a price of 20, for example, would read 保证金：20.00.
        waitFor("deposit", () -> text(pay, R.id.price).equals(String.format("保证金：%.2f", deposit)));
        pay.findViewById(R.id.yue_pay).performClick();
        pay.findViewById(R.id.pay).performClick();
        // 123456 is the pay password that user() set.
        typePayPassword("123456");
        waitForToast("发布成功");
        assertTrue(pay.isFinishing());
        // Hands pay's result back to send under request code 119. send then finishes and
        // Bimp.paths is emptied.
        shadowOf(send).receiveResult(pay.getIntent(), 119, null);
        assertTrue(send.isFinishing());
        assertTrue(Bimp.paths.isEmpty());
        assertEquals(100 - deposit, money(me), 0.001);
        Map<String, Object> date = orders().dates.values().iterator().next();
        // Paying leaves the date in state "3". Its time joins the typed day with the hour 19:00.
        assertEquals("3", date.get("state"));
        assertEquals("2", date.get("orderType"));
        assertEquals("2099-1-2 19:00", date.get("time"));
        String key = (String) ((List<Map<String, Object>>) date.get("userOrderPhoto")).get(0).get("photoUrl");
        // The uploaded photo's key must exist in the server's file store.
        assertTrue(server.store.files.containsKey(key));

        user("13800000011", "小红", "2");
        MainActivity other = startLoggedIn("13800000011", "secret1");
        ListView square = squareDates(other, 1);
        // A second user of sex "2" finds the date on the square by its requirement text.
        assertTrue(visibleTexts(row(square, 0)).contains("喝咖啡聊天"));
    }

    /** A small PNG file, as the photo picker gives its path. */
    static String photo() {
        try {
            File f = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // An 8×8 ARGB bitmap saved as PNG gives a small, valid image file.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return f.getPath();
        } catch (IOException e) {
            // The IOException becomes an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The publish popup's 发布活动 entry. */
    static Activity openPublish(MainActivity main) {
        main.findViewById(R.id.fabu).performClick();
        // fabu shows a popup, and its public_date entry starts the publish screen that next
        // returns.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.public_date).performClick();
        return next(main);
    }

    /** Requirement, place, the date (picker) at the seek bar's hour, then 发布. */
    static void fillAndSend(Activity send, String day) {
        ((EditText) send.findViewById(R.id.yaoqiu)).setText("喝咖啡聊天");
        ((EditText) send.findViewById(R.id.address)).setText("星巴克");
        // The picker writes "y-M-d" here; it can't open under Robolectric (its minimum date comes
        // from the real clock, its calendar from Robolectric's, which is earlier).
        if (day != null) ((TextView) send.findViewById(R.id.date)).setText(day);
        // With a null day, the date field keeps whatever it already held before the send.
        send.findViewById(R.id.send).performClick();
    }

    /** The 活动广场 page of the square tab once it lists n dates. */
    static ListView squareDates(MainActivity main, int n) {
        main.findViewById(R.id.ln_gc).performClick();
        waitFor("square tab", () -> main.findViewById(R.id.home_viewpage) != null);
        ((ViewPager) main.findViewById(R.id.home_viewpage)).setCurrentItem(1);
        // The condition is always true, so this call waits for no particular state.
        waitFor("date page", () -> true);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Only a visible DateFragment counts, since the fragment manager can hold other pages'
            // fragments as well.
            if (f instanceof DateFragment && f.isVisible()) {
                ListView lv = f.getView().findViewById(R.id.list_view);
                waitFor(n + " dates", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
                return lv;
            }
        }
        // If no visible DateFragment is found, the test fails.
        throw new AssertionError("no date square");
    }
}
