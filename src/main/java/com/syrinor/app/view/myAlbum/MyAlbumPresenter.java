/*
 * Loads and extends the user's album for the album screen. getPhotoList fetches id and photoUrl
 * pairs and hands them to the view as two reversed lists. sendPhoto2Qiniu uploads local files with
 * the Qiniu UploadManager; once every upload has reported back, backPhoto wraps the stored keys in
 * a photoInfoList JSON body, which upLoad posts to the server. A successful post calls
 * getPhotoList again, so the view shows the new photos without a separate refresh.
 */
package com.syrinor.app.view.myAlbum;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.syrinor.app.bean.PhotoBean;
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
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 我的相册
 * </p>
 */


public class MyAlbumPresenter extends BasePresenterImpl<MyAlbumContract.View>
        implements MyAlbumContract.Presenter {

    @Override
    public void getPhotoList(OkHttpUtil okHttpUtil) {
        okHttpUtil.get(AppUrls.url + "user/getUserPhotoInfo?userId="
                + AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject jo = new JSONObject(result);
                    // A non-zero errorCode leaves the view unchanged.
                    if (jo.getString("errorCode").equals("0")) {
                        // Ids and paths are collected into two lists kept index-aligned, so
                        // photoIds.get(i) belongs to photoUrls.get(i).
                        ArrayList<String> photoUrls = new ArrayList<>();
                        ArrayList<String> photoIds = new ArrayList<>();
                        JSONObject object = jo.getJSONObject("result");
                        // The array sits one level down: the top-level result object holds another
                        // result field.
                        JSONArray array = object.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String url = jsonObject.getString("photoUrl");
                            PhotoBean photoBean = new PhotoBean();
                            photoBean.setId(id);
                            photoBean.setUrl(url);
                            photoUrls.add(url);
                            photoIds.add(id);
                        }
                        // Both lists are reversed together, which keeps them aligned while
                        // flipping the server's order.
                        Collections.reverse(photoUrls);
                        Collections.reverse(photoIds);
                        mView.photoList(photoUrls, photoIds);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void sendPhoto2Qiniu(final OkHttpUtil okHttpUtil, final List<String> photo) {
        mView.showLoadingView("上传中");
        UploadManager uploadManager = new UploadManager();

        // Collects the storage keys of uploads that succeeded, filled from the completion
        // callbacks in the order they finish.
        final List<String> paths = new ArrayList<>();  //成功上传的图片的路径
        //上传图片
        final int[] count = {0};
        for (int i = 0; i < photo.size(); i++) {
            String str1 = "images/album/" + TimeUtil.getCurrentTimeYMD() + "/";
            // Keys take the form images/album/<date>/<MD5Utils hash of timestamp plus random
            // UUID>_<index>.png; the UUID and index keep keys distinct within one batch.
            String str2 = MD5Utils.MD5Encode(TimeUtil.getCurrentTimeYMDHMS() + UUID.randomUUID().toString()) + "_" + i + ".png";
            final String fileName = str1 + str2;

            // Each file gets its own upload token, created for the bucket and that exact key.
            String token = Auth.create(Key.AccessKey, Key.SecretKey).uploadToken(Bucket.BUCKET, fileName);
            String filePath = photo.get(i);
            uploadManager.put(filePath, fileName, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    Logger.i("qiniu", key + ",\r\n " + info + ",\r\n ");
                    count[0]++;
                    if (info.isOK()) {
                        paths.add(fileName);
                    } else if (mView != null) {
                        mView.dismissLoadingViewWhenFailed("上传失败");
                    }
                    //回调服务器，传递上传的图片地址
                    if (count[0] == photo.size() && !paths.isEmpty()) {
                        try {
                            backPhoto(okHttpUtil, paths);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, null);
        }
    }

    /**
     * Builds {"photoInfoList":[{"photoUrl":key,"userId":id},...]}, with one entry per uploaded key
     * in completion order.
     */
    private void backPhoto(OkHttpUtil okHttpUtil, List<String> list) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jo = new JSONObject();
            jo.put("photoUrl", list.get(i));
            jo.put("userId", AppUser.getInstance().user.getId());
            array.put(jo);
        }
        jsonObject.put("photoInfoList", array);
        Logger.e("TAG", "backPhoto: " + jsonObject.toString());
        upLoad(okHttpUtil, jsonObject.toString());
    }

    private void upLoad(final OkHttpUtil okHttpUtil, String b) {
        okHttpUtil.postJson(AppUrls.url + "user/updateUserPhoto", b, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + json);
                    JSONObject object = new JSONObject(json);
                    if (object.getString("errorCode").equals("0")) {
                        //请求相册
                        getPhotoList(okHttpUtil);
                        mView.dismissLoadingViewWhenSuccess("上传成功");
                    } else {
                        mView.dismissLoadingViewWhenFailed("上传失败");
                        mView.showToast(object.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {
                // The loading view opened in sendPhoto2Qiniu is closed here, on a server error as
                // well as a network error.
                if (mView != null) {
                    mView.dismissLoadingViewWhenFailed("上传失败");
                }
            }

            @Override
            public void onStart() {

            }
        });
    }
}
