/*
 * Publishes traces through the publish screen and checks the result in the server's store and on
 * the square. Photos enter the screen's grid in one of two ways. Either file paths are added to
 * the shared Bimp.paths list and the screen is paused and resumed, or the camera intent is
 * answered with a written shot. Publishing uploads each photo and posts the trace, and the screen
 * finishes on success. In the last test one photo path has no file behind it yet, so the first
 * upload round fails and a second 发布 must complete the post.
 */
package com.syrinor.app.square;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.utils.photoUtil.Bimp;
import com.syrinor.app.utils.photoUtil.ChosePhotoActivity;
import com.syrinor.app.view.tracePublic.TracePublicActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TracePublishTest extends SquareTestBase {

    /** 发布 → 发布动态, two photos from the album, text → 发布成功; the trace heads the square with its photos served. */
    @Test
    public void publishesATraceWithAlbumPhotos() throws Exception {
        newUser("13800000001", "secret1", "小明", "1");
        Activity main = startLoggedIn("13800000001", "secret1");
        ActivityController<TracePublicActivity> screen = openPublish(main);
        TracePublicActivity publish = screen.get();
        ((EditText) publish.findViewById(R.id.content_text)).setText("今天天气很好");
        addCell(publish).performClick();
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        // The album picker is started with an image_counts extra of 6.
        assertEquals(6, started(publish, ChosePhotoActivity.class).getIntent().getIntExtra("image_counts", 0));
        // Paths go straight into Bimp.paths instead of through the picker; the pause and resume
        // that follow make the screen pick them up.
        Bimp.paths.addAll(Arrays.asList(photo("a.png", "AAA"), photo("b.png", "BBB")));
        screen.pause().resume();
        // Two photos plus the add cell make three grid cells.
        assertEquals(3, grid(publish).getAdapter().getCount());

        publish.findViewById(R.id.right).performClick();
        waitFor("published", publish::isFinishing);
        assertEquals("发布成功", visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        // Only one trace exists in the store, so its first value is the one just published.
        Map<String, Object> trace = server.store.traces.values().iterator().next();
        assertEquals("今天天气很好", trace.get("contentText"));

        View tab = openSquare(main).getView();
        ((XRefreshView) tab.findViewById(R.id.xrefresh)).startRefresh();
        ListView lv = list(tab, 1);
        assertTrue(visibleTexts(row(lv, 0)).contains("今天天气很好"));
        // Each stored photoUrl is fetched from the image base URL and its body compared with the
        // bytes written; sorting makes the check independent of upload order.
        List<String> served = new java.util.ArrayList<>();
        for (Object p : (List<?>) trace.get("userTracePhotos")) {
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(AppUrls.img + ((Map<?, ?>) p).get("photoUrl")).build()).execute()) {
                served.add(r.body().string());
            }
        }
        served.sort(null);
        assertEquals(Arrays.asList("AAA", "BBB"), served);
    }

    /** The camera's photo shows in the grid and is published; none at all is refused. */
    @Test
    public void cameraPhotoJoinsTheGridAndNoPhotoIsRefused() throws Exception {
        newUser("13800000001", "secret1", "小明", "1");
        TracePublicActivity publish = openPublish(startLoggedIn("13800000001", "secret1")).get();
        publish.findViewById(R.id.right).performClick();
        // With no photo, 发布 is refused with a toast and nothing is posted.
        assertEquals("请至少上传一张图片", lastToast());

        addCell(publish).performClick();
        popup().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // writeShot is given the camera intent and the bytes CAM; the RESULT_OK delivered next
        // reports the shot to the screen.
        writeShot(camera, "CAM".getBytes());
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        // One camera photo plus the add cell.
        assertEquals(2, grid(publish).getAdapter().getCount());

        publish.findViewById(R.id.right).performClick();
        waitFor("published", publish::isFinishing);
        assertEquals(1, ((List<?>) server.store.traces.values().iterator().next().get("userTracePhotos")).size());
    }

    /** A photo that failed to upload is sent again with 发布, the others are not, and the trace is posted. */
    @Test
    public void retryAfterAPartialUploadPosts() throws Exception {
        newUser("13800000001", "secret1", "小明", "1");
        ActivityController<TracePublicActivity> screen = openPublish(startLoggedIn("13800000001", "secret1"));
        File dir = Files.createTempDirectory("photos").toFile();
        File late = new File(dir, "late.png");
        // late.png does not exist yet, so its upload fails while first.png's succeeds.
        Bimp.paths.addAll(Arrays.asList(photo("first.png", "ONE"), late.getPath()));
        screen.pause().resume();
        TracePublicActivity publish = screen.get();
        publish.findViewById(R.id.right).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog shows 发布失败 once exactly one file is stored, and no trace has been
        // posted.
        waitFor("发布失败", () -> visibleTexts(loading.getWindow().getDecorView()).contains("发布失败") && server.store.files.size() == 1);
        assertTrue(server.store.traces.isEmpty());

        // Writing the file gives the second 发布 something to upload.
        Files.write(late.toPath(), "TWO".getBytes());
        publish.findViewById(R.id.right).performClick();
        waitFor("published", publish::isFinishing);
        assertEquals(2, server.store.files.size());
        List<?> photos = (List<?>) server.store.traces.values().iterator().next().get("userTracePhotos");
        assertEquals(2, photos.size());
        // Every photo of the trace points at a file the store holds.
        for (Object p : photos) assertTrue(server.store.files.containsKey(((Map<?, ?>) p).get("photoUrl")));
    }

    private ActivityController<TracePublicActivity> openPublish(Activity main) {
        main.findViewById(R.id.fabu).performClick();
        // The 发布 popup's public_trace item opens the publish screen; its controller is returned so
        // tests can pause and resume it.
        popup().findViewById(R.id.public_trace).performClick();
        return started(main, TracePublicActivity.class);
    }

    private static GridView grid(Activity publish) {
        GridView grid = publish.findViewById(R.id.noScrollgridview);
        waitFor("grid", () -> true);
        return grid;
    }

    /** The grid's last cell, the one that adds photos. */
    private static View addCell(Activity publish) {
        GridView grid = grid(publish);
        // The add cell is taken as the grid's last child.
        return grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.photo);
    }

    private static String photo(String name, String bytes) throws Exception {
        // The name becomes the temp file's suffix and bytes its contents.
        File f = File.createTempFile("pick", name);
        Files.write(f.toPath(), bytes.getBytes());
        return f.getPath();
    }
}
