/*
 * Checks that tapping a photo in a square trace row opens ImagePagerActivity on that photo, and
 * that paging the viewer updates its "n/total" label. The trace is seeded through the backend, the
 * logged-in user opens the 广场 tab, and started() turns the intent the main screen fired into a
 * live viewer.
 */
package com.syrinor.app.square;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.view.photobag.HackyViewPager;
import com.syrinor.app.view.photobag.ImagePagerActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class PhotoViewerTest extends SquareTestBase {

    /** A trace's photo opens the viewer at that photo; swiping moves the index. */
    @Test
    public void tappedPhotoOpensTheViewerAtItsIndex() {
        newUser("13800000001", "secret1", "小明", "1");
        Map<String, Object> her = newUser("13800000002", "secret2", "小红", "2");
        // Three photo keys make the viewer's label end in "/3".
        trace(her.get("id"), "三张照片", "images/trace/1.png", "images/trace/2.png", "images/trace/3.png");
        Activity main = startLoggedIn("13800000001", "secret1");
        View row = row(list(openSquare(main).getView(), 1), 0);
        // The "2/3" expected below ties this image view to the second of the trace's three photos.
        row.findViewById(R.id.waterfall_img_4).performClick();
        ImagePagerActivity viewer = started(main, ImagePagerActivity.class).get();
        TextView index = viewer.findViewById(R.id.img_details_pager_indicator);
        assertEquals("照片", ((TextView) viewer.findViewById(R.id.img_details_pager_tv_context)).getText().toString());
        assertEquals("2/3", index.getText().toString());
        ((HackyViewPager) viewer.findViewById(R.id.img_details_viewpager)).setCurrentItem(2, true);
        waitFor("swiped", () -> true);
        assertEquals("3/3", index.getText().toString());
    }
}
