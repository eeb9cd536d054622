/*
 * Builds a pay-password panel in code and tracks the digits typed into it. build() lays out a
 * title row with a close key, an optional amount, six cells and a 4×3 keypad. Digit keys go
 * through input() and the delete key through delete(); both change mPassword and then redraw the
 * cells with showCells(). The password is passed only to the listener's onSurePay, once the sixth
 * digit is typed. The class never shows or closes a dialog itself; the caller puts getView() in a
 * KeyBoardDialog and closes it from the listener.
 */
package com.syrinor.app.paypassword;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pay password entry: the amount, six cells showing the digits entered so far and a number
 * keypad. The sixth digit calls OnPayListener.onSurePay with the password; the close button
 * calls onCancelPay. getView() gives the view for a KeyBoardDialog.
 */
public class PayPasswordView {

    /**
     * Sets both the number of cells and the length at which onSurePay fires.
     */
    private static final int PASSWORD_LENGTH = 6;

    public interface OnPayListener {
        void onSurePay(String password);

        void onCancelPay();
    }

    private final Activity mActivity;
    private final OnPayListener mListener;
    /**
     * Holds the digits typed so far, between 0 and 6 of them. Nothing clears it after onSurePay,
     * so further digit taps are ignored until delete shortens it.
     */
    private final StringBuilder mPassword = new StringBuilder();
    /**
     * mCells[i] shows whether digit i has been typed.
     */
    private final TextView[] mCells = new TextView[PASSWORD_LENGTH];
    private final View mView;
    private final float mDensity;

    /**
     * Each call builds a new view with an empty password.
     */
    public static PayPasswordView getInstance(String price, Activity activity, OnPayListener listener) {
        return new PayPasswordView(price, activity, listener);
    }

    private PayPasswordView(String price, Activity activity, OnPayListener listener) {
        mActivity = activity;
        mListener = listener;
        // This must be set before build(), because build() sizes everything through dp().
        mDensity = activity.getResources().getDisplayMetrics().density;
        mView = build(price);
    }

    public View getView() {
        return mView;
    }

    private View build(String price) {
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // Title row with the close button.
        LinearLayout top = new LinearLayout(mActivity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        // Tapping close only calls onCancelPay. It neither clears the digits nor closes anything;
        // that is left to the listener.
        TextView close = text("✕", 18, Color.DKGRAY);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancelPay();
            }
        });
        top.addView(close, new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));

        TextView title = text("请输入支付密码", 17, Color.BLACK);
        title.setGravity(Gravity.CENTER);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // An empty 48dp box matching the close key's width keeps the title centered across the
        // full width.
        top.addView(new View(mActivity), new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));

        View line = new View(mActivity);
        line.setBackgroundColor(0xFFE5E5E5);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // The amount row is left out when price is null or empty. A price of "9.90" shows as
        // "¥9.90".
        if (!TextUtils.isEmpty(price)) {
            TextView amount = text("¥" + price, 26, Color.BLACK);
            amount.setGravity(Gravity.CENTER);
            amount.setPadding(0, dp(16), 0, 0);
            root.addView(amount, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The six password cells.
        LinearLayout cells = new LinearLayout(mActivity);
        cells.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // A stroke width of 1 means one pixel.
        border.setStroke(1, 0xFFBBBBBB);
        cells.setBackground(border);
        LinearLayout.LayoutParams cellsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
        cellsParams.setMargins(dp(24), dp(20), dp(24), dp(24));
        root.addView(cells, cellsParams);
        // A divider goes before every cell except the first, so six cells get five dividers.
        // mCells still indexes only the text cells.
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i > 0) {
                View divider = new View(mActivity);
                divider.setBackgroundColor(0xFFBBBBBB);
                cells.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mCells[i] = text("", 20, Color.BLACK);
            mCells[i].setGravity(Gravity.CENTER);
            cells.addView(mCells[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        // Keypad: 1-9, then an empty key, 0 and delete.
        LinearLayout keypad = new LinearLayout(mActivity);
        keypad.setOrientation(LinearLayout.VERTICAL);
        keypad.setBackgroundColor(0xFFE5E5E5);
        root.addView(keypad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Twelve keys, laid out row by row. The empty string is a blank key, and the last entry is
        // the delete key.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // A new row starts at i = 0, 3, 6 and 9, giving four rows of three keys.
            if (i % 3 == 0) {
                row = new LinearLayout(mActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52));
                // The one-pixel top and left margins let the keypad background show through as
                // grid lines between the keys.
                rowParams.topMargin = 1;
                keypad.addView(row, rowParams);
            }
            final String key = keys[i];
            // Digits, which are one character long, get 22sp; the blank key and the delete key get
            // 15sp.
            TextView keyView = text(key, key.length() == 1 ? 22 : 15, Color.BLACK);
            keyView.setGravity(Gravity.CENTER);
            keyView.setBackgroundColor(key.isEmpty() || key.length() > 1 ? 0xFFF2F2F2 : Color.WHITE);
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            if (i % 3 != 0) {
                keyParams.leftMargin = 1;
            }
            row.addView(keyView, keyParams);
            // The key's length picks its action: one character types a digit, longer text deletes,
            // and the blank key gets no listener, so tapping it does nothing.
            if (key.length() == 1) {
                keyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        input(key);
                    }
                });
            } else if (!key.isEmpty()) {
                keyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete();
                    }
                });
            }
        }
        return root;
    }

    private void input(String digit) {
        // Digits typed after the sixth are dropped.
        if (mPassword.length() >= PASSWORD_LENGTH) {
            return;
        }
        mPassword.append(digit);
        showCells();
        // Fires each time the length reaches six. Typing 1 2 3 4 5 6 calls onSurePay("123456");
        // after a delete and another digit, it fires again with the new value.
        if (mPassword.length() == PASSWORD_LENGTH) {
            mListener.onSurePay(mPassword.toString());
        }
    }

    private void delete() {
        // Delete does nothing when the password is empty.
        if (mPassword.length() > 0) {
            mPassword.deleteCharAt(mPassword.length() - 1);
            showCells();
        }
    }

    private void showCells() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Every cell is redrawn on each call. With 3 digits typed, cells 0 to 2 show a dot and
            // cells 3 to 5 are blank, so the digits themselves never appear.
            mCells[i].setText(i < mPassword.length() ? "●" : "");
        }
    }

    private TextView text(String s, int sp, int color) {
        TextView tv = new TextView(mActivity);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel: 5dp at density 1.5 is 7.5, which gives 8 instead
        // of the truncated 7.
        return (int) (value * mDensity + 0.5f);
    }
}
