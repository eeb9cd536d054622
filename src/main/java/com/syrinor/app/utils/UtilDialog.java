/*
 * Shows a given layout as a dialog in the NotiDialog style, with its width set from the screen
 * width. The two-argument constructor makes the window 80% of the screen wide. The gravity
 * constructor places the window at that gravity and makes it full width.
 */
package com.syrinor.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syrinor.app.R;

public class UtilDialog extends Dialog {

    private Context context;
    private int layout;
    private View view;

    public UtilDialog(Context context, int layout) {
        super(context, R.style.NotiDialog);
        this.context = context;
        this.layout = layout;
        // Inflating with a null parent drops the root's layout params, so the window attributes
        // below set the size instead.
        this.view = LayoutInflater.from(this.context).inflate(layout, null);
        this.setContentView(this.view);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        float scale = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a screen 1080 px wide gives a dialog 864 px wide.
        lp.width = (int) (scale * 0.8);
        dialogWindow.setAttributes(lp);


    }

    public UtilDialog(Context context, int layout, int gravity) {
        super(context, R.style.NotiDialog);
        this.context = context;
        this.layout = layout;
        this.view = LayoutInflater.from(this.context).inflate(layout, null);
        this.setContentView(this.view);

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(gravity);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
