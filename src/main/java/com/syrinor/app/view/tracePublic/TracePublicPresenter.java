/*
 * Publishes a post in two stages. Each photo path is uploaded to Qiniu storage under a generated
 * key. The text and those keys are then posted as JSON to userTrace/publicTrace. Uploads finish
 * asynchronously, so a shared counter and an index-keyed list send the post only after every photo
 * has a key, in the original order. uploadedPhotos remembers finished uploads across calls, so a
 * retry after a partial failure uploads only the rest.
 */
package com.syrinor.app.view.tracePublic;

import androidx.collection.ArrayMap;

import com.qiniu.android.storage.UploadManager;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.MD5Utils;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.TimeUtil;
import com.syrinor.app.utils.qiniu.Auth;
import com.syrinor.app.utils.qiniu.Bucket;
import com.syrinor.app.utils.qiniu.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TracePublicPresenter extends BasePresenterImpl<TracePublicContract.View>
        implements TracePublicContract.Presenter {

    /**
     * Lives as long as the presenter, so it spans repeated publish attempts from the same screen.
     */
    private Map<String, String> uploadedPhotos = new ArrayMap<>(); // path -> key of photos already uploaded

    private void sendPhoto2Qiniu(OkHttpUtil okHttpUtil, List<String> mPhotoDatas, String content) {
        mView.showLoadingView("发布中");

        UploadManager uploadManager = new UploadManager();
        // Pre-filled with nulls so callbacks that finish out of order can each set their own
        // index.
        List<String> urlList = new ArrayList<>(Collections.nCopies(mPhotoDatas.size(), null));
        // A one-element array so the upload lambdas can increment the shared count.
        final int[] count = {0};
        for (int i = 0; i < mPhotoDatas.size(); i++) {
            String mPhotoData = mPhotoDatas.get(i);
            final int index = i;
            // A cached photo counts at once; if every photo is cached, the post is sent from
            // inside this loop.
            if (uploadedPhotos.containsKey(mPhotoData)) {
                urlList.set(i, uploadedPhotos.get(mPhotoData));
                if (++count[0] == mPhotoDatas.size()) pubTrace(okHttpUtil, content, urlList);
                continue;
            }
            //生成七牛链接
            String url = "images/trace/" + TimeUtil.getCurrentTimeYMD() + "/"
                    + MD5Utils.MD5Encode(TimeUtil.getCurrentTimeYMDHMS() + UUID.randomUUID().toString()) + "_" + i + ".png";

            // The upload token is issued for this bucket and this exact key.
            Auth auth = Auth.create(Key.AccessKey, Key.SecretKey);

            String token = auth.uploadToken(Bucket.BUCKET, url);

            // On failure the callback ends loading with an error and returns without counting, so
            // the post is never sent; uploads that succeeded stay cached for a retry.
            uploadManager.put(mPhotoData, url, token,
                    (key, info, response) -> {
                        Logger.i("qiniu", key + ",\r\n " + info + ",\r\n ");

                        if (info.isOK() == false) {
                            if (mView != null) mView.dismissLoadingViewWhenFailed("发布失败");
                            return;
                        }
                        // Cached before counting so a retry reuses this key even if another upload
                        // fails.
                        uploadedPhotos.put(mPhotoData, url);
                        count[0]++;
                        urlList.set(index, url);

                        // Only the callback that brings the count to the list size sends the post.
                        if (count[0] == mPhotoDatas.size()) {
                            pubTrace(okHttpUtil, content, urlList);
                        }
                    }, null);
        }
    }

    @Override
    public void publicTrace(OkHttpUtil okHttpUtil, String content, List<String> mPhotoDatas) {
        sendPhoto2Qiniu(okHttpUtil, mPhotoDatas, content);
    }

    /**
     * Builds {createUserId, contentText, userTracePhotos: [{photoUrl}]} with photos in the order
     * of qiniuPhotos and posts it.
     */
    private void pubTrace(OkHttpUtil okHttpUtil, String content, List<String> qiniuPhotos) {
        JSONObject jobj1 = new JSONObject();
        try {
            jobj1.put("createUserId", AppUser.getInstance().user.getId());
            jobj1.put("contentText", content);
            JSONArray jary = new JSONArray();
            for (String qiniuPhoto : qiniuPhotos) {
                JSONObject jobj2 = new JSONObject();
                jobj2.put("photoUrl", qiniuPhoto);
                jary.put(jobj2);
            }
            jobj1.put("userTracePhotos", jary);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jobj1.toString();
        okHttpUtil.postJson(AppUrls.url + "userTrace/publicTrace",
                json, new OkHttpUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String json) throws JSONException {
                        // The view may be detached by the time the response arrives, so nothing is
                        // shown then.
                        if (mView != null) {
                            JSONObject jsonObject = new JSONObject(json);
                            // errorCode "0" means success and closes the screen; any other code
                            // shows the server's errorMsg.
                            if (jsonObject.getString("errorCode").equals("0")) {
                                mView.dismissLoadingViewWhenSuccess("发布成功");
                                mView.publicFinish();
                            } else {
                                mView.dismissLoadingViewWhenFailed("发布失败");
                                mView.showToast(jsonObject.getString("errorMsg"));
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (mView != null) {
                            mView.dismissLoadingViewWhenFailed("发布失败");
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

}
