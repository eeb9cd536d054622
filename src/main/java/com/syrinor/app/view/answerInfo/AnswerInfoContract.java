/*
 * Defines the screen-to-presenter contract for the answer detail screen. The presenter loads the
 * answer and its comments, posts comments and likes, and blocks or deletes. The view receives the
 * answer, comment pages, the page count and completion signals.
 */
package com.syrinor.app.view.answerInfo;

import com.syrinor.app.bean.AnswerCommentBean;
import com.syrinor.app.bean.AnswerInfoBean;
import com.syrinor.app.bean.TraceCommentBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class AnswerInfoContract {
    interface View extends BaseView {
        void showMaxPage(int maxPage);

        void onInfoGot(AnswerInfoBean answerInfo);

        void showCommentedCount();

        void deleteSuccess();

        void notifyAdapter(List<TraceCommentBean> traceCommentBean);

        void notifyData(List<AnswerCommentBean> traceCommentBean);

        void showDelete();

        void showLikedCount(int count, boolean likeNext);
    }

    interface Presenter extends BasePresenter<AnswerInfoContract.View> {

        void getInfo(OkHttpUtil okHttpUtil, String traceId);

        /**
         * The activity passes its commentId as replyUserId: empty for a reply to the answer,
         * otherwise a comment id.
         */
        void commentAnswer(OkHttpUtil okHttpUtil, String questionId, String answerId, String replyUserId, String commentContent);

        void likeThisComment(OkHttpUtil okHttpUtil, String questionId, String answerId, String traceId, int action);

        void likeThisAnswer(OkHttpUtil okHttpUtil, String questionId, String traceId, int action);

        /**
         * page is one-based; the activity sends page 1 for refreshes.
         */
        void getCommentList(OkHttpUtil okHttpUtil, String traceId, int page);

        void deleteTrace(OkHttpUtil okHttpUtil, String traceId);


        void addBlackList(OkHttpUtil okHttpUtil, String traceId);
    }
}
