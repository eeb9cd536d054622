/*
 * Declares the avatar step: the view receives an uploaded image URL or a re-upload request, and
 * the presenter uploads a local image path.
 */
package com.syrinor.app.view.registerSecondNew;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class RegisterSecondContract {
    //View层
    interface View extends BaseView {
        void iconImg(String s);

        void reUpload();
    }

    //Presenter层
    interface Presenter extends BasePresenter<View> {
        void UploadImg2Qiniu(String path, OkHttpUtil util);
    }
}
