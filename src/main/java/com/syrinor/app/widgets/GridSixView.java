/*
 * Shows up to six image URLs as a photo grid whose arrangement depends on how many URLs are given,
 * and opens ImagePagerActivity at the tapped picture. The constructors inflate R.layout.grid_5_4
 * into this view, derive a grid width from the display and a height of 0.8 times it, and collect
 * seven ImageViews plus the divider views. setData or setAnswerData hides the grid for a null or
 * empty list. Otherwise initImageGrid hides every picture and divider, then shows only the cells,
 * dividers and rows that count needs, sizing each cell through initImageView.
 */
package com.syrinor.app.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrinor.app.R;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.view.photobag.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局.
 */
public class GridSixView extends LinearLayout {

    /**
     * Must be an Activity: each constructor casts the given Context, so any other Context throws
     * ClassCastException. The window manager lookup and startActivity both go through it.
     */
    private Activity mContext;

    /**
     * Grid box in pixels, computed once in init and reused by every later setData call.
     */
    private int width;
    private int height;

    /**
     * Indices 0 to 5 hold waterfall_img_1 to waterfall_img_6 and index 6 holds waterfall_img_3_1;
     * initImageGrid picks cells by these indices.
     */
    private List<ImageView> imageViews;

    private View parent;
    private LinearLayout rowUp;
    private LinearLayout rowDown;
    private LinearLayout columnLeft;
    private LinearLayout columnRight;

    /**
     * Divider views; initImageGrid hides them all and then shows only those the current count
     * needs.
     */
    private View line12;
    private View line23;
    private View line45;
    private View line56;
    private View lineLR;
    private View lineUD;

    public GridSixView(Context context) {
        super(context);
        mContext = (Activity) context;
        init(context);
    }

