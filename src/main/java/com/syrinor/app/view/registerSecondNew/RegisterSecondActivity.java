/*
 * Second registration step, where the user picks an avatar. The image can come from the camera or
 * the gallery. It is then cropped to a 375 by 375 square, shown in place of the placeholder and
 * handed to the presenter by file path for upload. The presenter answers with iconImg, which
 * stores the resulting URL, or reUpload, which restores the placeholder. Next forwards the
 * nickname, date, sex and URL to RegisterThirdActivity, but only once a URL has arrived. The
 * results of the camera, gallery and crop steps all return through onActivityResult, told apart by
 * request code.
 */
package com.syrinor.app.view.registerSecondNew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import com.syrinor.app.R;
import com.syrinor.app.bean.PubActivity;
import com.syrinor.app.mvp.MVPLocateActivity;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SDCardUtil;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.view.registerThirdNew.RegisterThirdActivity;

import java.io.File;

public class RegisterSecondActivity extends MVPLocateActivity<RegisterSecondContract.View, RegisterSecondPresenter> implements RegisterSecondContract.View, View.OnClickListener {
    /**
     * Request codes that onActivityResult matches to tell which step has just returned.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final String PHOTO_FILE_NAME = "my_photo.jpg";
    /**
     * Camera output file, assigned only when external storage was mounted at the time the camera
     * was launched.
     */
    private File mTempFile;
    private UtilDialog mDialog;
    /**
     * Null until a crop is launched; when it is non-null and mImgUrl is still empty, the upload
     * counts as pending.
     */
    private Uri mUriTempFile = null;
    private TextView mNext;
    /**
     * Stays empty until iconImg delivers a URL; the empty string both blocks Next and dims its
     * background.
     */
    private String mImgUrl = "";
    private String sex;
    private ImageView mIco;
    private ImageView mIcon;

