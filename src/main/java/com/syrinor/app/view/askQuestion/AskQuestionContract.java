/*
 * The view and presenter contract for posting a question: the presenter sends the question, and
 * the view can close its screen.
 */
package com.syrinor.app.view.askQuestion;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class AskQuestionContract {
	interface View extends BaseView {
		void publicFinish();

	}

	interface Presenter extends BasePresenter<View> {
		void askQuestion(OkHttpUtil okHttpUtil, String aboutId, String content, List<String>photoList);

	}
}
