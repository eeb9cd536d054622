/*
 * Defines the roles for a paged list of DateSquareBean items: the presenter loads pages and can
 * blacklist an id, and the view shows messages, the highest page number and the new list.
 */
package com.syrinor.app.view.dateActivity;

import com.syrinor.app.bean.DateSquareBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;
import java.util.Map;

class DateContract {
    interface View extends BaseView {
        public void showMessage(final String error);

        public void showMaxPage(int maxPage);

        public void notifyAdapter(List<DateSquareBean> list);
    }

    interface Presenter extends BasePresenter<DateContract.View> {
        public void getList(OkHttpUtil okHttpUtil, String type, int page);

        public void addBlackList(OkHttpUtil okHttpUtil, String blnckId);

        /**
         * This overload takes a prepared parameter map instead of a type and page number.
         */
        public void getList(OkHttpUtil okHttpUtil, Map<String, Object> map);
    }
}