    /**
     * Left empty, so location callbacks from the base activity do nothing on this screen.
     */
    @Override
    protected void doOnLocation() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PubActivity.addActivity(this);
        setContentView(R.layout.activity_register_second_new);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        // The sex extra must be present, because initView calls equals on it.
        sex = getIntent().getStringExtra("sex");
        initView();
    }

    private void initView() {
        ImageView back = findViewById(R.id.back);
        ViewGroup mIcon_view = findViewById(R.id.icon_avatar);
        mNext = findViewById(R.id.next);
        mIcon = findViewById(R.id.icon);
        mIco = findViewById(R.id.icon_select);
        back.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mIcon_view.setOnClickListener(this);

        ImageView preview_right = findViewById(R.id.preview_right);
        ImageView preview_wrong_1 = findViewById(R.id.preview_wrong_1);
        ImageView preview_wrong_2 = findViewById(R.id.preview_wrong_2);
        // "1" selects the male correct-example preview, and any other value selects the female
        // one.
        if (sex.equals("1")) {
            GlideLoad.SetImage(this, IMAGE_RIGHT_MAN, preview_right);
        } else {
            GlideLoad.SetImage(this, IMAGE_RIGHT_WOMAN, preview_right);
        }
        GlideLoad.SetImage(this, IMAGE_WRONG_1, preview_wrong_1);
        GlideLoad.SetImage(this, IMAGE_WRONG_2, preview_wrong_2);

        // Bottom dialog that offers camera and album; its two buttons are routed to this
        // activity's onClick.
        mDialog = new UtilDialog(this, R.layout.photo, Gravity.BOTTOM);
        TextView photograph = mDialog.findViewById(R.id.photograph);
        TextView photoalbum = mDialog.findViewById(R.id.photoalbum);

        photograph.setOnClickListener(this);
        photoalbum.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                registerStepThird();
                break;
            case R.id.photograph:
                mDialog.dismiss();

                // 调用照相机
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When storage is not mounted, the camera is still launched but with no output
                // target.
                if (hasSdcard()) {
                    mTempFile = new File(SDCardUtil.getAppDir(), PHOTO_FILE_NAME);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //通过FileProvider创建一个content类型的Uri
                        Uri contentUri = SDCardUtil.getUriForFile(getApplicationContext(), mTempFile);
                        intent1.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, contentUri);
                    } else {
                        intent1.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                    }
                }
                startActivityForResult(intent1, PHOTO_REQUEST_CAMERA);

                break;
            case R.id.icon_avatar:
                mDialog.show();
                break;
            case R.id.photoalbum:
                mDialog.dismiss();

                // 从相册中去获取
                Intent intent2 = new Intent(Intent.ACTION_PICK);
                intent2.setType("image/*");
                startActivityForResult(intent2, PHOTO_REQUEST_GALLERY);

                break;
        }
    }

    private void registerStepThird() {
        // Without an uploaded URL, the toast tells apart a crop that is still uploading
        // (mUriTempFile set) from no avatar being chosen at all.
        if (mImgUrl.equals("")) {
            if (mUriTempFile != null) {
                Toast.makeText(this, "图片正在上传,请稍后", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "请先选择您的头像", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String nickname = getIntent().getStringExtra("nickname");
        String date = getIntent().getStringExtra("date");
        Logger.d("kaiRegisterThird", "\nnick name: " + nickname + "\n" + "icon: " + mImgUrl + "\ndate: " + date + "\nsex: " + sex);
        Intent intent = new Intent(this, RegisterThirdActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("icon", mImgUrl);
        intent.putExtra("date", date);
        intent.putExtra("sex", sex);
        startActivity(intent);
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 剪切图片
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The read permission flag lets the crop app open content URIs; the extras ask for a 1:1
        // crop at 375 by 375 pixels, written to small.jpg in the app directory, not returned
        // inside the result intent.
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 375);
        intent.putExtra("outputY", 375);
        // Set before the crop result arrives, so the PHOTO_REQUEST_CUT branch can read the file
        // from this URI.
        mUriTempFile = Uri.parse("file:///" + SDCardUtil.getAppDir() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private void changeNext() {
        if (mImgUrl.equals("")) {
            mNext.setBackgroundResource(R.drawable.bg_button_corner_pink_30);
        } else {
            mNext.setBackgroundResource(R.drawable.bg_button_corner_pink);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // For the gallery, the data URI of the picked image is passed straight to the
                // crop.
                crop(data.getData());
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            if (hasSdcard()) {
                // For the camera, the crop reads the file the camera wrote, through a content URI.
                crop(SDCardUtil.getUriForFile(getApplicationContext(), mTempFile));
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                if (mUriTempFile != null) {
                    // getBitmapFromUri returns null when decoding fails.
                    Bitmap bitmap = getBitmapFromUri(mUriTempFile, this);
                    mIcon.setImageBitmap(bitmap);
                    mIcon.setVisibility(View.VISIBLE);
                    mIco.setVisibility(View.GONE);
                    if (mUriTempFile != null) {
                        // The presenter receives a local file path and answers through iconImg or
                        // reUpload.
                        mPresenter.UploadImg2Qiniu(mUriTempFile.getPath(), okHttpUtil);
                        Logger.e("TAG", "onActivityResult: " + mImgUrl);
                    }
                }
            }
            // The camera file is deleted once a crop has returned; any exception is caught and
            // printed.
            try {// 删除临时文件
                mTempFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs after every result, so the Next background always follows the current mImgUrl.
        changeNext();

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the image behind a content or file URI through the content resolver; it returns null
     * on any exception, not an error.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void iconImg(String imgUrl) {
        // Stores the uploaded URL, which unblocks Next, and brightens the button.
        mImgUrl = imgUrl;
        changeNext();
    }

    @Override
    public void reUpload() {
        // Restores the placeholder icon; mImgUrl is left as it was.
        mIcon.setVisibility(View.GONE);
        mIco.setVisibility(View.VISIBLE);
    }

    /**
     * Example images: one correct avatar chosen by sex, and two wrong ones shown beside it.
     */
    private static final String IMAGE_RIGHT_MAN = "http://media.sample.example/videos/real/Correct-1.jpg";
    private static final String IMAGE_RIGHT_WOMAN = "http://media.sample.example/videos/real/Correct-2.jpg";
    private static final String IMAGE_WRONG_1 = "http://media.sample.example/videos/real/error-1.jpg";
    private static final String IMAGE_WRONG_2 = "http://media.sample.example/videos/real/error-2.jpg";

}
