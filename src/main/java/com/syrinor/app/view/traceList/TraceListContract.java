/*
 * Declares the two sides of the trace list screen. The view receives page counts, parsed rows,
 * delete confirmations and like results, and the presenter issues list, like and delete requests
 * through a caller-supplied OkHttpUtil.
 */
package com.syrinor.app.view.traceList;

import com.syrinor.app.bean.TraceListBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class TraceListContract {
    interface View extends BaseView {
        void showMaxPage(int totalPages);
        void notifyAdapter(List<TraceListBean> result);
        void deleteSuccess();
        void showLikedCount(int likedCount, boolean liked);
    }

    interface Presenter extends BasePresenter<View> {
        void getList(OkHttpUtil okHttpUtil,String userId,String sex,String member, int pageIndex);
        void likeThisTrace(OkHttpUtil okHttpUtil,String traceId,int likeState);
        void deleteTrace(OkHttpUtil okHttpUtil,String traceId);
    }
}
