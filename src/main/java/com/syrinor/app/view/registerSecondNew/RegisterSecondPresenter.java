/*
 * Uploads an avatar image under a dated, randomised key, then queries a review URL for that key
 * and reports the result to the registration view. UploadImg2Qiniu builds the key and an upload
 * token and hands the file to the Qiniu UploadManager. When the upload succeeds, it passes the
 * same key to identifyPorn. identifyPorn fetches the review reply over OkHttpUtil and either gives
 * the key to the view through iconImg or asks for a re-upload. Every callback returns without
 * touching the view when mView is null.
 */
package com.syrinor.app.view.registerSecondNew;

import com.alibaba.fastjson.JSON;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.syrinor.app.bean.PornImgBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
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

public class RegisterSecondPresenter extends BasePresenterImpl<RegisterSecondContract.View> implements RegisterSecondContract.Presenter {
    @Override
    public void UploadImg2Qiniu(final String path, final OkHttpUtil okHttpUtil) {
        mView.showLoadingView("上传头像中");
        final String key;
        // The key has the form images/avatar/<current day>/<MD5 of timestamp plus random
        // UUID>.jpg, so two uploads in the same second still differ. It is final because the
        // completion callback reuses it instead of the key the SDK reports.
        key = "images/avatar/" + TimeUtil.getCurrentTimeYMD() + "/" + MD5Utils.MD5Encode(TimeUtil.getCurrentTimeYMDHMS() + UUID.randomUUID().toString()) + ".jpg";
        Auth auth = Auth.create(Key.AccessKey, Key.SecretKey);
        final String token = auth.uploadToken(Bucket.BUCKET, key);
        Logger.d("dev", "upload token created");
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(path, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String uploadedKey, ResponseInfo info, JSONObject response) {
                        Logger.i("qiniu", uploadedKey + ",\r\n " + info + ",\r\n " + response);
                        if (mView == null) {
                            return;
                        }
                        // A failed upload ends the flow here: the view is told to re-upload, the
                        // loading view closes as failed, and a toast is shown.
                        if (info.isOK()) {
                            identifyPorn(key, okHttpUtil);
                        } else {
                            mView.reUpload();
                            mView.dismissLoadingViewWhenFailed("上传失败");
                            mView.showToast("上传头像失败，请重新上传，请不要上传含有色情元素的图片");
                        }
                    }
                },
                new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                            }
                        }, null));

    }

    private void identifyPorn(final String key, OkHttpUtil okHttpUtil) {
        Logger.e("qiniu", "url: " + key);
        // The review request is a GET on the image base URL plus the key and a fixed query suffix.
        okHttpUtil.get(AppUrls.img + key + "?nrop", new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String msg) throws JSONException {
                if (mView != null) {
                    Logger.e("qiniu", "onSuccess: " + msg);
                    // Only the first fileList entry is read. A label of 1 or 2 accepts the image
                    // and passes its key to iconImg; any other label is handled like a failed
                    // upload.
                    PornImgBean.FileListBean bean = JSON.parseObject(msg, PornImgBean.class)
                            .getFileList().get(0);
                    if (bean.getLabel() == 1 || bean.getLabel() == 2) {
                        mView.dismissLoadingViewWhenSuccess("上传成功");
                        mView.iconImg(key);
                    } else {
                        mView.reUpload();
                        mView.dismissLoadingViewWhenFailed("上传失败");
                        mView.showToast("上传头像失败，请重新上传，请不要上传含有色情元素的图片");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    mView.reUpload();
                    mView.dismissLoadingViewWhenFailed("上传失败");
                    mView.showToast("上传头像失败，请重新上传");
                }
            }
        });
    }
}
