/*
 * Pairs a view that shows progress, errors and an uploaded image path with a presenter that
 * uploads an image by two routes.
 */
package com.syrinor.app.view.registerfirst;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class RegisterfirstContract {
    interface View extends BaseView {


        void showMsg();


        void iconImg(String img);


        void dissDialog();

        void showDialog();

    }

    interface Presenter extends BasePresenter<View> {


        void UploadImg(OkHttpUtil okHttpUtil, String url);

        void UploadImg2Qiniu(String path);
    }


}
