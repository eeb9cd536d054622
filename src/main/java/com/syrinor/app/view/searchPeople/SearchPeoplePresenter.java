/*
 * Each search first reports the stored location to the server, then posts the search and turns the
 * JSON reply into HomeBean items for the view. It also asks the server whether the current user
 * may open another user's profile and reports the answer as okShow or noShow. Every call into the
 * view is guarded by a null check on mView, so replies that arrive after the view is gone are
 * dropped.
 */
package com.syrinor.app.view.searchPeople;

import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPeoplePresenter extends BasePresenterImpl<SearchPeopleContract.View> implements SearchPeopleContract.Presenter {


    @Override
    public void doSearch(OkHttpUtil okHttpUtil, Map map) {
        Logger.e("地址", "sendAdd: " + AppUrls.url + "user/updateUserLocation?userId=" + AppUser.getInstance().user.getId() + "&lat=" +
                SharedPrefsUtils.gotParam("latitude", "") + "&lng=" + SharedPrefsUtils.gotParam("longitude", ""));
        // The location update is sent before every page request, including refresh and load more.
        // It reads latitude, longitude, province, city and area from shared preferences.
        okHttpUtil.get(AppUrls.url + "user/updateUserLocation?userId=" + AppUser.getInstance().user.getId() + "&lat=" +
                SharedPrefsUtils.gotParam("latitude", "") + "&lng=" +
                SharedPrefsUtils.gotParam("longitude", "") + "&province=" + SharedPrefsUtils.gotParam("province", "") + "&city="
                + SharedPrefsUtils.gotParam("city", "") + "&area=" + SharedPrefsUtils.gotParam("area", ""), new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                Logger.e("TAG", "onSuccesdaswerwerdasdss: " + s);

                // Success and error both go on to getData, so the search runs even when the
                // location update fails.
                getData(okHttpUtil, map);

            }

            @Override
            public void onError(String errorMsg) {
                getData(okHttpUtil, map);
            }
        });
    }

    private void getData(OkHttpUtil okHttpUtil, Map map) {
        okHttpUtil.post(AppUrls.url + "user/searchPeople", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                Logger.e("TAG", "onSuccess: " + s);
                JSONObject jsonObject = new JSONObject(s);
                // errorCode "0" means success. The rows are then read from result.result and the
                // page count from result.totalPages.
                if (jsonObject.getString("errorCode").equals("0")) {
                    List<HomeBean> result = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("result");
                    if (mView != null) {
                        // The page count is sent before the rows, so the view's load-more limit is
                        // updated before notifyAdapter runs.
                        mView.showMaxpage(jsonObject.getJSONObject("result").getInt("totalPages"));
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        result.add(HomeBean.parseInstance(jsonArray.getJSONObject(i)));
                    }
                    if (mView != null) {
                        // An empty page shows a toast and does not call notifyAdapter, so the
                        // view's list stays as it was.
                        if (result.size() > 0) {
                            mView.notifyAdapter(result);
                        } else {
                            mView.showToast("什么都没有找到。。");
                        }
                    }
                } else {
                    Logger.e("ssssssss", "========" + jsonObject.getString("errorMsg"));
                    if (mView != null) {
                        // A non-zero errorCode shows the server's errorMsg text as a toast.
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }


                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void getSexSameView(OkHttpUtil okHttpUtil, String id, final int position) {
        // Sends the tapped user's id together with the current user's id.
        okHttpUtil.get(AppUrls.url + "user/getSameSexView?userId="+id+"&myUserId="+AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                if (mView!=null){
                    JSONObject jo= new JSONObject(s);
                    if (jo.getString("errorCode").equals("0")){
                        // Only the string "false" blocks the profile; any other result value opens
                        // it. A non-zero errorCode and a network error both do nothing.
                        if (jo.getString("result").equals("false")){
                            mView.noShow();
                        }else{
                            mView.okShow(position);
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }
}
