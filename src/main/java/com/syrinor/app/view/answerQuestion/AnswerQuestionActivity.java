/*
 * Screen for writing either a new answer to a question or a text-only reply to an existing answer;
 * the mode depends on whether a non-empty answerId was passed. Photos come from the camera through
 * photo and onActivityResult, or from ChosePhotoActivity, which leaves its picks in Bimp's static
 * paths. onResume copies those picks into mNormalPhotos and then resets Bimp. mNormalPhotos fills
 * the horizontal RecyclerView and is the list sent with an answer. mPhotos fills the grid, where
 * the string "0" marks an add tile and "-1" marks a limit tile. On send, the text goes to the
 * presenter, and publicFinish returns RESULT_OK to the activity that called start.
 */
package com.syrinor.app.view.answerQuestion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.KeyBoardHelperUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SDCardUtil;
import com.syrinor.app.utils.photoUtil.Bimp;
import com.syrinor.app.utils.photoUtil.ChosePhotoActivity;
import com.syrinor.app.view.MyGridView;
import com.syrinor.app.view.me.NormalAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnswerQuestionActivity extends MVPBaseActivity<AnswerQuestionContract.View,
        AnswerQuestionPresenter> implements AnswerQuestionContract.View, View.OnClickListener {
    /**
     * Request code start uses, so the calling activity can match the RESULT_OK set in
     * publicFinish.
     */
    public static final int ANSWER_OR_COMMENT = 0x101;
    //问题id
    private String questionId = "";
    //回答id
    private String answerId = "";

    private final static int TAKE_PICTURE = 0x100;//拍照的请求码
    /**
     * Set in photo() before the camera opens and read in onActivityResult, so it only ever holds
     * the most recent capture's path.
     */
    private String mCameraPhotoPath = "";
    private RecyclerView mRecyclerView;
    /**
     * Paths shown as thumbnails in the RecyclerView and passed to answerQuestion when an answer is
     * sent.
     */
    private List<String> mNormalPhotos = new ArrayList<>();
    private NormalAdapter mNormalAdapter;
    /**
     * Backing list of the grid adapter; besides file paths it holds the sentinel strings "0" and
     * "-1".
     */
    private List<String> mPhotos;
    private MyGridView mGridView;
    private EditText mContent;
    private View layoutBottom;
    /**
     * Stays 0 until the posted runnable in onCreate measures layoutBottom after its first layout.
     */
    private int bottomHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        questionId = getIntent().getStringExtra("questionId");
        String extraAnswerId = getIntent().getStringExtra("answerId");
        // Keeps the "" default when the extra is missing, because initView and onClick call
        // answerId.trim() and would throw on null.
        if (extraAnswerId != null) {
            answerId = extraAnswerId;
        }
        mPhotos = new ArrayList<>();
        // Seeds the grid with the add tile, so a user can open the picker before any photo exists.
        mPhotos.add("0");
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        layoutBottom = findViewById(R.id.layout_bottom);
        KeyBoardHelperUtil keyBoardHelperUtil = new KeyBoardHelperUtil(this);
        keyBoardHelperUtil.onCreate();
        keyBoardHelperUtil.setOnKeyBoardStatusChangeListener(onKeyBoardStatusChangeListener);
        // post delays the read until after layout, when getHeight returns the real height rather
        // than 0.
        layoutBottom.post(() -> {
            //弹起键盘后自动调节布局
            bottomHeight = layoutBottom.getHeight();
        });
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bimp.paths holds paths picked outside this screen. They are copied into mNormalPhotos,
        // then Bimp's static state is reset so the same picks are not appended again on the next
        // resume.
        if (Bimp.paths == null || Bimp.paths.size() == 0) {
            // With no new picks, the thumbnail strip is shown only if photos from earlier captures
            // or picks are still held.
            mRecyclerView.setVisibility(mNormalPhotos.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);

            // No limit is checked here. How many paths can arrive depends on the count given to
            // the chooser in startChoosePhotos.
            mNormalPhotos.addAll(Bimp.paths);
            mNormalAdapter.changeData(mNormalPhotos);

            mPhotos.addAll(mNormalPhotos);
            mNormalAdapter.notifyDataSetChanged();
            //下面是gridview

            mPhotos.clear();
            if (mPhotos.size() < 6) {
                mPhotos.add("0");
            }
            // At this point the grid holds only the add tile, and the picked photos appear in the
            // RecyclerView.
            changeAdapterData();

            Bimp.bitmaps.clear();
            Bimp.paths.clear();
            Bimp.decodedCount = 0;
        }
    }

    /**
     * answerId may be null; onCreate falls back to "" so the screen opens in answer mode.
     */
    public static void start(Activity activity, String questionId, String answerId) {
        Intent intent = new Intent();
        intent.setClass(activity, AnswerQuestionActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra("answerId", answerId);
        activity.startActivityForResult(intent, ANSWER_OR_COMMENT);
    }

    private KeyBoardHelperUtil.OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener = new KeyBoardHelperUtil.OnKeyBoardStatusChangeListener() {
        @Override
        public void OnKeyBoardPop(int keyBoardheight) {
            // If the bottom area is already taller than the keyboard, it is hidden. Otherwise it
            // grows by the keyboard height: for example, a bottomHeight of 120 and a keyboard of
            // 800 give a height of 920.
            if (bottomHeight > keyBoardheight) {
                layoutBottom.setVisibility(View.GONE);
            } else {
                int fullHeight = bottomHeight + keyBoardheight;
                ViewGroup.LayoutParams layoutParams = layoutBottom.getLayoutParams();
                layoutParams.height = fullHeight;
                layoutBottom.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void OnKeyBoardClose(int oldKeyboardHeight) {
            // On close the area becomes visible again but collapses to height 0, not back to
            // bottomHeight.
            if (layoutBottom.getVisibility() != View.VISIBLE) {
                layoutBottom.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = layoutBottom.getLayoutParams();
            // The guard skips a layout request when the height is already 0.
            if (layoutParams.height != 0) {
                layoutParams.height = 0;
                layoutBottom.setLayoutParams(layoutParams);
            }
        }

    };

    private void initView() {
        View backView = findViewById(R.id.back);
        TextView titleView = findViewById(R.id.title);
        TextView rightView = findViewById(R.id.right);
        rightView.setText("发送");
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        // An empty answerId selects the answer title; any other value selects the reply title.
        if (answerId.trim().equals("")) {
            titleView.setText("回答提问");
        } else {
            titleView.setText("回复");
        }
        backView.setOnClickListener(this);
        mContent = findViewById(R.id.content_text);
        mGridView = findViewById(R.id.noScrollgridview);
        View cameraView = findViewById(R.id.camera);
        cameraView.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Thumbnails in the strip are 45dp square, converted to pixels for the current screen
        // density.
        mNormalAdapter = new NormalAdapter(this, GridItemSize.dp2px(this, 45.0F),
                GridItemSize.dp2px(this, 45.0F), 1);
        mRecyclerView.setAdapter(mNormalAdapter);
        initGridAdapter(mGridView, mPhotos);
    }

    private AbsAdapter<String> mAdapter;

    private void initGridAdapter(MyGridView gridView, List<String> photos) {
        //获取本机的分辨率大小
        GridItemSize gridItemSize = new GridItemSize(AnswerQuestionActivity
                .this, gridView, GridItemSize.GRID_TYPE_NINE).invoke();
        // The tile size is computed once here and captured by the adapter, so every tile uses the
        // same width and height.
        int picWidth = gridItemSize.getPicWidth();
        int picHeight = gridItemSize.getPicHeight();
        mAdapter = new AbsAdapter<String>(this, photos, R.layout.item_album) {

            @Override
            public void showData(ViewHolder holder, String item, int position) {
                Logger.d("leonAlbum", position + " " + item);
                ImageView pic = holder.getView(R.id.photo);
                ImageView delete = holder.getView(R.id.delete);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        pic.getLayoutParams();
                params.height = picHeight;
                params.width = picWidth;
                pic.setLayoutParams(params);

                // "0" shows the add image and opens the picker popup anchored to the grid. "-1"
                // shows the same image but only displays the limit toast. Any other item is
                // treated as a local file path.
                if (item.equals("0")) {
                    GlideLoad.SetResourceImage(AnswerQuestionActivity.this.getContext(),
                            R.drawable.icon_addpic_unfocused, pic);
                    delete.setVisibility(View.GONE);
                    pic.setOnClickListener(v -> new PopupWindows(AnswerQuestionActivity.this,
                            mGridView));
                } else if (item.equals("-1")) {
                    GlideLoad.SetResourceImage(AnswerQuestionActivity.this.getContext(),
                            R.drawable.icon_addpic_unfocused, pic);
                    pic.setOnClickListener(v -> showToast("最多只能上传" +
                            "6张图片到相册哦"));
                } else {
                    // Clears the click listener left by a sentinel tile, so a recycled view
                    // showing a photo does not open the popup.
                    pic.setOnClickListener(null);
                    delete.setVisibility(View.VISIBLE);
                    GlideLoad.SetLocalImage(AnswerQuestionActivity.this.getContext(), "file:///" + item, pic,
                            picWidth, picHeight);
                    delete.setOnClickListener(v -> {
                        // position is the index captured when this tile was bound; after the
                        // removal, changeAdapterData redraws the grid.
                        mPhotos.remove(position);
                        changeAdapterData();
                    });
                }
            }
        };

        gridView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        // Clears Bimp's static picks when the screen closes, so they do not appear in the next
        // screen that reads Bimp.
        Bimp.bitmaps.clear();
        Bimp.paths.clear();
        Bimp.decodedCount = 0;
        super.onDestroy();
    }

    @Override
    public void publicFinish() {
        // RESULT_OK lets the activity that called start know the answer or reply was sent.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 通知adapter改变副本数据
     */
    private void changeAdapterData() {
        // mAdapter is only assigned in initGridAdapter, so the null check covers calls made before
        // the grid is set up.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void startChoosePhotos() {
        Intent intent = new Intent(this, ChosePhotoActivity
                .class);
        // Asks the chooser for the remaining slots out of six: with 2 photos held, it may return
        // at most 4.
        intent.putExtra("image_counts", 6 -
                mNormalPhotos.size());
        startActivity(intent);
    }

    /**
     * 拍照
     */
    public void photo() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(SDCardUtil.getAppDir(), "myimage");
        if (!file.exists()) {
            // mkdir creates only this last folder, so the app directory returned by SDCardUtil
            // must already exist.
            file.mkdir();
        }
        // A millisecond timestamp in the file name keeps each capture from overwriting an earlier
        // one.
        File tmp = new File(file, System.currentTimeMillis() + ".PNG");
        mCameraPhotoPath = tmp.getPath();
        // The camera writes the full image to this file through the URI, which is why
        // onActivityResult ignores the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, SDCardUtil.getUriForFile(this, tmp));
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                Logger.d("leon_onActivityResult_195",
                        "[requestCode," +
                                " resultCode, data] is ");
                // A photo is added only if the user confirmed the capture and fewer than six are
                // held. With 5 held the new one is added; with 6 it is dropped.
                if (mNormalPhotos.size() < 6 && resultCode == RESULT_OK) {
                    mNormalPhotos.add(mCameraPhotoPath);
                    mNormalAdapter.changeData(mNormalPhotos);
                    mNormalAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * The constructor shows the window itself, so creating an instance with new is enough and
     * callers do not keep the reference.
     */
    public class PopupWindows extends PopupWindow {

        PopupWindows(Context mContext,
                     View parent) {
            View view = View.inflate(mContext,
                    R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim
                    .fade_ins));
            LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set together with outside-touchable, so a touch outside the
            // content can dismiss the window.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            TextView camera = view
                    .findViewById(R.id.item_popupwindows_camera);
            TextView photo = view
                    .findViewById(R.id.item_popupwindows_Photo);
            TextView cancel = view
                    .findViewById(R.id.item_popupwindows_cancel);
            // Each choice dismisses the popup after starting its action; cancel only dismisses it.
            camera.setOnClickListener(v -> {
                photo();
                dismiss();
            });
            photo.setOnClickListener(v -> {
                // 显示多图
                startChoosePhotos();
                dismiss();
            });
            cancel.setOnClickListener(v -> dismiss());

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.camera:
                // Replies cannot carry images, so the camera button is blocked whenever an
                // answerId is present.
                if (!answerId.trim().equals("")) {
                    showToast("回复无法发图");
                    return;
                }
                new PopupWindows(AnswerQuestionActivity.this, mRecyclerView);
                break;
            case R.id.right:
                String content = mContent.getText().toString();
                // Whitespace-only text is rejected even when photos are attached.
                if (content.trim().equals("")) {
                    showToast("文字不能为空");
                    return;
                }
                // A new answer sends the text with mNormalPhotos; a reply sends only the text,
                // tied to answerId.
                if (answerId.trim().equals("")) {
                    //回答图文
                    mPresenter.answerQuestion(okHttpUtil, questionId, content,
                            mNormalPhotos);
                } else {
                    //回复话题
                    mPresenter.commentAnswer(okHttpUtil, questionId, answerId,
                            content);
                }
                break;
        }
    }
}
