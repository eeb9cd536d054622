/*
 * Drives one profile screen from end to end. It seeds a viewer and a richer second user, starts
 * logged in as the viewer and opens her profile from the home list. It then checks the shown
 * texts, the visitor record the backend keeps, and the intents for the photo pager and the date
 * order. Last come the follow and blacklist actions, whose effects are read back from the viewer's
 * own seeded map. Every step reuses the same open profile.
 */
package com.syrinor.app.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.syrinor.app.R;
import com.syrinor.app.view.dateOrder.DateOrderActivity;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.photobag.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends PeopleTestBase {

    /**
     * Builds one album entry with the two keys that the seeded photoInfoList entries carry.
     */
    private static Map<String, Object> photo(String id, String url) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("photoUrl", url);
        return p;
    }

    @Test
    public void profileFromTheHomeListShowsTheUserAndFollowsBlocksAndOpensPhotosAndDates() {
        // The viewer sits at 0 km. 小红 is 1.5 km north, which is 1.5 × (1/111.195) ≈ 0.0135 degrees
        // of latitude, and the test expects this to show as "1.5km". She was born on 1 January 28
        // years back, shown as "♀28", and was last active 5 minutes ago, shown as "刚刚来过".
        Map<String, Object> me = person("13700000001", "阿强", "1", 0, 30, 0);
        Map<String, Object> red = person("13700000002", "小红", "2", 1.5, 28, 5);
        red.put("height", "165");
        red.put("weixin", "red_wx");
        red.put("userData", Arrays.asList("1", "6"));
        red.put("photoInfoList", Arrays.asList(photo("71", "album/a.png"), photo("72", "album/b.png")));
        red.put("certificationState", 2);
        red.put("certificationUrl", "cert/red.mp4");
        MainActivity main = start(me);
        Activity profile = profileFromHome(main, "小红");
        assertTrue(profile instanceof HomeUserInfoActivity);
        waitFor("profile", () -> visibleTexts(root(profile)).containsAll(Arrays.asList("小红", "已认证")));
        // Opening the profile should record the viewer as a visitor. This is checked against the
        // backend's own visitor list, not the UI.
        assertEquals(Arrays.asList("阿强"), nicks(api("user/getVisitorsList?id=" + id(red))));
        List<String> texts = visibleTexts(root(profile));
        // "1/3" counts three pictures: her "photo" plus the two album entries. This matches the
        // image_urls extra checked below.
        assertTrue(texts.toString(), has(texts, "♀28", "165CM", "1.5km", "刚刚来过", "1/3", "点击查看", "对方暂未设置QQ号",
                "普通话", "阳光", "已认证"));
        // The WeChat id is seeded on the server but must not appear among the visible texts.
        assertFalse(texts.contains("red_wx"));

        ViewGroup pager = profile.findViewById(R.id.img_details_viewpager);
        pager.getChildAt(0).performClick();
        Intent photos = shadowOf(profile).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), photos.getComponent().getClassName());
        // The pager hands over her main "photo" first, then the album URLs in their seeded order.
        assertEquals(Arrays.asList(red.get("photo"), "album/a.png", "album/b.png"), photos.getStringArrayListExtra("image_urls"));
        profile.findViewById(R.id.tayueorder).performClick();
        Intent dates = shadowOf(profile).getNextStartedActivity();
        assertEquals(DateOrderActivity.class.getName(), dates.getComponent().getClassName());
        assertEquals(id(red), dates.getStringExtra("id"));

        // Following hides the button, and the server adds her id to the viewer's "follows". ids()
        // turns a missing key into an empty list, so that case fails the equality check instead of
        // throwing.
        profile.findViewById(R.id.attention).performClick();
        waitFor("followed", () -> "关注成功".equals(lastToast()));
        assertEquals(View.GONE, profile.findViewById(R.id.attention).getVisibility());
        assertEquals(Arrays.asList(id(red)), ids(me, "follows"));

        profile.findViewById(R.id.right).performClick();
        // The block action lives in a popup opened by the title bar's right button, so the latest
        // popup window is fetched from the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.do_black).performClick();
        waitFor("blocked", () -> "已加入黑名单".equals(lastToast()));
        assertEquals(Arrays.asList(id(red)), ids(me, "blacklist"));
    }
}
