// Stand-in for the Umeng social SDK's share action (com.umeng.socialize.ShareAction). The Umeng
// share SDK is not served, and the WeChat/QQ apps it hands shares to are not on this device. This
// one hands the web page (title, description, URL) to the system's share sheet as text and
// reports the outcome to the listener: onStart, then onResult once the share sheet was started,
// or onError if it could not be. open() first shows a board of the display list to pick from.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the share board; picking a platform shares to it. */
    public void open() {
        String[] labels = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) labels[i] = label(displayList[i]);
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, (dialog, which) -> {
                    platform = displayList[which];
                    share();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Shares the page to the platform set with setPlatform. */
    public void share() {
        SHARE_MEDIA p = platform;
        if (listener != null) listener.onStart(p);
        if (p == null || web == null) {
            if (listener != null) listener.onError(p, new IllegalStateException("没有分享平台或内容"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (web.getTitle() != null) send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, web.toShareText());
        try {
            activity.startActivity(Intent.createChooser(send, "分享到" + label(p)));
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(p, e);
            return;
        }
        if (listener != null) listener.onResult(p);
    }

    private static String label(SHARE_MEDIA p) {
        switch (p) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            default:
                return p.name();
        }
    }
}
