/*
 * Performs the network calls behind the question detail screen and hands parsed results to the
 * view. Each public method builds a GET URL or a JSON body from its arguments plus the current
 * AppUser id and sends it through the given OkHttpUtil. Its onSuccess treats errorCode "0" as
 * success and otherwise mostly toasts errorMsg. Every onSuccess first checks mView for null, and
 * every onError is empty, so transport failures give no feedback. The presenter keeps no fields of
 * its own, so calls are independent of each other.
 */
package com.syrinor.app.view.questionInfo;

import com.syrinor.app.bean.QuestionAnswerBean;
import com.syrinor.app.bean.QuestionInfoBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionInfoPresenter extends BasePresenterImpl<QuestionInfoContract.View> implements QuestionInfoContract.Presenter {
    /**
     * Fetches one question for the current user and passes the parsed bean to onInfoGot; any
     * errorCode other than "0" calls showDelete instead of showing errorMsg. questionId is
     * appended to the query without encoding, so it must already be URL-safe.
     */
    @Override
    public void getInfo(OkHttpUtil okHttpUtil, String questionId) {
        okHttpUtil.get(AppUrls.url + "userQuestion/getQuestionInfo?userId=" + AppUser.getInstance().user.getId() + "&questionId=" + questionId, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    JSONObject data = new JSONObject(response);

                    if (data.getString("errorCode").equals("0")) {
                        QuestionInfoBean question = QuestionInfoBean.parseInstance(data.getJSONObject("result").toString());
                        mView.onInfoGot(question);
                    } else {
                       mView.showDelete();
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Only delegates to findQuestionAllAnswers with the same arguments.
     */
    @Override
    public void getAnswerList(OkHttpUtil okHttpUtil, String questionId, int pageIndex) {
        findQuestionAllAnswers(okHttpUtil,questionId,pageIndex);
    }

    /**
     * Requests one page of answers with a fixed page size of 10, passing pageIndex through
     * unchanged. On success it sends result.totalPages to showMaxPage before parsing result.result
     * into beans, so the view has the page limit when notifyData arrives. An empty array still
     * gives an empty list to notifyData, while a failing errorCode calls neither.
     */
    private void findQuestionAllAnswers(OkHttpUtil okHttpUtil, String questionId, int pageIndex) {
        okHttpUtil.get(AppUrls.url + "userQuestion/findQuestionAllAnswer?pageIndex=" +pageIndex+ "&pageSize=10" + "&userId=" + AppUser.getInstance().user.getId() + "&questionId=" + questionId, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    JSONObject data = new JSONObject(response);

                    if (data.getString("errorCode").equals("0")) {
                        List<QuestionAnswerBean> answerBeans=new ArrayList<>();
                        mView.showMaxPage(data.getJSONObject("result").getInt("totalPages"));
                        JSONArray result = data.getJSONObject("result").getJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            answerBeans.add(QuestionAnswerBean.parseInstance(result.getJSONObject(i).toString()));
                        }
                       mView.notifyData(answerBeans);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Always sends likeState 1, so this call can only like, never unlike. Success produces no view
     * callback and only a failing errorCode shows a toast, so any change to the like display is
     * left to the view.
     */
    @Override
    public void likeThisAnswer(OkHttpUtil okHttpUtil, String questionId, String answerId, final int position) {

        JSONObject jsonObject = new JSONObject();

        // A JSONException here is only printed; the request is still sent with whichever fields
        // were put before it.
        try {
            jsonObject.put("createUserId", AppUser.getInstance().user.getId());
            jsonObject.put("likeState", 1);
            jsonObject.put("questionId", questionId);
            jsonObject.put("answerId", answerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String para = jsonObject.toString();

        okHttpUtil.postJson(AppUrls.url + "userQuestion/likeAnswer", para, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    JSONObject data = new JSONObject(response);
                    if (!data.getString("errorCode").equals("0")) {
                        mView.showToast(data.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Posts a reply to a trace from the current user to coverUserId, sent as toUserId, with an
     * empty commentId. On success the new commentedCount and the isCommented flag go to
     * showCommentedCount; isCommented 0 gives false and any other number, such as 1, gives true.
     */
    @Override
    public void reply(OkHttpUtil okHttpUtil, String coverUserId, String traceId, String commentContent) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("fromUserId", AppUser.getInstance().user.getId());
            jsonObject.put("toUserId", coverUserId);
            jsonObject.put("traceId", traceId);
            jsonObject.put("contentText", commentContent);
            jsonObject.put("commentId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String para = jsonObject.toString();

        okHttpUtil.postJson(AppUrls.url + "userTrace/reply", para, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    JSONObject data = new JSONObject(response);

                    if (data.getString("errorCode").equals("0")) {
                        // getJSONObject and getInt throw JSONException if result or either field
                        // is missing; onSuccess declares that exception, so handling is left to
                        // OkHttpUtil.
                        int replies = data.getJSONObject("result").getInt("commentedCount");
                        boolean isReplied = data.getJSONObject("result").getInt("isCommented") != 0;
                        mView.showCommentedCount(replies,isReplied);

                    }else {
                        mView.showToast(data.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Deletes a trace, sending the current user as createUserId with the trace id; errorCode "0"
     * calls deleteSuccess, and any other code toasts errorMsg.
     */
    @Override
    public void deleteTrace(OkHttpUtil okHttpUtil, String traceId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("createUserId", AppUser.getInstance().user.getId());
            jsonObject.put("traceId", traceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String para = jsonObject.toString();

        okHttpUtil.postJson(AppUrls.url + "userTrace/deleteMyTrace", para, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    JSONObject data = new JSONObject(response);
                    if (data.getString("errorCode").equals("0")) {
                        mView.deleteSuccess();
                    }else {
                        mView.showToast(data.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Uses GET with both user ids in the query string. On success the text of the result field is
     * toasted as it is; on failure errorMsg is toasted.
     */
    @Override
    public void addBlackList(OkHttpUtil okHttpUtil, String userId) {

        okHttpUtil.get(AppUrls.url + "user/addBlacklist?myUserId="+AppUser.getInstance().user.getId()+"&otherUserId="+userId, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if(null!=mView) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        mView.showToast( jsonObject.getString("result"));

                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Posts an answer with its photos: each URL becomes an object {"photoUrl": url} in
     * userQuestionAnswerPhotos, so two URLs give an array of two objects and an empty list gives
     * an empty array. photoUrls must be non-null, since the loop would throw a
     * NullPointerException that the JSONException catch does not handle. Success calls the
     * no-argument showCommentedCount.
     */
    @Override
    public void answerQuestion(OkHttpUtil okHttpUtil, String questionId, String answerContent, List<String> photoUrls) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("createUserId", AppUser.getInstance().user.getId());
            jsonObject.put("questionId", questionId);
            jsonObject.put("answerContent", answerContent);
            JSONArray array=new JSONArray();
            for(String url:photoUrls){
                JSONObject object=new JSONObject();
                object.put("photoUrl", url);
                array.put(object);
            }
            jsonObject.put("userQuestionAnswerPhotos", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String para = jsonObject.toString();

        okHttpUtil.postJson(AppUrls.url + "userQuestion/answerQuestion", para, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    JSONObject data = new JSONObject(response);

                    if (data.getString("errorCode").equals("0")) {
                        mView.showCommentedCount();

                    }else {
                        mView.showToast(data.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Posts a comment on one answer of a question. As in answerQuestion, success calls the
     * no-argument showCommentedCount with no counts from the response, and failure toasts
     * errorMsg.
     */
    @Override
    public void commentAnswer(OkHttpUtil okHttpUtil, String questionId, String answerId, String commentContent) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("createUserId", AppUser.getInstance().user.getId());
            jsonObject.put("questionId", questionId);
            jsonObject.put("answerId", answerId);
            jsonObject.put("commentContent", commentContent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String para = jsonObject.toString();

        okHttpUtil.postJson(AppUrls.url + "userQuestion/commentAnswer", para, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    JSONObject data = new JSONObject(response);

                    if (data.getString("errorCode").equals("0")) {
                        mView.showCommentedCount();

                    }else {
                        mView.showToast(data.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


}
