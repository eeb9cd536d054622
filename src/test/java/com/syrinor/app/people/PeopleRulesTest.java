/*
 * Asks the server directly, with the same endpoints the app calls, to pin the rules behind the
 * people screens. It covers the same-sex view setting, blocks in either direction, distance
 * filtering and sorting, contact details gated by payment or a VIP's free views, and a closed
 * photo album. profile and near wrap the two calls used most.
 */
package com.syrinor.app.people;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The server's rules the people screens rest on, asked as the app asks. */
public class PeopleRulesTest extends PeopleTestBase {

    private static JsonObject profile(Map<String, Object> me, Map<String, Object> other) {
        return api("user/getUserInfo?myUserId=" + id(me) + "&otherUserId=" + id(other)).getAsJsonObject();
    }

    private static String near(Map<String, Object> me, String filters) {
        // The result is the nicknames' toString form, such as "[近, 一度]", so callers compare
        // against strings.
        return nicks(api("user/findNearPeople?pageIndex=1&pageSize=20&id=" + id(me) + filters)).toString();
    }

    @Test
    public void sameSexViewIsRefusedOnlyBetweenTheSameSexWhenTheOwnerAsksForIt() {
        Map<String, Object> viewer = person("13700000001", "看客", "1", 0, 30, 0);
        Map<String, Object> closedMan = person("13700000002", "甲", "1", 1, 30, 0);
        Map<String, Object> openMan = person("13700000003", "乙", "1", 1, 30, 0);
        Map<String, Object> closedWoman = person("13700000004", "丙", "2", 1, 30, 0);
        closedMan.put("isSameSex", "1");
        closedWoman.put("isSameSex", "1");
        String ask = "user/getSameSexView?myUserId=";
        // Only a closed owner of the viewer's own sex is refused.
        assertEquals("false", api(ask + id(viewer) + "&userId=" + id(closedMan)).getAsString());
        assertEquals("true", api(ask + id(viewer) + "&userId=" + id(openMan)).getAsString());
        // 丙 is closed as well but is a woman, so the man viewing her is allowed.
        assertEquals("true", api(ask + id(viewer) + "&userId=" + id(closedWoman)).getAsString());
        // An owner can always view himself, even when closed.
        assertEquals("true", api(ask + id(closedMan) + "&userId=" + id(closedMan)).getAsString());
    }

    @Test
    public void aBlockEitherWayHidesTheUserFromEveryListUntilItIsRemoved() {
        Map<String, Object> me = person("13700000001", "我", "1", 0, 30, 0);
        Map<String, Object> friend = person("13700000002", "小友", "2", 1, 30, 0);
        Map<String, Object> blocked = person("13700000003", "小拉黑", "2", 1, 30, 0);
        Map<String, Object> blocker = person("13700000004", "小黑我", "2", 1, 30, 0);
        // Each user visits and follows me and is followed back, so only the blocks can keep any of
        // them off the lists.
        for (Map<String, Object> u : Arrays.asList(friend, blocked, blocker)) {
            profile(u, me);
            api("user/addFollowUser?myUserId=" + id(u) + "&otherUserId=" + id(me));
            api("user/addFollowUser?myUserId=" + id(me) + "&otherUserId=" + id(u));
        }
        // One block made by me and one made against me cover both directions.
        api("user/addBlacklist?myUserId=" + id(me) + "&otherUserId=" + id(blocked));
        api("user/addBlacklist?myUserId=" + id(blocker) + "&otherUserId=" + id(me));
        List<String> onlyFriend = Collections.singletonList("小友");
        assertEquals(onlyFriend.toString(), near(me, ""));
        // The keyword 小 matches all three nicknames, yet only 小友 is returned.
        assertEquals(onlyFriend, nicks(api("user/searchPeople?pageIndex=1&pageSize=20&keyword=小&userId=" + id(me))));
        assertEquals(onlyFriend, nicks(api("user/getVisitorsList?id=" + id(me))));
        assertEquals(onlyFriend, nicks(api("user/getCoverFollowUserList?pageIndex=1&pageSize=10&userId=" + id(me))));
        assertEquals(onlyFriend, nicks(api("user/getFollowUserList?pageIndex=1&pageSize=10&userId=" + id(me))));
        assertEquals(Collections.singletonList("小拉黑"), nicks(api("user/getBlacklistList?pageIndex=1&myUserId=" + id(me))));

        api("user/delBlacklist?myUserId=" + id(me) + "&otherUserId=" + id(blocked));
        // Removing my block brings 小拉黑 back; 小黑我's block of me still hides her.
        assertEquals("[小友, 小拉黑]", near(me, ""));
    }

