/*
 * Sends the date list screen's three requests through OkHttpUtil and passes results to the
 * attached view. Both list requests share doOnSuccess, which reads errorCode, result.totalPages
 * and the result.result array. Transport errors and nonzero codes go to showMessage. Every
 * callback checks mView first, so responses that arrive while no view is attached are dropped.
 */
package com.syrinor.app.view.dateActivity;

import com.syrinor.app.bean.DateSquareBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatePresenter extends BasePresenterImpl<DateContract.View> implements DateContract.Presenter {

    @Override
    public void getList(final OkHttpUtil client, Map<String, Object> map) {
        // A POST with the fragment's map as its fields, used for the filtered square query.
        String url = AppUrls.url + "userOrder/findAllUserOrder";
        client.post(url, map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                doOnSuccess(data);
            }

            @Override
            public void onError(String str) {
                if (mView != null) {
                    mView.showMessage(str);
                }
            }
        });
    }

    @Override
    public void getList(OkHttpUtil client, String userId, int page) {
        // A GET with the query built by concatenation. It reads the current user's id from
        // AppUser, so a loaded user is needed.
        String url = AppUrls.url + "userOrder/findOneUserOrder?userId=" + userId + "&payState=2&pageIndex=" + page + "&myUserId=" + AppUser.getInstance().user.getId();
        client.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                doOnSuccess(data);
            }

            @Override
            public void onError(String str) {
                if (mView != null) {
                    mView.showMessage(str);
                }
            }
        });
    }

    private void doOnSuccess(String data) throws JSONException {
        if (mView == null) return;
        JSONObject object = new JSONObject(data);
        // Success is the string "0". For example,
        // {"errorCode":"0","result":{"totalPages":3,"result":[...]}} sets max page 3 and parses
        // each item.
        if (object.getString("errorCode").equals("0")) {

            List<DateSquareBean> arrayList = new ArrayList<>();
            int maxPage = object.getJSONObject("result").getInt("totalPages");
            // The max page is pushed before the rows, so the view's load-more bound is updated
            // first.
            mView.showMaxPage(maxPage);
            JSONObject jobj = object.getJSONObject("result");
            JSONArray array = jobj.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                // Each array element is parsed on its own by DateSquareBean.parseInstance.
                arrayList.add(DateSquareBean.parseInstance(array.getJSONObject(i)));
            }
            mView.notifyAdapter(arrayList);

        } else {
            mView.showMessage(object.getString("errorMsg"));
        }
    }

    @Override
    public void addBlackList(OkHttpUtil client, String userId) {
        // This sends both the current user's id and the blacklisted user's id as query parameters.
        String url = AppUrls.url + "user/addBlacklist?myUserId=" + AppUser.getInstance().user.getId() + "&otherUserId=" + userId;
        client.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView == null) return;
                JSONObject object = new JSONObject(data);
                Logger.d("leon_addBlackList_273", "[data] is " + data);
                // On success the server's "result" string is shown as the message.
                if (object.getString("errorCode").equals("0")) {
                    mView.showMessage(object.getString("result"));
                } else {
                    mView.showMessage(object.getString("errorMsg"));
                }
            }

            @Override
            public void onError(String str) {
                if (mView != null) {
                    mView.showMessage(str);
                }
            }
        });
    }
}
