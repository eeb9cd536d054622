/*
 * Sends the meeting-confirmation requests for an order and turns the JSON replies into view calls.
 * confirmFaceToFace opens a loading view and posts the code map; on reply it closes the loading
 * view with a success or failure note and calls success or showMessage. getInfo posts the order
 * map and passes nine fields of the result object to info. Both treat errorCode "0" as success and
 * skip view calls when mView is null.
 */
package com.syrinor.app.view.yueorderstate;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YueorderstatePresenter extends BasePresenterImpl<YueorderstateContract.View> implements YueorderstateContract.Presenter {
    @Override
    public void confirmFaceToFace(OkHttpUtil okHttpUtils, Map<String, String> map) {
        // This call runs before the request and outside the null checks below, so a view must be
        // attached when confirmFaceToFace is called.
        mView.showLoadingView("正在提交");
        okHttpUtils.post(AppUrls.url + "userOrder/confirmFaceToFace", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    // success() comes before the loading view is dismissed, and in this screen
                    // success() finishes the activity. dissDialog runs after either branch.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        mView.success();
                        mView.dismissLoadingViewWhenSuccess("提交成功");
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                        mView.dismissLoadingViewWhenFailed("提交失败");
                    }
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMessage(errorMsg);
                    mView.dismissLoadingViewWhenFailed("提交失败");
                }
            }
        });
    }

    @Override
    public void getInfo(OkHttpUtil okHttpUtils, Map<String, String> map) {
        okHttpUtils.post(AppUrls.url + "userOrder/confirmPersonInfo", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Logger.e("约单状态信息","=========="+response);
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-zero errorCode is ignored here, with no message and no info call. All
                    // nine keys must exist in result, since getString throws JSONException on a
                    // missing key.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        String icon = jsonObject.getJSONObject("result").getString("photo");
                        String nickname = jsonObject.getJSONObject("result").getString("nickName");
                        String height = jsonObject.getJSONObject("result").getString("height");
                        String weight = jsonObject.getJSONObject("result").getString("weight");
                        String myface2facecode = jsonObject.getJSONObject("result").getString("faceToFaceCode");
                        String phone = jsonObject.getJSONObject("result").getString("phone");
                        String weixin = jsonObject.getJSONObject("result").getString("weixin");
                        String qq = jsonObject.getJSONObject("result").getString("qq");
                        String minute = jsonObject.getJSONObject("result").getString("intervalMin");
                        mView.info(icon,nickname,height,weight,myface2facecode,phone,weixin,qq,minute);
                    }

                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showMessage(errorMsg);
                }
            }
        });
    }
}