    @Test
    public void distancesComeFromThePositionsAndFilterAndSortTheNearbyList() {
        Map<String, Object> me = person("13700000001", "我", "1", 0, 30, 0);
        person("13700000002", "一度", "2", 111.195, 20, 0);
        person("13700000003", "近", "2", 0.3, 40, 0);
        person("13700000004", "无位置", "2", 0, 30, 0).remove("lat");
        JsonObject far = api("user/findNearPeople?disTop=1&id=" + id(me) + "&lat=" + LAT + "&lng=" + LNG)
                .getAsJsonObject().getAsJsonArray("result").get(1).getAsJsonObject();
        assertEquals("一度", far.get("nickName").getAsString());
        // dis is in metres: the 111.195 km offset comes back as "111195".
        assertEquals("111195", far.get("dis").getAsString());
        // disTop sorts nearest first, and a user with no position goes last.
        assertEquals("[近, 一度, 无位置]", near(me, "&disTop=1"));
        // A dis limit of 5000 metres keeps only 近, at 0.3 km; the user without a position drops
        // out.
        assertEquals("[近]", near(me, "&dis=5000"));
        // The age range drops 一度, aged 20, and keeps 无位置, aged 30.
        assertEquals("[近, 无位置]", near(me, "&disTop=1&minAge=25&maxAge=40"));
        me.remove("lat");
        // Without my own position, dis is an empty string.
        assertEquals("", profile(me, me).get("dis").getAsString());
    }

    @Test
    public void contactDetailsOpenOnlyToAPaidOrderOrAVipsFreeViewsOfTheDay() {
        Map<String, Object> me = person("13700000001", "我", "1", 0, 30, 0);
        me.put("payPassword", "123456");
        me.put("money", 1.0);
        Map<String, Object> red = person("13700000002", "小红", "2", 1, 30, 0);
        red.put("weixin", "red_wx");
        JsonObject seen = profile(me, red);
        assertEquals("0", seen.get("contactPermission").getAsString());
        assertEquals("******", seen.get("weixin").getAsString());
        // Before any payment, WeChat is masked and viewing contact details is refused.
        assertNotEquals("0", answer("user/viewContactInformation?fromId=" + id(me) + "&toId=" + id(red)).get("errorCode").getAsString());

        String order = api("userOrder/addUserContactOrder?payMode=3&userId=" + id(me) + "&otherUserId=" + id(red))
                .getAsJsonObject().get("payOrderId").getAsString();
        api("pay/getOrderStr?orderType=3&payResource=1&orderId=" + order);
        String pay = "user/payByBalance?password=123456&userId=" + id(me) + "&orderId=" + order;
        // With a balance of 1.0 the balance payment is refused with -2, and permission stays "0".
        assertEquals("-2", answer(pay).get("errorCode").getAsString());
        assertEquals("0", profile(me, red).get("contactPermission").getAsString());
        me.put("money", 100.0);
        // With the balance raised to 100.0, the same payment goes through and opens the details.
        api(pay);
        assertEquals("red_wx", profile(me, red).get("weixin").getAsString());
        assertEquals("red_wx", api("user/viewContactInformation?fromId=" + id(me) + "&toId=" + id(red))
                .getAsJsonObject().get("wechat").getAsString());

        Map<String, Object> vip = person("13700000003", "会员", "1", 0, 30, 0);
        vip.put("memberType", "1");
        for (int i = 0; i < 3; i++) {
            Map<String, Object> u = person("1370000010" + i, "女" + i, "2", 1, 30, 0);
            // The free views count down from 3, and each one used gives permission "1" for that
            // user.
            assertEquals(3 - i, profile(vip, u).get("freeContactTimes").getAsInt());
            api("user/viewContactInformation?fromId=" + id(vip) + "&toId=" + id(u));
            assertEquals("1", profile(vip, u).get("contactPermission").getAsString());
        }
        // Once three views are used, permission for a fourth user reads "3" and viewing is
        // refused.
        assertEquals("3", profile(vip, red).get("contactPermission").getAsString());
        assertNotEquals("0", answer("user/viewContactInformation?fromId=" + id(vip) + "&toId=" + id(red)).get("errorCode").getAsString());
    }

    @Test
    public void aClosedAlbumIsShownToItsOwnerOnly() {
        Map<String, Object> me = person("13700000001", "我", "1", 0, 30, 0);
        Map<String, Object> red = person("13700000002", "小红", "2", 1, 30, 0);
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("id", "71");
        photo.put("photoUrl", "album/a.png");
        red.put("photoInfoList", Collections.singletonList(photo));
        assertEquals(1, profile(me, red).getAsJsonArray("photoInfoList").size());
        // photoPermission "0" hides the album from others but not from the owner.
        red.put("photoPermission", "0");
        assertEquals(0, profile(me, red).getAsJsonArray("photoInfoList").size());
        assertEquals(1, profile(red, red).getAsJsonArray("photoInfoList").size());
    }
}
