/*
 * Draws a horizontal range selector: two draggable thumbs over a grey track, a blue fill between
 * them, and the selected range as text. On press, touch input picks the nearer thumb. That thumb
 * then moves on each move and release event, clamped against the view edges and the other thumb,
 * and every change triggers a redraw. Thumb positions are pixel offsets. getThumbValues turns them
 * into step values by dividing by the pixels per step that onSizeChanged computes, so the values
 * only make sense after layout.
 */
package com.syrinor.app.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SingleSeekBar extends View {

    // 背景距顶部的偏移
    private static final int mTop = 10;
    /**
     * Which thumb the current gesture moves; it is set on ACTION_DOWN and read by
     * actionOperations.
     */
    private int mType = ThumbType.THUMB_LEFT;
    // 滑块左边的x轴起始位置
    private int mLeft;
    // 第二个滑块左边的x轴位置
    private int thumbRightLeft;
    // 背景矩形
    private RectF bgRectF;

    private int range = 100;
    /**
     * Pixels per value step, e.g. a 300 px view gives 300 / 100 = 3, so a thumb at x = 150 reads
     * as 50.
     */
    private int mGraduation;
    private int textLeft;
    // 视图宽高
    private int viewWidth, viewHeight = 50;
    // 滑块宽高，背景高度
    private int bgHeight = 20, thumbHeight = 20, thumbWidth = 14;
    // onTouch寄存器
    private int downX;




    public SingleSeekBar(Context context) {
        this(context, null);
    }

    public SingleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first call lets View record a default size; when the parent does not fix the height,
        // it is replaced below and measuring runs again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSize = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // 自己测量高度
                heightSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, viewHeight, getContext().getResources().getDisplayMetrics());
                // Forcing EXACTLY with the 50 px default makes wrap_content or unspecified heights
                // 50 px tall; the COMPLEX_UNIT_PX conversion leaves the value unchanged.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.EXACTLY:
                // 以外部为准
                break;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        // Any size change resets both thumbs to the ends, so a selection made earlier is lost; the
        // right thumb's left edge sits one thumb width in from the right.
        mLeft = 0;
        thumbRightLeft = viewWidth - thumbWidth;
        // Math.max keeps the step at least 1 pixel, so views narrower than 100 px still give a
        // nonzero divisor.
        mGraduation = Math.max(1, viewWidth / range);
        bgRectF = new RectF(0, mTop + 0, viewWidth, mTop + 0 + bgHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Track first, then thumbs, then the fill between their inner edges, then the text on top.
        drawRoundBg(canvas);
        drawLeftThumb(canvas);
        drawRightThumb(canvas);
        drawProgressBg(canvas);
        drawText(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        // Masking strips pointer-index bits, so only the plain single-pointer action codes below
        // match.
        int actionMasked = action & event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                mType = judgeIsLeftOrRightThumb(downX);
                break;
            case MotionEvent.ACTION_MOVE:
                actionOperations((int) event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                actionOperations((int) event.getX());
                break;
        }

        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    private void drawRoundBg(Canvas canvas) {
        Paint paint = initPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor((int) 0xffcccccc);
        canvas.drawRect(bgRectF, paint);
    }

    private void drawLeftThumb(Canvas canvas) {
        Paint paint = initPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        // The thumb spans the track's vertical centre plus or minus half its height; with the
        // defaults that is 20/2 + 10 − 20/2 = 10 to 30, the same band as the track.
        RectF rectF = new RectF(mLeft, bgHeight / 2 + mTop - thumbHeight / 2, mLeft + thumbWidth, bgHeight / 2 + mTop + thumbHeight / 2);
        canvas.drawRoundRect(rectF, 5f, 5f, paint);
    }

    private void drawRightThumb(Canvas canvas) {
        Paint paint = initPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        RectF rectF = new RectF(thumbRightLeft, bgHeight / 2 + mTop - thumbHeight / 2, thumbRightLeft + thumbWidth, bgHeight / 2 + mTop + thumbHeight / 2);
        canvas.drawRoundRect(rectF, 5f, 5f, paint);
    }

    private void drawProgressBg(Canvas canvas) {
        Paint paint = initPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor((int) 0xff0000ff);
        RectF mRectF = new RectF(mLeft + thumbWidth, mTop + 0, thumbRightLeft, mTop + 0 + bgHeight);
        canvas.drawRect(mRectF, paint);
    }

    private void drawText(Canvas canvas){
        String text = getThumbValues()[0] + "--" + getThumbValues()[1];

        Paint paint = initPaint();
        paint.setColor(0xff0000ff);
        paint.setTextSize(20);

        int textWidth = (int) paint.measureText(text);

        // 文字居中于两个滑块之间，且不超出视图边界
        textLeft = (thumbRightLeft - mLeft - textWidth) / 2 + mLeft;

        // Keeps the text inside the view, e.g. a 300 px view with thumbs at 0 and 286 and 60 px of
        // text gives (286 − 0 − 60)/2 + 0 = 113, inside both bounds.
        if (textLeft >= this.getWidth() - textWidth){
            textLeft = this.getWidth() - textWidth;

        }else if(textLeft <= 0){
            textLeft = 0;
        }

        canvas.drawText(text, textLeft, 50, paint);

    }

    /**
     * Returns the same {left, right} pair that drawText displays.
     */
    public int[] getAge(){
        return getThumbValues();
    }
    /**
     * 初始化Paint
     *
     * @return
     */
    private Paint initPaint() {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(1);
        mPaint.setShader(null);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        return mPaint;
    }

    /**
     * 判断触摸在哪个滑块上
     *
     * @param rawX
     * @return
     */
    private int judgeIsLeftOrRightThumb(int rawX) {
        // Compares the distances to each thumb's left edge, and a tie picks the left thumb; e.g.
        // thumbs at 0 and 286 and a touch at 150 give 150 − 136 = 14 > 0, so the right thumb
        // moves.
        int sub = Math.abs(mLeft - rawX) - Math.abs(thumbRightLeft - rawX);
        if (sub > 0) {
            return ThumbType.THUMB_RIGHT;
        } else {
            return ThumbType.THUMB_LEFT;
        }
    }

    private void actionOperations(int rawX) {
        if (mType == ThumbType.THUMB_LEFT) {
            // The left thumb snaps to 0 near the start and stops half a thumb width before the
            // right thumb's left edge, so the two may overlap by half a thumb.
            if (rawX <= thumbWidth / 2) {
                mLeft = 0;
            } else if (rawX >= (thumbRightLeft - thumbWidth / 2)) {
                mLeft = thumbRightLeft - thumbWidth / 2;
            } else {
                mLeft = rawX;
            }
        } else if (mType == ThumbType.THUMB_RIGHT) {
            // The right thumb cannot pass the left thumb's right edge or the view's right edge
            // minus one thumb width.
            if (rawX <= (mLeft + thumbWidth)) {
                thumbRightLeft = mLeft + thumbWidth;
            } else if (rawX >= (getWidth() - thumbWidth)) {
                thumbRightLeft = getWidth() - thumbWidth;
            } else {
                // If the thumbs have collapsed together, the gesture switches to the left thumb
                // and this event changes nothing.
                if (thumbRightLeft <= mLeft) {
                    mType = ThumbType.THUMB_LEFT;
                    return;
                }
                thumbRightLeft = rawX;
            }
        }
        invalidateView();
    }

    /**
     * UI更新
     */
    private void invalidateView() {
        // invalidate() must run on the UI thread, while postInvalidate() queues the redraw from
        // any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //判断是否为主线程
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * 开启属性动画
     *
     * @param oldPercent
     * @param newPercent
     */
    private void startAnimation(final int oldPercent, final int newPercent) {
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(oldPercent, newPercent);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setStartDelay(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float percent = (Float) animation.getAnimatedValue();
                if (newPercent >= oldPercent) {
                    if (mType == ThumbType.THUMB_LEFT) {
                        mLeft = (int) (mLeft * percent);
                    } else if (mType == ThumbType.THUMB_RIGHT) {
                        thumbRightLeft = (int) (thumbRightLeft * percent);
                    }
                } else {
                    if (mType == ThumbType.THUMB_LEFT) {
                        mLeft = (int) (mLeft * (1 - percent));
                    } else if (mType == ThumbType.THUMB_RIGHT) {
                        thumbRightLeft = (int) (thumbRightLeft * (1 - percent));
                    }
                }
                invalidateView();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();

    }

    private int[] getThumbValues(){
        int[] graduation = new int[2];
        // Integer division turns pixels into steps, e.g. mLeft 150 / mGraduation 3 = 50; only left
        // is floored at 0 and only right is capped at 100.
        int left = mLeft / mGraduation;
        int right = thumbRightLeft / mGraduation;
        if (left <= 0) left = 0;
        if (right >= 100) right = 100;
        graduation[0] = left;
        graduation[1] = right;
        Logger.e(this.getClass().getSimpleName(), graduation[0] + "----" + graduation[1]);
        return graduation;
    }

    private static class ThumbType {
        private final static int THUMB_RIGHT = 1; // 右侧的Thumb
        private final static int THUMB_LEFT = 0;  // 左侧的Thumb
    }

}
