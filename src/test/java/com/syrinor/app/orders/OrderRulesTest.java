/*
 * Checks the backend's date rules through its HTTP routes alone, with no screens involved. Each
 * test builds users and dates with the OrdersTestBase helpers. It then expects either a result or
 * a refusal whose errorMsg is compared word for word. error and api split these two outcomes by
 * errorCode "1" versus "0". myRow and square read back what the 全部 list and the square return for
 * one user. Balances start at 100, so the money checks show which deposits came back.
 */
package com.syrinor.app.orders;

import com.syrinor.server.MoneyApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The backend's rules the date jobs rest on: who may apply, choosing, codes, cancelling, ratings, the square's filters. */
public class OrderRulesTest extends OrdersTestBase {

    /**
     * Asserts a refusal (errorCode "1") and prints the whole answer on failure. It returns the
     * message so that callers can compare it.
     */
    String error(String path, String json) {
        JSONObject answer = call(path, json);
        assertEquals(answer.toString(), "1", answer.optString("errorCode"));
        return answer.optString("errorMsg");
    }

    /**
     * A bare apply body with no contact fields and no deposit, which is enough to reach the
     * backend's checks on who may apply.
     */
    String applyJson(Map<String, Object> u, String dateId) {
        return "{\"createUserInfo\":{\"id\":\"" + u.get("id") + "\"},\"userOrder\":{\"id\":\"" + dateId + "\"},\"payMode\":\"3\"}";
    }

    /**
     * Body for confirmFaceToFace, where userId is the party entering the other party's code.
     */
    String codeJson(Object userId, String dateId, Object code) {
        return "{\"userId\":\"" + userId + "\",\"orderId\":\"" + dateId + "\",\"faceToFaceCode\":\"" + code + "\"}";
    }

    /** {state, isMyApply} of the user's only row in 全部. */
    String myRow(Map<String, Object> u) throws Exception {
        JSONArray rows = ((JSONObject) api("userOrder/findAllUserOrder", "{\"isMineState\":\"3\",\"state\":\"0\",\"id\":\""
                + u.get("id") + "\"}")).getJSONArray("result");
        assertEquals(1, rows.length());
        // For example, state "4" with isMyApply "1" yields "41".
        return rows.getJSONObject(0).getString("state") + rows.getJSONObject(0).getString("isMyApply");
    }

    @Test
    public void whoMayApply() throws Exception {
        Map<String, Object> creator = user("13800000080", "小明", "1"), red = user("13800000081", "小红", "2");
        String dateId = publish(creator, "一起看电影");
        // The creator may not apply to the creator's own date.
        assertEquals("不能报名自己发布的活动", error("userOrder/addUserOrderApply", applyJson(creator, dateId)));
        // 小刚 has sex "1", the same as the creator, and is refused with the message "false".
        assertEquals("false", error("userOrder/addUserOrderApply", applyJson(user("13800000082", "小刚", "1"), dateId)));
        String redApply = apply(red, dateId);
        // A second application by the same user is refused.
        assertEquals("您已报名该活动", error("userOrder/addUserOrderApply", applyJson(red, dateId)));
        choose(dateId, redApply);
        // Once an applicant is chosen, the date takes no new applications, and a second choose
        // call is refused too.
        assertEquals("该活动已不接受报名", error("userOrder/addUserOrderApply", applyJson(user("13800000083", "小兰", "2"), dateId)));
        assertEquals("该活动已确认人选", error("userOrder/addUserOrder", "{\"id\":\"" + dateId + "\",\"userOrderApply\":{\"id\":\"" + redApply + "\"}}"));
    }

