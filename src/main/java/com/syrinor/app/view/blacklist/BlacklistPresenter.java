/*
 * Fetches the current user's blacklist page by page and removes entries from it. It sends GET
 * requests through the OkHttpUtil the view passes in and turns each JSON reply into View
 * callbacks. Both requests read the same reply shape: errorCode "0" means success, and any other
 * code shows errorMsg. Every callback checks mView first, so replies that arrive while no view is
 * attached are ignored.
 */
package com.syrinor.app.view.blacklist;

import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistPresenter extends BasePresenterImpl<BlacklistContract.View> implements BlacklistContract.Presenter{


    @Override
    public void getList(OkHttpUtil okHttpUtil, int pageIndex) {
        // The user id comes from the AppUser singleton. No page size is sent, so the server
        // decides how many rows a page holds.
        okHttpUtil.get(AppUrls.url+"user/getBlacklistList?myUserId="+ AppUser.getInstance().user.getId()+"&pageIndex="+pageIndex, new OkHttpUtil.HttpCallback() {

            @Override
            public void onSuccess(String message) throws JSONException {
                Logger.e("TAG","onSuccess: "+message);
                if (mView != null) {
                    JSONObject json = new JSONObject(message);
                    if (json.getString("errorCode").equals("0")){
                        // The expected shape is
                        // {"errorCode":"0","result":{"totalPages":3,"result":[...]}}. The page
                        // count is reported before the rows, so the view's page limit is already
                        // current when the rows arrive.
                        mView.showMaxpage(json.getJSONObject("result").getInt("totalPages"));
                        List<HomeBean> homeBeans = new ArrayList<>();
                        JSONArray array=json.getJSONObject("result").getJSONArray("result");
                        // A malformed element throws JSONException out of onSuccess before
                        // notifyAdapter runs, so no rows from that page are delivered.
                        for (int i=0;i<array.length();i++){
                            HomeBean homeBean=HomeBean.parseInstance(array.getJSONObject(i));
                            homeBeans.add(homeBean);
                        }
                        mView.notifyAdapter(homeBeans);
                    }else {
                        mView.showMessage(json.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    // Transport failures reach the view through showMessage, which also stops
                    // whichever indicator is running.
                    mView.showMessage(msg);
                }
            }
        });
    }

    @Override
    public void lahei(OkHttpUtil okHttpUtil, String id) {
        // Asks user/delBlacklist to remove the user with the given id from the current user's
        // list.
        Logger.e("TAG","addBlackList: "+ AppUrls.url+"user/delBlacklist?otherUserId="+id+"&myUserId="+ AppUser.getInstance().user.getId());
        okHttpUtil.get(AppUrls.url+"user/delBlacklist?otherUserId="+id+"&myUserId="+ AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {

            @Override
            public void onSuccess(String message) throws JSONException {
                if (mView != null) {
                    JSONObject json = new JSONObject(message);
                    if (json.getString("errorCode").equals("0")){
                        // On success, the view reloads its list from page 1.
                        mView.cancleBlackSuccess();
                    }else {
                        mView.showMessage(json.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    mView.showMessage(msg);
                }
            }
        });
    }
}
