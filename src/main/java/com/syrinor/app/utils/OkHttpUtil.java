package com.syrinor.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求。回调都在主线程：onStart 在发请求前，非2xx或IO失败走 onError。
 */
public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient sClient;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public OkHttpUtil(Context context) {
    }

    public interface HttpCallback {
        void onStart();

        void onSuccess(String result) throws JSONException;

        void onError(String msg);
    }

    public synchronized OkHttpClient getClient() {
        if (sClient == null) sClient = new OkHttpClient();
        return sClient;
    }

    public void get(String url, HttpCallback callback) {
        send(new Request.Builder().url(url).get().build(), callback);
    }

    public void post(String url, Map<String, ?> params, HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    public void postJson(String url, String json, HttpCallback callback) {
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callback);
    }

    /**
     * multipart 上传，文件部分都叫 "file"
     */
    public void FileSend(List<String> paths, Map<String, ?> params, String url, HttpCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (String path : paths) {
            File file = new File(path);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        send(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    private void send(Request request, final HttpCallback callback) {
        runOnMain(callback::onStart);
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, call.request().url() + " " + e);
                final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                runOnMain(() -> callback.onError(msg));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                response.close();
                if (code < 200 || code >= 300) {
                    Logger.e(TAG, call.request().url() + " HTTP " + code);
                    runOnMain(() -> callback.onError("HTTP " + code));
                    return;
                }
                runOnMain(() -> {
                    try {
                        callback.onSuccess(body);
                    } catch (JSONException e) {
                        Logger.e(TAG, call.request().url() + " " + e);
                    }
                });
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else mHandler.post(runnable);
    }
}
