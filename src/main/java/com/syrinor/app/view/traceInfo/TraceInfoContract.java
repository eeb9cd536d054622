/*
 * Declares the two halves of the trace detail screen's MVP pair: View lists the callbacks through
 * which results reach the screen, and Presenter lists the requests the screen makes. Every
 * Presenter method takes the shared OkHttpUtil as its first argument.
 */
package com.syrinor.app.view.traceInfo;

import com.syrinor.app.bean.TraceCommentBean;
import com.syrinor.app.bean.TraceCommentItemsBean;
import com.syrinor.app.bean.TraceListBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class TraceInfoContract {
    interface View extends BaseView {
        /**
         * 显示信息
         *
         * @param data
         */
        void onInfoGot(TraceListBean data);

        void notifyAdapter(List<TraceCommentBean> commentBeans);

        /**
         * Delivers one page of comment items; the view decides from its own page index whether to
         * replace its list or append to it.
         */
        void notifyData(List<TraceCommentItemsBean> commentItemsBeans);

        /**
         * Reports the total page count so that load-more knows where to stop.
         */
        void showMaxPage(int maxPage);

        /**
         * Carries the server's new like count and like state after a toggle.
         */
        void showLikedCount(int likedCount, boolean isLiked);

        /**
         * Reports the updated comment count after a reply; the view also uses it as the signal to
         * clear the input and reload the comments.
         */
        void showCommentedCount(int commentedCount, boolean isCommented);

        void deleteSuccess();

        void showDelete();
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * 获取动态信息
         *
         * @param okHttpUtil
         */
        void getInfo(OkHttpUtil okHttpUtil, String traceId);

        /**
         * 获取评论列表
         *
         * @param okHttpUtil
         * @param traceId
         * @param page
         */
        void getCommentList(OkHttpUtil okHttpUtil, String traceId, int page);

        /**
         * 回复
         *
         * @param okHttpUtil
         * @param traceId
         * @param replyContent
         */
        void reply(OkHttpUtil okHttpUtil, String replyUserId, String traceId, String replyContent);


        /**
         * 点赞
         *
         * @param okHttpUtil
         * @param traceId
         */
        void likeThisTrace(OkHttpUtil okHttpUtil, String traceId, int isLiked);

        /**
         * 设为黑名单
         *
         * @param okHttpUtil
         * @param createUserId
         */
        void addBlackList(OkHttpUtil okHttpUtil, String createUserId);

        /**
         * 删除动态
         *
         * @param okHttpUtil
         * @param id
         */
        void deleteTrace(OkHttpUtil okHttpUtil, String id);

    }
}
