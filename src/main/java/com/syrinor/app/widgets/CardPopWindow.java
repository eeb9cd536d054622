/*
 * Builds a full-screen popup from whatever layout id the caller passes; that layout needs views
 * with the ids parent, group, close and commit. The root fades in when the popup is built, and the
 * group slides in on each showPopWindow. The close button or a tap on the outer parent view
 * dismisses it; commit first notifies the listener, then dismisses.
 */
package com.syrinor.app.widgets;

import android.app.Activity;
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
 * 名片
 */
public class CardPopWindow extends PopupWindow {

    private Context mContext;
    private LinearLayout parentView;

    public interface  ClickListener {
         void onCommit();
        }
        /**
         * Must be set before commit can be tapped, because the commit handler calls it directly.
         */
        private ClickListener mClickListener;

        public void setClickListener(ClickListener cl) {
             this.mClickListener = cl;
        }

    /**
     * The context must be an Activity, because showPopWindow casts it to reach the decor view used
     * as the anchor.
     */
    public  CardPopWindow(Context context, int layoutId) {
        this.mContext = context;
        View view = View.inflate(context, layoutId, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        View groupMain = view.findViewById(R.id.parent);
        parentView = view.findViewById(R.id.group);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);

        TextView closeBuy = view.findViewById(R.id.close);
        TextView commitBuy = view.findViewById(R.id.commit);

        closeBuy.setOnClickListener(v -> dismiss());

        groupMain.setOnClickListener(v -> dismiss());

        commitBuy.setOnClickListener(v -> {
                mClickListener.onCommit();
                dismiss();
        });

    }

    public void  showPopWindow() {
        parentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
        // The decor view only supplies the window; Gravity.CENTER with zero offsets centres the
        // content in that window.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        update();
    }
}
