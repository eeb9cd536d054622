/*
 * Walks the question-and-answer features through the app's own screens, against the test server's
 * store. It covers asking about a user from her profile, adding and deleting photos, and listing
 * one's own questions and answers. It also covers liking, answering, commenting, replying, and
 * opening items from notifications. Each test first calls people(), then seeds questions through
 * helper calls or drives the UI, and finally checks the records kept in server.store. When a
 * screen started for a result finishes, backWithResult delivers its result by hand so the list
 * behind it refreshes.
 */
package com.syrinor.app.questions;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrinor.app.R;
import com.syrinor.app.view.answerInfo.AnswerInfoActivity;
import com.syrinor.app.view.answerQuestion.AnswerQuestionActivity;
import com.syrinor.app.view.askQuestion.AskQuestionActivity;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.myQuestion.MyQuestionActivity;
import com.syrinor.app.view.questionInfo.QuestionInfoActivity;
import com.syrinor.app.view.questionInteractive.QuestionInteractiveActivity;
import com.syrinor.app.view.sendQuestionList.SendQuestionListActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionJobsTest extends QuestionTestBase {

    private Map<String, Object> me, ta, bob;

    /**
     * Seeds three users: 阿明 and 大卫 (sex "1") and 小美 (sex "2", with a WeChat id). Every test calls
     * this before logging in, so the logins and id lookups find them.
     */
    private void people() {
        me = person("13900000001", "阿明", "1");
        ta = person("13900000002", "小美", "2");
        ta.put("weixin", "xiaomei88");
        bob = person("13900000003", "大卫", "1");
    }

    /** From the app's start: 首页 -> 小美's row -> her profile -> 联系过TA (the people who can be asked about her). */
    private Activity peopleToAsk() {
        // Makes 大卫 the only person who contacted 小美. This replaces any earlier list, so the 联系过TA
        // screen later holds exactly one row.
        server.store.contactedBy.put(id(ta), new ArrayList<>(Collections.singletonList(id(bob))));
        MainActivity main = startLoggedIn("13900000001", "secret1");
        ListView home = main.findViewById(R.id.home_list_view);
        // Only waits for the home list to have some row, then taps row 0 without checking its
        // name. The test therefore relies on 小美 being that first row.
        waitFor("小美 nearby", () -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        tapRow(home, 0);
        Activity profile = open(main, HomeUserInfoActivity.class).get();
        waitFor("profile", () -> visibleTexts(root(profile)).contains("小美"));
        // The question button on her profile opens the list of people who can be asked about her.
        profile.findViewById(R.id.question).performClick();
        return open(profile, SendQuestionListActivity.class).get();
    }

    @Test
    public void peopleWhoContactedHerCanBeAskedAboutHer() {
        people();
        Activity list = peopleToAsk();
        // Waits for the one seeded contact before reading row 0.
        rows((ListView) list.findViewById(R.id.list_view), 1);
        assertTrue(visibleTexts(row(list.findViewById(R.id.list_view), 0)).contains("大卫"));
        list.findViewById(R.id.ask_them).performClick();
        Activity ask = open(list, AskQuestionActivity.class).get();
        List<String> texts = visibleTexts(root(ask));
        // The ask screen repeats her nickname, plus her sex sign and the age the store computes
        // for her public view. The expected age therefore follows the store's own rule, not a
        // hard-coded number.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("发布提问", "小美", "♀" + server.store.publicView(ta).get("age"))));
    }

    @Test
    public void askWithPhotosUploadsTheShownPhotosAndTellsHer() throws Exception {
        people();
        ta.put("birthday", "1998-01-01");
        Activity list = peopleToAsk();
        rows((ListView) list.findViewById(R.id.list_view), 1);
        list.findViewById(R.id.ask_them).performClick();
        ActivityController<AskQuestionActivity> c = open(list, AskQuestionActivity.class);
        Activity ask = c.get();
        GridView grid = ask.findViewById(R.id.noScrollgridview);
        // In an empty grid, cell 0 is the add cell. Its photo opens the popup, and the album item
        // there leads to picking two files whose contents are their labels.
        row(grid, 0).findViewById(R.id.photo).performClick();
        tapPopup(R.id.item_popupwindows_Photo);
        pick(c, photoFile("相册1"), photoFile("相册2"));
        // After two picks, the add cell has moved to index 2. The camera shot lands there and
        // pushes the add cell "0" to index 3, which the subList(2, 4) check confirms.
        row(grid, 2).findViewById(R.id.photo).performClick();
        tapPopup(R.id.item_popupwindows_camera);
        File shot = shoot(c, "拍照");
        assertEquals(Arrays.asList(shot.getPath(), "0"), shown(grid).subList(2, 4));
        // Deleting cell 0 drops 相册1 and leaves the shot and 相册2. Sorted by UTF-16 code units, "拍照"
        // comes before "相册2".
        row(grid, 0).findViewById(R.id.delete).performClick();
        List<String> shown = contents(grid);
        assertEquals(Arrays.asList("拍照", "相册2"), shown);

        ((EditText) ask.findViewById(R.id.content_text)).setText("她平时喜欢做什么？");
        // The right button posts the question; the screen finishing is the sign that the post
        // completed.
        ask.findViewById(R.id.right).performClick();
        waitFor("question stored", ask::isFinishing);
        Map<String, Object> q = server.store.questions.get(last(server.store.questions));
        assertEquals(Arrays.asList("她平时喜欢做什么？", id(me), id(ta)),
                Arrays.asList(q.get("questionContent"), q.get("createUserId"), q.get("aboutUserId")));
        // The uploaded contents are sorted before comparing, so upload order does not matter.
        // Equality with the grid's contents shows the deleted photo was not sent.
        List<String> sent = uploadedPhotos(q);
        Collections.sort(sent);
        assertEquals(shown, sent);
        // The first stored notice goes to 小美, from 阿明, about this question. Its answerId is empty
        // because no answer exists yet.
        Map<String, Object> notice = server.store.questionNotices.get(0);
        assertEquals(Arrays.asList(id(ta), id(me), q.get("id"), ""),
                Arrays.asList(notice.get("userId"), notice.get("fromUserId"), notice.get("questionId"), notice.get("answerId")));
    }

    /** From the app's start: 我的 -> 我的提问 (two tabs). */
    private Activity myQuestions(Map<String, Object> user) {
        // All seeded users share the password "secret1".
        MainActivity main = startLoggedIn((String) user.get("phone"), "secret1");
        main.findViewById(TAB_ME).performClick();
        // The question entry on the 我的 tab is not found until that tab shows, so the test waits
        // before clicking it.
        waitFor("me tab", () -> main.findViewById(R.id.question) != null);
        main.findViewById(R.id.question).performClick();
        return open(main, MyQuestionActivity.class).get();
    }

    /** The list of the tab "提问" (left) or "回答" (right) once it shows n rows. */
    private static ListView tab(Activity myQuestions, String pos, int n) {
        // A one-element array lets the lambda store the view it finds, since a lambda can only
        // capture effectively final locals.
        View[] tab = {null};
        waitFor("tab " + pos, () -> {
            // Tabs are told apart only by the "pos" argument each fragment carries. A later
            // matching fragment overwrites an earlier one.
            for (Fragment f : ((FragmentActivity) myQuestions).getSupportFragmentManager().getFragments()) {
                if (f.getArguments() != null && pos.equals(f.getArguments().getString("pos"))) tab[0] = f.getView();
            }
            return tab[0] != null;
        });
        return rows((ListView) tab[0].findViewById(R.id.list_view), n);
    }

    /** The asker's question (dated earlier than its answers) with one answer of 小美; answers the question's id. */
    private String questionWithAnAnswer() {
        String q = ask(me, ta, "他靠谱吗？");
        // Backdates the question so it is older than its answers. The detail test later expects
        // this exact string in the header.
        server.store.questions.get(q).put("createTime", "2024-01-02 10:00:00");
        answer(ta, q, "很靠谱");
        return q;
    }

    @Test
    public void myQuestionsAndAnswersOpenTheQuestionOrTheAnswer() {
        people();
        // 阿明's own question belongs on the 提问 tab. His answer to 大卫's question belongs on the 回答
        // tab, and 大卫's answer to that same question must not add a second row there.
        ask(me, ta, "她喜欢什么电影？");
        String other = ask(bob, ta, "她会做饭吗？");
        answer(me, other, "会，很好吃");
        answer(bob, other, "不知道");
        Activity mine = myQuestions(me);
        assertTrue(visibleTexts(row(tab(mine, "left", 1), 0)).contains("她喜欢什么电影？"));
        ListView answers = tab(mine, "right", 1);
        assertTrue(visibleTexts(row(answers, 0)).containsAll(Arrays.asList("她会做饭吗？", "会，很好吃")));
        tapRow(answers, 0);
        Activity answer = open(mine, AnswerInfoActivity.class).get();
        // Index -1 addresses the list header, as the header variables in the next tests show.
        waitFor("the answer", () -> visibleTexts(row((ListView) answer.findViewById(R.id.list_view), -1)).contains("会，很好吃"));
        // When an answer is opened from one's own answers, its yellow bar is shown. The
        // answer-detail test below taps that bar to reach the question.
        assertEquals(View.VISIBLE, answer.findViewById(R.id.yellow_bar).getVisibility());
        // Looks the 提问 tab up again through tab() rather than reusing an earlier reference, then
        // opens the question from it.
        tapRow(tab(mine, "left", 1), 0);
        Activity question = open(mine, QuestionInfoActivity.class).get();
        waitFor("the question", () -> visibleTexts(row((ListView) question.findViewById(R.id.list_view), -1)).contains("她喜欢什么电影？"));
    }

    @Test
    public void questionDetailAnswersLikesAndComments() {
        people();
        ta.put("birthday", "1998-01-01");
        String q = questionWithAnAnswer();
        // last() gives the answer that questionWithAnAnswer just stored.
        String a = last(server.store.answers);
        Activity mine = myQuestions(me);
        tapRow(tab(mine, "left", 1), 0);
        Activity detail = open(mine, QuestionInfoActivity.class).get();
        ListView list = rows((ListView) detail.findViewById(R.id.list_view), 1);
        View header = row(list, -1);
        assertTrue(visibleTexts(root(detail)).containsAll(Arrays.asList("小美", "回答: (1)")));
        View answerRow = row(list, 0);
        assertTrue(visibleTexts(answerRow).containsAll(Arrays.asList("小美", "很靠谱", "♀" + age(ta))));
        // The header shows the asker's sex and age, and the backdated time unchanged.
        assertEquals(Arrays.asList("♂" + age(me), "2024-01-02 10:00:00"),
                Arrays.asList(text(header, R.id.sex_age), text(header, R.id.date_create_time)));
        assertEquals("♀" + age(ta), text(root(detail), R.id.sex_age_about));

        // Liking an answer stores the viewer's id in that answer's "likes". Sending text with no
        // reply target then posts a new answer by 阿明, which appears as row 0 of two.
        answerRow.findViewById(R.id.like_view).performClick();
        waitFor("like stored", () -> likes(server.store.answers.get(a)).contains(id(me)));
        ((EditText) detail.findViewById(R.id.reply_edit)).setText("谢谢你");
        detail.findViewById(R.id.reply).performClick();
        rows(list, 2);
        assertTrue(visibleTexts(row(list, 0)).contains("谢谢你"));
        assertEquals(id(me), server.store.answers.get(last(server.store.answers)).get("createUserId"));

        // The original answer is now row 1. Opening its comments and closing that screen points
        // the reply box at this answer, so the next text is stored as a comment instead of a new
        // answer.
        row(list, 1).findViewById(R.id.comment).performClick();
        open(detail, AnswerInfoActivity.class).get().finish();
        ((EditText) detail.findViewById(R.id.reply_edit)).setText("哪里靠谱？");
        detail.findViewById(R.id.reply).performClick();
        waitFor("comment stored", () -> server.store.answerComments.size() == 1);
        Map<String, Object> c = server.store.answerComments.values().iterator().next();
        assertEquals(Arrays.asList(a, id(me), "哪里靠谱？"), Arrays.asList(c.get("answerId"), c.get("createUserId"), c.get("commentContent")));
        // The answer row previews its comment as "nickname: text".
        waitFor("preview", () -> visibleTexts(row(list, 1)).contains("阿明: 哪里靠谱？"));
        assertEquals(q, server.store.answers.get(a).get("questionId"));

        detail.findViewById(R.id.right).performClick();
        // The copy-link item of the title bar popup confirms with a toast.
        tapPopup(R.id.do_link);
        assertEquals("复制成功", lastToast());
    }

    @Test
    public void answerWithAPhotoAndReplyToAnAnswer() throws Exception {
        people();
        questionWithAnAnswer();
        Activity mine = myQuestions(me);
        tapRow(tab(mine, "left", 1), 0);
        Activity detail = open(mine, QuestionInfoActivity.class).get();
        ListView list = rows((ListView) detail.findViewById(R.id.list_view), 1);
        // The reply view opens the full answer screen, which here is titled "回答提问".
        detail.findViewById(R.id.reply_view).performClick();
        ActivityController<AnswerQuestionActivity> c = open(detail, AnswerQuestionActivity.class);
        Activity answer = c.get();
        assertTrue(visibleTexts(root(answer)).contains("回答提问"));
        answer.findViewById(R.id.camera).performClick();
        tapPopup(R.id.item_popupwindows_camera);
        File shot = shoot(c, "答图");
        RecyclerView strip = answer.findViewById(R.id.recycler);
        // One camera shot should make the photo strip visible with exactly one item.
        assertEquals(Arrays.asList(View.VISIBLE, 1), Arrays.asList(strip.getVisibility(), strip.getAdapter().getItemCount()));
        ((EditText) answer.findViewById(R.id.content_text)).setText("他很守时");
        answer.findViewById(R.id.right).performClick();
        waitFor("answer sent", answer::isFinishing);
        Map<String, Object> stored = server.store.answers.get(last(server.store.answers));
        assertEquals(Arrays.asList("他很守时", id(me)), Arrays.asList(stored.get("answerContent"), stored.get("createUserId")));
        // The single uploaded photo must equal the shot file's bytes, read as UTF-8.
        assertEquals(Collections.singletonList(new String(Files.readAllBytes(shot.toPath()), StandardCharsets.UTF_8)), uploadedPhotos(stored));
        // Delivers the answer screen's result by hand; after that the detail list refreshes to two
        // answers, newest first.
        backWithResult(detail, answer);
        rows(list, 2);
        assertTrue(visibleTexts(row(list, 0)).contains("他很守时"));

        // After targeting the new answer through its comments, the same reply view opens the
        // screen in reply mode, titled "回复". What it sends is stored as a comment on that answer.
        row(list, 0).findViewById(R.id.comment).performClick();
        open(detail, AnswerInfoActivity.class).get().finish();
        detail.findViewById(R.id.reply_view).performClick();
        Activity reply = open(detail, AnswerQuestionActivity.class).get();
        assertTrue(visibleTexts(root(reply)).contains("回复"));
        ((EditText) reply.findViewById(R.id.content_text)).setText("补充一句");
        reply.findViewById(R.id.right).performClick();
        waitFor("comment sent", reply::isFinishing);
        Map<String, Object> comment = server.store.answerComments.get(last(server.store.answerComments));
        assertEquals(Arrays.asList(stored.get("id"), "补充一句"), Arrays.asList(comment.get("answerId"), comment.get("commentContent")));
    }

    @Test
    public void answerDetailLikesAndCommentsAndReplies() {
        people();
        String q = ask(me, ta, "她喜欢旅行吗？");
        String a = answer(bob, q, "喜欢海边");
        server.store.answers.get(a).put("createTime", "2024-03-04 09:08:07");
        // A comment by 阿明, who asked the question, so its row is labelled "(题主)".
        String c = comment(me, a, "", "去过哪里？");
        Activity mine = myQuestions(bob);
        tapRow(tab(mine, "right", 1), 0);
        Activity detail = open(mine, AnswerInfoActivity.class).get();
        ListView list = rows((ListView) detail.findViewById(R.id.list_view), 1);
        View header = row(list, -1);
        assertTrue(visibleTexts(header).containsAll(Arrays.asList("大卫", "喜欢海边", "2024-03-04 09:08:07")));
        assertTrue(visibleTexts(row(list, 0)).containsAll(Arrays.asList("阿明(题主)", "去过哪里？")));
        assertEquals("评论: (1)", text(detail.getWindow().getDecorView(), R.id.comment_count));

        // One like on the answer header and one on the comment row. Each stores 大卫's id in the
        // "likes" of its own record.
        header.findViewById(R.id.like_view).performClick();
        row(list, 0).findViewById(R.id.like_view).performClick();
        waitFor("likes stored", () -> likes(server.store.answers.get(a)).contains(id(bob))
                && likes(server.store.answerComments.get(c)).contains(id(bob)));
        // Tapping a comment's reply control puts "回复 阿明 :" into the reply box's hint. The reply is
        // then shown as "回复阿明: 三亚" under "大卫(答主)".
        row(list, 0).findViewById(R.id.comment).performClick();
        assertEquals("回复 阿明 :", ((EditText) detail.findViewById(R.id.reply_edit)).getHint().toString());
        ((EditText) detail.findViewById(R.id.reply_edit)).setText("三亚");
        detail.findViewById(R.id.reply).performClick();
        rows(list, 2);
        assertTrue(visibleTexts(row(list, 0)).containsAll(Arrays.asList("大卫(答主)", "回复阿明: 三亚")));
        assertEquals("2024-03-04 09:08:07", text(header, R.id.time));

        detail.findViewById(R.id.right).performClick();
        tapPopup(R.id.do_link);
        assertEquals("复制成功", lastToast());
        // The yellow bar opens the question, passing its id as "question_id".
        detail.findViewById(R.id.yellow_bar).performClick();
        assertEquals(q, open(detail, QuestionInfoActivity.class).get().getIntent().getStringExtra("question_id"));
    }

    @Test
    public void notificationsOpenTheQuestionOrTheAnswer() {
        people();
        String q = ask(bob, ta, "她有什么爱好？");
        String a = answer(me, q, "画画");
        // Logs in as 小美, the user both notices are about.
        MainActivity main = startLoggedIn("13900000002", "secret1");
        main.findViewById(TAB_MESSAGES).performClick();
        waitFor("messages tab", () -> main.findViewById(R.id.msg_question) != null);
        main.findViewById(R.id.msg_question).performClick();
        Activity notices = open(main, QuestionInteractiveActivity.class).get();
        // Notices list newest first: the answer notice is row 0 and the question notice is row 1.
        ListView list = rows((ListView) notices.findViewById(R.id.home_list_view), 2);
        assertTrue(visibleTexts(row(list, 0)).containsAll(Arrays.asList("阿明", "回答了关于你的提问")));
        assertTrue(visibleTexts(row(list, 1)).containsAll(Arrays.asList("大卫", "提了一个关于你的问题")));
        row(list, 1).findViewById(R.id.parent_view).performClick();
        assertEquals(q, open(notices, QuestionInfoActivity.class).get().getIntent().getStringExtra("question_id"));
        // On an answer notice, the connect control opens the answer detail with "answer_id" set
        // and its yellow bar shown.
        row(list, 0).findViewById(R.id.connect).performClick();
        Activity answer = open(notices, AnswerInfoActivity.class).get();
        assertEquals(Arrays.asList(a, View.VISIBLE), Arrays.asList(answer.getIntent().getStringExtra("answer_id"),
                answer.findViewById(R.id.yellow_bar).getVisibility()));
    }

    /** The finished screen hands its result back to the one that started it for a result. */
    private static void backWithResult(Activity to, Activity finished) {
        // The finished activity's launch intent names which start-for-result request is being
        // answered. Its result code is passed along, with no data intent.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), null);
    }

    private Object age(Map<String, Object> user) {
        // The age as the store computes it for a user's public view.
        return server.store.publicView(user).get("age");
    }

    @SuppressWarnings("unchecked")
    private static List<String> likes(Map<String, Object> record) {
        // The ids of the users who liked an answer or comment record.
        return (List<String>) record.get("likes");
    }

    /** The paths the photo grid shows ("0" = the add cell). */
    private static List<String> shown(GridView grid) {
        List<String> items = new ArrayList<>();
        // Adapter items are path strings, with "0" standing for the add cell.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) items.add((String) grid.getAdapter().getItem(i));
        return items;
    }

    /** The contents of the photos the grid shows, sorted. */
    private static List<String> contents(GridView grid) throws Exception {
        List<String> texts = new ArrayList<>();
        // Skips the add cell and reads each file as UTF-8. Sorting makes the result independent of
        // grid order.
        for (String p : shown(grid)) if (!p.equals("0")) texts.add(new String(Files.readAllBytes(new File(p).toPath()), StandardCharsets.UTF_8));
        Collections.sort(texts);
        return texts;
    }
}
