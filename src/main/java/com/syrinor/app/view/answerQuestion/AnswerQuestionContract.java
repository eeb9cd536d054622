/*
 * Declares the compose screen's view and presenter pair: the presenter either sends an answer with
 * photo paths or posts a comment on an answer, and the view provides publicFinish to close with a
 * result.
 */
package com.syrinor.app.view.answerQuestion;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class AnswerQuestionContract {
    interface View extends BaseView {
        void publicFinish();
    }

    interface Presenter extends BasePresenter<View> {
        public void answerQuestion(OkHttpUtil okHttpUtil, String questionId, String content,
                                   List<String> mNormalPhotos);

        public void commentAnswer(OkHttpUtil okHttpUtil, String questionId, String answerId,
                                  String commentContent);
    }
}
