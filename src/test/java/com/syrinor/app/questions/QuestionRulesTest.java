/*
 * Checks the backend's question rules and how the screens react to them. It covers likes counted
 * once per user and revocable, who receives notices, paging of the people who can be asked,
 * refusal of unknown users and deleted questions, and blank text. It also checks that a notice
 * page that failed to load is reloaded. Most checks call the backend directly and count records in
 * server.store, while the UI checks reach the notices through notifications().
 */
package com.syrinor.app.questions;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.view.answerInfo.AnswerInfoActivity;
import com.syrinor.app.view.answerQuestion.AnswerQuestionActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.questionInfo.QuestionInfoActivity;
import com.syrinor.app.view.questionInteractive.QuestionInteractiveActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QuestionRulesTest extends QuestionTestBase {

    private Map<String, Object> asker, her, bob;

    private void people() {
        asker = person("13910000001", "阿明", "1");
        her = person("13910000002", "小美", "2");
        her.put("weixin", "xiaomei88");
        bob = person("13910000003", "大卫", "1");
    }

    /**
     * A request with an empty JSON body whose result must be an object.
     */
    private JSONObject get(String pathAndQuery) throws Exception {
        return (JSONObject) api(pathAndQuery, "{}");
    }

    /**
     * An empty commentId likes the answer itself; a comment id likes that comment instead.
     * likeState 1 adds a like and 0 takes it back.
     */
    private void like(Map<String, Object> who, String answerId, String commentId, int state) {
        api("userQuestion/likeAnswer", "{\"createUserId\":\"" + id(who) + "\",\"likeState\":" + state + ",\"answerId\":\""
                + answerId + "\",\"commentId\":\"" + commentId + "\"}");
    }

    @Test
    public void likesCountOncePerUserEachSeesHisOwnAndCanTakeItBack() throws Exception {
        people();
        String a = answer(bob, ask(asker, her, "问"), "答");
        String c = comment(her, a, "", "评");
        // 阿明's second like is ignored, so the answer's count is 2 (阿明 and 小美). isLiked is per
        // viewer: 1 for 阿明, 0 for 大卫. The comment keeps its own count of 1.
        like(asker, a, "", 1);
        like(asker, a, "", 1);
        like(her, a, "", 1);
        like(asker, a, c, 1);
        JSONObject mine = get("userQuestion/getAnswerInfo?userId=" + id(asker) + "&answerId=" + a);
        JSONObject bobs = get("userQuestion/getAnswerInfo?userId=" + id(bob) + "&answerId=" + a);
        assertEquals(Arrays.asList(2, 1, 0), Arrays.asList(mine.getInt("likeCount"), mine.getInt("isLiked"), bobs.getInt("isLiked")));
        JSONObject comment = get("userQuestion/findAnswerAllComment?userId=" + id(asker) + "&answerId=" + a).getJSONArray("result").getJSONObject(0);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(comment.getInt("likeCount"), comment.getInt("isLiked")));
        // Taking the like back drops the count to 1. 大卫 got one notice per first like, 2 in all,
        // and the repeated like added none.
        like(asker, a, "", 0);
        assertEquals(1, get("userQuestion/getAnswerInfo?userId=" + id(asker) + "&answerId=" + a).getInt("likeCount"));
        assertEquals("the author hears of each first like once", 2, notices(bob, "赞了你的回答"));
    }

    @Test
    public void noticesGoToTheUserAskedAboutAndTheAnswersAuthorNeverToTheActor() {
        people();
        String q = ask(asker, her, "问");
        // 小美 answering a question about herself gets no answer notice; 大卫's answer gives her one.
        // 大卫's comment on his own answer notifies nobody, and 阿明's comment gives 大卫 one. 阿明, the
        // asker and a commenter, receives nothing.
        answer(her, q, "我自己答");
        String a = answer(bob, q, "答");
        comment(bob, a, "", "自己评");
        comment(asker, a, "", "题主评");
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(notices(her, "提了一个关于你的问题"),
                notices(her, "回答了关于你的提问"), notices(asker, null)));
        assertEquals(1, notices(bob, "评论了你的回答"));
    }

    @Test
    public void peopleToAskArePagedAndAnUnknownUserIsRefused() throws Exception {
        people();
        List<String> contacts = new ArrayList<>();
        // Twelve contacts with phones ending 10 to 21. With pageSize 10, page 2 holds the last
        // two, starting with 人10, and totalPages is 2.
        for (int i = 0; i < 12; i++) contacts.add(id(person("1392000000" + (10 + i), "人" + i, "1")));
        server.store.contactedBy.put(id(her), contacts);
        JSONObject page2 = get("userQuestion/findAllUserCanBQuestioned?pageIndex=2&pageSize=10&userId=" + id(her));
        assertEquals(Arrays.asList(2, 2, "人10"), Arrays.asList(page2.getInt("totalPages"), page2.getJSONArray("result").length(),
                page2.getJSONArray("result").getJSONObject(0).getString("nickName")));
        // Id 999 belongs to no seeded user, so both routes answer with the errorMsg "用户不存在"
        // instead of a result.
        assertEquals("用户不存在", call("userQuestion/findAllUserCanBQuestioned?pageIndex=1&userId=999", "{}").optString("errorMsg"));
        assertEquals("用户不存在", call("userQuestion/publicQuestion", "{\"createUserId\":\"" + id(asker)
                + "\",\"aboutUserId\":\"999\",\"questionContent\":\"问\"}").optString("errorMsg"));
    }

    @Test
    public void aDeletedQuestionClosesItsScreensAndRefusesAnswers() {
        people();
        String q = ask(bob, her, "问");
        String a = answer(asker, q, "答");
        // Removing the question straight from the store leaves its answer and notices behind.
        server.store.questions.remove(q);
        assertEquals("问题已删除", call("userQuestion/answerQuestion", "{\"createUserId\":\"" + id(asker)
                + "\",\"questionId\":\"" + q + "\",\"answerContent\":\"再答\"}").optString("errorMsg"));
        Activity notices = notifications("13910000002");
        ListView list = rows((ListView) notices.findViewById(R.id.home_list_view), 2);
        // Row 1 is the older question notice and row 0 the answer notice. Each screen closes
        // itself with the "问题已删除" toast.
        row(list, 1).findViewById(R.id.parent_view).performClick();
        Activity question = open(notices, QuestionInfoActivity.class).get();
        waitFor("question closed", question::isFinishing);
        assertEquals("问题已删除", lastToast());
        row(list, 0).findViewById(R.id.parent_view).performClick();
        Activity answer = open(notices, AnswerInfoActivity.class).get();
        waitFor("answer closed", answer::isFinishing);
        assertEquals("问题已删除", lastToast());
    }

    @Test
    public void blankTextIsRefusedOnTheScreensAndRepliesTakeNoPhotos() {
        people();
        String q = ask(bob, her, "问");
        answer(asker, q, "答");
        Activity notices = notifications("13910000002");
        ListView list = rows((ListView) notices.findViewById(R.id.home_list_view), 2);
        row(list, 1).findViewById(R.id.parent_view).performClick();
        Activity question = open(notices, QuestionInfoActivity.class).get();
        ListView answers = rows((ListView) question.findViewById(R.id.list_view), 1);
        ((EditText) question.findViewById(R.id.reply_edit)).setText("  ");
        question.findViewById(R.id.reply).performClick();
        assertEquals("请输入要回复的内容", lastToast());

        question.findViewById(R.id.reply_view).performClick();
        Activity write = open(question, AnswerQuestionActivity.class).get();
        ((EditText) write.findViewById(R.id.content_text)).setText(" ");
        write.findViewById(R.id.right).performClick();
        assertEquals("文字不能为空", lastToast());
        write.finish();

        row(answers, 0).findViewById(R.id.comment).performClick();
        Activity answer = open(question, AnswerInfoActivity.class).get();
        // Sending with an empty reply box on the answer screen gives the same refusal.
        answer.findViewById(R.id.reply).performClick();
        assertEquals("请输入要回复的内容", lastToast());
        answer.finish();
        question.findViewById(R.id.reply_view).performClick();
        Activity reply = open(question, AnswerQuestionActivity.class).get();
        // In reply mode the camera is refused.
        reply.findViewById(R.id.camera).performClick();
        assertEquals("回复无法发图", lastToast());
        // None of the refused attempts stored anything: still one answer and no comments.
        assertEquals(Arrays.asList(1, 0), Arrays.asList(server.store.answers.size(), server.store.answerComments.size()));
    }

    /** A page of notices that failed to load (no server) is asked for again on the next scroll. */
    @Test
    public void aNoticePageThatFailedLoadsOnTheNextScroll() throws Exception {
        people();
        // Eleven questions give eleven notices, so the eleventh needs a second page after the
        // first ten.
        for (int i = 0; i < 11; i++) ask(bob, her, "问" + i);
        ListView list = rows((ListView) notifications("13910000002").findViewById(R.id.home_list_view), 10);
        // With the server stopped, scrolling to the bottom makes the next-page request fail;
        // settle() lets that failure arrive.
        server.stop();
        list.setSelection(9);
        list.scrollListBy(10000);
        settle();
        // Restarts on a free port (port 0) and points the app at it. Scrolling up and back down
        // must request the page again and bring all 11 rows.
        AppUrls.setServer("http://127.0.0.1:" + server.start(0) + "/");
        list.scrollListBy(-50);
        list.scrollListBy(10000);
        rows(list, 11);
    }

    /** From the app's start: 消息 -> 提问通知. */
    private Activity notifications(String phone) {
        MainActivity main = startLoggedIn(phone, "secret1");
        main.findViewById(TAB_MESSAGES).performClick();
        waitFor("messages tab", () -> main.findViewById(R.id.msg_question) != null);
        main.findViewById(R.id.msg_question).performClick();
        return open(main, QuestionInteractiveActivity.class).get();
    }

    /** How many notices the user has with this text (any text for null). */
    private int notices(Map<String, Object> user, String text) {
        int n = 0;
        for (Map<String, Object> notice : server.store.questionNotices) {
            // Counts notices addressed to the user; a null text matches any notifyContent.
            if (id(user).equals(notice.get("userId")) && (text == null || text.equals(notice.get("notifyContent")))) n++;
        }
        return n;
    }
}
