/*
 * Tests rating the other party of a date against the test server, using OrdersTestBase helpers.
 * metDate builds a date that both sides confirmed in person, and comment posts a rating straight
 * to the API. The tests then tap through the app's screens and check what the server store
 * recorded. One test rates from the order list with a photo and a tag. One follows a message
 * notice into the three comment pages and appeals. One rates from a profile, which is allowed only
 * after a paid contact order; commentList and openProfileComments are the navigation steps the
 * tests share.
 */
package com.syrinor.app.orders;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syrinor.app.R;
import com.syrinor.app.utils.photoUtil.Bimp;
import com.syrinor.app.view.comment.CommentActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.sendcomment.SendCommentActivity;
import com.syrinor.app.view.usercomment.UsercommentActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rating the other party of a date, the comment lists, appeals, and a profile's comments. */
public class RatingsTest extends OrdersTestBase {

    /** A date of creator and applicant that both confirmed meeting (待评价); its id. */
    String metDate(Map<String, Object> creator, Map<String, Object> applicant) throws Exception {
        // The applicant is chosen before any code is read, so the date carries both meeting codes
        // when the loop below asks for them.
        String dateId = publish(creator, "一起看电影");
        choose(dateId, apply(applicant, dateId));
        // Each side confirms with the code held for the other side: the creator sends applyCode
        // and the applicant sends createCode. Each code is read fresh from the stored date on
        // every pass.
        for (String[] side : new String[][]{{"" + creator.get("id"), "applyCode"}, {"" + applicant.get("id"), "createCode"}}) {
            api("userOrder/confirmFaceToFace", "{\"userId\":\"" + side[0] + "\",\"orderId\":\"" + dateId
                    + "\",\"faceToFaceCode\":\"" + date(dateId).get(side[1]) + "\"}");
        }
        return dateId;
    }

    /**
     * Rates without the UI, with fixed content, one tag and one photo URL, and not anonymous.
     * Every call in this file passes userId as an empty string.
     */
    void comment(Map<String, Object> author, String orderId, String userId, int score, String tagId) {
        api("userOrder/addCommentUser", "{\"orderId\":\"" + orderId + "\",\"userId\":\"" + userId + "\",\"commentUserId\":\""
                + author.get("id") + "\",\"score\":" + score + ",\"content\":\"很好\",\"isAnonymity\":\"0\",\"tagList\":[{\"id\":\""
                + tagId + "\"}],\"userOrderCommentPhotos\":[{\"photoUrl\":\"upload/a.png\"}]}");
    }

    @Test
    public void ratingFromTheToRateRowAndBothRatingsFinishTheDate() throws Exception {
        Map<String, Object> me = user("13800000070", "小明", "1"), red = user("13800000071", "小红", "2");
        String dateId = metDate(me, red);
        MainActivity main = startLoggedIn("13800000070", "secret1");
        ListView list = myOrders(main, R.id.tab_comment, 1);
        // The temp file needs real bytes so the submit has something to upload; the stored key is
        // checked against the server's file store further down.
        File photo = File.createTempFile("meet", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Bimp.paths.add(photo.getPath()); // as the photo picker leaves it
        row(list, 0).findViewById(R.id.comment_view).performClick();
        SendCommentActivity send = (SendCommentActivity) next((Activity) list.getContext());
        assertEquals("小红", text(send, R.id.name));
        GridView tags = send.findViewById(R.id.tag_grid);
        // Tags load asynchronously. The test waits for them so that the first submit fails on the
        // missing star and not on an empty grid.
        waitFor("rating tags", () -> tags.getAdapter().getCount() > 0);
        send.findViewById(R.id.submit).performClick();
        // With no star chosen, the submit is refused with a toast.
        assertEquals("请为对方打分", lastToast());
        send.findViewById(R.id.star_4).performClick();
        // Position 1 is the grid's second tag, which the server stores as c2.
        tags.performItemClick(null, 1, 1);
        ((EditText) send.findViewById(R.id.content_text)).setText("很准时");
        ((CheckBox) send.findViewById(R.id.anonymity)).setChecked(true);
        send.findViewById(R.id.submit).performClick();
        waitForToast("评价成功");

        Map<String, Object> c = orders().comments.get(0);
        // The rating is stored against the rated party, red, not against the author.
        assertEquals(red.get("id"), c.get("commentUserId"));
        assertEquals("4", c.get("score"));
        assertEquals("1", c.get("isAnonymity"));
        assertEquals(Collections.singletonList("c2"), c.get("tagList"));
        String key = (String) ((List<Map<String, Object>>) c.get("userOrderCommentPhotos")).get(0).get("photoUrl");
        assertTrue(server.store.files.containsKey(key));
        // After one side has rated, the date's state is 5. Once red's direct rating below is in,
        // it moves to 6.
        assertEquals("5", date(dateId).get("state"));
        comment(red, dateId, "", 5, "c1");
        assertEquals("6", date(dateId).get("state"));
    }

    @Test
    public void commentListsAndAnAppeal() throws Exception {
        Map<String, Object> red = user("13800000072", "小红", "2"), me = user("13800000073", "小明", "1");
        String dateId = metDate(red, me);
        // Both ratings exist before the app starts, so the notice and all three comment pages load
        // them on first show.
        comment(red, dateId, "", 2, "c7");
        comment(me, dateId, "", 5, "c1");
        MainActivity main = startLoggedIn("13800000073", "secret1");
        main.findViewById(R.id.ln_xx).performClick();
        // The comment entry is only tapped once it is actually shown on the messages tab.
        waitFor("messages tab", () -> main.findViewById(R.id.msg_comment) != null && main.findViewById(R.id.msg_comment).isShown());
        main.findViewById(R.id.msg_comment).performClick();
        Activity notices = next(main);
        ListView noticeList = notices.findViewById(R.id.list_view);
        waitFor("comment notice", () -> noticeList.getAdapter() != null && noticeList.getAdapter().getCount() == 1);
        noticeList.performItemClick(row(noticeList, 0), 0, 0);
        CommentActivity comments = (CommentActivity) next(notices);
        int[] rows = new int[3];
        // Page 0 (全部) holds both ratings, and pages 1 and 2 hold one each, giving [2, 1, 1].
        for (int page = 0; page < 3; page++) rows[page] = commentList(comments, page).getAdapter().getCount();
        assertEquals("[2, 1, 1]", Arrays.toString(rows));
        // The appeal button is read from page 2, the ratings others gave me.
        View appeal = row(commentList(comments, 2), 0).findViewById(R.id.appeal);
        assertTrue(appeal.isShown());
        appeal.performClick();
        waitForToast("申诉成功");
        // A second appeal on the same rating is refused with a toast, and the report count stays
        // at 1.
        appeal.performClick();
        waitForToast("您已申诉过该评价");
        assertEquals(1, orders().reports.size());
    }

    /** The list of CommentActivity's page (0 全部, 1 我评价的, 2 评价我的), shown and loaded. */
    static ListView commentList(CommentActivity comments, int page) {
        ((ViewPager) comments.findViewById(R.id.home_viewpage)).setCurrentItem(page);
        // A one-slot array lets the polling lambda hand the found list back, because it cannot
        // assign a local variable.
        ListView[] lv = new ListView[1];
        waitFor("comment page " + page, () -> {
            // The fragments are scanned on every poll. A page's fragment is picked by its
            // comment_type argument, which is compared as the string form of the page number.
            for (Fragment f : comments.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.getArguments() != null && String.valueOf(page).equals(f.getArguments().getString("comment_type"))) {
                    lv[0] = f.getView().findViewById(R.id.list_view);
                }
            }
            // Loaded means at least one row, so a page that stays empty never satisfies this wait.
            return lv[0] != null && lv[0].getAdapter() != null && lv[0].getAdapter().getCount() > 0;
        });
        return lv[0];
    }

