/*
 * Checks the people search screen. A blank keyword is refused with a toast, and an unknown name
 * reports that nothing was found. "小" matches exactly the two seeded nicknames that contain it.
 * Tapping a result opens a profile only where allowed: the male user flagged isSameSex is refused
 * to the male viewer, while 小红 opens HomeUserInfoActivity with her id.
 */
package com.syrinor.app.people;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.searchPeople.SearchPeopleActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchPeopleTest extends PeopleTestBase {

    /**
     * Types the keyword and presses the title bar's right button, which starts the search.
     */
    private static void search(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
        search.findViewById(R.id.right).performClick();
    }

    @Test
    public void searchFindsPeopleByNicknameAndOpensProfilesTheRuleAllows() {
        Map<String, Object> me = person("13700000001", "阿强", "1", 0, 30, 0);
        Map<String, Object> red = person("13700000002", "小红", "2", 1.5, 28, 5);
        // isSameSex "1" on a male user means this male viewer should get the refusal toast when
        // tapping his row.
        person("13700000003", "小刚", "1", 2, 26, 10).put("isSameSex", "1");
        // 阿花 is also nearby, but her nickname lacks "小", so the "小" search should return exactly
        // two rows.
        person("13700000004", "阿花", "2", 3, 27, 1);
        MainActivity main = start(me);

        main.findViewById(R.id.search_view).performClick();
        Activity search = next(main);
        assertTrue(search instanceof SearchPeopleActivity);
        search.findViewById(R.id.search_view).performClick();
        // Two spaces count as empty. The toast is read without waitFor, so the refusal is expected
        // at once.
        search(search, "  ");
        assertEquals("搜索内容不能为空", lastToast());

        search(search, "没有这人");
        waitFor("nothing found", () -> "什么都没有找到。。".equals(lastToast()));

        search(search, "小");
        ListView list = list(root(search));
        waitFor("matches", () -> list.getAdapter().getCount() == 2);
        assertTrue(names(list).containsAll(Arrays.asList("小红", "小刚")));
        // The row of 小红 carries the same "1.5km" distance as on the home tab.
        assertTrue(row(list, names(list).indexOf("小红")).contains("1.5km"));

        tapRow(list, names(list).indexOf("小刚"));
        waitFor("same-sex refusal", () -> "对方仅限异性查看个人资料".equals(lastToast()));
        tapRow(list, names(list).indexOf("小红"));
        waitFor("profile opened", () -> shadowOf(search).peekNextStartedActivity() != null);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(HomeUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(red), profile.getStringExtra("id"));
    }
}