    public GridSixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        init(context);
    }

    public GridSixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity) context;
        init(context);
    }

    private void init(Context context) {
        // Passing this as root attaches the layout here and returns this view itself, so parent is
        // what setData hides or shows.
        parent = LayoutInflater.from(context).inflate(R.layout.grid_5_4, this);
        WindowManager wm = mContext.getWindowManager();
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(localDisplayMetrics);
        // Display width minus GridItemSize.dp2px(context, 32). Height is 0.8 times that, rounded
        // by adding 0.5 before truncating, e.g. width 1000 gives (int) 800.5 = 800.
        width = localDisplayMetrics.widthPixels- GridItemSize.dp2px(getContext(),32);
        height = (int) (width * 0.8f + 0.5f);

        rowUp = findViewById(R.id.row_up);
        rowDown = findViewById(R.id.row_down);
        columnLeft = findViewById(R.id.column_left);
        columnRight = findViewById(R.id.column_right);

        ImageView iv_1 = findViewById(R.id.waterfall_img_1);
        ImageView iv_2 = findViewById(R.id.waterfall_img_2);
        ImageView iv_3 = findViewById(R.id.waterfall_img_3);
        ImageView iv_4 = findViewById(R.id.waterfall_img_4);
        ImageView iv_5 = findViewById(R.id.waterfall_img_5);
        ImageView iv_6 = findViewById(R.id.waterfall_img_6);
        ImageView iv_7 = findViewById(R.id.waterfall_img_3_1);

        line12 = findViewById(R.id.line_1_2);
        line23 = findViewById(R.id.line_2_3);
        line45 = findViewById(R.id.line_4_5);
        line56 = findViewById(R.id.line_5_6);
        lineLR = findViewById(R.id.line_left_right);
        lineUD = findViewById(R.id.line_up_down);

        imageViews = new ArrayList<>();

        imageViews.add(iv_1);
        imageViews.add(iv_2);
        imageViews.add(iv_3);
        imageViews.add(iv_4);
        imageViews.add(iv_5);
        imageViews.add(iv_6);
        imageViews.add(iv_7);
    }

    public void setData(ArrayList<String> imageUrl, ArrayList<String> imgId){
        // Null or empty hides the grid; any other size reaches initImageGrid, where sizes above
        // five fall to the default case.
        if(imageUrl==null||imageUrl.size()==0){
            parent.setVisibility(View.GONE);
        }else {
            parent.setVisibility(View.VISIBLE);
            initImageGrid(rowUp, rowDown, columnLeft, columnRight, imageViews, imageUrl, imgId, line12, line23, line45, line56,
                    lineLR, lineUD);
        }
        invalidate();
    }

    /**
     * Same steps as setData: hide on null or empty, otherwise lay out the grid, then invalidate.
     */
    public void setAnswerData(ArrayList<String> imageUrl, ArrayList<String> imgId){
        if(imageUrl==null||imageUrl.size()==0){
            parent.setVisibility(GONE);
        }else {
            parent.setVisibility(VISIBLE);
            initImageGrid(rowUp, rowDown, columnLeft, columnRight, imageViews, imageUrl, imgId, line12, line23, line45, line56,
                    lineLR, lineUD);
        }
        invalidate();
    }

    /**
     * Shows one cell, sets its layout size to width by height and passes AppUrls.img plus
     * imageUrl[index] to GlideLoad.SetSquareImage. It replaces any earlier click listener. The
     * params cast needs the cell's parent to be a LinearLayout.
     */
    private void initImageView(final ArrayList<String> imageUrl, final ArrayList<String> imgId, final int index, ImageView imageView,
                               int width, int height) {
        imageView.setVisibility(VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
        GlideLoad.SetSquareImage(getContext(), AppUrls.img + imageUrl.get(index), imageView, width, height);

        // The pager gets the whole URL and id lists plus the tapped index, so with more than six
        // URLs the pager still holds all of them though only six are drawn.
        imageView.setOnClickListener(v -> {
            // 启动图片浏览器
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            intent.putExtra("image_index", index);
            intent.putStringArrayListExtra("image_urls", imageUrl);
            intent.putStringArrayListExtra("image_id", imgId);
            intent.putExtra("tag", "1");
            intent.putExtra("image_title", "照片");
            mContext.startActivity(intent);
        });
    }

    /**
     * Resets first so a view reused with fewer images keeps no earlier cells or dividers; each
     * case then turns on its own pieces. columnRight stays visible only in case 3.
     */
    private void initImageGrid(LinearLayout rowUp, LinearLayout rowDown, LinearLayout columnLeft, LinearLayout columnRight,
                               List<ImageView> imageViews, final ArrayList<String> imageUrl, final ArrayList<String> imgId,
                               View line_1_2, View line_2_3, View line_4_5, View line_5_6, View line_lr, View line_ud) {
        for (ImageView imageView : imageViews) {
            imageView.setVisibility(GONE);
        }
        line_1_2.setVisibility(GONE);
        line_2_3.setVisibility(GONE);
        line_4_5.setVisibility(GONE);
        line_5_6.setVisibility(GONE);
        line_lr.setVisibility(GONE);
        line_ud.setVisibility(GONE);

        columnLeft.setVisibility(VISIBLE);
        columnRight.setVisibility(VISIBLE);
        rowDown.setVisibility(VISIBLE);
        rowUp.setVisibility(VISIBLE);

        switch (imageUrl.size()) {
            case 1: {
                // One picture fills the whole width by height box.
                columnRight.setVisibility(GONE);
                rowDown.setVisibility(GONE);
                initImageView(imageUrl, imgId, 0, imageViews.get(0), width, height);
                break;
            }
            case 2: {
                line_1_2.setVisibility(VISIBLE);
                rowDown.setVisibility(GONE);
                columnRight.setVisibility(GONE);
                for (int i = 0; i < imageUrl.size(); i++) {
                    // Two cells share the width less a dp2px(4) gap, at full height; if that gap
                    // were 12 and width 1000, each gets (1000 - 12) / 2 = 494.
                    int w = (width - GridItemSize.dp2px(getContext(), 4)) / 2;
                    int h = height;
                    initImageView(imageUrl, imgId, i, imageViews.get(i), w, h);
                }
                break;
            }
            case 3: {
                line_lr.setVisibility(VISIBLE);
                line_ud.setVisibility(VISIBLE);
                // URLs 0 and 1 go to cells 0 and 3 at half width and half height, and URL 2 goes
                // to cell 6 at half width and full height.
                int w = (width - GridItemSize.dp2px(getContext(), 4)) / 2;
                int h = (height - GridItemSize.dp2px(getContext(), 4)) / 2;
                initImageView(imageUrl, imgId, 0, imageViews.get(0), w, h);
                initImageView(imageUrl, imgId, 1, imageViews.get(3), w, h);
                initImageView(imageUrl, imgId, 2, imageViews.get(6), w, height);
                break;
            }
            case 4: {
                line_1_2.setVisibility(VISIBLE);
                line_4_5.setVisibility(VISIBLE);
                line_ud.setVisibility(VISIBLE);
                rowDown.setVisibility(VISIBLE);
                columnRight.setVisibility(GONE);
                // URLs go to cells 0, 1, 3 and 4, each half the width and half the height after a
                // dp2px(4) gap; cell 2 and line_2_3 stay hidden.
                int w = (width - GridItemSize.dp2px(getContext(), 4)) / 2;
                int h = (height - GridItemSize.dp2px(getContext(), 4)) / 2;
                initImageView(imageUrl, imgId, 0, imageViews.get(0), w, h);
                initImageView(imageUrl, imgId, 1, imageViews.get(1), w, h);
                initImageView(imageUrl, imgId, 2, imageViews.get(3), w, h);
                initImageView(imageUrl, imgId, 3, imageViews.get(4), w, h);
                break;
            }
            case 5: {
                line_1_2.setVisibility(VISIBLE);
                line_2_3.setVisibility(VISIBLE);
                line_4_5.setVisibility(VISIBLE);
                line_ud.setVisibility(VISIBLE);
                rowDown.setVisibility(VISIBLE);
                columnRight.setVisibility(GONE);
                // Cells 0 to 2 share the width after two gaps (dp2px(8)) and cells 3 and 4 after
                // one gap (dp2px(4)), so the second pair is wider. With width 1000 and gaps of 24
                // and 12, that gives 325 and 494.
                int w = (width - GridItemSize.dp2px(getContext(), 8)) / 3;
                int h = (height - GridItemSize.dp2px(getContext(), 4)) / 2;
                int w3 = (width - GridItemSize.dp2px(getContext(), 4)) / 2;
                initImageView(imageUrl, imgId, 0, imageViews.get(0), w, h);
                initImageView(imageUrl, imgId, 1, imageViews.get(1), w, h);
                initImageView(imageUrl, imgId, 2, imageViews.get(2), w, h);
                initImageView(imageUrl, imgId, 3, imageViews.get(3), w3, h);
                initImageView(imageUrl, imgId, 4, imageViews.get(4), w3, h);
                break;
            }
            default: {
                line_1_2.setVisibility(VISIBLE);
                line_2_3.setVisibility(VISIBLE);
                line_4_5.setVisibility(VISIBLE);
                line_5_6.setVisibility(VISIBLE);
                line_ud.setVisibility(VISIBLE);
                rowDown.setVisibility(VISIBLE);
                columnRight.setVisibility(GONE);
                // Six or more URLs: only the first six fill cells 0 to 5 at a third of the width
                // and half the height; later URLs are not drawn.
                int w = (width - GridItemSize.dp2px(getContext(), 8)) / 3;
                int h = (height - GridItemSize.dp2px(getContext(), 4)) / 2;
                initImageView(imageUrl, imgId, 0, imageViews.get(0), w, h);
                initImageView(imageUrl, imgId, 1, imageViews.get(1), w, h);
                initImageView(imageUrl, imgId, 2, imageViews.get(2), w, h);
                initImageView(imageUrl, imgId, 3, imageViews.get(3), w, h);
                initImageView(imageUrl, imgId, 4, imageViews.get(4), w, h);
                initImageView(imageUrl, imgId, 5, imageViews.get(5), w, h);
                break;
            }
        }
    }
}
