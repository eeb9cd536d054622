/*
 * Uploads one local image, either to the app's file-upload endpoint or directly to cloud object
 * storage, then hands the stored path back to the attached view. Both routes touch the view only
 * while mView is non-null, so a detached view drops the result. The HTTP route brackets the
 * request with showDialog and dissDialog. The storage route shows no dialog and reports only on
 * completion.
 */
package com.syrinor.app.view.registerfirst;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.MD5Utils;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.TimeUtil;
import com.syrinor.app.utils.qiniu.Auth;
import com.syrinor.app.utils.qiniu.Bucket;
import com.syrinor.app.utils.qiniu.Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterfirstPresenter extends BasePresenterImpl<RegisterfirstContract.View>
        implements RegisterfirstContract.Presenter {

    @Override
    public void UploadImg(OkHttpUtil okHttpUtil, String url) {

        // FileSend takes a list, so the single path is wrapped in one; no extra form fields are
        // sent.
        List<String> list = new ArrayList<String>();

        list.add(url);
        okHttpUtil.FileSend(list, new HashMap<String, String>(), AppUrls.fileUpload, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }
            }

            @Override
            public void onSuccess(String response) throws JSONException {

                Logger.e("TAG", "onSuccess: " + response);


                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + response);

                    mView.dissDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only an errorCode of "0" counts as success; getString throws JSONException
                    // if errorCode, result or path is absent, and that exception leaves onSuccess.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                        JSONArray jsonArray = jsonObject1.getJSONArray("path");
                        // Each entry of result.path is passed to iconImg in order; an empty array
                        // calls nothing and shows no message.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String str = jsonArray.getString(i);

                            mView.iconImg(jsonArray.getString(i));
                        }
                    } else {
                        mView.showMsg();
                    }


                }
            }

            @Override
            public void onError(String message) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMsg();
                }
            }
        });

    }

    @Override
    public void UploadImg2Qiniu(final String path) {

        // The object key is images/avatar/<day>/<MD5 of timestamp plus random UUID>.jpg, so two
        // uploads in the same second still get distinct names.
        final String qn = "images/avatar/" + TimeUtil.getCurrentTimeYMD() + "/" + MD5Utils.MD5Encode(TimeUtil.getCurrentTimeYMDHMS() + UUID.randomUUID().toString()) + ".jpg";
        Auth auth = Auth.create(Key.AccessKey, Key.SecretKey);

        // The token is generated for this bucket and this exact key.
        String token = auth.uploadToken(Bucket.BUCKET, qn);


        UploadManager uploadManager = new UploadManager();

        uploadManager.put(path, qn, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                // On success the view receives the object key qn rather than a full URL; any
                // non-OK ResponseInfo shows the generic message.
                if (info.isOK() && mView != null) {
                    mView.iconImg(qn);

                } else if (mView != null) {
                    mView.showMsg();
                }
            }

        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }

        }, null));

    }


}
