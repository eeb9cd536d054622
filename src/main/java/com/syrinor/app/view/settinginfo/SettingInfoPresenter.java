/*
 * Backs the profile-editing screen by turning its requests into network calls and pushing the
 * parsed results back to the view. A profile save posts JSON and, on success, replaces the shared
 * AppUser profile, so later reads see the new data. Tag loading reads that profile to mark which
 * dictionary entries the user has already picked. Avatars go up either as a multipart upload to
 * the app server or straight to Qiniu storage, and both paths report the stored image through
 * iconImg. Response callbacks check mView for null in case no view is attached when a reply
 * arrives.
 */
package com.syrinor.app.view.settinginfo;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.syrinor.app.bean.ContentBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.MD5Utils;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.TimeUtil;
import com.syrinor.app.utils.qiniu.Auth;
import com.syrinor.app.utils.qiniu.Bucket;
import com.syrinor.app.utils.qiniu.Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingInfoPresenter extends BasePresenterImpl<SettingInfoContract.View> implements SettingInfoContract.Presenter{
    @Override
    public void setInfo(OkHttpUtil okHttpUtil, String json) {
        // Posts the caller-built JSON body unchanged; this presenter never inspects it.
        okHttpUtil.postJson(AppUrls.url + "user/updateUser", json, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    // An errorCode of "0" means success. Android's org.json getString also coerces
                    // a numeric 0 to "0", and a missing key throws JSONException out of onSuccess.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        // Replaces the shared profile with the server's copy, so getBiaoqian and
                        // other readers of AppUser see the saved values.
                        AppUser.getInstance().user = UserBean.parseInstance(object.toString());
                        mView.Success();
                        mView.dismissLoadingViewWhenSuccess("修改成功");
                    } else {
                        mView.showMsg(jsonObject.getString("errorMsg"));
                        mView.dismissLoadingViewWhenFailed("修改失败");
                    }
                    // Runs after either branch, so the dialog closes on success and on a
                    // server-reported failure alike.
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    mView.dissDialog();
                mView.showMsg(msg);
                    mView.dismissLoadingViewWhenFailed("修改失败");
                }
            }
        });
    }

    @Override
    public void UploadImg(OkHttpUtil ok, String img) {
        // Unlike the response callbacks, this line and onStart use mView without a null check, so
        // a view must be attached when this is called.
        mView.showLoadingView("上传图片...");
        List<String> ss = new ArrayList<>();
        // The upload call takes a list of paths and a parameter map; here it gets exactly one file
        // and no extra fields.
        ss.add(img);
        ok.FileSend(ss, new HashMap(), AppUrls.fileUpload, new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {
                mView.showDialog();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.e("上传图片", "onSuccess: " + result);
                if (mView == null) return;
                JSONObject jsonObject = new JSONObject(result);
                String errorCode = jsonObject.getString("errorCode");
                if (errorCode.equals("0")) {
                    JSONObject object = jsonObject.getJSONObject("result");
                    // The server returns the stored paths as an array, and each entry triggers its
                    // own iconImg call, so a two-path reply calls it twice.
                    JSONArray array = object.getJSONArray("path");

                    for (int i = 0; i < array.length(); i++) {
                        String url = array.getString(i);
                        mView.iconImg(array.getString(i));
                    }
                } else {
                    mView.dismissLoadingViewWhenFailed("上传失败");
                    mView.showMsg(jsonObject.getString("errorMsg"));
                }
            }


            @Override
            public void onError(String msg) {
                if (mView == null) return;
                mView.dismissLoadingViewWhenFailed("上传失败");
                mView.dissDialog();
                mView.showMsg(msg);
            }
        });
    }

    @Override
    public void getBiaoqian(OkHttpUtil okHttpUtil) {
        // Filters the dictionary request by the current user's sex, read from the shared profile
        // when the call is made.
        okHttpUtil.get(AppUrls.url+"findUserDataDictionary?sex="+ AppUser.getInstance().user.getSex(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.e("获取标签","=========="+result);
                if (mView == null) return;
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("errorCode").equals("0"))
                {
                    JSONObject object = jsonObject.getJSONObject("result");
                    // Each group is an array of objects with string id and value fields. If any of
                    // the five group keys is absent, a JSONException stops parsing and no list
                    // reaches the view.
                    JSONArray array = object.getJSONArray("语言");
                    List<ContentBean> languageBeans= new ArrayList<>();
                    List<ContentBean> contentBeans= new ArrayList<>();
                    List<ContentBean> conditionBeans= new ArrayList<>();
                    List<ContentBean> sizeBeans= new ArrayList<>();
                    List<ContentBean> emotionBeans= new ArrayList<>();
                    List<ContentBean> comeFromBeans= new ArrayList<>();
                    // These are the user's current picks, one list per group, matched against
                    // dictionary ids by string equality through List.contains.
                    List<String> conditionList= IpGetUtil.array2List(AppUser.getInstance().user.getDateConditionList());
                    List<String> contentList=IpGetUtil.array2List(AppUser.getInstance().user.getDateContentList());
                    List<String> emotionList=IpGetUtil.array2List(AppUser.getInstance().user.getEmotionState());
                    List<String> styleList=IpGetUtil.array2List(AppUser.getInstance().user.getStyleList());
                    List<String> voiceList=IpGetUtil.array2List(AppUser.getInstance().user.getVoiceList());
                    for (int i = 0; i <array.length() ; i++) {
                        JSONObject object1=array.getJSONObject(i);
                        ContentBean languageBean=new ContentBean();
                        languageBean.setId(object1.getString("id"));
                        languageBean.setValue(object1.getString("value"));
                        // For example, with voiceList holding 3 and 7, an entry with id 7 is
                        // marked selected and one with id 5 is not.
                        if (voiceList.contains(object1.getString("id")))
                        {
                            languageBean.setSelect(true);
                        }
                        else
                        {
                            languageBean.setSelect(false);
                        }
                        languageBeans.add(languageBean);
                    }
                    // Style entries are collected in sizeBeans, which showList receives as its
                    // first, style argument.
                    JSONArray array2= object.getJSONArray("风格");
                    for (int i = 0; i <array2.length() ; i++) {
                        JSONObject object2=array2.getJSONObject(i);
                        ContentBean contentBean=new ContentBean();
                        contentBean.setId(object2.getString("id"));
                        if (styleList.contains(object2.getString("id")))
                        {
                            contentBean.setSelect(true);
                        }
                        else
                        {
                            contentBean.setSelect(false);
                        }
                        contentBean.setValue(object2.getString("value"));
                        sizeBeans.add(contentBean);
                    }
                    JSONArray array3= object.getJSONArray("约会内容");
                    for (int i = 0; i <array3.length() ; i++) {
                        JSONObject object3=array3.getJSONObject(i);
                        ContentBean contentBean=new ContentBean();
                        contentBean.setId(object3.getString("id"));
                        contentBean.setValue(object3.getString("value"));
                        if (contentList.contains(object3.getString("id")))
                        {
                            contentBean.setSelect(true);
                        }
                        else
                        {
                            contentBean.setSelect(false);
                        }
                        contentBeans.add(contentBean);
                    }
                    JSONArray array4= object.getJSONArray("约会条件");
                    for (int i = 0; i <array4.length() ; i++) {
                        JSONObject object4=array4.getJSONObject(i);
                        ContentBean contentBean=new ContentBean();
                        contentBean.setId(object4.getString("id"));
                        contentBean.setValue(object4.getString("value"));
                        if (conditionList.contains(object4.getString("id")))
                        {
                            contentBean.setSelect(true);
                        }
                        else
                        {
                            contentBean.setSelect(false);
                        }
                        conditionBeans.add(contentBean);
                    }

                    JSONArray array5= object.getJSONArray("感情状态");
                    for (int i = 0; i <array5.length() ; i++) {
                        JSONObject object5=array5.getJSONObject(i);
                        ContentBean contentBean=new ContentBean();
                        contentBean.setId(object5.getString("id"));
                        contentBean.setValue(object5.getString("value"));
                        if (emotionList.contains(object5.getString("id")))
                        {
                            contentBean.setSelect(true);
                        }
                        else
                        {
                            contentBean.setSelect(false);
                        }
                        emotionBeans.add(contentBean);
                    }

                    // Arguments follow the view contract's order (style, content, condition,
                    // language, emotion) rather than the order in which the groups were parsed.
                    mView.showList(sizeBeans,contentBeans,conditionBeans,languageBeans,emotionBeans);

                }
                else
                {
                    // On a non-zero errorCode only the server's message is shown; no lists are
                    // delivered.
                    mView.showMsg(jsonObject.getString("errorMsg"));
                }

            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    mView.showMsg(msg);
                }
            }
        });
    }

    @Override
    public void UploadImg2Qiniu(String img2Bitmap) {
        // Builds a new object key under a per-day folder, naming the file with the MD5 of the
        // current timestamp plus a random UUID. Two uploads in the same second therefore still get
        // different keys.
        String qiniu_img= "images/avatar/"+ TimeUtil.getCurrentTimeYMD()+"/"+MD5Utils.MD5Encode(TimeUtil.getCurrentTimeYMDHMS() + UUID.randomUUID().toString())+".jpg";
        // The upload token is generated on the device from the bucket and the key built above.
        String token = Auth.create(Key.AccessKey,Key.SecretKey).uploadToken(Bucket.BUCKET,qiniu_img);
        UploadManager manager = new UploadManager();
        // Qiniu's put takes this String as a local file path; the trailing null passes no extra
        // upload options.
        manager.put(img2Bitmap, qiniu_img,token,new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Logger.i("qiniu",key + ",\r\n " + info + ",\r\n ");
                if (mView == null) return;
                if (info.isOK()){
                    // On success the view receives the storage key itself, not a full URL.
                    mView.iconImg(qiniu_img);

                }else {
                    mView.dismissLoadingViewWhenFailed("上传失败");

                }
            }
        }, null);
    }
}
