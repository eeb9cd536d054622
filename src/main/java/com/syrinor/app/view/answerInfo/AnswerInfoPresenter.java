/*
 * Sends requests about one answer to the app's question server and hands the parsed results to the
 * attached view. It can load the answer's details, page through its comments, like the answer or a
 * comment, post a comment, delete a trace and blacklist another user. Every request carries the
 * current user's id from the AppUser singleton, so a user must be set before any call. Each
 * callback checks that mView is non-null before it parses, so a reply that arrives after the view
 * is detached is dropped. Replies are JSON envelopes where errorCode "0" means success. onStart
 * and onError are empty, so a network failure shows nothing to the user.
 */
package com.syrinor.app.view.answerInfo;

import com.syrinor.app.bean.AnswerCommentBean;
import com.syrinor.app.bean.AnswerInfoBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerInfoPresenter extends BasePresenterImpl<AnswerInfoContract.View>
        implements AnswerInfoContract.Presenter {

    @Override
    public void getInfo(OkHttpUtil okHttpUtil, String answerId) {
        // The GET query is built by string concatenation, with answerId placed in the URL exactly
        // as it is passed.
        String url = AppUrls.url + "userQuestion/getAnswerInfo?"
                + "userId=" + AppUser.getInstance().user.getId()
                + "&answerId=" + answerId;
        okHttpUtil.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject object = new JSONObject(result.toString());
                    // A non-zero errorCode is read as the answer no longer being available, so the
                    // view switches to its deleted state instead of showing errorMsg. A missing
                    // key makes getString throw JSONException, which leaves onSuccess through its
                    // throws clause.
                    if (object.getString("errorCode").equals("0")) {
                        // The "result" object is turned back into a string so that
                        // AnswerInfoBean.parseInstance can parse it on its own.
                        AnswerInfoBean answerInfoBean = AnswerInfoBean.parseInstance(
                                object.getJSONObject("result").toString());
                        mView.onInfoGot(answerInfoBean);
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

    @Override
    public void getCommentList(OkHttpUtil okHttpUtil, String answerId, int pageIndex) {
        // Delegates straight to findAnswerAllComments, which fixes the page size at 10.
        findAnswerAllComments(okHttpUtil, answerId, pageIndex);
    }

    //获取回复评论
    private void findAnswerAllComments(OkHttpUtil okHttpUtil, String answerId, int pageIndex) {
        String url = AppUrls.url + "userQuestion/findAnswerAllComment?"
                + "pageIndex=" + pageIndex
                + "&pageSize=" + 10
                + "&userId=" + AppUser.getInstance().user.getId()
                + "&answerId=" + answerId;
        okHttpUtil.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject object = new JSONObject(result.toString());
                    if (object.getString("errorCode").equals("0")) {
                        List<AnswerCommentBean> list = new ArrayList<>();
                        //总页数
                        mView.showMaxPage(object.getJSONObject("result").getInt("totalPages"));
                        JSONArray jsonArray = object.getJSONObject("result").getJSONArray("result");
                        // Each element is turned back into a string and parsed by
                        // AnswerCommentBean. An empty array still reaches notifyData, as an empty
                        // list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AnswerCommentBean answerCommentBean = AnswerCommentBean.parseInstance(
                                    jsonArray.getJSONObject(i).toString());
                            list.add(answerCommentBean);
                        }
                        mView.notifyData(list);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //喜欢当前回答
    @Override
    public void likeThisAnswer(OkHttpUtil okHttpUtil, String questionId, String answerId, int likeState) {
        // The POST body is a JSON object. If a put throws, the exception is only printed, and the
        // request still goes out with the fields put before it.
        JSONObject object = new JSONObject();
        try {
            object.put("createUserId", AppUser.getInstance().user.getId());
            object.put("likeState", likeState);
            object.put("questionId", questionId);
            object.put("answerId", answerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = object.toString();
        // likeState is forwarded unchanged. On success nothing updates the view, and only a
        // failure produces a toast with the server's errorMsg.
        okHttpUtil.postJson(AppUrls.url + "userQuestion/likeAnswer", params, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject object = new JSONObject(result.toString());
                    if (object.getString("errorCode").equals("0")) {

                    } else {
                        mView.showToast(object.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //喜欢评论
    @Override
    public void likeThisComment(OkHttpUtil okHttpUtil, String questionId, String answerId, String commentId, int likeState) {
        JSONObject object = new JSONObject();
        try {
            object.put("createUserId", AppUser.getInstance().user.getId());
            object.put("likeState", 1);
            object.put("questionId", questionId);
            object.put("answerId", answerId);
            object.put("commentId", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = object.toString();
        // Comment likes use the same likeAnswer endpoint as answer likes. The request differs only
        // by the extra commentId field in the body.
        okHttpUtil.postJson(AppUrls.url + "userQuestion/likeAnswer", params, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject object = new JSONObject(result.toString());
                    if (object.getString("errorCode").equals("0")) {

                    } else {
                        mView.showToast(object.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //评论回答
    @Override
    public void commentAnswer(OkHttpUtil okHttpUtil, String questionId, String answerId, String receiveUserId, String commentContent) {
        // The body carries the creator, the question, the answer, the comment text, and
        // receiveUserId stored under the "commentId" key.
        JSONObject object = new JSONObject();
        try {
            object.put("createUserId", AppUser.getInstance().user.getId());
            object.put("questionId", questionId);
            object.put("answerId", answerId);
            object.put("commentId", receiveUserId);
            object.put("commentContent", commentContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = object.toString();
        okHttpUtil.postJson(AppUrls.url + "userQuestion/commentAnswer", params, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject object = new JSONObject(result.toString());
                    if (object.getString("errorCode").equals("0")) {
                        // On success the view is only told to update its comment count. The
                        // comment list is not fetched again here.
                        mView.showCommentedCount();
                    } else {
                        mView.showToast(object.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //删除对于的回答
    @Override
    public void deleteTrace(OkHttpUtil okHttpUtil, String traceId) {
        JSONObject object = new JSONObject();
        try {
            object.put("createUserId", AppUser.getInstance().user.getId());
            object.put("traceId", traceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = object.toString();
        // Deletion goes to the userTrace endpoint rather than userQuestion, and it identifies the
        // item only by traceId and the creator's id.
        okHttpUtil.postJson(AppUrls.url + "userTrace/deleteMyTrace", params, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject object = new JSONObject(result.toString());
                    if (object.getString("errorCode").equals("0")) {
                        mView.deleteSuccess();
                    } else {
                        mView.showToast(object.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void addBlackList(OkHttpUtil okHttpUtil, String otherUserId) {
        String url = AppUrls.url + "user/addBlacklist?" +
                "myUserId=" + AppUser.getInstance().user.getId()
                + "&otherUserId=" + otherUserId;
        okHttpUtil.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject object = new JSONObject(result.toString());
                    if (object.getString("errorCode").equals("0")) {
                        // On success the toast shows the server's own "result" string, so the
                        // confirmation text comes from the server.
                        mView.showToast(object.getString("result"));
                    } else {
                        mView.showToast(object.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
