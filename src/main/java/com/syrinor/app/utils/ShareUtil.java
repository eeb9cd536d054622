/*
 * Shares a web link through the Umeng share SDK and copies text to the clipboard. A share can go
 * through a platform picker panel or straight to one platform. Both share methods put the calling
 * activity in a static field before the share starts. The single shared listener reads that field
 * to toast success, failure or cancel, then clears it. A share must therefore be started through
 * one of these methods, so the field is set when the callback fires.
 */
package com.syrinor.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.syrinor.app.mvp.MVPBaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil {

    private static MVPBaseActivity mActivity;

    private static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            mActivity.showToast("成功了");
            mActivity = null;
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            mActivity.showToast("分享失败");
            Logger.e("分享失败",throwable.getMessage());
            mActivity = null;
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            mActivity.showToast("取消了");
            mActivity = null;
        }
    };

    /**
     * Opens the Umeng panel offering WeChat, WeChat Moments, QQ and QZone, and the chosen
     * platform's result comes back to shareListener.
     */
    public static void umengShare(MVPBaseActivity mActivity, String webpage, String title, String description){
        ShareUtil.mActivity = mActivity;
        UMWeb umWeb = new UMWeb(webpage);
        umWeb.setTitle(title);
        umWeb.setDescription(description);
        new ShareAction(mActivity).withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .open();
    }

    public static void umengShareNoView(MVPBaseActivity mActivity, SHARE_MEDIA platform, String webpage, String title, String description, String imgUrl){
        ShareUtil.mActivity = mActivity;
        UMWeb umWeb = new UMWeb(webpage);
        umWeb.setTitle(title);
        umWeb.setDescription(description);
        // An empty imgUrl means the link is shared without a thumbnail; equals is called on
        // imgUrl, so it must not be null.
        if (!imgUrl.equals(""))
        umWeb.setThumb(new UMImage(mActivity, imgUrl));
        new ShareAction(mActivity).setPlatform(platform).withMedia(umWeb).setCallback(shareListener).share();
    }

    /**
     * 复制方法
     * @param context 上下文
     * @param content 复制的文本
     * @return 是否复制成功
     */
    public static boolean copy(Context context, String content){
        // Any exception while getting the clipboard service or setting the clip is turned into a
        // false return instead of reaching the caller.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", content);
            cm.setPrimaryClip(mClipData);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
