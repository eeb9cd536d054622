package com.syrinor.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起：比较窗口可见区域与根布局的高度差
 */
public class KeyBoardHelperUtil {
    private Activity activity;
    private int blankHeight = 0;
    private OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener;

    public KeyBoardHelperUtil(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void setOnKeyBoardStatusChangeListener(OnKeyBoardStatusChangeListener listener) {
        this.onKeyBoardStatusChangeListener = listener;
    }

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = activity.getWindow().getDecorView();
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            int newBlankHeight = root.getHeight() - rect.bottom;
            // 高度差小于屏幕的1/5视为没有键盘（导航栏等）
            if (newBlankHeight < root.getHeight() / 5) newBlankHeight = 0;
            if (newBlankHeight == blankHeight) return;
            if (onKeyBoardStatusChangeListener != null) {
                if (newBlankHeight > 0) {
                    onKeyBoardStatusChangeListener.OnKeyBoardPop(newBlankHeight);
                } else {
                    onKeyBoardStatusChangeListener.OnKeyBoardClose(blankHeight);
                }
            }
            blankHeight = newBlankHeight;
        }
    };

    public interface OnKeyBoardStatusChangeListener {
        void OnKeyBoardPop(int keyBoardheight);

        void OnKeyBoardClose(int oldKeyBoardheight);
    }
}
