/*
 * Backs a screen about another user: each method sends one request through the passed OkHttpUtil
 * to an endpoint under AppUrls.url or AppUrls.getOrderStr, then parses the reply as a JSON object.
 * A string errorCode equal to "0" marks success. The parsed result, or just a success signal, is
 * then passed to the inherited mView; on other codes most methods show errorMsg. Requests made for
 * the current user read AppUser.getInstance().user, so that user must be set before those methods
 * are called. payPhoto and payPhone return an order id through returnOrderId, while payAliOrder,
 * payWxOrder, YuePay and BonusPay take a caller-built body or map and report signing data or a
 * payment outcome.
 */
package com.syrinor.app.view.homeuserinfo;

import android.text.TextUtils;

import com.syrinor.app.bean.CertificationInfo;
import com.syrinor.app.bean.UserPriceBean;
import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own. Every callback reads mView when the response arrives, not when the
 * request is made, and most callbacks skip the view when it is null at that moment.
 */
public class HomeUserInfoPresenter extends BasePresenterImpl<HomeUserInfoContract.View> implements HomeUserInfoContract.Presenter {

    /**
     * Loads otherUserId's profile for the current user; both ids are concatenated straight into
     * the query string.
     */
    @Override
    public void getInfo(OkHttpUtil okHttpUtil, String otherUserId) {

        // Logs the same URL that the next statement requests, so the two concatenations must
        // change together if the endpoint does.
        Logger.e("资料传参", "getInfo: "+ AppUrls.url+"user/getUserInfo?myUserId=" + AppUser.getInstance().user.getId() + "&otherUserId=" + otherUserId);
        okHttpUtil.get(AppUrls.url+"user/getUserInfo?myUserId=" + AppUser.getInstance().user.getId() + "&otherUserId=" + otherUserId,
                new OkHttpUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String data) throws JSONException {
                        if (mView != null) {
                            Logger.e("TAG", "onSuccess: " + data);
                            JSONObject jsonObject = new JSONObject(data);
                            // getString throws JSONException when errorCode is absent, and
                            // onSuccess declares that exception, so it leaves the callback and no
                            // view method is called.
                            if (jsonObject.getString("errorCode").equals("0")) {
                                // optJSONObject yields null when result is missing or is not an
                                // object, so such a reply ends here without any call on the view.
                                JSONObject result = jsonObject.optJSONObject("result");
                                if (result == null || TextUtils.isEmpty(result.toString())) {
                                    return;
                                }
                                // The same result text is both parsed into a UserBean and passed
                                // raw to onGetInfo.
                                UserBean userBean = UserBean.parseInstance(result.toString());
                                mView.onGetInfo(userBean, result.toString());
                            } else {
                                // Non-zero codes show errorMsg; getString throws if the server
                                // leaves errorMsg out.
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

                    // Nothing is shown while this request starts, unlike the order-creating
                    // methods below.
                    @Override
                    public void onStart() {

                    }
                });
    }


    /**
     * Follows otherUserId as the current user. Only errorCode is read from the reply, and success
     * reaches the view through attentionSuccess, which carries no payload.
     */
    @Override
    public void attention(OkHttpUtil okHttpUtil, String otherUserId) {
        okHttpUtil.get(AppUrls.url+"user/addFollowUser?myUserId=" + AppUser.getInstance().user.getId() + "&otherUserId=" + otherUserId,
                new OkHttpUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String data) throws JSONException {
                        if (mView != null) {
                            JSONObject jsonObject = new JSONObject(data);
                            // The result field, if any, is ignored; the view learns only that the
                            // call succeeded.
                            if (jsonObject.getString("errorCode").equals("0")) {
                                mView.attentionSuccess();
                            } else {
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

                    @Override
                    public void onStart() {

                    }
                });
    }


    /**
     * Mirrors attention against delFollowUser and reports success through delattentionSuccess.
     */
    @Override
    public void delattention(OkHttpUtil okHttpUtil, String otherUserId) {
        okHttpUtil.get(AppUrls.url+"user/delFollowUser?myUserId=" + AppUser.getInstance().user.getId() + "&otherUserId=" + otherUserId,
                new OkHttpUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String data) throws JSONException {
                        if (mView != null) {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getString("errorCode").equals("0")) {
                                mView.delattentionSuccess();
                            } else {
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

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Creates a photo order from the caller-supplied param map. The payment dialog opens in
     * onStart, and each reply or error handled while a view is attached closes it through
     * dissDialog.
     */
    @Override
    public void payPhoto(OkHttpUtil okHttpUtil, Map param) {
        okHttpUtil.post(AppUrls.url+"userOrder/addUserPhotoOrder", param, new OkHttpUtil.HttpCallback() {
            // This is the only step that opens the dialog, so dissDialog calls elsewhere depend on
            // this callback having run.
            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showPayDialog();
                }
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if(mView != null){
                    Logger.e("购买相册返回", "============" + data);
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("errorCode").equals("0")){
                        // result must be an object that holds payOrderId. Otherwise getJSONObject
                        // or getString throws, and the dissDialog call below is not reached.
                        String orderId = jsonObject.getJSONObject("result").getString("payOrderId");
                        mView.returnOrderId(orderId);
                    }else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                    // Runs after both the success branch and the error-code branch, so the dialog
                    // opened in onStart closes once the reply is handled.
                    mView.dissDialog();
                }
            }

            // A transport failure also shows the message and closes the dialog.
            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showMessage(error);
                    mView.dissDialog();
                }
            }
        });
    }

