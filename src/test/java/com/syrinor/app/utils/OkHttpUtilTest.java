/*
 * Exercises OkHttpUtil's get, post, postJson and FileSend against the in-process server and a raw
 * socket. Each call takes a callback from record. That callback appends "ok " or "error " plus the
 * text to answers and folds into allOnMain whether it ran on the main looper. answer(i) waits for
 * entry i and parses its JSON. The tests check both the server's store and that every callback
 * arrived on the main thread.
 */
package com.syrinor.app.utils;

import android.os.Looper;

import com.syrinor.app.AppTestBase;
import com.syrinor.app.net.AppUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** OkHttpUtil against the in-process backend stand-in. */
public class OkHttpUtilTest extends AppTestBase {

    private final OkHttpUtil http = new OkHttpUtil(RuntimeEnvironment.getApplication());
    /** Each answer as it came: "ok <body>" or "error <msg>", and whether it came on the main thread. */
    private final List<String> answers = new ArrayList<>();
    /**
     * Starts true and stays false once any callback runs off the main looper.
     */
    private boolean allOnMain = true;

    private OkHttpUtil.HttpCallback record() {
        return new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                allOnMain &= Looper.myLooper() == Looper.getMainLooper();
                answers.add("ok " + result);
            }

            @Override
            public void onError(String msg) {
                allOnMain &= Looper.myLooper() == Looper.getMainLooper();
                answers.add("error " + msg);
            }
        };
    }

    private JSONObject answer(int i) throws Exception {
        waitFor("answer " + i, () -> answers.size() > i);
        assertTrue(answers.get(i), answers.get(i).startsWith("ok "));
        // substring(3) drops the three-character "ok " prefix, leaving the response body.
        return new JSONObject(answers.get(i).substring(3));
    }

    @Test
    public void jsonFormAndMultipartReachTheServerAndAnswerOnTheMainThread() throws Exception {
        Map<String, Object> u = server.store.newUser("13800000021", "secret21");
        // The login answer's result.id must match the id the store gave the new user.
        http.postJson(AppUrls.url + "user/login", "{\"phone\":\"13800000021\",\"password\":\"secret21\"}", record());
        assertEquals(u.get("id"), answer(0).getJSONObject("result").getString("id"));

        Map<String, String> form = new HashMap<>();
        form.put("userId", (String) u.get("id"));
        form.put("photoPermission", "0");
        http.post(AppUrls.url + "user/updateUserPhotoPermission", form, record());
        assertEquals("0", answer(1).getString("errorCode"));
        // The form post changed the user's photoPermission in the store, and errorCode came back
        // as the string "0".
        assertEquals("0", u.get("photoPermission"));

        File file = File.createTempFile("upload", ".jpg");
        byte[] bytes = "照片".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        http.FileSend(Collections.singletonList(file.getPath()), Collections.singletonMap("key", "images/k1.jpg"),
                AppUrls.fileUpload, record());
        assertEquals("images/k1.jpg", answer(2).getJSONObject("result").getJSONArray("path").getString(0));
        // The uploaded file is stored under the key sent in the form, with the same bytes.
        assertArrayEquals(bytes, server.store.files.get("images/k1.jpg"));
        assertTrue(allOnMain);
    }

    @Test
    public void anErrorStatusACutBodyOrNoServerReachesOnError() throws Exception {
        http.get(AppUrls.img + "nothing.jpg", record());
        waitFor("404", () -> answers.size() == 1);
        // A missing image comes back as HTTP 404 and reaches onError with that status text.
        assertEquals("error HTTP 404", answers.get(0));
        // Port 0 picks any free loopback port, with a backlog of one, for a single hand-written
        // response.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    // The headers promise a 100-byte body, but only twelve bytes follow before the
                    // socket closes, so reading the body fails.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"errorCode\"".getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                }
            }).start();
            http.get("http://" + cut.getInetAddress().getHostAddress() + ":" + cut.getLocalPort() + "/", record());
            waitFor("cut body", () -> answers.size() == 2);
        }
        assertTrue(answers.get(1), answers.get(1).startsWith("error "));
        // With the server stopped the connection itself fails, and that too must reach onError.
        server.stop();
        http.get(AppUrls.url + "user/refreshUserInfo?id=1", record());
        waitFor("no server", () -> answers.size() == 3);
        assertTrue(answers.get(2), answers.get(2).startsWith("error "));
        assertTrue(allOnMain);
    }
}
