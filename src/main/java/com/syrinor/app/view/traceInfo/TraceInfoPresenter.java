/*
 * Fetches and changes one trace's details for the signed-in user and passes the results to the
 * attached view. Each public method builds a URL from AppUrls.url plus an endpoint path. It sends
 * either a GET with a query string or a POST with a JSON body through the caller's OkHttpUtil,
 * using an anonymous callback. Every onSuccess checks mView, parses the reply and branches on
 * errorCode "0": on success it reads fields under "result", and on any other code it shows the
 * delete state or a toast. The user id is read from AppUser when the call is made, so AppUser's
 * user must be set before any method runs.
 */
package com.syrinor.app.view.traceInfo;

import com.syrinor.app.bean.TraceCommentBean;
import com.syrinor.app.bean.TraceCommentItemsBean;
import com.syrinor.app.bean.TraceListBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceInfoPresenter extends BasePresenterImpl<TraceInfoContract.View> implements TraceInfoContract.Presenter {

    @Override
    public void getInfo(OkHttpUtil okHttpUtil, String traceId) {
        // For traceId "42" this builds "userTrace/getTraceInfo?userId=<current id>&traceId=42".
        // Values are appended exactly as given, so traceId must already be safe to place in a
        // query string.
        StringBuilder stringBuffer = new StringBuilder()
                .append("userTrace/getTraceInfo")
                .append("?userId=").append(AppUser.getInstance().user.getId())
                .append("&traceId=").append(traceId);

        String url = AppUrls.url + stringBuffer;
        okHttpUtil.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                // The response arrives after the request returns, so the view may have detached by
                // then; without this check the callback would call methods on a null view.
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws JSONException if errorCode is missing, and onSuccess lets
                    // that propagate to OkHttpUtil. Any code other than "0" switches the view to
                    // its delete state.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        TraceListBean bean = TraceListBean.parseInstance(jsonObject.getJSONObject("result").toString());
                        mView.onInfoGot(bean);
                    } else {
                        mView.showDelete();
                    }
                }
            }
        });
    }

    @Override
    public void getCommentList(OkHttpUtil okHttpUtil, String traceId, int pageIndex) {
        // Requests go to the plural "findTraceAllComments" endpoint, whose items become
        // TraceCommentItemsBean and reach the view through notifyData.
        findTraceAllComments(okHttpUtil, traceId, pageIndex);
    }

    private void findTraceAllComments(OkHttpUtil okHttpUtil, String traceId, int pageIndex) {
        // The page size is fixed at 10 and pageIndex is sent unchanged, so the caller owns the
        // paging position. For example, pageIndex 2 asks for items 11 to 20.
        StringBuilder stringBuffer = new StringBuilder()
                .append("userTrace/findTraceAllComments")
                .append("?pageIndex=").append(pageIndex)
                .append("&pageSize=").append(10)
                .append("&userId=").append(AppUser.getInstance().user.getId())
                .append("&traceId=").append(traceId);

        String url = AppUrls.url + stringBuffer;
        okHttpUtil.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String e) {
                // Unlike most callbacks here, this one shows network errors to the user as a
                // toast.
                if (mView != null) {
                    mView.showToast(e);
                }
            }

            @Override
            public void onSuccess(String s) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    // A non-zero errorCode produces no view call at all.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        List<TraceCommentItemsBean> list = new ArrayList<>();
                        // The page count is reported before the list so that the view already
                        // knows the last page when it handles the new items.
                        mView.showMaxPage(jsonObject.getJSONObject("result").getInt("totalPages"));
                        // The outer "result" object holds totalPages and an inner "result" array
                        // of items. Each element is serialised back to a string, because
                        // parseInstance takes a string.
                        JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(TraceCommentItemsBean.parseInstance(jsonArray.getJSONObject(i).toString()));
                        }
                        mView.notifyData(list);
                    }
                }
            }
        });
    }

    /**
     * This variant uses the singular endpoint, parses items as TraceCommentBean and passes them to
     * notifyAdapter. Unlike the plural version, it also calls showDelete when errorCode is not
     * "0".
     */
    private void findTraceAllComment(OkHttpUtil okHttpUtil, String traceId, int pageIndex) {
        StringBuilder stringBuffer = new StringBuilder()
                .append("userTrace/findTraceAllComment")
                .append("?pageIndex=").append(pageIndex)
                .append("&pageSize=").append(10)
                .append("&userId=").append(AppUser.getInstance().user.getId())
                .append("&traceId=").append(traceId);

        String url = AppUrls.url + stringBuffer;
        okHttpUtil.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        List<TraceCommentBean> list = new ArrayList<>();
                        mView.showMaxPage(jsonObject.getJSONObject("result").getInt("totalPages"));
                        JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(TraceCommentBean.parseInstance(jsonArray.getJSONObject(i).toString()));
                        }
                        mView.notifyAdapter(list);
                    } else {
                        mView.showDelete();
                    }
                }
            }
        });
    }

    /**
     * 点赞
     */
    @Override
    public void likeThisTrace(OkHttpUtil okHttpUtil, String traceId, int isLiked) {
        // 参数
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, so the request is still sent with whatever fields
        // were added before the failure.
        try {
            jsonObject.put("createUserId", AppUser.getInstance().user.getId());
            jsonObject.put("traceId", traceId);
            // isLiked is sent as likeState exactly as given; the server's reply, not this value,
            // decides what the view shows.
            jsonObject.put("likeState", isLiked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        String url = AppUrls.url + "userTrace/likeThisTrace";
        okHttpUtil.postJson(url, params, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        int likedCount = jsonObject.getJSONObject("result").getInt("likedCount");
                        // Any non-zero isLiked counts as liked. For example, 1 gives true and 0
                        // gives false.
                        boolean likedStatus = jsonObject.getJSONObject("result").getInt("isLiked") != 0;
                        mView.showLikedCount(likedCount, likedStatus);
                    } else {
                        // The server's errorMsg is shown as it is; a reply with no errorMsg throws
                        // JSONException from getString.
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }
        });
    }

    /**
     * 评论
     */
    @Override
    public void reply(OkHttpUtil okHttpUtil, String toUserId, String traceId, String content) {
        // 参数
        JSONObject jsonObject = new JSONObject();
        try {
            // The sender is always the current user, and the recipient comes from the toUserId
            // argument.
            jsonObject.put("fromUserId", AppUser.getInstance().user.getId());
            jsonObject.put("toUserId", toUserId);
            jsonObject.put("traceId", traceId);
            jsonObject.put("contentText", content);
            // commentId is always present in the body and is set to an empty string.
            jsonObject.put("commentId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        String url = AppUrls.url + "userTrace/reply";
        okHttpUtil.postJson(url, params, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        int commentedCount = jsonObject.getJSONObject("result").getInt("commentedCount");
                        // As with likes, any non-zero isCommented counts as true, and the returned
                        // count replaces the one on screen.
                        boolean isCommented = jsonObject.getJSONObject("result").getInt("isCommented") != 0;
                        mView.showCommentedCount(commentedCount, isCommented);
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }
        });
    }

    @Override
    public void deleteTrace(OkHttpUtil okHttpUtil, String traceId) {
        // 参数
        JSONObject jsonObject = new JSONObject();
        try {
            // Deletion names the current user as createUserId together with the trace id.
            jsonObject.put("createUserId", AppUser.getInstance().user.getId());
            jsonObject.put("traceId", traceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        String url = AppUrls.url + "userTrace/deleteMyTrace";
        okHttpUtil.postJson(url, params, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        // deleteSuccess is called only for errorCode "0"; every other code shows
                        // errorMsg instead.
                        mView.deleteSuccess();
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }
        });
    }

    @Override
    public void addBlackList(OkHttpUtil okHttpUtil, String otherUserId) {
        // The block request is a GET whose query holds both ids, for example
        // "user/addBlacklist?myUserId=<current id>&otherUserId=7".
        StringBuilder stringBuffer = new StringBuilder()
                .append("user/addBlacklist")
                .append("?myUserId=").append(AppUser.getInstance().user.getId())
                .append("&otherUserId=").append(otherUserId);

        String url = AppUrls.url + stringBuffer;
        okHttpUtil.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        // On success the server's "result" string itself becomes the toast text.
                        mView.showToast(jsonObject.getString("result"));
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }
        });
    }
}
