/*
 * Answers a question with optional photos, and comments on an answer. answerQuestion first uploads
 * each local photo path through the Qiniu UploadManager into an ordered list of storage keys, and
 * posts the answer only once every slot is filled; commentAnswer posts straight away.
 * uploadedPhotos lives as long as the presenter does, so a retry after a failed upload reuses the
 * keys already stored. A reply with errorCode "0" ends the screen through publicFinish, and any
 * other code shows the reply's errorMsg.
 */
package com.syrinor.app.view.answerQuestion;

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

public class AnswerQuestionPresenter extends BasePresenterImpl<AnswerQuestionContract.View> implements AnswerQuestionContract.Presenter {


    /**
     * Maps a local file path to the key it was stored under. Entries are added only after a
     * successful upload and are never removed, so later calls skip those files.
     */
    private Map<String, String> uploadedPhotos = new ArrayMap<>();

    /**
     * pic must be non-null. An empty list posts the answer at once with an empty photo array.
     */
    private void sendPhoto2Qiniu(OkHttpUtil httpUtil,String questionId, String content, List<String> pic) {
        mView.showLoadingView("发布中");
        UploadManager uploadManager = new UploadManager();
        // Pre-filled with nulls so that each async callback writes its own index. The keys then
        // keep the order of pic even when uploads finish out of order.
        List<String> sucess = new ArrayList<>(Collections.nCopies(pic.size(), null));
        if (pic.size() > 0) {
            // The count is a single-element array so the lambda can change it. answer runs only
            // when the count equals pic.size(): with 3 photos and 1 cached, the count starts at 1
            // and the second finished upload brings it to 3.
            int[] uploadSuccessCount = {0};


            for (int i = 0; i < pic.size(); i++) {
                String picPath = pic.get(i);
                int index = i;
                // If every photo is cached, answer is called synchronously inside this loop, on
                // the last photo.
                if (uploadedPhotos != null && uploadedPhotos.size() > 0) {
                    if (uploadedPhotos.containsKey(picPath)) {
                        //如果文件已经上传过了 则跳过上传
                        uploadSuccessCount[0]++;
                        sucess.set(index, uploadedPhotos.get(picPath));
                        if (uploadSuccessCount[0] == pic.size()) {
                            answer(httpUtil,questionId, content, sucess);
                        }
                        continue;
                    }
                }

                // The key has the form images/questioncomment/<date>/<MD5 of timestamp plus
                // UUID>_<i>.png. The random UUID keeps keys distinct even within the same second.
                String localUrl = "images/questioncomment/" + TimeUtil.getCurrentTimeYMD() + "/" + MD5Utils.MD5Encode(TimeUtil.getCurrentTimeYMDHMS() + UUID.randomUUID().toString()) + "_" + i + ".png";
                // Signs an upload token limited to this bucket and this key.
                String token = Auth.create(Key.AccessKey, Key.SecretKey).uploadToken(Bucket.BUCKET, localUrl);
                uploadManager.put(picPath, localUrl, token, (key, info, response) -> {
                    Logger.i("qiniu", key + ",\r\n " + info + ",\r\n ");
                    // A failed upload dismisses the loading view and leaves its slot null. The
                    // count can then never reach pic.size(), so this call posts no answer, but the
                    // other uploads still finish and are cached for a retry.
                    if (!info.isOK()) {
                        //失败
                        if (mView != null) mView.dismissLoadingViewWhenFailed("发布失败");
                        return;
                    }

                    uploadedPhotos.put(picPath, localUrl);
                    uploadSuccessCount[0]++;
                    sucess.set(index, localUrl);
                    if (uploadSuccessCount[0] == pic.size()) {
                        answer(httpUtil,questionId, content, sucess);
                    }
                }, null);
            }


        } else {
            answer(httpUtil,questionId, content, sucess);
        }
    }

    @Override
    public void answerQuestion(OkHttpUtil httpUtil,String questionId, String content, List<String> pics) {
        sendPhoto2Qiniu(httpUtil,questionId, content, pics);
    }

    /**
     * The body holds the creator id, question id, text and one photoUrl object per key, in list
     * order. A JSONException is only printed, and whatever was already put is still posted.
     */
    private void answer(OkHttpUtil httpUtil,String questionId, String content, List<String> pics) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createUserId", AppUser.getInstance().user.getId());
            jsonObject.put("questionId",questionId);
            jsonObject.put("answerContent",content);
            JSONArray photos=new JSONArray();
            for (String s : pics) {
                JSONObject jsonObject1=new JSONObject();
                jsonObject1.put("photoUrl",s);
                photos.put(jsonObject1);
            }
            jsonObject.put("userQuestionAnswerPhotos",photos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonstr = jsonObject.toString();
        httpUtil.postJson(AppUrls.url + "userQuestion/answerQuestion", jsonstr, new OkHttpUtil.HttpCallback() {

            @Override
            public void onSuccess(String json) throws JSONException {
                // mView is checked because the reply can arrive after the view has detached.
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        mView.publicFinish();
                    } else {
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

    /**
     * Posts the creator, question id, answer id and comment text. A network error shows a toast,
     * since this path opens no loading view.
     */
    @Override
    public void commentAnswer(OkHttpUtil httpUtil, String questionId, String answerId, String commentContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createUserId", AppUser.getInstance().user.getId());
            jsonObject.put("questionId",questionId);
            jsonObject.put("answerId",answerId);
            jsonObject.put("commentContent",commentContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonstr = jsonObject.toString();
        httpUtil.postJson(AppUrls.url + "userQuestion/commentAnswer", jsonstr, new OkHttpUtil.HttpCallback() {

            @Override
            public void onSuccess(String json) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        mView.publicFinish();
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }

            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showToast("评论失败");
                }
            }

            @Override
            public void onStart() {
            }


        });
    }
}
