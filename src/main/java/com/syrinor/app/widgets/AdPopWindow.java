/*
 * Builds a full-screen popup from the popupwindow_ad layout. The root fades in when the popup is
 * built, and the inner group slides in each time it is shown. The close button or a tap on the
 * outer parent view dismisses it; the commit button first notifies the listener, then dismisses.
 * Construct it, call setClickListener, then showPopWindow, which anchors the popup at the bottom
 * of the window holding the given parent view.
 */
package com.syrinor.app.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrinor.app.R;

/**
 * 广告
 */
public class AdPopWindow extends PopupWindow {

    private Context mContext;
    private LinearLayout parentView;
    private View mParent;

    public interface  ClickListener {
         void onAdClick();
        }
        /**
         * Must be set before the commit button can be tapped, because the commit handler calls it
         * directly.
         */
        private ClickListener mClickListener;

        public void setClickListener(ClickListener cl) {
             this.mClickListener = cl;
        }

    public  AdPopWindow(Context context, View parent) {
        this.mContext = context;
        this.mParent = parent;
        View view = View.inflate(context, R.layout.popupwindow_ad,null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        View groupMain = view.findViewById(R.id.parent);
        parentView = view.findViewById(R.id.group);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // A background, together with focusable and outside-touchable, lets a tap outside the
        // content dismiss the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);

        TextView closeBuy = view.findViewById(R.id.close);
        TextView commitBuy = view.findViewById(R.id.commit);

        closeBuy.setOnClickListener(v -> dismiss());

        groupMain.setOnClickListener(v -> dismiss());

        commitBuy.setOnClickListener(v -> {
                mClickListener.onAdClick();
                dismiss();
        });

    }

    public void  showPopWindow() {
        // The group animation starts here rather than in the constructor, so the slide plays on
        // every show.
        parentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
        showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        update();
    }
}
