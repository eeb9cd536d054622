/*
 * Pairs the cancel-order screen with its presenter: the view receives loading, message and success
 * callbacks, and the presenter posts the cancel request map.
 */
package com.syrinor.app.view.cancelorder;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

public class CancelorderContract {
    interface View extends BaseView{
        void showDialg();
        void dissDialog();
        void showMessage(String msg);
        void Success();
    }
    interface Presenter extends BasePresenter<View> {
        void CancleOrder(OkHttpUtil okHttpUtil, Map map);
    }
}