    @Test
    public void faceToFaceCodesAndStatesAsEachPartySeesThem() throws Exception {
        Map<String, Object> creator = user("13800000084", "小明", "1"), red = user("13800000085", "小红", "2"),
                blue = user("13800000086", "小蓝", "2");
        String dateId = publish(creator, "一起看电影");
        // Before anyone is chosen, no code can be confirmed.
        assertEquals("当前活动不在待见面状态", error("userOrder/confirmFaceToFace", codeJson(creator.get("id"), dateId, "1")));
        String redApply = apply(red, dateId);
        Map<String, Object> lan = user("13800000087", "小兰", "2");
        apply(lan, dateId);
        choose(dateId, redApply);
        Map<String, Object> date = date(dateId);
        // Each entry is state followed by isMyApply. The creator and the chosen red both see state
        // 4, red with isMyApply 1. The passed-over 小兰 sees state 7.
        assertEquals(Arrays.asList("40", "41", "71"), Arrays.asList(myRow(creator), myRow(red), myRow(lan)));
        // Blue never applied, so even the correct code is refused.
        assertEquals("您不是该活动的参与方", error("userOrder/confirmFaceToFace", codeJson(blue.get("id"), dateId, date.get("createCode"))));
        // Red must send the creator's createCode; red's own applyCode is rejected.
        assertEquals("见面码错误", error("userOrder/confirmFaceToFace", codeJson(red.get("id"), dateId, date.get("applyCode"))));
        api("userOrder/confirmFaceToFace", codeJson(red.get("id"), dateId, date.get("createCode")));
        // One confirmation alone leaves the state at "4".
        assertEquals("4", date.get("state"));
        api("userOrder/confirmFaceToFace", codeJson(creator.get("id"), dateId, date.get("applyCode")));
        // After the creator's half, both parties see state 5, and the creator's counters move the
        // one date under 待评价.
        assertEquals(Arrays.asList("50", "51"), Arrays.asList(myRow(creator), myRow(red)));
        JSONObject counts = (JSONObject) api("userOrder/getUserOrderCount", "{\"myUserId\":\"" + creator.get("id") + "\"}");
        assertEquals("{\"全部\":\"1\",\"待确认\":\"0\",\"待见面\":\"0\",\"待评价\":\"1\",\"已结束\":\"0\"}", counts.toString());
        // Once both codes are in, the date can no longer be cancelled.
        assertEquals("当前活动不能取消", error("userOrder/cancleUserOrder", "{\"orderId\":\"" + dateId + "\",\"userId\":\""
                + creator.get("id") + "\",\"cancleReason\":\"1\"}"));
    }

    @Test
    public void cancellingGivesBackTheDepositsStillHeld() throws Exception {
        Map<String, Object> creator = user("13800000088", "小明", "1"), red = user("13800000089", "小红", "2"),
                blue = user("13800000090", "小蓝", "2");
        String dateId = publish(creator, "一起看电影");
        apply(red, dateId);
        apply(blue, dateId);
        // Cancel body template: String.format fills in the reason and the cancelling user, and the
        // code stays empty.
        String cancel = "{\"orderId\":\"" + dateId + "\",\"cancleReason\":\"%s\",\"faceToFaceCode\":\"\",\"userId\":\"%s\"}";
        // While nobody is chosen, reason "2" is refused with 双方尚未确认见面.
        assertEquals("双方尚未确认见面", error("userOrder/cancleUserOrder", String.format(cancel, "2", red.get("id"))));
        // With reason "1", red withdraws. The date's state becomes "3", and myRow shows red at
        // "21" and blue at "31".
        api("userOrder/cancleUserOrder", String.format(cancel, "1", red.get("id")));
        assertEquals("3", date(dateId).get("state"));
        assertEquals(Arrays.asList("21", "31"), Arrays.asList(myRow(red), myRow(blue)));
        // A second withdrawal by red finds nothing left to cancel.
        assertEquals("您没有可取消的报名", error("userOrder/cancleUserOrder", String.format(cancel, "1", red.get("id"))));
        // When the creator cancels, the creator's row reads "20" and blue's reads "91", and all
        // three balances are back at 100.
        api("userOrder/cancleUserOrder", String.format(cancel, "1", creator.get("id")));
        assertEquals(Arrays.asList("20", "91"), Arrays.asList(myRow(creator), myRow(blue)));
        for (Map<String, Object> u : Arrays.asList(creator, red, blue)) assertEquals(100.0, money(u), 0.001);

        String second = publish(creator, "再约一次");
        // A second date, on which red is chosen before the creator cancels.
        choose(second, apply(red, second));
        api("userOrder/cancleUserOrder", "{\"orderId\":\"" + second + "\",\"cancleReason\":\"1\",\"userId\":\"" + creator.get("id") + "\"}");
        // On this date the creator's deposit is kept while red's is returned: 100 − price(creator,
        // "1") against 100.0.
        assertEquals(100 - MoneyApi.price(creator, "1"), money(creator), 0.001);
        assertEquals(100.0, money(red), 0.001);
    }

