package com.syrinor.app.view.main;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.io.File;

/**
 * Contract between MainActivity and its presenter for the version check and the update download.
 */
public class MainContract {

    /**
     * Callbacks the presenter makes into the activity: the update offer, then download size,
     * progress and the finished file, or the failed download.
     */
    interface View extends BaseView{
        void update(String msg, String versionCode, boolean cancel);
        void updateDownloadProgress(int count);
        void apkDownloaded(File file);
        void setDownloadMax(int max);
        void downloadFailed();
    }

    interface Presenter extends BasePresenter<View>{


        void sysVersion(OkHttpUtil okHttp);
        void sendAdd(OkHttpUtil okHttp);
        void downloadApk(OkHttpUtil okHttp);
    }

}
