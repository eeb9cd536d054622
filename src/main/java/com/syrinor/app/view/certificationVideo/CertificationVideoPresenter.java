/*
 * Uploads a recorded video to Qiniu cloud storage, then reports the stored key to the app server
 * as the user's certification video. The upload token is built in the app from the storage keys
 * and the bucket. Only a successful upload leads to submitVideo, and a successful submission calls
 * getQiniuVideo on the view. The upload-failure and server-failure paths both close the loading
 * view with a failure message.
 */
package com.syrinor.app.view.certificationVideo;

import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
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

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationVideoPresenter extends BasePresenterImpl<CertificationVideoContract.View>
        implements CertificationVideoContract.Presenter {
    @Override
    public void UploadVideo2Qiniu(String path, OkHttpUtil okHttpUtil) {
        mView.showLoadingView("视频提交中");
        UploadManager uploadManager = new UploadManager();
        // The object key groups uploads by day and names each file with an MD5 of the current
        // timestamp plus a random UUID, so two uploads in the same second still get different
        // keys.
        String key = "videos/real/" + TimeUtil.getCurrentTimeYMD() + "/" + MD5Utils.MD5Encode(TimeUtil.getCurrentTimeYMDHMS() + UUID.randomUUID().toString()) + ".mp4";
        Auth auth = Auth.create(Key.AccessKey, Key.SecretKey);
        // The token is created for this bucket and this key, so a new one is made for each upload.
        String token = auth.uploadToken(Bucket.BUCKET, key);
        // The options pass a progress handler that does nothing, so upload progress is not shown.
        uploadManager.put(path, key, token,
                (key1, info, response) -> {
                    Logger.i("qiniu", key1 + ",\r\n " + info + ",\r\n " + response);
                    // Results that arrive after the view has detached are ignored, so no UI update
                    // runs.
                    if (mView == null) return;
                    if (info.isOK()) {
                        submitVideo(okHttpUtil, key);
                    } else {
                        mView.dismissLoadingViewWhenFailed("认证失败");
                        mView.showToast("请重新提交认证");
                    }
                }
                , new UploadOptions(null, null, false,
                        (progressKey, percent) -> {
                        }, null));
    }

    /**
     * The url field carries the storage key rather than a full address; an errorCode of "0" means
     * the server recorded it.
     */
    private void submitVideo(OkHttpUtil okHttpUtil, String url) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", AppUser.getInstance().user.getId());
            jsonObject.put("url", url);
            String json = jsonObject.toString();
            okHttpUtil.postJson(AppUrls.url + "user/userVideoCertification", json, new OkHttpUtil.HttpCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    Logger.d("robin", "提现成功");
                    if (mView == null) return;
                    JSONObject jsonObject1 = new JSONObject(result);
                    if (jsonObject1.getString("errorCode").equals("0")) {
                        // The success path closes the loading view before calling getQiniuVideo,
                        // which makes the preview screen finish.
                        mView.dismissLoadingViewWhenSuccess("上传成功");
                        mView.getQiniuVideo(url);
                    } else {
                        mView.showToast(jsonObject1.getString("errorMsg"));
                        mView.dismissLoadingViewWhenFailed("认证失败");
                    }
                }

                @Override
                public void onError(String error) {
                    if (mView == null) return;
                    mView.dismissLoadingViewWhenFailed(error);
                }
            });
        } catch (JSONException e) {
            // Only building the request JSON can throw here, and in that case no request is sent.
            e.printStackTrace();
        }
    }
}
