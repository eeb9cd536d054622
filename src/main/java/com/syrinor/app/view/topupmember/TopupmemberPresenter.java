/*
 * Sends the membership top-up requests through the caller's OkHttpUtil and maps each JSON reply
 * onto the attached view. Most replies are checked for errorCode "0": success parses result and
 * calls the matching view method, and any other code shows errorMsg. The view-facing callbacks
 * re-check mView because the view may be detached before a reply arrives. refreshUserInfo is the
 * exception: it writes the reply into the shared AppUser singleton instead of the view.
 */
package com.syrinor.app.view.topupmember;

import com.syrinor.app.bean.UserPriceBean;
import com.syrinor.app.bean.VipIntroduction;
import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopupmemberPresenter extends BasePresenterImpl<TopupmemberContract.View>
        implements TopupmemberContract.Presenter {

    @Override
    public void getOrder(OkHttpUtil httpUtil, Map map) {
        // Posts the form map to addUserNewVipOrder; onStart shows the dialog, and the success and
        // error paths both close it. Only payOrderId, not id, is passed on to the view.
        httpUtil.post(AppUrls.url + "userOrder/addUserNewVipOrder", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(data);
                    // errorCode is compared as text; org.json's getString converts a numeric 0 to
                    // "0", so both forms match.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        // The value is discarded, but getString still throws JSONException when id
                        // is absent, so a result without an id never reaches onPayOrderCreated.
                        result.getString("id");
                        String payOrderId = result.getString("payOrderId");
                        mView.onPayOrderCreated(payOrderId);
                    } else {
                        mView.showMsg(jsonObject.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String data) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMsg(data);
                }
            }
        });
    }

    @Override
    public void payAliOrder(OkHttpUtil httpUtil, String json) {
        // Posts the caller's JSON string unchanged to AppUrls.getOrderStr. onStart shows nothing,
        // yet both outcomes call dissDialog, so any dialog the caller opened beforehand is closed
        // here.
        httpUtil.postJson(AppUrls.getOrderStr, json, new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        String result = jsonObject.getString("result");
                        mView.sign(result);
                    } else {
                        mView.showMsg(jsonObject.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String data) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMsg(data);
                }
            }
        });
    }

    @Override
    public void payWxOrder(OkHttpUtil httpUtil, String json) {
        // Sends the same kind of request to the same endpoint as payAliOrder. Only the reply
        // handling differs: result is parsed into a WxPayBean and handed to signWx.
        httpUtil.postJson(AppUrls.getOrderStr, json, new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        WxPayBean bean = WxPayBean.parseInstance(jsonObject.getString("result"));
                        mView.signWx(bean);
                    } else {
                        mView.showMsg(jsonObject.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String data) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMsg(data);
                }
            }
        });
    }

    @Override
    public void YuePay(OkHttpUtil httpUtil, Map map) {
        // Runs before the request with no null check on mView, so the view must be attached when
        // this method is called.
        mView.showLoadingView("正在支付");
        httpUtil.post(AppUrls.url + "user/payByBalance", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    // Three outcomes: 0 is success and -2 is a payment failure. Every other code
                    // is treated as a wrong password, which also triggers passworderror so the
                    // view can react.
                    String code = jsonObject.getString("errorCode");
                    if (code.equals("0")) {
                        // The value is unused, but a missing result throws JSONException here, so
                        // paySuccess only runs when the reply carries a result.
                        jsonObject.getString("result");
                        mView.paySuccess();
                        mView.dismissLoadingViewWhenSuccess("支付成功");
                    } else if (code.equals("-2")) {
                        mView.dismissLoadingViewWhenFailed("支付失败");
                        mView.showMsg(jsonObject.getString("errorMsg"));
                    } else {
                        mView.dismissLoadingViewWhenFailed("密码错误");
                        mView.showMsg(jsonObject.getString("errorMsg"));
                        mView.passworderror();
                    }
                }
            }

            @Override
            public void onError(String data) {
                // A transport failure only switches the loading view to its failure state. Unlike
                // getOrder's onError, no message text is shown.
                if (mView != null) {
                    mView.dismissLoadingViewWhenFailed("支付失败");
                }
            }
        });
    }

    @Override
    public void BonusPay(OkHttpUtil httpUtil, Map map) {
        // Follows the same loading-view flow and errorCode handling as YuePay, posting to
        // payByBonus instead of payByBalance.
        mView.showLoadingView("正在支付");
        httpUtil.post(AppUrls.url + "user/payByBonus", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("errorCode");
                    if (code.equals("0")) {
                        jsonObject.getString("result");
                        mView.paySuccess();
                        mView.dismissLoadingViewWhenSuccess("支付成功");
                    } else if (code.equals("-2")) {
                        mView.dismissLoadingViewWhenFailed("支付失败");
                        mView.showMsg(jsonObject.getString("errorMsg"));
                    } else {
                        mView.dismissLoadingViewWhenFailed("密码错误");
                        mView.showMsg(jsonObject.getString("errorMsg"));
                        mView.passworderror();
                    }
                }
            }

            @Override
            public void onError(String data) {
                if (mView != null) {
                    mView.dismissLoadingViewWhenFailed("支付失败");
                }
            }
        });
    }

    @Override
    public void getIntroduction(OkHttpUtil httpUtil) {
        // Issues two separate GETs, one for the product introduction and one for the user's price
        // and pay types. Each callback updates the view on its own, with no ordering between them.
        httpUtil.get(AppUrls.url + "user/getVipProducts", new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        // result must be a JSON object; getJSONObject throws otherwise. It is
                        // re-serialized to a string for VipIntroduction.parseInstance.
                        VipIntroduction bean = VipIntroduction.parseInstance(jsonObject.getJSONObject("result").toString());
                        mView.showIntroduction(bean);
                    } else {
                        mView.error(jsonObject.getString("errorMsg"));
                    }
                    // Only this request closes the dialog; the price request below never calls
                    // dissDialog.
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String data) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.error("获取失败");
                }
            }
        });

        // The user id is read from the AppUser singleton while the URL is built, so a user must
        // already be set before getIntroduction is called. The type parameter is fixed at 5.
        httpUtil.get(AppUrls.url + "userOrder/getUserPriceAndPayType?userId="+ AppUser.getInstance().user.getId()+"&type=5", new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                Logger.d("leon_price","data is "+data);
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        UserPriceBean bean = UserPriceBean.parseInstance(jsonObject.getString("result"));
                        mView.setPrice(bean);
                    } else {
                        // A price failure goes to the same error callback as an introduction
                        // failure, so the view cannot tell which of the two requests failed.
                        mView.error(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String data) {
                if (mView != null) {
                    mView.error(data);
                }
            }
        });
    }

    @Override
    public void refreshUserInfo(OkHttpUtil httpUtil) {
        // Looks up the current user by the id cached in AppUser. None of these callbacks touch
        // mView, so the refresh completes even after the view is gone.
        httpUtil.get(AppUrls.url + "user/refreshUserInfo?id=" + AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                Logger.e("TAG", "onSuccedasdasdasdss: "+ data);
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getString("errorCode").equals("0")) {
                    // Replaces the whole cached UserBean on success. A non-zero code or a
                    // transport error leaves the previous user object in place.
                    AppUser.getInstance().user = UserBean.parseInstance(jsonObject.getString("result"));
                }
            }

            @Override
            public void onError(String data) {

            }
        });
    }

}