    @Test
    public void ratingsOncePerPartyAndAnonymousAuthorsHidden() throws Exception {
        Map<String, Object> creator = user("13800000091", "小明", "1"), red = user("13800000092", "小红", "2");
        String dateId = publish(creator, "一起看电影");
        choose(dateId, apply(red, dateId));
        // Rating template for the creator rating anonymously with tag c1; %d is the score.
        String rate = "{\"orderId\":\"" + dateId + "\",\"commentUserId\":\"" + creator.get("id")
                + "\",\"score\":%d,\"isAnonymity\":\"1\",\"tagList\":[{\"id\":\"c1\"}]}";
        // Rating is refused until both codes are confirmed.
        assertEquals("当前活动不能评价", error("userOrder/addCommentUser", String.format(rate, 5)));
        Map<String, Object> date = date(dateId);
        api("userOrder/confirmFaceToFace", codeJson(red.get("id"), dateId, date.get("createCode")));
        api("userOrder/confirmFaceToFace", codeJson(creator.get("id"), dateId, date.get("applyCode")));
        // A score of 0 is refused as no score.
        assertEquals("请为对方打分", error("userOrder/addCommentUser", String.format(rate, 0)));
        api("userOrder/addCommentUser", String.format(rate, 5));
        // A second rating by the same party is refused, whatever the score.
        assertEquals("您已评价过", error("userOrder/addCommentUser", String.format(rate, 4)));

        JSONObject his = (JSONObject) api("userOrder/findHisComment", "{\"userId\":\"" + red.get("id") + "\",\"type\":\"1\"}");
        // The tag c1 comes back by its text, counted once, among the comments red received.
        assertEquals("[{\"value\":\"准时守约\",\"count(b.oid)\":\"1\"}]", his.getJSONArray("tagList").toString());
        JSONObject row = his.getJSONObject("userOrderComments").getJSONArray("result").getJSONObject(0);
        // On red's side, the anonymous author shows as 匿名用户, while the author's own list below
        // still shows 小明.
        assertEquals("匿名用户", row.getJSONObject("createUserInfo").getString("nickName"));
        JSONObject mine = ((JSONObject) api("userOrder/findAllUserOrderComment", "{\"userId\":\"" + creator.get("id")
                + "\",\"type\":\"1\"}")).getJSONArray("result").getJSONObject(0);
        assertEquals("小明", mine.getJSONObject("createUserInfo").getString("nickName"));
        // The creator cannot report a comment the creator wrote.
        assertEquals("只能申诉对您的评价", error("userOrder/addUserOrderCommentReport", "{\"orderCommentId\":\""
                + row.getString("id") + "\",\"createUserId\":\"" + creator.get("id") + "\"}"));
    }

    @Test
    public void squareFiltersByTheCreator() throws Exception {
        // me is a user with sex "2" looking at the square; all four users, me included, publish
        // one date each.
        Map<String, Object> me = user("13800000093", "小红", "2"), near = user("13800000094", "小明", "1"),
                far = user("13800000095", "小刚", "1"), woman = user("13800000096", "小兰", "2");
        // near lies 0.001 degrees of latitude from the point the distance filter uses, and far
        // lies 0.169 degrees from it. Only near has memberType "1", and only far has a birthday
        // set to 1980.
        near.put("lat", "23.130");
        near.put("lng", "113.260");
        near.put("memberType", "1");
        far.put("lat", "23.300");
        far.put("lng", "113.260");
        far.put("birthday", "1980-01-01");
        for (Map<String, Object> u : Arrays.asList(me, near, far, woman)) publish(u, "和" + u.get("nickName"));
        // me's own date is left out, and the rest come newest first against the publish order me,
        // near, far, woman.
        assertEquals("[和小兰, 和小刚, 和小明]", square(me, ""));
        // sex "1" keeps only the dates of 小刚 and 小明, whose creators have sex "1".
        assertEquals("[和小刚, 和小明]", square(me, ",\"sex\":\"1\""));
        // Within 5000 of the given point, only near's date remains.
        assertEquals("[和小明]", square(me, ",\"dis\":\"5000\",\"lat\":\"23.131\",\"lng\":\"113.260\""));
        // An empty maxAge leaves the upper bound open, so only far, born 1980, passes minAge 40.
        assertEquals("[和小刚]", square(me, ",\"minAge\":\"40\",\"maxAge\":\"\""));
        // memberLevel "1" matches near's memberType "1".
        assertEquals("[和小明]", square(me, ",\"memberLevel\":\"1\""));
        // The blacklist works both ways: me's list hides far, and woman's list, which names me,
        // hides woman's date from me.
        me.put("blacklist", new java.util.ArrayList<>(Arrays.asList(String.valueOf(far.get("id")))));
        woman.put("blacklist", new java.util.ArrayList<>(Arrays.asList(String.valueOf(me.get("id")))));
        assertEquals("[和小明]", square(me, ""));
    }

    /** The requirements of the square's dates as user u sees them with these extra filter keys. */
    String square(Map<String, Object> u, String filters) throws Exception {
        // filters is spliced in before the closing brace, so it must start with a comma.
        JSONArray rows = ((JSONObject) api("userOrder/findAllUserOrder", "{\"state\":\"99\",\"payState\":\"2\",\"isMineState\":\"0\",\"id\":\""
                + u.get("id") + "\"" + filters + "}")).getJSONArray("result");
        String[] r = new String[rows.length()];
        // orderRequire is the text each date was published with, so the result lists the dates in
        // the backend's order.
        for (int i = 0; i < r.length; i++) r[i] = rows.getJSONObject(i).getString("orderRequire");
        return Arrays.toString(r);
    }
}
