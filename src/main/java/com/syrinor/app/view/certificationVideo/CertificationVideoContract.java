/*
 * Declares the upload call the presenter offers and the view callback that receives the stored
 * video's key once the server accepts it.
 */
package com.syrinor.app.view.certificationVideo;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class CertificationVideoContract {
    interface View extends BaseView {
        void getQiniuVideo(String video);
    }

    interface Presenter extends BasePresenter<View> {
        void UploadVideo2Qiniu(String path, OkHttpUtil okHttpUtil);
    }
}
