/*
 * Declares the view callback that receives the parsed certification info and the presenter call
 * that fetches it through a given HTTP helper.
 */
package com.syrinor.app.view.certification;

import com.syrinor.app.bean.CertificationInfo;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class CertificationContract {
    interface View extends BaseView {
        void onGetInfo(CertificationInfo certificationInfo);
    }

    interface Presenter extends BasePresenter<CertificationContract.View> {
        void getCertificationInfo(OkHttpUtil okHttpUtil);
    }
}
