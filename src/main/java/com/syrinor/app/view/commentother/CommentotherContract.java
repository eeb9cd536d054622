/*
 * Pairs the order-cancel screen with its presenter: the view offers loading, message and success
 * callbacks, and the presenter cancels an order from a request map.
 */
package com.syrinor.app.view.commentother;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

public class CommentotherContract {
    interface View extends BaseView {
        public void showDialog();

        public void dissDialog();

        public void showMessage(String msg);

        public void cancleSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * The map carries orderId, userId, cancleReason and faceToFaceCode, as the activity builds
         * it.
         */
        public void CancleOrder(OkHttpUtil okHttpUtil, Map map);
    }
}
