/*
 * Fetches the signed-in user's photos, profile, certification state and order counts from the app
 * server and passes the parsed results to the attached view; it also posts photo-permission
 * changes. Each URL is built from AppUrls.url and the id of AppUser's current user. Every response
 * is parsed as JSON and acted on only when errorCode is the string "0". Most view calls first
 * check mView, which can be null once the view is detached. refreshUserInfo starts the
 * certification request only after the profile request succeeds, and a test path posts fixed text
 * to an external moderation endpoint and logs a masked copy.
 */
package com.syrinor.app.view.me;

import android.util.Log;

import com.syrinor.app.bean.PhotoBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MePresenter extends BasePresenterImpl<MeContract.View> implements MeContract.Presenter {

    @Override
    public void getPhotoList(final OkHttpUtil okHttpUtil) {
        // AppUser must already hold a user, because its id is read while the URL is built.
        okHttpUtil.get(AppUrls.url + "user/getUserPhotoInfo?userId=" + AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(data);
                // Any other errorCode is dropped silently, so neither the count nor the list
                // reaches the view.
                if (jsonObject.getString("errorCode").equals("0")) {
                    ArrayList<String> photoList = new ArrayList<>();
                    ArrayList<String> photoListId = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("result");
                    // The count is the size of result.result, sent as a string before the lists;
                    // three photos give "3".
                    mView.returnNum((jsonObject.getJSONObject("result").getJSONArray("result").length())+"");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = object.getString("id");
                        String photoUrl = object.getString("photoUrl");
                        PhotoBean photoBean = new PhotoBean();
                        photoBean.setId(id);
                        photoBean.setUrl(photoUrl);
                        photoList.add(photoUrl);
                        photoListId.add(id);
                    }
                    // Both lists are reversed together so index i of photoList still pairs with
                    // index i of photoListId, and the server's last entry comes first.
                    Collections.reverse(photoList);
                    Collections.reverse(photoListId);
                    mView.photoList(photoList, photoListId);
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
    public void setPhoto(OkHttpUtil okHttpUtil, Map map) {
        // The map is posted unchanged as the body; onStart shows the dialog, and both the success
        // and the error path dismiss it.
        okHttpUtil.post(AppUrls.url + "user/updateUserPhotoPermission", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getString("errorCode").equals("0")) {
                    mView.Success();
                } else {
                    // A non-zero code is shown to the user as the raw errorCode string.
                    mView.showMessage(jsonObject.getString("errorCode"));
                }
                // The dialog is dismissed after either branch, so it closes on any parsed
                // response.
                mView.dissDialog();
            }

            @Override
            public void onError(String error) {
                if (mView == null) {
                    return;
                }
                mView.dissDialog();
                mView.showMessage(error);
            }

            @Override
            public void onStart() {
                if (mView == null) {
                    return;
                }
                mView.showDialog();
            }
        });
    }

    @Override
    public void refreshUserInfo(final OkHttpUtil okHttpUtil) {
        // No request is made without a view, and the callbacks below still recheck mView because
        // the view may detach while the request runs.
        if (mView == null) {
            return;
        }
        okHttpUtil.get(AppUrls.url + "user/refreshUserInfo?id=" + AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                Log.d("kalu", "refreshUserInfo => data = " + data);
                Logger.e("TAG","onSuccedasdasdasdss: "+data);
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getString("errorCode").equals("0")) {
                    // The shared user is replaced before the view is told, so refreshSuccess and
                    // the certification request below both read the new profile.
                    AppUser.getInstance().user = UserBean.parseInstance(jsonObject.getString("result"));
                    if (mView != null) {
                        mView.refreshSuccess();
                    }

                    JSONObject dataObject = jsonObject.optJSONObject("result");
                    if (dataObject == null) {
                        return;
                    }
                    // sex falls back to "-1" when absent and is captured for the nested callback.
                    final String sex = dataObject.optString("sex", "-1");
                    //认证信息
                    okHttpUtil.get(AppUrls.url + "user/getCertificationInfo?userId=" + AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
                        @Override
                        public void onSuccess(String data) throws JSONException {
                            Log.d("kalu", "getCertificationInfo => data = " + data);
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getString("errorCode").equals("0")) {
                                JSONObject dataObject = jsonObject.optJSONObject("result");
                                if (dataObject == null) {
                                    return;
                                }
                                // state falls back to 2 when missing and is sent along with sex
                                // from the earlier profile response.
                                int state = dataObject.optInt("state", 2);
                                if (mView != null) {
                                    mView.certInfo(sex, state);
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
    public void getDateNumber(OkHttpUtil okHttpUtil) {
        okHttpUtil.get(AppUrls.url + "userOrder/getUserOrderCount?myUserId=" + AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                Logger.e("leonNumber", "onSuccess: " + data);
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getString("errorCode").equals("0")) {
                    // Each count is read from result as a string and parsed, so a missing key or
                    // non-numeric value throws before the view is reached; the view receives them
                    // in the order all, isMake, notSee, notPingjia, haveMake, which differs from
                    // the read order.
                    int all = Integer.parseInt(jsonObject.getJSONObject("result").getString("全部"));
                    int isMake = Integer.parseInt(jsonObject.getJSONObject("result").getString("待确认"));
                    int haveMake = Integer.parseInt(jsonObject.getJSONObject("result").getString("已结束"));
                    int notPingjia = Integer.parseInt(jsonObject.getJSONObject("result").getString("待评价"));
                    int notSee = Integer.parseInt(jsonObject.getJSONObject("result").getString("待见面"));
                    if (mView == null) {
                        return;
                    }
                    mView.numberGot(all, isMake, notSee, notPingjia, haveMake);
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


    /**
     * Posts a fixed text to an external text-moderation endpoint and passes the response, with
     * that text, to text(), which only logs the outcome.
     */
    public void test(final OkHttpUtil okHttpUtil) {
        Map<String, Object> map = new HashMap<>();
        String s = "操你妈的大血逼";
        map.put("content", s);
        okHttpUtil.post("https://aip.baidubce.com/rest/2.0/antispam/v2/spam?access_token=YOUR_ACCESS_TOKEN", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                text(data, s);
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    private void text(String data, String s) {
        Logger.d("leonShabi", "[data] is " + data);
        //获取结果
        BaiduLabel baiduLabel = BaiduLabel.parseInstance(data);
        // The reject entries are applied first and their output is then masked with the review
        // entries, so hits from both lists end up in one string.
        List rejectBeans = baiduLabel.getResult().getReject();
        List reviewBeans = baiduLabel.getResult().getReview();
        Logger.d("leonShabi", "[data 4] is " + checkLabel(checkLabel(s, rejectBeans), reviewBeans));
    }

    /**
     * Returns s with hit substrings masked; a null list returns s unchanged.
     */
    private String checkLabel(String s, List<BaiduLabel.ResultBean.RejectBean> rejectBeans) {
        if (rejectBeans != null) {
            List<String> hits = new ArrayList();
            for (BaiduLabel.ResultBean.RejectBean rejectBean : rejectBeans) {
                // Label 4 replaces the whole text with a fixed marker and stops the scan, so
                // entries after it add no hits, while hits gathered before it are still applied to
                // the marker text.
                if (rejectBean.getLabel() == 4) {
                    s = "哔~哔~哔~";
                    break;
                }

                List<String> hit = rejectBean.getHit();
                if (hit != null && hit.size() > 0) {
                    hits.addAll(hit);
                }
            }
            if ((hits.size() > 0)) {
                // Each hit is replaced at every place it occurs, so hit "ab" in "xab ab" gives two
                // markers.
                for (String ss : hits)
                    if (s.contains(ss)) {
                        s = s.replace(ss, "[哔~]");
                    }
            }
        }
        return s;
    }
}
