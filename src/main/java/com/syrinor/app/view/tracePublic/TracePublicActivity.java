/*
 * Runs the screen for publishing a post made of text and photos. Photos come in two ways: the
 * camera returns through onActivityResult, and ChosePhotoActivity returns through the static
 * Bimp.paths list, which onResume drains and then resets. mPhotoDatas holds the chosen file paths.
 * mPhotos backs the grid with those paths plus a trailing "0" add tile while fewer than six are
 * shown. The right title button hands the text and paths to the presenter, which calls
 * publicFinish when the server accepts the post.
 */
package com.syrinor.app.view.tracePublic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SDCardUtil;
import com.syrinor.app.utils.photoUtil.Bimp;
import com.syrinor.app.utils.photoUtil.ChosePhotoActivity;
import com.syrinor.app.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TracePublicActivity extends MVPBaseActivity<TracePublicContract.View, TracePublicPresenter>
        implements TracePublicContract.View, View.OnClickListener {

    private EditText mContent;

    private MyGridView mGridView;
    /**
     * Grid data: the paths from mPhotoDatas in the same order, followed by the "0" placeholder
     * that is drawn as the add-photo tile.
     */
    private List<String> mPhotos;
    private AbsAdapter<String> mAdapter;
    /**
     * Its size sets how many more photos the picker may return (6 minus size) and whether
     * publishing is allowed.
     */
    private List<String> mPhotoDatas; //选择的图片路径

    /**
     * Request code that onActivityResult matches to recognise the camera's reply.
     */
    private static final int TAKE_PICTURE = 256;
    /**
     * Set in photo() before the camera starts and read back on RESULT_OK, because the camera
     * writes to this file rather than returning a path.
     */
    private String mCameraPhotoPath = ""; //相机路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_public);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        mPhotoDatas = new ArrayList<>();
        mPhotos = new ArrayList<>();
        // A new screen shows only the add tile.
        mPhotos.add("0");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picker leaves its results in Bimp.paths; they are consumed once and cleared below,
        // so a later resume does not add them again.
        if (Bimp.paths != null && Bimp.paths.size() != 0) {     //从合成图url集合中取数据
            mPhotos.clear();
            // Appended, so earlier picks and camera shots stay; for example, 2 existing plus 3
            // picked gives 5 paths, then "0" is added for 6 grid cells.
            mPhotoDatas.addAll(Bimp.paths);
            mPhotos.addAll(mPhotoDatas);
            if (mPhotos.size() < 6) {
                mPhotos.add("0");
            }

            changeAdapterData();

            Bimp.bitmaps.clear();
            Bimp.paths.clear();
            Bimp.decodedCount = 0;
        }
    }

    private void initView() {
        View back = findViewById(R.id.back);
        TextView tv_title = findViewById(R.id.title);
        TextView tv_right = findViewById(R.id.right);
        tv_right.setText("发布");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        tv_title.setText("发布动态");
        back.setOnClickListener(this);

        mContent = findViewById(R.id.content_text);

        mGridView = findViewById(R.id.noScrollgridview);
        initGridAdapter(mGridView, mPhotos);
    }

    private void initGridAdapter(MyGridView mGridView, List<String> photos) {
        // GRID_TYPE_NINE sizing yields one cell width and height, applied to every photo view so
        // all cells match.
        GridItemSize gridItemSize = new GridItemSize(this, mGridView, GridItemSize.GRID_TYPE_NINE).invoke();
        final int picWidth = gridItemSize.getPicWidth();
        final int picHeight = gridItemSize.getPicHeight();

        mAdapter = new AbsAdapter<String>(this, photos, R.layout.item_album) {
            @Override
            public void showData(ViewHolder holder, String s, final int position) {
                Logger.d("leonAlbum", position + " " + s);
                final ImageView mPhoto = holder.getView(R.id.photo);
                ImageView mDelete = holder.getView(R.id.delete);

                // Size is set on every bind because item views are reused.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPhoto.getLayoutParams();
                lp.height = picHeight;
                lp.width = picWidth;
                mPhoto.setLayoutParams(lp);

                // The placeholder opens the camera/gallery popup.
                if (s.equals("0")) {
                    GlideLoad.SetResourceImage(TracePublicActivity.this.getContext(), R.drawable.icon_addpic_unfocused, mPhoto);
                    mDelete.setVisibility(View.GONE);
                    mPhoto.setOnClickListener((v) -> new PopupWindows(TracePublicActivity.this, mGridView));
                } else if (s.equals("-1")) {
                    GlideLoad.SetResourceImage(TracePublicActivity.this.getContext(), R.drawable.icon_addpic_unfocused, mPhoto);
                    mPhoto.setOnClickListener((v) -> TracePublicActivity.this.showToast("最多只能上传6张图片到相册哦"));
                } else {
                    // The listener is cleared because a reused view may still carry the
                    // placeholder's click handler.
                    mPhoto.setOnClickListener(null);
                    mDelete.setVisibility(View.VISIBLE);
                    GlideLoad.SetLocalImage(TracePublicActivity.this.getContext(), "file:///" + s, mPhoto, picWidth, picHeight);
                    mDelete.setOnClickListener((v) -> {
                        // The same position fits both lists because the real paths lead mPhotos in
                        // mPhotoDatas order. If the grid was full (6 photos, no tile), deleting
                        // one leaves 5 and brings the tile back.
                        mPhotos.remove(position);
                        mPhotoDatas.remove(position);
                        if (!mPhotos.contains("0")) mPhotos.add("0");
                        changeAdapterData();
                    });
                }
            }
        };
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        // Bimp is static, so it is cleared here to keep leftover selections out of the next
        // screen.
        Bimp.bitmaps.clear();
        Bimp.paths.clear();
        Bimp.decodedCount = 0;
        super.onDestroy();
    }

    @Override
    public void publicFinish() {
        finish();
    }

    /**
     * Rebinds the grid from mPhotos; the null check covers calls made before the adapter exists.
     */
    private void changeAdapterData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A full-screen popup that shows itself at the bottom as soon as it is built, offering camera,
     * gallery or cancel; each choice dismisses it.
     */
    public class PopupWindows extends PopupWindow {

        PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set so that, with focusable and outside-touchable, a touch
            // outside the content dismisses the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown inside the constructor, so callers only need to create it.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            TextView camera = view.findViewById(R.id.item_popupwindows_camera);
            TextView photo = view.findViewById(R.id.item_popupwindows_Photo);
            TextView cancel = view.findViewById(R.id.item_popupwindows_cancel);
            camera.setOnClickListener((v) -> {
                photo();
                dismiss();
            });
            photo.setOnClickListener((v) -> {
                startChoosePhotos();
                dismiss();
            });
            cancel.setOnClickListener((v) -> dismiss());
        }
    }

    private void startChoosePhotos() {
        Intent intent = new Intent(this, ChosePhotoActivity.class);
        // Remaining slots; for example, with 2 photos already chosen the picker may return up to
        // 4.
        intent.putExtra("image_counts", (6 - mPhotoDatas.size()));
        startActivity(intent);
    }

    public void photo() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Camera shots go to a myimage folder under the app directory, created on first use.
        File sdcardDir = new File(SDCardUtil.getAppDir(), "myimage");
        if (!sdcardDir.exists()) {
            sdcardDir.mkdir();
        }
        // A timestamp name keeps each shot in its own file.
        File imageFile = new File(sdcardDir, System.currentTimeMillis() + ".PNG");
        mCameraPhotoPath = imageFile.getPath();
        // The Uri from SDCardUtil.getUriForFile tells the camera to write the full image into
        // imageFile.
        it.putExtra(MediaStore.EXTRA_OUTPUT, SDCardUtil.getUriForFile(this, imageFile));
        startActivityForResult(it, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                Logger.d("leon_onActivityResult_195", "[requestCode, resultCode, data] is ");
                // A shot is accepted only on RESULT_OK and while under six photos; the grid list
                // is then rebuilt from mPhotoDatas plus the add tile if room remains.
                if (mPhotoDatas.size() < 6 && resultCode == RESULT_OK) {
                    mPhotoDatas.add(mCameraPhotoPath);
                    mPhotos.clear();
                    mPhotos.addAll(mPhotoDatas);
                    if (mPhotos.size() < 6) mPhotos.add("0");
                    changeAdapterData();
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right:
                String content = mContent.getText().toString();
                // At least one photo is required; the text may be empty.
                if (mPhotoDatas.size() < 1) {
                    showToast("请至少上传一张图片");
                } else {
                    mPresenter.publicTrace(okHttpUtil, content, mPhotoDatas);
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
