/*
 * Declares the view callbacks and presenter requests for one screen: the presenter uploads photos
 * through SendPhoto or SendPhoto2Qiniu, loads options with getContent, and the view receives the
 * results.
 */
package com.syrinor.app.view.sendyueorder;

import com.syrinor.app.bean.ContentBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class SendYueOrderContract {
    interface View extends BaseView {

        void backPhoto(List<String> list);

        void backContent(List<ContentBean> contentBeans);

        void dissDialog();

        void showDialog();

        void showMessage(String s);
    }

    interface Presenter extends BasePresenter<View> {

        void SendPhoto(OkHttpUtil okHttpUtil, List<String> paths);

        void SendPhoto2Qiniu(List<String> paths);

        void getContent(OkHttpUtil okHttpUtil);
    }
}
