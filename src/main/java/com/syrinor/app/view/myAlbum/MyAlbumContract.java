/*
 * Pairs the album screen with its presenter: the presenter fetches or uploads photos, and the view
 * receives photo paths and their ids, index-aligned, through photoList.
 */
package com.syrinor.app.view.myAlbum;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAlbumContract {
    interface View extends BaseView {

        /**
         * 我的相册列表
         *
         * @param list 图片list
         */
        void photoList(ArrayList<String> list, ArrayList<String> ids);
    }

    interface Presenter extends BasePresenter<View> {

        void getPhotoList(OkHttpUtil okHttpUtil);

        void sendPhoto2Qiniu(OkHttpUtil okHttpUtil, List<String> photo);
    }
}
