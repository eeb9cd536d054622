// Stand-in for the loading dialog library's dialog (com.xiasuhuei321.loadingdialog.view.LoadingDialog),
// which Maven Central does not serve. A small replacement built in code: a Dialog with an optional
// spinner and a text. loadSuccess/loadFailed show the success/failure text, then close the dialog
// after (repeatTime + 1) rounds of the load speed (SPEED_ONE: 1 s a round).
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiasuhuei321.loadingdialog.manager.StyleManager;

public class LoadingDialog {

    public enum Speed {
        /**
         * The library's Speed enum also has SPEED_TWO, a faster speed; this stub has only
         * SPEED_ONE.
         */
        SPEED_ONE(1000);

        final long roundMillis;

        Speed(long roundMillis) {
            this.roundMillis = roundMillis;
        }
    }

    private static StyleManager style = new StyleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable closer = this::close;
    private final Dialog dialog;
    private final ProgressBar spinner;
    private final TextView text;
    private final int repeatTime;
    private Speed speed = Speed.SPEED_ONE;
    private String successText = "成功";
    private String failedText = "失败";

    public LoadingDialog(Context context) {
        StyleManager s = style;
        repeatTime = Math.max(0, s.getRepeatTime());
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(!s.isIntercept());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        content.setPadding(pad, pad, pad, pad);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(s.isAnim() ? View.VISIBLE : View.GONE);
        content.addView(spinner);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        content.addView(text);
        int size = s.getContentSize();
        if (size > 0) {
            dialog.setContentView(content, new LinearLayout.LayoutParams(size, size));
        } else {
            dialog.setContentView(content);
        }
    }

    /** The style of every dialog made after this call. */
    public static void initStyle(StyleManager styleManager) {
        if (styleManager != null) style = styleManager;
    }

    public LoadingDialog setLoadingText(String loadingText) {
        text.setText(loadingText);
        return this;
    }

    /** true: the back key does not close the dialog. */
    public LoadingDialog setInterceptBack(boolean intercept) {
        dialog.setCancelable(!intercept);
        return this;
    }

    public LoadingDialog setLoadSpeed(Speed speed) {
        if (speed != null) this.speed = speed;
        return this;
    }

    public void show() {
        main.removeCallbacks(closer);
        dialog.show();
    }

    public void setSuccessText(String successText) {
        this.successText = successText;
    }

    public void setFailedText(String failedText) {
        this.failedText = failedText;
    }

    public void loadSuccess() {
        finishWith(successText);
    }

    public void loadFailed() {
        finishWith(failedText);
    }

    private void finishWith(String message) {
        spinner.setVisibility(View.GONE);
        text.setText(message);
        main.removeCallbacks(closer);
        main.postDelayed(closer, (repeatTime + 1) * speed.roundMillis);
    }

    /** Closes the dialog now. */
    public void close() {
        main.removeCallbacks(closer);
        if (dialog.isShowing()) dialog.dismiss();
    }
}