    /**
     * Follows the same flow as payPhoto, but against addUserContactOrder. The expected reply has
     * the same shape: a result object with payOrderId.
     */
    @Override
    public void payPhone(OkHttpUtil okHttpUtil, Map param) {
        okHttpUtil.post(AppUrls.url+"userOrder/addUserContactOrder", param, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if(mView!= null){
                    mView.showPayDialog();
                }
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if(mView != null){
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("errorCode").equals("0")){
                        String orderId = jsonObject.getJSONObject("result").getString("payOrderId");
                        mView.returnOrderId(orderId);
                    }else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showMessage(error);
                    mView.dissDialog();
                }
            }
        });
    }

    /**
     * Posts the caller-built JSON body uri to AppUrls.getOrderStr. Unlike the order methods, it
     * opens no dialog in onStart, yet it still calls dissDialog on every handled reply.
     */
    @Override
    public void payAliOrder(OkHttpUtil okHttpUtil, String uri) {
        okHttpUtil.postJson(AppUrls.getOrderStr, uri, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        // result is read as a plain string and passed unchanged to returnSign.
                        String orderStr = jsonObject.getString("result");
                        mView.returnSign(orderStr);
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }
            }

            // Here the dialog closes before the message shows, the reverse of the order-creating
            // methods' onError.
            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMessage(error);
                }
            }
        });
    }


    /**
     * Uses the same endpoint and body handling as payAliOrder. The only difference is that result
     * is parsed into a WxPayBean for signWx instead of being passed on as text.
     */
    @Override
    public void payWxOrder(OkHttpUtil okHttpUtil, String uri) {
        okHttpUtil.postJson(AppUrls.getOrderStr, uri, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        // getString is used even though result is parsed as structured data, so
                        // the server must send it as a string or an object; on an object getString
                        // returns its JSON text.
                        WxPayBean wxPayBean = WxPayBean.parseInstance(jsonObject.getString("result"));
                        mView.signWx(wxPayBean);
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMessage(error);
                }
            }
        });
    }

    /**
     * Blacklists otherUserId for the current user. On success the text of result itself is shown
     * as the message.
     */
    @Override
    public void addBlackList(OkHttpUtil okHttpUtil, String otherUserId) {
        okHttpUtil.get(AppUrls.url+"user/addBlacklist?myUserId=" + AppUser.getInstance().user.getId() + "&otherUserId=" + otherUserId,
                new OkHttpUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String data) throws JSONException {
                        if (mView != null) {
                            JSONObject jsonObject = new JSONObject(data);
                            Logger.d("leon_addBlackList_273", "[data] is " + data);
                            if (jsonObject.getString("errorCode").equals("0")) {
                                // Success and error codes both end in showMessage; they differ
                                // only in which field supplies the text.
                                mView.showMessage(jsonObject.getString("result"));

                            } else {
                                mView.showMessage(jsonObject.getString("errorMsg"));
                            }
                        }
                    }

                    // Empty, so a transport failure leaves the view unchanged.
                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Fetches a value from getContactExpiryDate; the URL carries no user id, unlike the other GET
     * requests here.
     */
    @Override
    public void getDay(OkHttpUtil okHttpUtil) {
        okHttpUtil.get(AppUrls.url + "userOrder/getContactExpiryDate",
                new OkHttpUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String data) throws JSONException {
                        Logger.e("TAG", "sadasdasonSuccess: " + data);
                        // Parsing happens before any mView check, so a malformed reply throws even
                        // when no view is attached.
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("errorCode").equals("0")) {
                            // optString with a "" default turns a missing result into an empty
                            // string, which returns early, so returnDay never receives an empty
                            // value.
                            String day = jsonObject.optString("result", "");
                            if (TextUtils.isEmpty(day)){
                                return;
                            }
                            if (mView != null){
                                mView.returnDay(day);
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


    /**
     * Posts fromId (the current user) and toId to viewContactInformation, then passes the wechat
     * and oicq fields of result to returnContactInfo. Non-zero codes and transport failures
     * produce no view call.
     */
    @Override
    public void viewContactInfo(OkHttpUtil okHttpUtil, String otherUserId) {
        Map map = new HashMap<>();
        map.put("fromId", AppUser.getInstance().user.getId());
        map.put("toId", otherUserId);
        okHttpUtil.post(AppUrls.url+"user/viewContactInformation", map,
                new OkHttpUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String data) throws JSONException {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("errorCode").equals("0")) {
                            // result must be an object that holds both keys; getJSONObject or
                            // getString throws on any missing one before the view is reached.
                            JSONObject object = jsonObject.getJSONObject("result");
                            String wechat = object.getString("wechat");
                            String oicq = object.getString("oicq");
                            if (mView != null) {
                                mView.returnContactInfo(wechat, oicq);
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
    /**
     * Posts the same fields to the same endpoint as viewContactInfo, but reads only errorCode and
     * turns it into a boolean for returnChat; the result body is not read.
     */
    @Override
    public void chat(OkHttpUtil okHttpUtil, String otherUserId) {
        Map map = new HashMap<>();
        map.put("fromId", AppUser.getInstance().user.getId());
        map.put("toId", otherUserId);
        okHttpUtil.post(AppUrls.url+"user/viewContactInformation", map,
                new OkHttpUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String data) throws JSONException {
                        JSONObject jsonObject = new JSONObject(data);
                        // Once a view is attached, every parsed code reaches it, as true for "0"
                        // and false otherwise; only transport failures stay silent.
                        if (mView == null) {
                            return;
                        }
                        if (jsonObject.getString("errorCode").equals("0")) {

                            mView.returnChat(true);
                        } else {
                            mView.returnChat(false);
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
     * Pays from the caller's map through payByBalance. The loading view is shown before the
     * request, and this step and onError call mView without a null check, so a view must be
     * attached for the whole call.
     */
    @Override
    public void YuePay(OkHttpUtil okHttpUtil, Map map) {
        mView.showLoadingView("正在支付");
        okHttpUtil.post(AppUrls.url+"user/payByBalance", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if(mView != null){
                    Logger.e("TAG", "onSuccess: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    // errorCode splits three ways. "0" is success, "-2" is a plain failure that
                    // shows errorMsg, and any other code is treated as a password failure that
                    // also calls passworderror. For example, a reply with errorCode "1" takes that
                    // last branch.
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("0")){
                        // paySuccess fires before the loading view is dismissed with the success
                        // text.
                        mView.paySuccess();
                        String result = jsonObject.getString("result");
                        mView.dismissLoadingViewWhenSuccess("支付成功");

                    }else if (errorCode.equals("-2")){
                        mView.dismissLoadingViewWhenFailed("支付失败");
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }else{
                        mView.dismissLoadingViewWhenFailed("密码错误");
                        mView.showMessage(jsonObject.getString("errorMsg"));
                        mView.passworderror();
                    }
                }

            }

            @Override
            public void onError(String error) {
                mView.dismissLoadingViewWhenFailed("支付失败");
            }
        });
    }


    /**
     * Follows the same steps as YuePay, including the loading view shown before any null check,
     * but posts to payByBonus.
     */
    @Override
    public void BonusPay(OkHttpUtil okHttpUtil, Map map) {

        mView.showLoadingView("正在支付");
        okHttpUtil.post(AppUrls.url+"user/payByBonus", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    // Uses the same three-way split as YuePay: "0" succeeds, "-2" fails plainly,
                    // and any other code also triggers passworderror.
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("0")){
                        mView.paySuccess();
                        String result = jsonObject.getString("result");
                        mView.dismissLoadingViewWhenSuccess("支付成功");

                    }else if (errorCode.equals("-2")){
                        mView.dismissLoadingViewWhenFailed("支付失败");
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    } else{
                        mView.dismissLoadingViewWhenFailed("密码错误");
                        mView.showMessage(jsonObject.getString("errorMsg"));
                        mView.passworderror();
                    }
                }

            }

            @Override
            public void onError(String error) {
                mView.dismissLoadingViewWhenFailed("支付失败");
            }
        });
    }

    /**
     * Requests price and pay-type data for the current user. The result text is parsed into a
     * UserPriceBean and passed to setPrice.
     */
    @Override
    public void getUserPrice(OkHttpUtil okHttpUtil) {
        // The query always sends type=3; the userId comes from AppUser, not from a parameter.
        okHttpUtil.get(AppUrls.url + "userOrder/getUserPriceAndPayType?userId=" + AppUser.getInstance().user.getId() + "&type=" + 3, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                Logger.d("leon_price", "data is " + data);
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        UserPriceBean userPriceBean = UserPriceBean.parseInstance(jsonObject.getString("result"));
                        mView.setPrice(userPriceBean);
                    } else {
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

    /**
     * Takes the user id as a parameter rather than reading AppUser, so any user's certification
     * data can be requested. The result text is parsed into a CertificationInfo for onCerInfo.
     */
    @Override
    public void getCertificationInfo(OkHttpUtil okHttpUtil, String userId) {
        okHttpUtil.get(AppUrls.url+"user/getCertificationInfo?userId=" + userId, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if(mView!=null ){
                    Logger.e("TAG", "onSuccess: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        CertificationInfo info = CertificationInfo.parseInstance(jsonObject.getString("result"));
                        mView.onCerInfo(info);
                    } else {
                        // Server errors go through showToast here instead of showMessage, and the
                        // empty onError below leaves transport failures unreported.
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
