/*
 * Defines how the interactions list talks to its presenter: the presenter fetches one page, and
 * the view receives the page count and that page's items.
 */
package com.syrinor.app.view.traceInteractive;

import com.syrinor.app.bean.TraceInteractiveBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class TraceInteractiveContract {
    interface View extends BaseView {
        void showMaxPage(int totalPages);

        void notifyAdapter(List<TraceInteractiveBean> result);
    }

    interface Presenter extends BasePresenter<View> {
        void getList(OkHttpUtil okHttpUtil, int pageIndex);
    }
}
