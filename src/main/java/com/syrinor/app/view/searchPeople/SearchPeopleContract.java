/*
 * Declares the two sides of the people search: the view takes result pages, the page count and
 * profile-access answers, and the presenter runs searches and the profile-access check.
 */
package com.syrinor.app.view.searchPeople;

import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;
import java.util.Map;

public class SearchPeopleContract {
    interface View extends BaseView {
        void notifyAdapter(List<HomeBean> mDatas);

        void showMaxpage(int maxpage);

        void noShow();

        void okShow(int position);
    }

    interface Presenter extends BasePresenter<View> {
        void doSearch(OkHttpUtil okHttpUtil, Map map);
        void getSexSameView(OkHttpUtil okHttpUtil, String id, int position);
    }
}
