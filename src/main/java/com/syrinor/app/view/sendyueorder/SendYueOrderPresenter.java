/*
 * Loads the selectable content options for its screen and uploads photos either in one request to
 * the app's upload endpoint or one by one to Qiniu storage, handing the results to the view. Each
 * callback runs asynchronously and ignores the response when mView is null. Unlike
 * SendCommentPresenter, it never calls showDialog or dissDialog, and content entries carry only a
 * value.
 */
package com.syrinor.app.view.sendyueorder;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.syrinor.app.bean.ContentBean;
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
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendYueOrderPresenter extends BasePresenterImpl<SendYueOrderContract.View> implements SendYueOrderContract.Presenter {
    @Override
    public void SendPhoto(OkHttpUtil okHttpUtil, List<String> paths) {
        // onStart does nothing, so no progress is shown while the files upload; errors and non-"0"
        // codes only produce a message.
        okHttpUtil.FileSend(paths, new HashMap<>(), AppUrls.fileUpload, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("errorCode");
                    if (code.equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        JSONArray array = object.getJSONArray("path");
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            String s = array.getString(i);
                            list.add(s);

                        }
                        mView.backPhoto(list);
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showMessage(error);
                }

            }
        });
    }

    @Override
    public void getContent(OkHttpUtil okHttpUtil) {
        // Entries need a string "value"; no id is read, and a missing value makes getString throw
        // JSONException.
        okHttpUtil.get(AppUrls.url + "userOrder/getDateContent", new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("errorCode");
                    if (code.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        List<ContentBean> beans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String value = object.getString("value");
                            ContentBean bean = new ContentBean();
                            // Every option starts unselected.
                            bean.setSelect(false);
                            bean.setValue(value);
                            beans.add(bean);
                        }
                        mView.backContent(beans);
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showMessage(error);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void SendPhoto2Qiniu(List<String> paths) {
        UploadManager uploadManager = new UploadManager();
        // One null slot per path, filled by index, so keys come back in input order whatever order
        // the uploads finish in.
        final List<String> list = new ArrayList<>(Collections.nCopies(paths.size(), null));
        // Success counter in a one-element array so the callbacks can increment it.
        final int[] index = {0};
        for (int i = 0; i < paths.size(); i++) {
            final int position = i;
            // Built like the comment keys but under images/square/: day folder, MD5 of timestamp
            // plus UUID, then the index suffix.
            String upKey = "images/square/" + TimeUtil.getCurrentTimeYMD() + "/" + MD5Utils.MD5Encode(TimeUtil.getCurrentTimeYMDHMS() + UUID.randomUUID().toString()) + "_" + i + ".png";
            Auth upAuth = Auth.create(Key.AccessKey, Key.SecretKey);
            String upToken = upAuth.uploadToken(Bucket.BUCKET, upKey);
            uploadManager.put(paths.get(i), upKey, upToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    Logger.i("qiniu", key + ",\r\n " + info + ",\r\n ");
                    if (mView == null) return;
                    // backPhoto fires only when every upload in the batch has succeeded; after any
                    // failure the count stays short, so the view gets only the failure message.
                    // Empty input starts nothing and produces no callback.
                    if (info.isOK()) {
                        index[0]++;
                        list.set(position, upKey);
                        if (index[0] == paths.size()) {
                            mView.backPhoto(list);
                        }
                    } else {
                        mView.showMessage("上传失败");
                    }
                }
            }, null);
        }
    }
}
