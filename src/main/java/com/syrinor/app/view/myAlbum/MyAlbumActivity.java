/*
 * Shows the user's album as a grid of server images plus an add tile, and adds new photos taken
 * with the camera. New local paths travel through the static Bimp.paths list: onActivityResult
 * adds the camera file there. On the next onResume the activity either uploads the waiting paths
 * through the presenter or, if the list is empty, asks the presenter for the current photo list.
 * The presenter answers through photoList, which rebuilds the grid data and refreshes the adapter.
 * The camera file path is kept across recreation through the saved instance state.
 */
package com.syrinor.app.view.myAlbum;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SDCardUtil;
import com.syrinor.app.utils.photoUtil.Bimp;
import com.syrinor.app.utils.photoUtil.ChosePhotoActivity;
import com.syrinor.app.view.MyGridView;
import com.syrinor.app.view.photobag.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 我的相册
 * </p>
 */


public class MyAlbumActivity extends MVPBaseActivity<MyAlbumContract.View, MyAlbumPresenter>
        implements MyAlbumContract.View, View.OnClickListener {


    /**
     * Request code that lets onActivityResult recognise the camera's result.
     */
    private static final int TAKE_PICTURE = 0x100;
    /**
     * Target file of the last camera launch; set in photo() before the camera opens and read back
     * in onActivityResult.
     */
    private String mCameraPhotoPath = "";
    private MyGridView mGridView;
    /**
     * Backing list of the grid adapter: the server image paths, followed by a "0" add tile when
     * there are fewer than eight.
     */
    private List<String> mPhotos;
    private AbsAdapter<String> mAdapter;
    private ArrayList<String> mPhotoUrls; //已经上传的图片
    /**
     * Index-aligned with mPhotoUrls, one id per photo; both lists are passed to
     * ImagePagerActivity.
     */
    private ArrayList<String> mPhotoIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera path if the activity was recreated while the camera was in
            // front; without it onActivityResult would queue the empty default path.
            mCameraPhotoPath = savedInstanceState.getString("camera_photo_path", "");
        }
        setContentView(R.layout.activity_my_album);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_photo_path", mCameraPhotoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty Bimp.paths means new local files are waiting to be uploaded. The server list
        // is not fetched in that branch, because the presenter re-fetches it after a successful
        // upload.
        if (Bimp.paths == null || Bimp.paths.size() == 0) {
            //刷新本地的数据
            mPresenter.getPhotoList(okHttpUtil);
        } else {
            //上传图片到七牛云
            uploadNewPhotos();
        }
    }

    /**
     * 上传最新添加的图片
     */
    private void uploadNewPhotos() {
        // The paths are copied before the shared Bimp state is cleared, so the upload keeps its
        // own list and the next onResume does not upload the same files again.
        ArrayList<String> newAddPhotos = new ArrayList<>(Bimp.paths); //copy一份list
        Bimp.bitmaps.clear();
        Bimp.paths.clear();
        Bimp.decodedCount = 0;
        mPresenter.sendPhoto2Qiniu(okHttpUtil, newAddPhotos);
    }

    private void initView() {
        mPhotos = new ArrayList<>();
        View back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        title.setText("我的相册");
        back.setOnClickListener(this);
        mGridView = findViewById(R.id.noScrollgridview);
        initGridAdapter(mGridView, mPhotos);
    }

    //初始化GridView的数据adapter
    private void initGridAdapter(final MyGridView gridview, final List<String> list) {
        int picWidth;
        int picHeight;
        // Cell width and height are computed once from the grid's nine-cell layout and reused for
        // every item, both as the view size and as the image load size.
        GridItemSize gridItemSize = new GridItemSize(MyAlbumActivity.this, gridview, GridItemSize.GRID_TYPE_NINE).invoke();
        picWidth = gridItemSize.getPicWidth();
        picHeight = gridItemSize.getPicHeight();

        mAdapter = new AbsAdapter<String>(MyAlbumActivity.this, list, R.layout.item_album) {

            @Override
            public void showData(ViewHolder viewHolder, String s, final int position) {
                Logger.d("devAlbum", position + " " + s);
                ImageView photo = viewHolder.getView(R.id.photo);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photo.getLayoutParams();
                layoutParams.height = picHeight;
                layoutParams.width = picWidth;
                photo.setLayoutParams(layoutParams);

                // Each tile value is either a sentinel or an image path relative to AppUrls.img:
                // "0" opens the camera/gallery popup, while "-1" shows the same add icon but only
                // a limit toast.
                if (s.equals("0")) { //0代表加号，可以添加照片
                    GlideLoad.SetResourceImage(MyAlbumActivity.this.getContext(), R.drawable.icon_addpic_unfocused, photo);
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new PopupWindows(MyAlbumActivity.this, mGridView);
                        }
                    });
                } else if (s.equals("-1")) {  //-1代表最多只能上传8张图片
                    GlideLoad.SetResourceImage(MyAlbumActivity.this.getContext(), R.drawable.icon_addpic_unfocused, photo);
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("最多只能上传8张图片到相册哦");
                        }
                    });
                } else {
                    // position equals the photo's index in mPhotoUrls, because photoList appends
                    // the add tile only after all photo paths.
                    GlideLoad.SetAlbumImage(MyAlbumActivity.this.getContext(), AppUrls.img + s, photo, picWidth, picHeight);
                    //点击查看大图
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyAlbumActivity.this.getContext(), ImagePagerActivity.class);
                            intent.putExtra("image_index", position);
                            intent.putStringArrayListExtra("image_urls", mPhotoUrls);
                            intent.putStringArrayListExtra("image_id", mPhotoIds);
                            intent.putExtra("tag", "0");
                            intent.putExtra("image_title", "查看照片");
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        gridview.setAdapter(mAdapter);
    }

    /**
     * 选择图片
     */
    private void startChoosePhotos() {
        Intent intent = new Intent(this, ChosePhotoActivity.class);
        // Limits the picker to the free slots: with 5 photos already on the server it may choose 8
        // - 5 = 3.
        intent.putExtra("image_counts", (8 - mPhotoUrls.size())); //每次选择8-服务器已经上传的图片个数
        startActivity(intent);
    }

    /**
     * 拍照
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Shots go into a myimage folder under the app directory, each file named from the current
        // time in milliseconds.
        File file = new File(SDCardUtil.getAppDir(), "myimage");
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(file, System.currentTimeMillis() + ".PNG");
        mCameraPhotoPath = file.getPath();
        // The camera writes its image to the Uri given here; the path kept in mCameraPhotoPath is
        // what onActivityResult later queues.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, SDCardUtil.getUriForFile(this, file));
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE) {
            Logger.d("dev_onActivityResult_195", "[requestCode, resultCode, data] is ");
            // -1 is Activity.RESULT_OK, so cancelled shots are dropped, and the size check keeps
            // at most eight pending paths. The queued path is uploaded by onResume, which runs
            // after this callback.
            if (Bimp.paths.size() < 8 && resultCode == -1) {
                Bimp.paths.add(mCameraPhotoPath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * 拍照或者从相册选择图片
     */
    public class PopupWindows extends PopupWindow {
        /**
         * Building the object is enough: the constructor inflates, animates and shows the popup at
         * the bottom of parent, so callers keep no reference.
         */
        PopupWindows(Context mContext, View parent) {
            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // A background drawable together with focusable and outside-touchable lets a touch
            // outside the content dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            TextView item_popupwindows_camera = view
                    .findViewById(R.id.item_popupwindows_camera);
            TextView item_popupwindows_Photo = view
                    .findViewById(R.id.item_popupwindows_Photo);
            TextView item_popupwindows_cancel = view
                    .findViewById(R.id.item_popupwindows_cancel);
            item_popupwindows_camera
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            photo();
                            dismiss();
                        }
                    });
            item_popupwindows_Photo
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            startChoosePhotos();
                            dismiss();
                        }
                    });
            item_popupwindows_cancel
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
        }
    }

    //更新GridView数据，相当于刷新
    private void changeAdapterData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void photoList(ArrayList<String> list, ArrayList<String> ids) {
        // The presenter's lists are kept as given for ImagePagerActivity, while mPhotos receives a
        // copy plus the add tile.
        mPhotoUrls = list;
        mPhotoIds = ids;
        mPhotos.clear();
        mPhotos.addAll(list);
        // Example: 3 photos give 4 tiles, the last being "0"; with 8 photos no add tile is added
        // and the grid is full.
        if (mPhotos.size() < 8) {
            mPhotos.add("0");
        }
        changeAdapterData();
    }
}
