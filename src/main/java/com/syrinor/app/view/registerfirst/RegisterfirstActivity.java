/*
 * Collects an avatar, a nickname of at most 12 characters, a birthday and a sex. It then passes
 * them on to RegistersecondActivity. The avatar comes from the camera or gallery and is routed
 * through a square crop. onActivityResult runs for the source result, calls crop, then runs again
 * for the crop result and hands the file to the presenter. The presenter later reports the stored
 * key through iconImg. NextChage recolours Next after each change, and Next repeats the same four
 * checks before leaving. A field counts as unfilled while img_url or sex is empty or the date text
 * still reads 选择生日.
 */
package com.syrinor.app.view.registerfirst;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.syrinor.app.R;
import com.syrinor.app.bean.PubActivity;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SDCardUtil;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.utils.WebCommuntityActivity;
import com.syrinor.app.utils.timeselect.OnDateSetListener;
import com.syrinor.app.utils.timeselect.TimePickerDialog;
import com.syrinor.app.view.registersecond.RegistersecondActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 注册 界面一
 */

public class RegisterfirstActivity extends MVPBaseActivity<RegisterfirstContract.View, RegisterfirstPresenter>
        implements RegisterfirstContract.View, View.OnClickListener, OnDateSetListener {
    private TextView app, privacy;
    private LinearLayout time, man, woman;
    private ImageView img_man, img_woman;
    private TextView next, date, photograph, photoalbum;
    private ImageView back;
    private EditText nickName;
    private DatePicker datePicker;
    /**
     * Created once in the MaxTextLengthFilter constructor and reused, so over-length input reshows
     * one toast rather than creating new ones.
     */
    private Toast toast = null;
    private UtilDialog dialog;
    private ImageView icon;

    /**
     * Set by crop before the crop screen opens. While it is non-null and img_url is still empty,
     * Next shows the "uploading, please wait" toast instead of "fill in everything".
     */
    private Uri uritempFile = null;
    /**
     * Holds the key reported through iconImg, not a local path; it stays empty until that call.
     */
    private String img_url = "";          //头像地址
    /**
     * "1" after tapping man, "2" after tapping woman, empty until either is tapped.
     */
    private String sex = "";          //性别

    private static final int PHOTO_REQUEST_CAREMA = 1;//拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;//相册选择
    private static final int PHOTO_REQUEST_CUT = 3;//裁剪
    private File tempFile;
    private static final String PHOTO_FILE_NAME = "my_photo.jpg";

    private TimePickerDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PubActivity.addActivity(this);
        setContentView(R.layout.activity_register_first);
        initView();
    }

    private void initView() {
        app = findViewById(R.id.app);
        privacy = findViewById(R.id.privacy);
        app.setOnClickListener(this);
        privacy.setOnClickListener(this);
        time = findViewById(R.id.birthday);
        time.setOnClickListener(this);
        img_man = findViewById(R.id.img_man);
        img_woman = findViewById(R.id.img_woman);
        man = findViewById(R.id.man);
        woman = findViewById(R.id.woman);
        man.setOnClickListener(this);
        woman.setOnClickListener(this);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        nickName = findViewById(R.id.nickname);
        // The filter counts chars, so 12 Latin letters and 12 Chinese characters both reach the
        // limit.
        nickName.setFilters(new InputFilter[]{new MaxTextLengthFilter(12)});
        date = findViewById(R.id.date);
        date.setOnClickListener(this);
        //dialog
        dialog = new UtilDialog(this, R.layout.photo, Gravity.BOTTOM);
        photograph = dialog.findViewById(R.id.photograph);
        photoalbum = dialog.findViewById(R.id.photoalbum);
        photograph.setOnClickListener(this);
        photoalbum.setOnClickListener(this);


        icon = findViewById(R.id.icon);
        icon.setOnClickListener(this);

        datePicker = new DatePicker(this);
        datePicker.setRange(1900, 3000);
        datePicker.setAnimationStyle(R.style.myDialogTheme);
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Writes the picked date as year-month-day and refreshes the Next button.
                date.setText(year + "-" + month + "-" + day);
                NextChage();
            }
        });

        nickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                NextChage();
            }
        });
    }

    //将该代码设置到相应的控件中即可
    public static void showDatePickerDialog(Activity activity, int themedResId, final TextView tv) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on today's date. Months from the platform picker are zero-based, hence
        // the +1: picking 5 March 2001 writes "2001-3-5", without zero padding.
        DatePickerDialog dialog = new DatePickerDialog(activity, themedResId,
                //绑定监听器(How the parent is notified that the date is set.)
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                },
                // 设置初始日期
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        //设置时间终点为今天，不能选择未来时间
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.icon:
                dialog.show();
                break;
            case R.id.app:
                i = new Intent(RegisterfirstActivity.this, WebCommuntityActivity.class);
                i.putExtra("TITLE", "APP用户手册");
                i.putExtra("INTENT_EXTRA_URL", "http://www.portal.example/html/appsc.html");
                startActivity(i);
                break;
            case R.id.privacy:
                i = new Intent(RegisterfirstActivity.this, WebCommuntityActivity.class);
                i.putExtra("TITLE", "APP隐私权限政策");
                i.putExtra("INTENT_EXTRA_URL", "http://www.portal.example/html/appys.html");
                startActivity(i);
                break;
            case R.id.date://创建对话框
                showDatePickerDialog(this, 2, date);
                break;
            case R.id.man:
                sex = "1";
                img_man.setImageResource(R.drawable.xz);
                img_woman.setImageResource(R.drawable.wxz);
                NextChage();
                break;
            case R.id.woman:
                sex = "2";
                img_woman.setImageResource(R.drawable.xz);
                img_man.setImageResource(R.drawable.wxz);
                NextChage();
                break;
            case R.id.next:

                // These are the same four conditions as NextChage. For the date, only the
                // untouched 选择生日 text fails.
                if (!nickName.getText().toString().trim().equals("") &&
                        !date.getText().toString().trim().equals("选择生日") && !img_url.equals("") && !sex.equals("")) {
                    Intent intent = new Intent(RegisterfirstActivity.this, RegistersecondActivity.class);
                    intent.putExtra("nickname", nickName.getText().toString().trim());
                    intent.putExtra("icon", img_url);
                    intent.putExtra("date", date.getText().toString().trim());
                    intent.putExtra("sex", sex);
                    startActivity(intent);
                } else {
                    // A crop has produced a file but no key has arrived yet, so the user is told
                    // to wait rather than that fields are missing.
                    if (uritempFile != null && img_url.equals("")) {
                        Toast.makeText(RegisterfirstActivity.this, "图片正在上传,请稍后", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(RegisterfirstActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.photograph:

                dialog.dismiss();
                //利用系统自带的相机应用,调用相机
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // An output file is given only when external storage is mounted. It is always
                // my_photo.jpg in the app directory, so each capture overwrites the last.
                if (hasSdcard()) {
                    tempFile = new File(SDCardUtil.getAppDir(), PHOTO_FILE_NAME);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, SDCardUtil.getUriForFile(this, tempFile));
                }
                startActivityForResult(intent1, PHOTO_REQUEST_CAREMA);
                break;
            case R.id.photoalbum:
                dialog.dismiss();
                Intent intent2 = new Intent(Intent.ACTION_PICK);
                intent2.setType("image/*");
                startActivityForResult(intent2, PHOTO_REQUEST_GALLERY);
                break;
            default:
                break;
        }
    }

    //判断是否有SD卡
    private boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");//设置图片的路径类型
        // Grants read access so the cropping app can open a content URI it did not create.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        // Fixed file name, so each crop replaces the previous small.jpg; the result handler reads
        // the image back from this URI.
        uritempFile = Uri.parse("file:///" + SDCardUtil.getAppDir().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Gallery results are cropped whenever data is non-null, whatever the resultCode. Camera
        // results need RESULT_OK because the photo lives in tempFile, not in data.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            // 从相机返回的数据
            if (hasSdcard()) {
                // Crops the file the camera wrote through EXTRA_OUTPUT.
                crop(SDCardUtil.getUriForFile(this, tempFile));
            } else {
                Toast.makeText(RegisterfirstActivity.this,
                        "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 从剪切图片返回的数据
            if (data != null) {
                // The image is read from uritempFile rather than from data, because return-data
                // was set to false.
                if (uritempFile != null) {
                    Bitmap bitmap = getBitmapFromUri(uritempFile, this);
                    icon.setImageBitmap(bitmap);
                    if (uritempFile != null) {
                        //上传头像至七牛云
                        mPresenter.UploadImg2Qiniu(uritempFile.getPath());
                        Logger.e("TAG", "onActivityResult: " + img_url);
                    }
                }
            }
            try {
                // Deletes the captured photo once a crop result returns; any exception is printed
                // and ignored.
                tempFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every request code, so the button reflects whatever changed above.
        NextChage();
        super.onActivityResult(requestCode, resultCode, data);
    }

    //将uri图片转换成bitmap
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            // Any exception yields null, and setImageBitmap(null) then leaves the icon without an
            // image.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void showMsg() {

    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }

    class MaxTextLengthFilter implements InputFilter {
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max;
            toast = Toast.makeText(RegisterfirstActivity.this, "字符不能超过12个", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 235);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced range is removed. With max 12, 10 chars in
            // dest and 5 pasted into an empty selection, keep = 12 - (10 - 0) = 2 and onenew = 5.
            // The toast shows and only the first 2 chars are inserted. A keep of 0 or less returns
            // "" to reject the input; keep >= onenew returns null to accept it unchanged.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            int onenew = end - start;
            if (keep < onenew) {
                toast.show();
            }
            if (keep <= 0) {
                return "";
            } else if (keep >= onenew) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }

    @Override
    public void iconImg(String str) {
        img_url = str;
        NextChage();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) throws ParseException {

        String a = String.valueOf(millseconds).substring(0, 10);

        // Formats the picked time as yyyy-MM-dd HH:mm in the default time zone for display; the
        // value a is only logged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String b = sdf.format(new Date(millseconds));

        Logger.e("撒大大大", "=========" + a);
        date.setText(b);


    }

    /**
     * Swaps between two background drawables depending on whether all four inputs are set. Clicks
     * are never blocked here.
     */
    private void NextChage() {
        if (!nickName.getText().toString().trim().equals("") &&
                !date.getText().toString().trim().equals("选择生日") && !img_url.equals("") && !sex.equals("")) {
            next.setBackgroundResource(R.drawable.circular_blue_ban);
        } else {
            next.setBackgroundResource(R.drawable.circular_h);
        }
    }
}
