/*
 * Pairs the invite screen's callback, which receives the reward list, with the presenter request
 * that fetches it through a caller-supplied OkHttpUtil.
 */
package com.syrinor.app.view.invite;

import com.syrinor.app.bean.RewardInfo;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class InviteContract {
    interface View extends BaseView {
        void onGetInfo(List<RewardInfo> list);
    }

    interface Presenter extends BasePresenter<View> {
        void getRewardInfo(OkHttpUtil okHttpUtil);
    }
}
