/*
 * Declares the settings screen's MVP pair: an empty view contract and a presenter that performs
 * server logout.
 */
package com.syrinor.app.view.setting;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class SettingContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<View> {
        void loginout(OkHttpUtil okHttpUtil);
    }
}
