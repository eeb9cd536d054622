/*
 * Declares the rating screen's two halves: a presenter that loads tags, uploads photos (through
 * OkHttpUtil, or by path alone in sendPhoto2Qiniu) and posts the comment as JSON, and a view that
 * receives the tags, photo results, messages and success, and shows or dismisses a dialog around
 * the work.
 */
package com.syrinor.app.view.sendcomment;

import com.syrinor.app.bean.ContentBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

/**
 * Rating screen: tags to choose from, photo upload, and the comment itself.
 */
public class SendCommentContract {
    interface View extends BaseView {
        void backContent(List<ContentBean> beans);

        void backPhoto(List<String> photos);

        void showDialog();

        void dissDialog();

        void showMessage(String message);

        void sendSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        void getContent(OkHttpUtil okHttpUtil);

        void sendPhoto(OkHttpUtil okHttpUtil, List<String> paths);

        /**
         * Unlike sendPhoto, this takes no OkHttpUtil, only the local paths.
         */
        void sendPhoto2Qiniu(List<String> paths);

        void sendComment(OkHttpUtil okHttpUtil, String json);
    }
}
