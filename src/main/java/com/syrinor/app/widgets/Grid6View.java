/*
 * Lays out one or more image URLs as a collage whose arrangement depends on the count, inside a
 * box of screen width minus 32dp with a 5:4 width-to-height ratio. init inflates grid_5_4 once and
 * caches its rows, columns, seven image views and separator views. setData or setAnswerData then
 * hides the whole view for an empty list, or else calls initImageGrid, which resets everything to
 * hidden and picks a layout by list size. Each shown image is loaded through GlideLoad and, when
 * tapped, opens ImagePagerActivity at its position with the full URL and id lists.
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

public class Grid6View extends LinearLayout {

    private View parent;
    private int width;
    private int height;
    /**
     * Every constructor casts the context to Activity, so this view must be created with an
     * Activity context or construction fails with ClassCastException; init needs it for
     * getWindowManager.
     */
    private Activity mContext;

    public Grid6View(Context context) {
        super(context);
        mContext = (Activity) context;
        init(context);
    }

    public Grid6View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        init(context);
    }

    public Grid6View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = (Activity) context;
        init(context);
    }

    private LinearLayout rowUp;
    private LinearLayout rowDown;
    private LinearLayout columnLeft;
    private LinearLayout columnRight;
    /**
     * Holds slots one to six in order, then the extra slot 3_1 at index 6, which only the
     * three-image layout uses.
     */
    private List<ImageView> imageViews;

    /**
     * Separators between slots 1-2, 2-3, 4-5 and 5-6, plus the left/right and up/down ones;
     * initImageGrid shows only those the chosen layout needs.
     */
    private View line12;
    private View line23;
    private View line45;
    private View line56;
    private View lineLR;
    private View lineUD;
    private void init(Context context) {
        // Inflating with this view as root attaches grid_5_4 directly and returns this view, so
        // hiding parent hides the whole grid.
        parent = LayoutInflater.from(context).inflate(R.layout.grid_5_4, this);
        WindowManager wm = mContext.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        //获取屏幕宽度,然后再去除掉边距
        width = outMetrics.widthPixels - GridItemSize.dp2px(getContext(),32);
        // Height is 80% of width, rounded to the nearest pixel by adding 0.5 before truncation.
        // For example, on a 1080px screen where dp2px(32) returns 96, width is 984 and height is
        // (int) 787.7 = 787.
        height = (int) (width*0.8f+0.5f);
        rowUp = findViewById(R.id.row_up);
        rowDown = findViewById(R.id.row_down);
        columnLeft = findViewById(R.id.column_left);
        columnRight = findViewById(R.id.column_right);
        ImageView imageOne= findViewById(R.id.waterfall_img_1);
        ImageView imageTwo= findViewById(R.id.waterfall_img_2);
        ImageView imageThree= findViewById(R.id.waterfall_img_3);
        ImageView imageFour= findViewById(R.id.waterfall_img_4);
        ImageView imageFive= findViewById(R.id.waterfall_img_5);
        ImageView imageSix= findViewById(R.id.waterfall_img_6);
        ImageView image3_1= findViewById(R.id.waterfall_img_3_1);
        line12 = findViewById(R.id.line_1_2);
        line23 = findViewById(R.id.line_2_3);
        line45 = findViewById(R.id.line_4_5);
        line56 = findViewById(R.id.line_5_6);
        lineLR = findViewById(R.id.line_left_right);
        lineUD = findViewById(R.id.line_up_down);
        imageViews = new ArrayList<>();
        imageViews.add(imageOne);
        imageViews.add(imageTwo);
        imageViews.add(imageThree);
        imageViews.add(imageFour);
        imageViews.add(imageFive);
        imageViews.add(imageSix);
        imageViews.add(image3_1);
    }

    /**
     * A null or empty list hides the grid; otherwise the layout is rebuilt. imgId does not affect
     * layout and is only forwarded to the image pager.
     */
    public void setData(final ArrayList<String> imgUrls, final ArrayList<String>imgId) {
        if (imgUrls == null || imgUrls.size() == 0) {
            parent.setVisibility(GONE);
        } else {
            parent.setVisibility(VISIBLE);
            initImageGrid(rowUp, rowDown, columnLeft, columnRight, imageViews, imgUrls, imgId,line12, line23,
                    line45, line56, lineLR, lineUD);
        }
        invalidate();
    }

    /**
     * Handles its input exactly as setData does.
     */
    public void setAnswerData(final ArrayList<String> imgUrls, final ArrayList<String>imgId) {
        if (imgUrls == null || imgUrls.size() == 0) {
            parent.setVisibility(GONE);
        } else {
            parent.setVisibility(VISIBLE);
            initImageGrid(rowUp, rowDown, columnLeft, columnRight, imageViews, imgUrls, imgId,line12, line23,
                    line45, line56, lineLR, lineUD);
        }
        invalidate();
    }



    /**
     * Sizes one slot and binds the URL at index. The cast requires the image view's layout params
     * to be LinearLayout.LayoutParams. Each URL is prefixed with AppUrls.img, so list entries are
     * paths relative to it.
     */
    private void initImageView(ArrayList<String> imgUrls, ArrayList<String>imgId, int index, ImageView imageView, int width, int height) {
        imageView.setVisibility(VISIBLE);
        LinearLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.width=width;
        params.height=height;
        imageView.setLayoutParams(params);
        GlideLoad.SetSquareImage(getContext(), AppUrls.img + imgUrls.get(index), imageView, width, height);
        // index is captured per view, so the pager opens at the tapped image even when slot and
        // list position differ; the three-image layout, for instance, puts index 2 in slot 3_1.
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
// 图片的index
            intent.putExtra("image_index", index);
// 图片的url集合
            intent.putStringArrayListExtra("image_urls", imgUrls);
            // These extra keys and the tag value must match what ImagePagerActivity reads.
            intent.putStringArrayListExtra("image_id", imgId);
            intent.putExtra("tag","1");
            intent.putExtra("image_title","照片");
            mContext.startActivity(intent);
        });
    }




    private void initImageGrid(LinearLayout rowUp, LinearLayout rowDown,
                               LinearLayout columnLeft, LinearLayout columnRight, List<ImageView> imageViews,
                               ArrayList<String> imgUrls, ArrayList<String> imgId, View line12, View line23, View line45, View line56, View lineLR, View lineUD) {
        // Everything is reset first because the same view can be rebound with a different count;
        // otherwise slots and separators left from an earlier, larger list would stay visible.
        for (ImageView iv : imageViews) {
            iv.setVisibility(GONE);
        }

        line12.setVisibility(GONE);
        line23.setVisibility(GONE);
        line45.setVisibility(GONE);
        line56.setVisibility(GONE);
        lineLR.setVisibility(GONE);
        lineUD.setVisibility(GONE);

        columnLeft.setVisibility(VISIBLE);
        columnRight.setVisibility(VISIBLE);
        rowDown.setVisibility(VISIBLE);
        rowUp.setVisibility(VISIBLE);
        // Here size is at least 1, since both callers return early for empty lists; any size of 6
        // or more takes the default branch.
        int size = imgUrls.size();
        switch (size) {
            // The single image fills the whole width by height box.
            case 1:
                columnRight.setVisibility(GONE);
                rowDown.setVisibility(GONE);
                initImageView(imgUrls,imgId, 0, imageViews.get(0), width, height);
                break;
            case 2:
                // Each of the two side-by-side slots takes half the width less a 4dp gap, at full
                // height. With width 984 and dp2px(4) = 12, each slot is (984 - 12) / 2 = 486px
                // wide.
                line12.setVisibility(VISIBLE);
                rowDown.setVisibility(GONE);
                columnRight.setVisibility(GONE);
                for (int i = 0; i < imgUrls.size(); i++) {
                    initImageView(imgUrls,imgId, i, imageViews.get(i), (width - GridItemSize.dp2px(getContext(), 4)) / 2, height);
                }
                break;
            case 3:
                // Images one and two go to slots 1 and 4 as half-width, half-height cells, and
                // image three goes to slot 3_1 at half width and full height. With the numbers
                // above, that is 486 by 387 and 486 by 787, and no container is hidden.
                lineLR.setVisibility(VISIBLE);
                lineUD.setVisibility(VISIBLE);
                initImageView(imgUrls,imgId, 0, imageViews.get(0), (width - GridItemSize.dp2px(getContext(), 4)) / 2, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 1, imageViews.get(3), (width - GridItemSize.dp2px(getContext(), 4)) / 2, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 2, imageViews.get(6), (width - GridItemSize.dp2px(getContext(), 4)) / 2, height);
                break;
            case 4:
                // Two rows of two cells: slots 1 and 2 above, 4 and 5 below, each half width by
                // half height, so slots 3 and 6 stay hidden.
                line12.setVisibility(VISIBLE);
                line45.setVisibility(VISIBLE);
                lineUD.setVisibility(VISIBLE);
                rowDown.setVisibility(VISIBLE);
                columnRight.setVisibility(GONE);
                initImageView(imgUrls,imgId, 0, imageViews.get(0), (width - GridItemSize.dp2px(getContext(), 4)) / 2, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 1, imageViews.get(1), (width - GridItemSize.dp2px(getContext(), 4)) / 2, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 2, imageViews.get(3), (width - GridItemSize.dp2px(getContext(), 4)) / 2, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 3, imageViews.get(4), (width - GridItemSize.dp2px(getContext(), 4)) / 2, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                break;
            case 5:
                // The upper row holds three cells of (width - 8dp) / 3 and the lower row two
                // half-width cells. With width 984 and 8dp = 24px, the upper cells are 320px wide
                // and the lower ones 486px, all 387px tall.
                line12.setVisibility(VISIBLE);
                line23.setVisibility(VISIBLE);
                line45.setVisibility(VISIBLE);
                lineUD.setVisibility(VISIBLE);
                rowDown.setVisibility(VISIBLE);
                columnRight.setVisibility(GONE);
                initImageView(imgUrls,imgId, 0, imageViews.get(0), (width - GridItemSize.dp2px(getContext(), 8)) / 3, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 1, imageViews.get(1), (width - GridItemSize.dp2px(getContext(), 8)) / 3, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 2, imageViews.get(2), (width - GridItemSize.dp2px(getContext(), 8)) / 3, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 3, imageViews.get(3), (width - GridItemSize.dp2px(getContext(), 4)) / 2, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 4, imageViews.get(4), (width - GridItemSize.dp2px(getContext(), 4)) / 2, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                break;
            default:
                // Six or more images fill a three-by-two grid of equal cells in slots 1 to 6; URLs
                // past the sixth get no slot but still reach the pager through imgUrls.
                line12.setVisibility(VISIBLE);
                line23.setVisibility(VISIBLE);
                line45.setVisibility(VISIBLE);
                line56.setVisibility(VISIBLE);
                lineUD.setVisibility(VISIBLE);
                rowDown.setVisibility(VISIBLE);
                columnRight.setVisibility(GONE);
                initImageView(imgUrls,imgId, 0, imageViews.get(0), (width - GridItemSize.dp2px(getContext(), 8)) / 3, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 1, imageViews.get(1), (width - GridItemSize.dp2px(getContext(), 8)) / 3, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 2, imageViews.get(2), (width - GridItemSize.dp2px(getContext(), 8)) / 3, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 3, imageViews.get(3), (width - GridItemSize.dp2px(getContext(), 8)) / 3, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 4, imageViews.get(4), (width - GridItemSize.dp2px(getContext(), 8)) / 3, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                initImageView(imgUrls,imgId, 5, imageViews.get(5), (width - GridItemSize.dp2px(getContext(), 8)) / 3, (height - GridItemSize.dp2px(getContext(), 4)) / 2);
                break;
        }
    }
}
