/*
 * Declares the profile-editing view and presenter. The presenter saves profile JSON, loads tag
 * dictionaries and uploads an avatar through the app server or straight to Qiniu, then reports
 * back through the view callbacks.
 */
package com.syrinor.app.view.settinginfo;

import com.syrinor.app.bean.ContentBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class SettingInfoContract {

  interface View   extends BaseView {
    void showMsg(String msg);
    void dissDialog();
    void Success();
    void showDialog();

    void iconImg(String url);

    /**
     * Argument order is style, content, condition, language, emotion.
     */
    void showList(List<ContentBean> styleBean, List<ContentBean> contentBeans, List<ContentBean> conditionBeans, List<ContentBean> languageBeans, List<ContentBean> emotionBeans);

  }

  interface Presenter extends BasePresenter<View>{
    void setInfo(OkHttpUtil okHttpUtil,String json);
    void getBiaoqian(OkHttpUtil okHttpUtil);
    void UploadImg(OkHttpUtil ok, String img);

    void UploadImg2Qiniu(String img2Bitmap);
  }
}
