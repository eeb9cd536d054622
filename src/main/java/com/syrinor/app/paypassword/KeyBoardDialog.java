/*
 * Shows a view built by the caller as a frameless, untitled dialog stretched across the bottom of
 * the screen. Taps outside the dialog do not close it.
 */
package com.syrinor.app.paypassword;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog at the bottom of the screen, full width, holding the given view (the pay password
 * keypad from PayPasswordView.getView()).
 */
public class KeyBoardDialog extends Dialog {

    public KeyBoardDialog(Activity activity, View view) {
        super(activity);
        // This must run before setContentView, because requesting a window feature after content
        // has been set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Removing the view from any previous parent lets the same view be shown again in a new
        // dialog.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Taps outside are ignored, but the back key can still cancel, because cancelable keeps
        // its default.
        setCanceledOnTouchOutside(false);
    }
}
