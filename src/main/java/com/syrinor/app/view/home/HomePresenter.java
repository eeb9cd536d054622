/*
 * Drives a home list of nearby people. It sends the saved location and region fields to the
 * server, then requests nearby users and passes the parsed list and total page count to the view.
 * A second request asks whether the current user may view another user's profile, and reports the
 * answer along with the list position it was asked for. Each callback that touches mView first
 * checks it for null, so a reply with no attached view changes nothing.
 */
package com.syrinor.app.view.home;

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

/**
 * Keeps no fields of its own; all output goes through mView inherited from BasePresenterImpl.
 */
public class HomePresenter extends BasePresenterImpl<HomeContract.View> implements HomeContract.Presenter {


    // Uploads the stored location first, then loads nearby people whether or not the upload succeeded.
    @Override
    public void getList(final OkHttpUtil okHttpUtil, final Map map) {
        Logger.e("地址", "sendAdd: " + AppUrls.url+"user/updateUserLocation?userId="+ AppUser.getInstance().user.getId()+"&lat="+SharedPrefsUtils.gotParam("latitude","")+"&lng="+SharedPrefsUtils.gotParam("longitude","") );
        // Each stored field is read with an empty-string default, so the upload is still sent
        // before any location has been saved, just with empty values.
        okHttpUtil.get(AppUrls.url+"user/updateUserLocation?userId="+ AppUser.getInstance().user.getId()+"&lat="+SharedPrefsUtils.gotParam("latitude","")+"&lng="+SharedPrefsUtils.gotParam("longitude","")+
                "&province="+ SharedPrefsUtils.gotParam("province","")+"&city="+SharedPrefsUtils.gotParam("city","")+"&area="+SharedPrefsUtils.gotParam("area","") , new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                Logger.e("TAG", "onSuccesdaswerwerdasdss: " + data);
                // The upload reply is only logged; its content has no effect on whether the list
                // request follows.
                getData(okHttpUtil, map);

            }

            @Override
            public void onError(String error) {
                // Falling through to the same list request on failure means a failed location
                // upload never stops the nearby list from loading.
                getData(okHttpUtil, map);

            }
        });
    }

    /**
     * Sends the map handed to getList as the request parameters and turns the reply into HomeBean
     * items for the view.
     */
    private void getData(OkHttpUtil okHttpUtil, Map<String, String> map) {
        okHttpUtil.post(AppUrls.url + "user/findNearPeople", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(String data) throws JSONException {

                Logger.e("TAG", "onSuccess: "+data );
                JSONObject jsonObject = new JSONObject(data);
                // Only the string errorCode "0" counts as success; any other code shows errorMsg
                // instead. For example, {"errorCode":"0","result":{"totalPages":3,"result":[a,b]}}
                // sends 3 to showMaxpage, then a two-item list to notifyAdapter. A missing key
                // throws JSONException out of onSuccess.
                if (jsonObject.getString("errorCode").equals("0")){
                    List<HomeBean> homeBeans = new ArrayList<>();

                    // The items sit two levels deep, under result.result, and the page count
                    // reaches the view before the list does.
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("result");
                    if (mView != null) {
                        mView.showMaxpage(jsonObject.getJSONObject("result").getInt("totalPages"));
                    }
                    // An empty array still reaches notifyAdapter, as an empty list.
                    for (int i = 0; i < jsonArray.length(); i++)  {
                        homeBeans.add(HomeBean.parseInstance(jsonArray.getJSONObject(i)));
                    }
                    if (mView != null) {

                        mView.notifyAdapter(homeBeans);
                    }
                }else {
                    Logger.e("ssssssss", "========"+jsonObject.getString("errorMsg") );
                    if (mView != null) {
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
    public void getSexSameView(OkHttpUtil okHttpUtil, String userId, final int position) {
        // Checks access from the current user's side (myUserId) to userId. The position is not
        // sent; it is kept only to hand back through okShow.
        okHttpUtil.get(AppUrls.url + "user/getSameSexView?userId=" + userId+"&myUserId="+AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.getString("errorCode").equals("0")) {
                        String result = jsonObject.getString("result");
                        // Only the exact text "false" means no access; any other result value
                        // calls okShow. If errorCode is not "0", neither is called, but the dialog
                        // is still closed below.
                        if (result.equals("false")) {
                            mView.noShow();
                        } else {
                            mView.okShow(position);
                        }

                    }
                    mView.dissDialog();
                }
            }

            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }
            }

            @Override
            public void onError(String error) {
                // A failure only closes the dialog and shows no message.
                if (mView != null) {
                    mView.dissDialog();
                }
            }
        });
    }
}
