/*
 * Drives the 我的 tab's order lists through the UI for both sides of a date. Backend data is set up
 * with the OrdersTestBase helpers, then a user logs in and myOrders opens the list behind one
 * counter tab. A button on a row leads to the next screen, and its outcome is checked against the
 * backend's date map and the users' balances. Every user starts at 100, so a refund shows as 100.0
 * and a kept deposit as 100 minus MoneyApi.price. The meeting and cancel screens both use the code
 * popups that latestPopup and typeCode handle.
 */
package com.syrinor.app.orders;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.R;
import com.syrinor.app.chat.chatui.ChatActivity;
import com.syrinor.app.view.cancelorder.CancelorderActivity;
import com.syrinor.app.view.chose.ChoseActivity;
import com.syrinor.app.view.dateConnect.DateConnectActivity;
import com.syrinor.app.view.history.HistoryActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.yueorderstate.YueorderstateActivity;
import com.syrinor.app.widgets.VerificationCodeInput;
import com.syrinor.server.MoneyApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders from the 我的 tab's counters, and what each row's buttons lead to. */
public class MyOrdersTest extends OrdersTestBase {

    @Test
    public void creatorChoosesAnApplicantAndTheOthersGetTheirDepositBack() throws Exception {
        Map<String, Object> me = user("13800000030", "小明", "1");
        String dateId = publish(me, "一起看电影");
        Map<String, Object> red = user("13800000031", "小红", "2"), blue = user("13800000032", "小蓝", "2");
        // Red applies before blue, so red is row 0 of the applicants list further down.
        String redApply = apply(red, dateId);
        apply(blue, dateId);
        MainActivity main = startLoggedIn("13800000030", "secret1");
        ListView list = myOrders(main, R.id.tab_confirm, 1);
        // The confirm counter reads 1: one date awaits a choice, even though it has two
        // applicants.
        assertEquals("1", text(main, R.id.num_confirm));
        row(list, 0).findViewById(R.id.choose_person).performClick();
        ChoseActivity chose = (ChoseActivity) next((Activity) list.getContext());
        assertEquals("人民公园", text(chose, R.id.address));
        ListView applicants = chose.findViewById(R.id.mygridView);
        waitFor("two applicants", () -> applicants.getAdapter().getCount() == 2);
        View redRow = row(applicants, 0);
        assertTrue(visibleTexts(redRow).contains("小红"));
        redRow.findViewById(R.id.make_sure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("选择成功");

        Map<String, Object> date = date(dateId);
        // The date map is read from the backend after the choice; state "4" and chosenApplyId
        // record red's application.
        assertEquals("4", date.get("state"));
        assertEquals(redApply, date.get("chosenApplyId"));
        // For example, with an applicant price d, blue is back at 100.0, red stays at 100 − d, and
        // the creator stays at 100 minus the creator's own price.
        double deposit = MoneyApi.price(blue, "2");
        assertEquals(100.0, money(blue), 0.001);
        assertEquals(100 - deposit, money(red), 0.001);
        assertEquals(100 - MoneyApi.price(me, "1"), money(me), 0.001);
    }

    @Test
    public void bothFaceToFaceCodesMoveTheDateToRating() throws Exception {
        Map<String, Object> me = user("13800000033", "小明", "1"), red = user("13800000034", "小红", "2");
        String dateId = publish(me, "一起看电影");
        choose(dateId, apply(red, dateId));
        Map<String, Object> date = date(dateId);
        // Red confirms first through the API, sending the creator's createCode, so the UI only has
        // to carry out the creator's half.
        api("userOrder/confirmFaceToFace", "{\"userId\":\"" + red.get("id") + "\",\"orderId\":\"" + dateId
                + "\",\"faceToFaceCode\":\"" + date.get("createCode") + "\"}");

        MainActivity main = startLoggedIn("13800000033", "secret1");
        ListView list = myOrders(main, R.id.tab_meet, 1);
        row(list, 0).findViewById(R.id.confirm_date).performClick();
        YueorderstateActivity meet = (YueorderstateActivity) next((Activity) list.getContext());
        // The creator's screen shows createCode next to red's WeChat id, which user() set as "wx"
        // plus the phone.
        waitFor("my code", () -> text(meet, R.id.code).equals(date.get("createCode")));
        assertEquals("wx13800000034", text(meet, R.id.weixin));
        meet.findViewById(R.id.config).performClick();
        View popup = latestPopup();
        assertEquals(date.get("createCode"), ((android.widget.TextView) popup.findViewById(R.id.code)).getText().toString());
        // The creator types red's applyCode; with both halves confirmed, the screen finishes.
        typeCode(popup, (String) date.get("applyCode"));
        popup.findViewById(R.id.config).performClick();
        waitFor("confirmed", meet::isFinishing);
        // date is the map read before the confirmations, so this check relies on the backend
        // updating that same map. The state reaches "5" and red's deposit returns to 100.0.
        assertEquals("5", date.get("state"));
        assertEquals(100.0, money(red), 0.001);
    }

    @Test
    public void cancelAfterMeetingWithTheOtherPartysCode() throws Exception {
        Map<String, Object> creator = user("13800000035", "小明", "1"), me = user("13800000036", "小红", "2");
        String dateId = publish(creator, "一起看电影");
        choose(dateId, apply(me, dateId));
        MainActivity main = startLoggedIn("13800000036", "secret1");
        ListView list = myOrders(main, R.id.tab_meet, 1);
        // 报名方 on the row shows that this user sees the date from the applicant's side.
        assertTrue(visibleTexts(row(list, 0)).contains("报名方"));
        row(list, 0).findViewById(R.id.cancel_date).performClick();
        CancelorderActivity cancel = (CancelorderActivity) next((Activity) list.getContext());
        // Picks the cancel reason on cancel_view_2. That reason asks for the other party's
        // face-to-face code in a popup.
        cancel.findViewById(R.id.cancel_view_2).performClick();
        cancel.findViewById(R.id.cancel_order).performClick();
        View popup = latestPopup();
        // A code that is not the creator's is refused with 见面码错误, and the screen stays open for a
        // second try.
        typeCode(popup, "000000");
        popup.findViewById(R.id.config).performClick();
        waitForToast("见面码错误");

        cancel.findViewById(R.id.cancel_order).performClick();
        popup = latestPopup();
        // The applicant must enter the creator's createCode, not the applicant's own applyCode.
        typeCode(popup, (String) date(dateId).get("createCode"));
        popup.findViewById(R.id.config).performClick();
        waitForToast("取消成功");
        // After the cancel, the date's state is "2" and the applicant's deposit is back, giving
        // 100.0.
        assertEquals("2", date(dateId).get("state"));
        assertEquals(100.0, money(me), 0.001);
    }

    @Test
    public void applicantContactsTheCreatorAndOpensTheChat() throws Exception {
        Map<String, Object> creator = user("13800000037", "小明", "1");
        String dateId = publish(creator, "一起看电影");
        apply(user("13800000038", "小红", "2"), dateId);
        MainActivity main = startLoggedIn("13800000038", "secret1");
        ListView list = myOrders(main, R.id.tab_confirm, 1);
        // On an applicant's confirm row, connect opens the creator's contact card, filled from the
        // phone and weixin that publish sent.
        row(list, 0).findViewById(R.id.connect).performClick();
        Activity contact = next((Activity) list.getContext());
        assertTrue(contact instanceof DateConnectActivity);
        assertEquals("小明", text(contact, R.id.nickname));
        assertEquals("13800000037", text(contact, R.id.phone));
        assertEquals("wx13800000037", text(contact, R.id.wechat));
        contact.findViewById(R.id.chat).performClick();
        // Only the next started intent is checked, so ChatActivity itself never runs here.
        assertEquals(ChatActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowOpensTheDatesHistory() throws Exception {
        Map<String, Object> me = user("13800000039", "小明", "1");
        String dateId = publish(me, "一起看电影");
        choose(dateId, apply(user("13800000040", "小红", "2"), dateId));
        MainActivity main = startLoggedIn("13800000039", "secret1");
        ListView list = myOrders(main, R.id.tab_all, 1);
        // A click on the row itself, not on one of its buttons, opens HistoryActivity.
        list.performItemClick(row(list, 0), 0, 0);
        HistoryActivity history = (HistoryActivity) next((Activity) list.getContext());
        waitFor("history", () -> text(history, R.id.state).equals("确认见面人"));
        assertEquals("此次活动由我发起", text(history, R.id.me));
        List<String> texts = visibleTexts(history.findViewById(R.id.listview));
        // Each step of the date so far appears as its own line in the history list. The full text
        // list is the failure message.
        assertTrue(texts.toString(), texts.contains("已确认约会对象小红，等待见面"));
        assertTrue(texts.contains("小红报名了活动"));
        assertTrue(texts.contains("发布了活动，等待报名"));
    }

    static View latestPopup() {
        // Robolectric records the last popup window shown by the application. Asserting isShowing
        // rejects a popup that has already been dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Types the six digits into the face-to-face code cells under root. */
    static void typeCode(View root, String code) {
        VerificationCodeInput input = root.findViewById(R.id.verificationCodeInput);
        // Each character goes into child cell i of the input, so a six-digit code fills cells 0 to
        // 5. The casts require every child up to the code's length to be an EditText.
        for (int i = 0; i < code.length(); i++) ((EditText) ((ViewGroup) input).getChildAt(i)).setText(code.substring(i, i + 1));
    }
}
