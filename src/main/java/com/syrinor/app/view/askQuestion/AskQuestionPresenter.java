/*
 * Publishes a question in two stages. Each local photo is first uploaded to Qiniu cloud storage,
 * and the resulting storage keys are collected in the same order as the input paths. The question
 * is then posted to the server as JSON along with those keys. Paths that upload successfully are
 * remembered in uploadedPhotos, so a retry after a failed attempt reuses their keys instead of
 * uploading them again. The view's loading dialog opens before any upload and is closed by either
 * an upload failure or the server's response.
 */
package com.syrinor.app.view.askQuestion;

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

public class AskQuestionPresenter extends BasePresenterImpl<AskQuestionContract.View> implements AskQuestionContract.Presenter {

    /**
     * Maps a local photo path to the storage key it was uploaded under. It lives as long as the
     * presenter, so entries carry over between publish attempts.
     */
    private Map<String, String> uploadedPhotos = new ArrayMap<>();

    @Override
    public void askQuestion(final OkHttpUtil okHttpUtil,String aboutUserId, String questionContent, List<String> photos) {
        sendPhoto2Qiniu(okHttpUtil,aboutUserId,photos,questionContent);
    }

    private void sendPhoto2Qiniu(final OkHttpUtil okHttpUtil, final String aboutUserId, final List<String> photos, final String content) {
        mView.showLoadingView("发布中");
        UploadManager uploadManager = new UploadManager();
        // Pre-filled with nulls so each slot can be set by index whenever its upload finishes. For
        // example, three photos finishing in the order 2, 0, 1 still produce keys in the order 0,
        // 1, 2.
        final List<String> list1 = new ArrayList<>(Collections.nCopies(photos.size(), null));
        if (photos.size() > 0) {
            // Single-element array so the upload callbacks can increment it. The question is
            // posted only when it equals photos.size(), meaning every photo has a key, whether
            // cached or freshly uploaded.
            final int[] count = {0};
            for (int i = 0; i < photos.size(); i++) {
                final String localPath = photos.get(i);
                final int index = i;
                // An already-uploaded path counts toward completion without a new upload. If every
                // photo is cached, the post is made from this branch.
                if (uploadedPhotos != null && uploadedPhotos.size() > 0 && uploadedPhotos.containsKey(localPath)) {
                    count[0]++;
                    list1.set(index, uploadedPhotos.get(localPath));
                    if (count[0] == photos.size()) {
                        ask(okHttpUtil,aboutUserId,content,list1);
                    }
                    continue;
                }
                //为该文件（图片）取个名字
                final String key = "images/question/" + TimeUtil.getCurrentTimeYMD() + "/" +MD5Utils.MD5Encode(TimeUtil.getCurrentTimeYMDHMS() + UUID.randomUUID().toString()) + "_" + i + ".png";
                Auth auth = Auth.create(Key.AccessKey, Key.SecretKey);
                String up_token = auth.uploadToken(Bucket.BUCKET, key);
                uploadManager.put(localPath, key, up_token,
                        (key1, info, response) -> {
                            Logger.i("qiniu", key1 + ",\r\n " + info + ",\r\n ");
                            // A failed upload ends this attempt. The count can no longer reach the
                            // total, so ask is not called, although other uploads may still finish
                            // and be cached for the next try.
                            if (!info.isOK()) {
                                if (mView != null) mView.dismissLoadingViewWhenFailed("发布失败");
                                return;
                            }

                            // The key is cached before the completion check so a later retry can
                            // skip this photo.
                            uploadedPhotos.put(localPath, key);
                            count[0]++;
                            list1.set(index, key);
                            if (count[0] == photos.size()) {
                                ask(okHttpUtil,aboutUserId,content,list1);
                            }
                        }, null);

            }
        } else {
            // With no photos, the post goes straight out with an empty photo list.
            ask(okHttpUtil,aboutUserId,content,list1);
        }

    }

    /**
     * The body carries createUserId, questionContent, aboutUserId and a userQuestionPhotos array
     * holding one {photoUrl} object per storage key, in photo order.
     */
    private void ask(OkHttpUtil okHttpUtil, String aboutUserId, String content, List<String> photoUrls) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createUserId", AppUser.getInstance().user.getId());
            jsonObject.put("questionContent", content);
            jsonObject.put("aboutUserId", aboutUserId);
            JSONArray jsonArray = new JSONArray();
            for (String url : photoUrls) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("photoUrl", url);
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("userQuestionPhotos", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        okHttpUtil.postJson(AppUrls.url + "userQuestion/publicQuestion", jsonStr, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    String error = jsonObject.getString("errorCode");
                    // errorCode "0" means the question was published; any other code shows the
                    // server's errorMsg.
                    if (error.equals("0")) {
                        mView.dismissLoadingViewWhenSuccess("发布成功");
                        mView.publicFinish();
                    } else {
                        mView.dismissLoadingViewWhenFailed("发布失败");
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String msg) {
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
