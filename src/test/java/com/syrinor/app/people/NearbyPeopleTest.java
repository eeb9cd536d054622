package com.syrinor.app.people;

import android.view.View;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.main.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NearbyPeopleTest extends PeopleTestBase {

    @Test
    public void homeTabListsOtherWomenNearbyWithTheirLabelsAndLoadsMore() {
        Map<String, Object> me = person("13700000001", "阿强", "1", 0, 30, 0);
        me.remove("lat");
        Map<String, Object> red = person("13700000002", "小红", "2", 1.5, 28, 1);
        red.put("memberType", "1");
        red.put("height", "165");
        red.put("weight", "50");
        // Twenty women at 3 to 22 km, last seen 30 to 49 minutes ago, plus 小红 make 21 listed
        // users. That fills page 1 with 20 rows and leaves 1 for page 2.
        for (int i = 0; i < 20; i++) person("1370000010" + i, "女" + i, "2", 3 + i, 25, 30 + i);
        person("13700000003", "老王", "1", 0.5, 40, 0);
        Map<String, Object> blocked = person("13700000004", "拉黑", "2", 0.8, 22, 0);
        // The blacklist holds ids, built as a mutable list so the server side can change it.
        me.put("blacklist", new ArrayList<>(Collections.singletonList(id(blocked))));

        MainActivity main = start(me);
        View home = root(main);
        ListView list = list(home);
        ((XRefreshView) home.findViewById(R.id.fg_home_xrefresh)).startRefresh();
        // Waiting for "1.5km" on row 0 makes sure the rows carry distances, not just names.
        waitFor("rows with distances", () -> list.getAdapter().getCount() == 20 && row(list, 0).contains("1.5km"));
        List<String> first = row(list, 0);
        assertTrue(first.toString(), has(first, "小红", "♀28", "165CM", "50KG", "1.5km", "刚刚来过"));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.vip_icon).getVisibility());
        // The second row is the nearest of the twenty, 3.0 km away and last seen 30 minutes ago.
        assertTrue(row(list, 1).toString(), has(row(list, 1), "女0", "♀25", "3.0km", "30分钟前"));

        settle();
        // Selecting the last row reaches the end of page 1, which loads the single remaining row.
        list.setSelection(19);
        waitFor("page 2", () -> list.getAdapter().getCount() == 21);
        List<String> names = names(list);
        assertFalse(names.contains("老王") || names.contains("拉黑") || names.contains("阿强"));
    }
}
