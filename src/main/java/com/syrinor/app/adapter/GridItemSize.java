/*
 * Computes the pixel size of picture cells in a grid from the display width and sets the grid
 * view's column count to match, when a view was given. Callers construct it, call invoke(), then
 * read getPicWidth and getPicHeight, which stay zero until invoke runs. The six type picks its
 * layout from the data list's size, so it needs the four-argument constructor.
 */
package com.syrinor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.syrinor.app.view.MyGridView;

import java.util.ArrayList;

public class GridItemSize {
    private Activity mContext;
    private MyGridView mGridView;
    private int mGridType; //type
    public static final int GRID_TYPE_SIX  = 6;
    public static final int GRID_TYPE_EIGHT  = 8;
    public static final int GRID_TYPE_NINE  = 9;
    private int mPicWidth;
    private int mPicHeight;
    private ArrayList mData;

    public GridItemSize(Activity context, int gridType) {
        this.mContext = context;
        this.mGridType=gridType;
    }

    public GridItemSize(Activity context, MyGridView gridView, int gridType) {
        this.mGridView = gridView;
        this.mContext = context;
        this.mGridType = gridType;
    }

    public GridItemSize(Activity context, MyGridView gridView, int gridType, ArrayList data) {
        this(context,gridView,gridType);
        this.mData=data;
    }

    public int getPicWidth() {
        return mPicWidth;
    }

    public int getPicHeight() {
        return mPicHeight;
    }


    public GridItemSize invoke() {
        WindowManager wm = mContext.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Width is the whole display in pixels, so each layout subtracts a dp margin converted to
        // pixels for its cell.
        int width = outMetrics.widthPixels;

        // Any grid type other than six, eight or nine falls back to the three-column square
        // layout.
        switch (mGridType) {
            case GRID_TYPE_SIX:
                    sixSquareGrid(mData.size(),width);
                break;
            case GRID_TYPE_EIGHT:
                eightSquareGrid(width);
                break;
            case GRID_TYPE_NINE:
                nineSquareGrid(width);
                break;
            default:
                nineSquareGrid(width);
                break;
        }
        return this;
    }

    private void eightSquareGrid(int width) {
        if (mGridView!=null) {
            mGridView.setNumColumns(4);
        }
        // Integer division happens before the margin: at 1080 pixels wide and density 3, 1080 / 4
        // = 270, minus 42 gives 228.
        mPicWidth = width / 4-dp2px(mContext,14);
        mPicHeight = mPicWidth;
    }

    // 9个正方形的pic
    private void nineSquareGrid(int width) {
        if (mGridView!=null){
            mGridView.setNumColumns(3);
        }
        mPicWidth = width / 3-dp2px(mContext,16);
        mPicHeight = mPicWidth;
    }

    // 6个正方形的pic
    private void sixSquareGrid(int dataSize,int width) {
        switch (dataSize) {
            case 1:
                if (mGridView!=null){
                    mGridView.setNumColumns(1);
                }
                mPicWidth = width-dp2px(mContext,32);
                // A single picture spans one column as a banner half as tall as it is wide.
                mPicHeight = mPicWidth/2;
                break;
            case 2:
                if (mGridView!=null) {
                    mGridView.setNumColumns(2);
                }
                mPicWidth = width / 2 -dp2px(mContext,20);
                mPicHeight = mPicWidth;
                break;
            // Three or more items, and also zero, use three square columns.
            default://any other item count
                if (mGridView!=null){
                    mGridView.setNumColumns(3);
                }
                mPicWidth = width / 3-dp2px(mContext,16);
                mPicHeight = mPicWidth;
                break;
        }
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 14dp at
        // density 2.625 is 36.75, giving 37.
        return (int) (dpValue * scale + 0.5f);
    }
}
