// Stand-in for the Qiniu SDK's upload manager (com.qiniu.android.storage.UploadManager). The
// served SDK uploads only to Qiniu's cloud hosts, which can't be had. This one posts the file as
// multipart to the app's own backend (AppUrls.fileUpload) with the form field "key" = the key it is
// given, so AppUrls.img + key serves it afterwards. The upload runs on a background thread; the
// handlers are called on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.syrinor.app.net.AppUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /** Uploads the file at filePath under key; options may be null. */
    public void put(String filePath, final String key, String token, final UpCompletionHandler handler,
                    final UploadOptions options) {
        final String url = AppUrls.fileUpload;
        HttpUrl httpUrl = HttpUrl.parse(url);
        final String host = httpUrl != null ? httpUrl.host() : null;
        final long start = System.currentTimeMillis();
        File file = filePath != null ? new File(filePath) : null;
        if (file == null || !file.isFile() || !file.canRead()) {
            finish(handler, key, new ResponseInfo(ResponseInfo.INVALID_FILE, "file not found: " + filePath, host, 0), null, null);
            return;
        }
        // The cancellation signal is asked only this once, before anything is sent. Qiniu's SDK
        // also checks it while the upload runs.
        if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
            finish(handler, key, new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user", host, 0), null, null);
            return;
        }
        if (httpUrl == null) {
            finish(handler, key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, "bad upload url: " + url, null, 0), null, null);
            return;
        }

        String type = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (key != null) form.addFormDataPart("key", key);
        if (token != null) form.addFormDataPart("token", token);
        if (options != null && options.params != null) {
            for (Map.Entry<String, String> e : options.params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) form.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file));
        Request request = new Request.Builder().url(httpUrl).post(form.build()).build();

        final UpProgressHandler progress = options != null ? options.progressHandler : null;
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(handler, key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString(), host, seconds(start)), null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                response.close();
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                } catch (JSONException ignored) {
                    // not a JSON answer: reported with a null response
                }
                String error = null;
                if (!response.isSuccessful()) {
                    error = body.isEmpty() ? response.message() : body;
                } else if (json != null && json.has("errorCode") && !"0".equals(json.optString("errorCode"))) {
                    error = json.optString("errorMsg", "upload refused");
                }
                ResponseInfo info = new ResponseInfo(response.code(), error, host, seconds(start));
                // The progress handler gets 1.0 once, and only for a successful upload. Qiniu's
                // SDK instead reports the fraction sent as the upload goes on.
                finish(handler, key, info, json, info.isOK() ? progress : null);
            }
        });
    }

    private static double seconds(long start) {
        return (System.currentTimeMillis() - start) / 1000.0;
    }

    private static void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                               final JSONObject response, final UpProgressHandler progress) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) progress.progress(key, 1.0);
                if (handler != null) handler.complete(key, info, response);
            }
        });
    }
}
