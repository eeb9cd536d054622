/*
 * Builds a row of six one-digit numeric cells that together take a verification code. Text and key
 * listeners move focus forward after a digit and back on delete. Each non-empty change runs
 * checkComplete, which joins the cells' text. Once no cell is empty, it disables the cells and
 * hands the code to the listener.
 */
package com.syrinor.app.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input of a 6-digit code: one EditText cell per digit (its only children). Typing a digit moves to
 * the next cell, delete on an empty cell goes back. When every cell is filled the cells are locked
 * (disabled; the screens re-enable them to clear) and the listener gets the code.
 * Also used where the code named com.dalimao.corelibrary.VerificationCodeInput (same members).
 */
public class VerificationCodeInput extends LinearLayout {

    /**
     * checkComplete walks getChildCount(), not this constant, so it holds only while the cells
     * stay the row's only children.
     */
    private static final int CELLS = 6;

    private Listener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Pixels per dp, e.g. 2.0 at density 2, giving an 8px side margin and an 80px cell width.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        int margin = (int) (4 * dp);
        for (int i = 0; i < CELLS; i++) {
            LayoutParams params = new LayoutParams((int) (40 * dp), LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(cell(i), params);
        }
    }

    private EditText cell(final int index) {
        final EditText cell = new EditText(getContext());
        cell.setInputType(InputType.TYPE_CLASS_NUMBER);
        cell.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        cell.setGravity(Gravity.CENTER);
        cell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing a cell, as the delete handling does to the previous one, also lands
                // here; returning keeps focus from jumping forward on an empty cell.
                if (s.length() == 0) return;
                // The last cell keeps focus; there is no seventh child to move to.
                if (index < CELLS - 1) getChildAt(index + 1).requestFocus();
                checkComplete();
            }
        });
        cell.setOnKeyListener((v, keyCode, event) -> {
            // Acts only on key down, so the matching key up does not clear a second cell. The
            // first cell has no earlier cell, so delete falls through to the default handling.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && cell.getText().length() == 0 && index > 0) {
                EditText previous = (EditText) getChildAt(index - 1);
                // Delete on an empty cell removes the digit before it, not just the focus.
                previous.setText("");
                previous.requestFocus();
                // Consuming the event stops the EditText from also handling the delete.
                return true;
            }
            return false;
        });
        return cell;
    }

    private void checkComplete() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            CharSequence digit = ((EditText) getChildAt(i)).getText();
            // Any empty cell ends the check with no callback, so the listener fires only when all
            // six hold a digit.
            if (digit.length() == 0) return;
            code.append(digit);
        }
        // Locking happens before the callback, so a listener that re-enables the cells does so
        // after they were disabled.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setEnabled(false);
        if (listener != null) listener.onComplete(code.toString());
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onComplete(String content);
    }
}
