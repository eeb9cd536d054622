/*
 * Builds the whole dialog in code: a rounded white card with a title, a message, a separator line
 * and a row of two equal buttons split by a one-pixel divider. The window width is set to 80% of
 * the screen. The button click handlers are fixed in the constructor and read the listener fields
 * at click time, so listeners set later still apply. The text setters write straight into the
 * views.
 */
package com.syrinor.app.paypassword;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice dialog: title, message and two buttons (cancel on the left, ok on the right). A tap on
 * either button dismisses the dialog, then calls its listener. The texts may be set after show().
 */
public class NotiDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mOk;
    private final TextView mCancel;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public NotiDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts dp sizes to pixels. The (int) casts below truncate, so 46dp at density 2.625
        // (120.75) becomes 120px.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The corner radius lives on the root background. The window background is made
        // transparent further down, so no default frame is drawn behind the corners.
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(0, (int) (20 * density), 0, (int) (8 * density));
        root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mContent = new TextView(context);
        mContent.setTextColor(Color.DKGRAY);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContent.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        mContent.setPadding(pad, 0, pad, (int) (20 * density));
        root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // A height of 1 here means one pixel; it is not scaled by density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The button row has a fixed 46dp height, and its children fill it with MATCH_PARENT.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (46 * density)));

        // These are default texts; setCancelButtonText and setOkButtonText replace them.
        mCancel = button(context, "取消", Color.DKGRAY);
        // Width 0 with weight 1 on both buttons splits the remaining width equally, after the
        // one-pixel divider takes its share.
        buttons.addView(mCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        mOk = button(context, "确定", 0xFFFF5A8C);
        buttons.addView(mOk, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener means the dialog is already closed when
                // the listener runs. With no listener set, a tap only dismisses the dialog.
                dismiss();
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                }
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v);
                }
            }
        });

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 80% of the screen width in pixels; for example, a 1080px screen gives 864.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }
    }

    /**
     * A plain, centered label used for both buttons. Click handling is attached by the
     * constructor.
     */
    private static TextView button(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setTitleStr(String title) {
        mTitle.setText(title);
    }

    public void setContentStr(String content) {
        mContent.setText(content);
    }

    public void setOkButtonText(String text) {
        mOk.setText(text);
    }

    public void setCancelButtonText(String text) {
        mCancel.setText(text);
    }

    /**
     * The listener setters return this so calls can be chained. The text setters return nothing.
     */
    public NotiDialog setPositiveListener(View.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public NotiDialog setNegativeListener(View.OnClickListener listener) {
        mNegativeListener = listener;
        return this;
    }
}
