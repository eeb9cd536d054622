/*
 * Declares the contract between the question detail screen and its presenter. The presenter
 * operations load a question and pages of its answers, like and comment on answers, post an answer
 * with photo URLs, reply to a trace, delete a trace and blacklist a user. The view methods receive
 * the results: the question bean, the page count, a page of answers, comment counts and a deletion
 * notice.
 */
package com.syrinor.app.view.questionInfo;

import com.syrinor.app.bean.QuestionAnswerBean;
import com.syrinor.app.bean.QuestionInfoBean;
import com.syrinor.app.bean.TraceCommentBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class QuestionInfoContract {
    interface View extends BaseView{
        void onInfoGot(QuestionInfoBean info);

        void showMaxPage(int maxPage);

        void notifyData(List<QuestionAnswerBean> data);

        void showLikedCount(int like, boolean liked);

        void showCommentedCount(int commented, boolean reply);

        void notifyAdapter(List<TraceCommentBean> comment);

        void deleteSuccess();

        void showDelete();

        /**
         * The no-argument form is called after an answer or comment is posted, with no counts
         * taken from the response.
         */
        void showCommentedCount();
    }

    interface Presenter extends BasePresenter<View>{
        void getInfo(OkHttpUtil okHttpUtil, String questionId);

        void getAnswerList(OkHttpUtil okHttpUtil, String questionId, int pageIndex);

        void likeThisAnswer(OkHttpUtil okHttpUtil,String questionId,String answerId,int position);
        void reply(OkHttpUtil okHttpUtil, String toUserId, String traceId, String commentContent);

        void deleteTrace(OkHttpUtil okHttpUtil,String traceId);

        void addBlackList(OkHttpUtil okHttpUtil,String userId);

        void answerQuestion(OkHttpUtil okHttpUtil,String questionId,String answerContent, List<String> photoUrls );
        void commentAnswer(OkHttpUtil okHttpUtil,String questionId,String answerId,String commentContent);
    }
}