    @Test
    public void profileCommentsShowTagCountsAndWritingNeedsContact() throws Exception {
        Map<String, Object> creator = user("13800000074", "小明", "1"), red = user("13800000075", "小红", "2");
        String dateId = metDate(creator, red);
        // Red rates the creator with tag c1, which becomes the single tag chip on the creator's
        // profile.
        comment(red, dateId, "", 5, "c1");
        Map<String, Object> me = user("13800000076", "小兰", "2");
        // This second date is published for the third user to reach the creator through the
        // square.
        publish(creator, "一起吃饭");
        MainActivity main = startLoggedIn("13800000076", "secret1");
        UsercommentActivity comments = openProfileComments(main);
        GridView tags = comments.findViewById(R.id.gridview);
        // The one chip shows the tag's name followed by its count, 1.
        waitFor("tag counts", () -> tags.getChildCount() == 1);
        assertEquals("准时守约 1", ((android.widget.TextView) tags.getChildAt(0).findViewById(R.id.content)).getText().toString());
        comments.findViewById(R.id.comment).performClick();
        assertEquals("您必须联系过对方后才可以发起评价", lastToast());

        // A contact order with payMode 3, paid from my balance, counts as contact for the rating
        // check.
        JSONObject order = (JSONObject) api("userOrder/addUserContactOrder", "{\"userId\":\"" + me.get("id")
                + "\",\"otherUserId\":\"" + creator.get("id") + "\",\"payMode\":\"3\"}");
        payByBalance(me, order.getString("payOrderId"));
        // The comments screen is reopened so that it reloads with the paid contact in place.
        comments = openProfileComments(main);
        comments.findViewById(R.id.comment).performClick();
        SendCommentActivity send = (SendCommentActivity) next(comments);
        send.findViewById(R.id.star_3).performClick();
        send.findViewById(R.id.submit).performClick();
        waitForToast("评价成功");
        // This is the store's second comment. A rating written from a profile carries an empty
        // orderId and is stored against the creator.
        Map<String, Object> c = orders().comments.get(1);
        assertEquals(creator.get("id"), c.get("commentUserId"));
        assertEquals("", c.get("orderId"));
    }

    /** The square's first date -> its creator's profile -> 评价 (UsercommentActivity). */
    UsercommentActivity openProfileComments(MainActivity main) {
        ListView square = PublishDateTest.squareDates(main, 1);
        // Tapping the avatar of the square's first row opens its creator's profile.
        row(square, 0).findViewById(R.id.icon).performClick();
        Activity profile = next(main);
        // The profile counts as loaded once the name 小明, the creator's nickname in the only
        // caller, shows anywhere on screen.
        waitFor("profile", () -> withText(profile.getWindow().getDecorView(), "小明") != null);
        profile.findViewById(R.id.tacomment).performClick();
        return (UsercommentActivity) next(profile);
    }
}
