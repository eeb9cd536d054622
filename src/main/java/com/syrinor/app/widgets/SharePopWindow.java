/*
 * A full-screen popup of share and action buttons whose button group slides in when shown at the
 * bottom of the anchor's window. The constructor inflates the layout, configures the popup and
 * wires every button. Each action button calls the matching ShareListener method and then
 * dismisses, while the cancel button and the view with id parent only dismiss. setShareListener
 * must be called before any action button is tapped, because the click handlers call
 * mShareListener without a null check.
 */
package com.syrinor.app.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrinor.app.R;

public class SharePopWindow extends PopupWindow {
    private Context mContext;

    /**
     * Passed to showAtLocation; the popup is placed at the bottom of its window with zero offsets.
     */
    private View mAnchor;

    private LinearLayout parentView;

    private ShareListener mShareListener;

    /**
     * Public, unlike the other buttons, so callers can reach these two after construction.
     */
    public TextView btBlack;
    public TextView btReport;

    public void setShareListener(ShareListener mShareListener) {
        this.mShareListener = mShareListener;
    }

    public SharePopWindow(final Context context, View view) {
        mContext = context;
        mAnchor = view;
        View root = View.inflate(context, R.layout.item_share_pop, null);
        // This fade runs once, at construction; showPopWindow adds its own slide animation on the
        // group each time it shows.
        root.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        View dismiss = root.findViewById(R.id.parent);

        parentView = root.findViewById(R.id.group);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable()); // 非空

        this.setFocusable(true);
        // 这里设置显示PopuWindow之后在外面点击是否有效。如果为false的话，那么点击PopuWindow外面并不会关闭PopuWindow
        this.setOutsideTouchable(true);
        this.setContentView(root);

        TextView btWechat = parentView.findViewById(R.id.share_wechat);
        TextView btWechatFriends = parentView.findViewById(R.id.share_wechat_circle);
        TextView btQQ = parentView.findViewById(R.id.share_qq);
        TextView btQZone = parentView.findViewById(R.id.share_qzone);
        btBlack = parentView.findViewById(R.id.do_black);
        btReport = parentView.findViewById(R.id.do_report);
        TextView btLink = parentView.findViewById(R.id.do_link);
        TextView btPoster = parentView.findViewById(R.id.do_poster);
        TextView btCancel = parentView.findViewById(R.id.cancel);

        // Taps on the view with id parent close the popup without reaching the listener, as the
        // cancel button does.
        dismiss.setOnClickListener(v -> dismiss());
        // Listener first, then dismiss; a null listener throws before dismiss runs, so the popup
        // stays open.
        btWechat.setOnClickListener(v -> {
            mShareListener.onWechatShared();
            dismiss();
        });
        btWechatFriends.setOnClickListener(v -> {
            mShareListener.onWechatCircleShared();
            dismiss();
        });
        btQQ.setOnClickListener(v -> {
            mShareListener.onQQShared();
            dismiss();
        });
        btQZone.setOnClickListener(v -> {
            mShareListener.onQZoneShared();
            dismiss();
        });
        btBlack.setOnClickListener(v -> {
            mShareListener.onBlack();
            dismiss();
        });
        btReport.setOnClickListener(v -> {
            mShareListener.onReport();
            dismiss();
        });
        btLink.setOnClickListener(v -> {
            mShareListener.onLink();
            dismiss();
        });
        btPoster.setOnClickListener(v -> {
            mShareListener.onPoster();
            dismiss();
        });
        btCancel.setOnClickListener(v -> dismiss());
    }

    public void showPopWindow() {
        parentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
        // update() applies the currently set state to the popup now that it is showing.
        this.showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
        this.update();
    }

    /**
     * Callbacks for the eight action buttons, each called from a click handler on the UI thread
     * just before the popup is dismissed.
     */
    public interface ShareListener {
        void onWechatShared();

        void onWechatCircleShared();

        void onQQShared();

        void onQZoneShared();

        void onBlack();

        void onReport();

        void onLink();

        void onPoster();
    }

}
