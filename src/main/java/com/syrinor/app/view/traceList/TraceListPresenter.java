/*
 * Turns the screen's three actions into HTTP calls and reports results back to the attached view.
 * getList sends a GET with paging, the current user's id, the creator id and the filters in the
 * query. likeThisTrace and deleteTrace post JSON bodies that carry the current user's id and the
 * trace id. Each success callback first checks that a view is attached, treats errorCode "0" as
 * success, and otherwise shows errorMsg as a toast.
 */
package com.syrinor.app.view.traceList;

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

public class TraceListPresenter extends BasePresenterImpl<TraceListContract.View> implements TraceListContract.Presenter {

    @Override
    public void getList(OkHttpUtil okHttpUtil, String userId,String sex,String member, int pageIndex) {
        // Page size is fixed at 10. With pageIndex 3, counting from 1 as the fragment does, this
        // asks for traces 21 to 30.
        okHttpUtil.get(AppUrls.url + "userTrace/findAllUserTrace?pageIndex=" + pageIndex+"&pageSize=10&userId="+ AppUser.getInstance().user.getId()+"&createUserId="+userId+ "&sex=" + sex+ "&member=" + member, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                // With no view attached, the response is dropped unparsed.
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(data);
                    if ((jsonObject.getString("errorCode")).equals("0")) {
                        List<TraceListBean> result = new ArrayList<>();
                        // totalPages is delivered before the rows, so the fragment's page limit is
                        // already current when notifyAdapter runs.
                        mView.showMaxPage(jsonObject.getJSONObject("result").getInt("totalPages"));
                        // The rows sit under result.result. Each one is turned back into a string
                        // and parsed by TraceListBean.parseInstance.
                        JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            result.add(TraceListBean.parseInstance(jsonArray.getJSONObject(i).toString()));
                        }
                        mView.notifyAdapter(result);
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String data) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void likeThisTrace(OkHttpUtil okHttpUtil, String traceId, int likeState) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException from put is only printed, and whatever body was built so far is still
        // sent.
        try {
            jsonObject.put("createUserId", AppUser.getInstance().user.getId());
            jsonObject.put("traceId",traceId);
            jsonObject.put("likeState",likeState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        okHttpUtil.postJson(AppUrls.url + "userTrace/likeThisTrace", json, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(data);
                    if ((jsonObject.getString("errorCode")).equals("0")) {
                        int likedCount = jsonObject.getJSONObject("result").getInt("likedCount");
                        // isLiked arrives as an integer; any nonzero value counts as liked.
                        boolean isLiked = jsonObject.getJSONObject("result").getInt("isLiked") != 0;
                        mView.showLikedCount(likedCount,isLiked);
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String data) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void deleteTrace(OkHttpUtil okHttpUtil, String traceId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same body shape as the like request, without likeState.
            jsonObject.put("createUserId", AppUser.getInstance().user.getId());
            jsonObject.put("traceId",traceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        okHttpUtil.postJson(AppUrls.url + "userTrace/deleteMyTrace", json, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(data);
                    if ((jsonObject.getString("errorCode")).equals("0")) {
                        // The confirmation carries no data; the view reloads the list itself.
                        mView.deleteSuccess();
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }
            @Override
            public void onError(String data) {

            }

            @Override
            public void onStart() {

            }
        });
    }
}
