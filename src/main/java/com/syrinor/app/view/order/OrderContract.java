/*
 * Pairs the view and presenter interfaces for the order list. The presenter loads order lists and
 * cancels orders through OkHttpUtil using parameter maps. The view receives the loaded beans and
 * the highest page number.
 */
package com.syrinor.app.view.order;

import com.syrinor.app.bean.DateOrderBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;
import java.util.Map;

public class OrderContract {
    interface View extends BaseView {
        void notifyAdapter(List<DateOrderBean> beans);
        void showMaxPage(int maxPage);
    }

    interface Presenter extends BasePresenter<View> {
        void getList(OkHttpUtil okHttpUtil, Map<String, Object> params);
        void cancelOrder(OkHttpUtil okHttpUtil, Map params);
    }
}
