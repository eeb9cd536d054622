/*
 * Declares the callbacks the visitor-list presenter drives on its screen and the single request
 * method the screen calls.
 */
package com.syrinor.app.view.visitMe;

import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;
import java.util.Map;

public class VisitMeContract {
    interface View extends BaseView {
        void showDialog();

        void dissDialog();

        void showMessage(String msg);

        void notifyAdapter(List<HomeBean> users);

        /**
         * Carries the total page count and is called before notifyAdapter for the same response.
         */
        void showMaxpage(int maxpage);
    }

    interface Presenter extends BasePresenter<View> {
        void getList(OkHttpUtil okHttpUtil, Map<String, String> map);
    }
}
