/*
 * Pairs the home list screen's view with its presenter: the presenter fetches pages and runs a
 * per-user check, and the view exposes callbacks for lists, the page count, messages and showing
 * or refusing a profile.
 */
package com.syrinor.app.view.home;

import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;
import java.util.Map;

public class HomeContract {
    interface View extends BaseView {

        void showMessage(String message);

        void showDialog();

        void dissDialog();

        void notifyAdapter(List<HomeBean> list);

        void showMaxpage(int maxpage);

        void noShow();

        void okShow(int position);
    }

    interface Presenter extends BasePresenter<View> {

        void getList(OkHttpUtil okHttpUtil, Map params);

        /**
         * position is the list index of the tapped row.
         */
        void getSexSameView(OkHttpUtil okHttpUtil, String id, int position);
    }
}
