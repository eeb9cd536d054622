/*
 * Lets the signed-in user edit their profile: it fills the form from the AppUser singleton, asks
 * the presenter for five groups of tags, and lets the user toggle tags, pick or shoot an avatar
 * and crop it, then validates and saves. Saving takes one of two paths. If a crop has finished,
 * the presenter uploads the image first and calls back iconImg with the URL, which then builds the
 * request. Otherwise setInfo(null) sends the profile at once. The five tag lists and their
 * background arrays are filled only in showList. The camera file, the pending crop target and the
 * committed crop URI carry state across the startActivityForResult round trips.
 */
package com.syrinor.app.view.settinginfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import cn.qqtheme.framework.picker.DatePicker;

import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.bean.ContentBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.MyDatePickerdialog;
import com.syrinor.app.utils.RegExUtils;
import com.syrinor.app.utils.SDCardUtil;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, so the presenter calls back showList, iconImg and Success here,
 * and as the one click listener for every clickable view on the page and in the photo dialog.
 */
public class SettingInfoActivity extends MVPBaseActivity<SettingInfoContract.View, SettingInfoPresenter> implements SettingInfoContract.View, View.OnClickListener {
    private RelativeLayout touxiang;
    private AppCompatEditText nickname, height, weight, chat, qq;
    private TextView time, sex, tv_phone;
    private ImageView back;
    private TextView title, right, photograph, photoalbum;
    private ImageView icon;
    private DatePicker datePicker;
    /**
     * Each list backs one grid and starts empty until showList appends to it. Each item's select
     * flag is the only record of the user's choice, and setInfo reads it when building the save
     * request.
     */
    private List<ContentBean> datas_fengge, datas_ganqing, datas_neirong, datas_tiaojian, datas_yuyan;
    private MyGridView fengge, ganqing, neirong, tianjian, yuyan;
    private AbsAdapter<ContentBean> fengge_adapter, tiaojian_adapter, ganqing_adapter, yuyan_adapter, neirong_adapter;
    private UtilDialog dialog_photo;
    private static final String PHOTO_FILE_NAME = "my_photo.jpg";
    /**
     * Set only when the camera is launched with storage mounted; onActivityResult reads the same
     * file back to crop it.
     */
    private File tempFile;
    /**
     * The crop that has been committed; when it is non-null, pressing save uploads its path before
     * sending the profile.
     */
    private Uri uritempFile = null;
    /**
     * Target file of the crop currently in progress; it becomes uritempFile only when the crop
     * returns RESULT_OK.
     */
    private Uri pendingCropUri = null;
    private String img_url = "";
    /**
     * These request codes route each startActivityForResult reply to its branch in
     * onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Holds the last toast shown by MaxTextLengthFilter so that a new one can cancel it and
     * repeated over-length typing does not queue many toasts.
     */
    private Toast toast = null;
    /**
     * Per-group arrays indexed by item position, each holding a background resource. They stay
     * null until showList builds them.
     */
    private int[] mSelfIntroductionCards, mDateContentCards, mDateRequirementCards, mLanguageCards, mEmotionalStateCards;
    /**
     * Pool of four backgrounds; showList draws from it with nextInt(4), so that bound must match
     * this array's length.
     */
    private int[] mCardBackgrounds = {R.drawable.cardbg_blue, R.drawable.cardbg_coffee, R.drawable.cardbg_red, R.drawable.cardbg_yellow};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_info);
        // Must follow setContentView, because initView looks up views in the inflated layout.
        initView();
    }

    private void initView() {
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        //设置照片的dialog
        dialog_photo = new UtilDialog(this, R.layout.photo, Gravity.BOTTOM);
        // The dialog's two buttons share onClick cases with the page's own camera and choose
        // views, so both routes start the same flows.
        photograph = dialog_photo.findViewById(R.id.photograph);
        photoalbum = dialog_photo.findViewById(R.id.photoalbum);
        photograph.setOnClickListener(this);
        photoalbum.setOnClickListener(this);
        View photo = findViewById(R.id.choose);
        View camera = findViewById(R.id.camera);
        photo.setOnClickListener(this);
        camera.setOnClickListener(this);
        title = findViewById(R.id.title);
        right = findViewById(R.id.right);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);//返回
        title.setText("编辑资料");
        right.setText("保存");
        sex = findViewById(R.id.sex);
        // Any value other than "1" shows the second label.
        if (AppUser.getInstance().user.getSex().equals("1"))
            sex.setText("男");
        else
            sex.setText("女");
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        icon = findViewById(R.id.icon);
        time = findViewById(R.id.birthday);
        time.setOnClickListener(this);
        // Must run before the setText calls below, since it is what assigns nickname, height,
        // weight, chat and qq.
        setEditText();
        tv_phone = findViewById(R.id.tv_phone);
        GlideLoad.SetAvatarView(this, AppUser.getInstance().user.getPhoto(), icon);
        nickname.setText(AppUser.getInstance().user.getNickName());
        height.setText(AppUser.getInstance().user.getHeight());
        weight.setText(AppUser.getInstance().user.getWeight());
        chat.setText(AppUser.getInstance().user.getWeixin());
        qq.setText(AppUser.getInstance().user.getQq());
        tv_phone.setText(AppUser.getInstance().user.getPhone());
        time.setText(AppUser.getInstance().user.getBirthday());
        // The range limits the picker to the years 1900 through 3000; a picked date is written to
        // the birthday field as year-month-day.
        datePicker = new DatePicker(this);
        datePicker.setRange(1900, 3000);
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                time.setText(String.format("%s-%s-%s", year, month, day));
            }
        });

        //设置标签
        datas_fengge = new ArrayList<>();// 风格
        datas_ganqing = new ArrayList<>();// 感情
        datas_neirong = new ArrayList<>();// 内容
        datas_tiaojian = new ArrayList<>();// 条件
        datas_yuyan = new ArrayList<>();// 语言
        fengge = findViewById(R.id.fengge);// 风格
        neirong = findViewById(R.id.neirong);// 内容
        tianjian = findViewById(R.id.tiaojian);// 条件
        yuyan = findViewById(R.id.yuyan);// 语言
        ganqing = findViewById(R.id.hunyin);// 感情
        // The five adapters differ only in their list and background array. Both branches set
        // background and text colour because grid cells are recycled, and a cell reused from a
        // selected item would otherwise keep its card colour.
        fengge_adapter = new AbsAdapter<ContentBean>(this, datas_fengge, R.layout.item_content) {
            @Override
            public void showData(ViewHolder viewHolder, ContentBean info, int position) {
                TextView tView = viewHolder.getView(R.id.content);
                if (info.isSelect()) {
                    // The position indexes this group's background array, so each tag keeps the
                    // same colour every time it is drawn.
                    setTagBackground(position, tView, mSelfIntroductionCards);

                    tView.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    tView.setBackgroundResource(R.drawable.cardbg_normal);
                    tView.setTextColor(getResources().getColor(R.color.color_edit_hint));
                }
                tView.setText(info.getValue());
            }
        };
        neirong_adapter = new AbsAdapter<ContentBean>(this, datas_neirong, R.layout.item_content) {
            @Override
            public void showData(ViewHolder viewHolder, ContentBean info, int position) {
                TextView tView = viewHolder.getView(R.id.content);
                if (info.isSelect()) {
                    setTagBackground(position, tView, mDateContentCards);

                    tView.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    tView.setBackgroundResource(R.drawable.cardbg_normal);
                    tView.setTextColor(getResources().getColor(R.color.color_edit_hint));
                }
                tView.setText(info.getValue());
            }
        };
        tiaojian_adapter = new AbsAdapter<ContentBean>(this, datas_tiaojian, R.layout.item_content) {
            @Override
            public void showData(ViewHolder viewHolder, ContentBean info, int position) {
                TextView tView = viewHolder.getView(R.id.content);
                if (info.isSelect()) {
                    setTagBackground(position, tView, mDateRequirementCards);

                    tView.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    tView.setBackgroundResource(R.drawable.cardbg_normal);
                    tView.setTextColor(getResources().getColor(R.color.color_edit_hint));
                }
                tView.setText(info.getValue());
            }
        };
        yuyan_adapter = new AbsAdapter<ContentBean>(this, datas_yuyan, R.layout.item_content) {
            @Override
            public void showData(ViewHolder viewHolder, ContentBean info, int position) {
                TextView tView = viewHolder.getView(R.id.content);
                if (info.isSelect()) {
                    setTagBackground(position, tView, mLanguageCards);

                    tView.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    tView.setBackgroundResource(R.drawable.cardbg_normal);
                    tView.setTextColor(getResources().getColor(R.color.color_edit_hint));
                }
                tView.setText(info.getValue());
            }
        };
        ganqing_adapter = new AbsAdapter<ContentBean>(this, datas_ganqing, R.layout.item_content) {
            @Override
            public void showData(ViewHolder viewHolder, ContentBean info, int position) {
                TextView tView = viewHolder.getView(R.id.content);
                if (info.isSelect()) {
                    setTagBackground(position, tView, mEmotionalStateCards);

                    tView.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    tView.setBackgroundResource(R.drawable.cardbg_normal);
                    tView.setTextColor(getResources().getColor(R.color.color_edit_hint));
                }
                tView.setText(info.getValue());
            }
        };
        fengge.setAdapter(fengge_adapter);
        neirong.setAdapter(neirong_adapter);
        tianjian.setAdapter(tiaojian_adapter);
        yuyan.setAdapter(yuyan_adapter);
        ganqing.setAdapter(ganqing_adapter);
        // Called after the adapters exist, because the reply arrives in showList, which notifies
        // them; the grids stay empty until then.
        mPresenter.getBiaoqian(okHttpUtil);
        fengge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multi-select: a click only flips that item's flag, and any number of items may
                // stay selected.
                if (datas_fengge.get(position).isSelect()) {
                    datas_fengge.get(position).setSelect(false);
                } else {
                    datas_fengge.get(position).setSelect(true);
                }
                fengge_adapter.notifyDataSetChanged();
            }
        });

        neirong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (datas_neirong.get(position).isSelect()) {
                    datas_neirong.get(position).setSelect(false);
                } else {
                    datas_neirong.get(position).setSelect(true);
                }
                neirong_adapter.notifyDataSetChanged();
            }
        });

        tianjian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (datas_tiaojian.get(position).isSelect()) {
                    datas_tiaojian.get(position).setSelect(false);
                } else {
                    datas_tiaojian.get(position).setSelect(true);
                }
                tiaojian_adapter.notifyDataSetChanged();
            }
        });


        yuyan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (datas_yuyan.get(position).isSelect()) {
                    datas_yuyan.get(position).setSelect(false);
                } else {
                    datas_yuyan.get(position).setSelect(true);
                }
                yuyan_adapter.notifyDataSetChanged();
            }
        });

        ganqing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //单选
                boolean wasSelected = datas_ganqing.get(position).isSelect();
                for (int i = 0; i < datas_ganqing.size(); i++) {
                    datas_ganqing.get(i).setSelect(false);
                }
                if (wasSelected) {
                    datas_ganqing.get(position).setSelect(false);
                } else {
                    datas_ganqing.get(position).setSelect(true);
                }
                ganqing_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Assigns the editable fields and caps their lengths: nickname 6, height 3, weight 3, WeChat
     * 20 and QQ 11 characters.
     */
    private void setEditText() {
        nickname = findViewById(R.id.nickname);
        nickname.setFilters(new InputFilter[]{new MaxTextLengthFilter(6)});
        height = findViewById(R.id.height);
        height.setFilters(new InputFilter[]{new MaxTextLengthFilter(3)});
        weight = findViewById(R.id.weight);
        weight.setFilters(new InputFilter[]{new MaxTextLengthFilter(3)});
        chat = findViewById(R.id.chat);
        chat.setFilters(new InputFilter[]{new MaxTextLengthFilter(20)});
        qq = findViewById(R.id.qq);
        qq.setFilters(new InputFilter[]{new MaxTextLengthFilter(11)});
    }

    /**
     * 限制输入最大字数的InputFilter
     */
    class MaxTextLengthFilter implements InputFilter {

        /**
         * Largest length the field may reach after an edit.
         */
        private int mMaxLength;

        public MaxTextLengthFilter(int mMaxLength) {
            this.mMaxLength = mMaxLength;
        }

        /**
         * Works out how many characters of the incoming text still fit: the cap minus what remains
         * of the field once the replaced range is removed. For example, with a cap of 6, a field
         * "abcd" and "xyz" typed at the end (dstart = dend = 4), keep = 6 - 4 = 2 and only "xy" is
         * inserted. On a full field, keep is 0 and the input is dropped.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            int destEnd = end - start;

            // A toast is shown whenever the input is cut short or dropped, naming the limit.
            if (keep < destEnd) {
                // Cancels the previous toast so only the newest message stays on screen.
                if (toast != null) toast.cancel();
                toast = Toast.makeText(SettingInfoActivity.this, "字符不能超过" + mMaxLength + "个", Toast.LENGTH_SHORT);
                toast.show();

            }
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                // Returning null tells the framework to accept the source text unchanged.
                return null;//保留原始输入
            } else {
                // Keeps only the first keep characters of the new text.
                return source.subSequence(start, start + keep);

            }
        }


    }

    /**
     * Falls back to the blue card when the array is still null (before showList) or too short for
     * the position; otherwise it uses the background assigned to that position.
     */
    private void setTagBackground(int position, TextView tView, int[] cardBackgrounds) {
        if (null == cardBackgrounds || cardBackgrounds.length <= position) {
            tView.setBackgroundResource(R.drawable.cardbg_blue);
        } else {
            tView.setBackgroundResource(cardBackgrounds[position]);
        }
    }

    /**
     * Opens a date dialog that starts on today and sets its latest selectable date to 18 years
     * before now. The picked date is written to tv as year-month-day without zero padding, for
     * example 1990-3-7.
     */
    public static void showDatePickerDialog(Activity activity, int themeResId, final TextView tv) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        Calendar calendar = Calendar.getInstance();
        // The calendar supplies the dialog's initial year, month and day before it is moved back,
        // so one instance serves both values.
        MyDatePickerdialog myDatePickerdialog = new MyDatePickerdialog(activity, themeResId,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added to give the calendar month.
                        tv.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                        Logger.e("TAG", "onDateSet: 2222222222");
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Resets to the current time and then steps back 18 years; the result in milliseconds
        // becomes the picker's maximum date.
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, -18);
        myDatePickerdialog.getDatePicker().setMaxDate(calendar.getTime().getTime());
        myDatePickerdialog.show();
    }

    /**
     * 自动弹出编辑框(软键盘)
     *
     * @param context  上下文
     * @param editText 输入框
     */
    public static void keyboardShow(Context context, final View editText) {
        // Only delegates to inputMethodShow.
        inputMethodShow(context, editText);
    }

    /**
     * inputmethod  show
     *
     * @param context  上下文
     * @param editText 输入框
     */
    public static void inputMethodShow(Context context, View editText) {
        // Focuses the view first so that showSoftInput has a focused target to attach the keyboard
        // to.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.birthday:
                showDatePickerDialog(SettingInfoActivity.this, 3, time);
                break;
            case R.id.photo:
                dialog_photo.show();
                break;
            case R.id.choose:
            // The gallery picker accepts any image type, and its reply comes back under
            // PHOTO_REQUEST_GALLERY for cropping.
            case R.id.photoalbum:
                // 从相册中选择照片
                dialog_photo.dismiss();
                Intent getImage = new Intent(Intent.ACTION_PICK);
                getImage.setType("image/*");
                startActivityForResult(getImage, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.camera:
            case R.id.photograph:
                // 调用系统的相机
                dialog_photo.dismiss();
                // When storage is mounted, tempFile is created and its URI is passed as
                // EXTRA_OUTPUT, so the camera writes the full-size photo there. Without storage,
                // no output is set.
                Intent getImageByCamera = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                if (hasSdcard()) {
                    tempFile = new File(SDCardUtil.getAppDir(), PHOTO_FILE_NAME);
                    // 从文件中创建uri
                    Uri uri = SDCardUtil.getUriForFile(this, tempFile);
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                startActivityForResult(getImageByCamera, PHOTO_REQUEST_CAREMA);
                break;
            case R.id.right:
                // requireNonNull throws if a field returns null text, so the checks below always
                // work on non-null strings.
                String NickNameText = Objects.requireNonNull(nickname.getText()).toString().trim();
                String HightText = Objects.requireNonNull(height.getText()).toString().trim();
                String WeightText = Objects.requireNonNull(weight.getText()).toString().trim();
                String QQText = Objects.requireNonNull(qq.getText()).toString().trim();
                String WeixingText = Objects.requireNonNull(chat.getText()).toString().trim();
                // Checks run in order and the first failure shows a toast and returns before the
                // loading view appears. The rules are: a nickname is required; at least one of QQ
                // or WeChat must be given; a given WeChat ID must be 6 to 20 letters, digits,
                // hyphens or underscores; a given QQ must be 5 to 11 digits. Height and weight may
                // be left empty.
                if (NickNameText.equals("")) {
                    showToast("请填写您的昵称");
                    return;
                } else if (!RegExUtils.isMatched(NickNameText, "^\\w{1,10}$")) {
                    showToast("昵称不规范");
                    return;
                } else {
                    if (QQText.equals("") && WeixingText.equals("")) {
                        showToast("QQ或者微信请至少填写一个");
                        return;
                    } else if (!WeixingText.equals("") && !RegExUtils.isMatched(WeixingText,
                            "^[A-Za-z0-9-_]{6,20}$")) {
                        showToast("微信填写不规范请重新填写");
                        return;
                    } else if (!QQText.equals("") && !RegExUtils.isMatched(QQText, "^\\d{5,11}$")) {
                        showToast("QQ填写不规范请重新填写");
                        return;
                    } else if (!HightText.equals("") && !RegExUtils.isMatched(HightText, "^[1-2]\\d{2}$")) {
                        showToast("身高信息不符合规范请重新填写");
                        return;
                    } else if (!WeightText.equals("") && !RegExUtils.isMatched(WeightText, "^[1-2]?\\d{2}$")) {
                        showToast("体重信息不符合规范请重新填写");
                        return;
                    } else {
                        showLoadingView("正在修改...");
                        // Once a crop has completed, uritempFile holds the cropped file's path.
                        // The image is uploaded first, and the profile is sent later from iconImg
                        // with the returned URL. Without a crop, the profile is sent at once with
                        // no photo.
                        if (uritempFile != null) {
                            // Only the upload starts here; the profile is sent when the presenter
                            // returns the URL through iconImg.
                            mPresenter.UploadImg2Qiniu(uritempFile.getPath());
                        } else {
                            try {
                                setInfo(null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A JSON error while building the request hides the loading view
                                // with a failure message.
                                dismissLoadingViewWhenFailed("修改失败");
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds the save request from the current field text rather than from AppUser, so unsaved
     * edits are what gets sent, and passes it to the presenter as a JSON string. The put calls are
     * what may throw JSONException.
     */
    private void setInfo(String url_img) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", AppUser.getInstance().user.getId());
        jsonObject.put("nickName", nickname.getText().toString().trim());
        jsonObject.put("birthday", time.getText().toString().trim());
        jsonObject.put("height", height.getText().toString().trim());
        jsonObject.put("weight", weight.getText().toString().trim());
        jsonObject.put("qq", qq.getText().toString().trim());
        jsonObject.put("weixin", chat.getText().toString().trim());
        // A null or blank URL leaves the photo key out entirely, which is the case when no new
        // avatar was cropped.
        if (url_img != null && !url_img.trim().equals("")) {
            jsonObject.put("photo", url_img);
        }
        // The selected tag ids from all five groups go into one flat array, in the order style,
        // emotional state, language, requirements, then content.
        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < datas_fengge.size(); j++) {
            if (datas_fengge.get(j).isSelect()) {
                jsonArray.put(datas_fengge.get(j).getId());
            }
        }
        for (int j = 0; j < datas_ganqing.size(); j++) {
            if (datas_ganqing.get(j).isSelect()) {
                jsonArray.put(datas_ganqing.get(j).getId());
            }
        }
        for (int j = 0; j < datas_yuyan.size(); j++) {
            if (datas_yuyan.get(j).isSelect()) {
                jsonArray.put(datas_yuyan.get(j).getId());
            }
        }
        for (int j = 0; j < datas_tiaojian.size(); j++) {
            if (datas_tiaojian.get(j).isSelect()) {
                jsonArray.put(datas_tiaojian.get(j).getId());
            }
        }
        for (int j = 0; j < datas_neirong.size(); j++) {
            if (datas_neirong.get(j).isSelect()) {
                jsonArray.put(datas_neirong.get(j).getId());
            }
        }
        jsonObject.put("userData", jsonArray);
        mPresenter.setInfo(okHttpUtil, jsonObject.toString());
    }

    @Override
    public void showMsg(String msg) {
        // Presenter messages are shown as short toasts.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void iconImg(String url_img) {
        try {
            setInfo(url_img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void Success() {
        finish();
    }

    @Override
    public void dissDialog() {

    }

    @Override
    public void showList(List<ContentBean> fengge, List<ContentBean> neirong, List<ContentBean> tiaojian, List<ContentBean> yuyan, List<ContentBean> ganqing) {
        datas_fengge.addAll(fengge);
        datas_neirong.addAll(neirong);
        datas_tiaojian.addAll(tiaojian);
        datas_yuyan.addAll(yuyan);
        datas_ganqing.addAll(ganqing);
        mDateContentCards = new int[neirong.size()];
        for (int i = 0; i < neirong.size(); i++) {
            // Each tag gets a random one of the four card backgrounds. Because this happens once
            // per load, the colours stay the same across redraws but can change between visits.
            mDateContentCards[i] = mCardBackgrounds[new Random().nextInt(4)];
        }
        mLanguageCards = new int[yuyan.size()];
        for (int i = 0; i < yuyan.size(); i++) {
            mLanguageCards[i] = mCardBackgrounds[new Random().nextInt(4)];
        }
        mEmotionalStateCards = new int[ganqing.size()];
        for (int i = 0; i < ganqing.size(); i++) {
            mEmotionalStateCards[i] = mCardBackgrounds[new Random().nextInt(4)];
        }
        mSelfIntroductionCards = new int[fengge.size()];
        for (int i = 0; i < fengge.size(); i++) {
            mSelfIntroductionCards[i] = mCardBackgrounds[new Random().nextInt(4)];
        }
        mDateRequirementCards = new int[tiaojian.size()];
        for (int i = 0; i < tiaojian.size(); i++) {
            mDateRequirementCards[i] = mCardBackgrounds[new Random().nextInt(4)];
        }
        // Notified only after the background arrays exist, so selected items drawn now get their
        // assigned colours.
        fengge_adapter.notifyDataSetChanged();
        neirong_adapter.notifyDataSetChanged();
        tiaojian_adapter.notifyDataSetChanged();
        yuyan_adapter.notifyDataSetChanged();
        ganqing_adapter.notifyDataSetChanged();
    }


    /**
     * True only for MEDIA_MOUNTED; a read-only or missing card both count as no card.
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Sends the crop intent for a square 1:1 crop scaled to 250 by 250, written as a JPEG to
     * small.jpg in the app directory. return-data false makes the result arrive as that file
     * rather than as a bitmap extra. The read grant lets the crop activity open a content URI.
     */
    private void crop(Uri uri) {
        //裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        // uritempFile is set only once the crop result arrives, and the save button uploads whatever
        // path it holds.
        pendingCropUri = Uri.parse("file:///" + SDCardUtil.getAppDir().getPath() + "/" + "small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery branch does not check resultCode and relies on data being null to skip
        // cropping.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            if (hasSdcard()) {
                crop(SDCardUtil.getUriForFile(this, tempFile));
            } else {
                Toast.makeText(SettingInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // Promotes the pending crop only on success, so after a cancel the previous crop, if
            // any, is still the one uploaded on save.
            if (resultCode == RESULT_OK) uritempFile = pendingCropUri;
            if (data != null) {
                if (uritempFile != null) {
                    // Shows the cropped file as the avatar preview; if decoding fails,
                    // getBitmapFromUri returns null and the image view is cleared.
                    Bitmap bitmap = getBitmapFromUri(uritempFile, SettingInfoActivity.this);
                    icon.setImageBitmap(bitmap);
                    if (uritempFile != null)
                        Logger.e("TAG", "onActivityResult: " + img_url);
                }
            }
            // Removes the camera's full-size photo once cropping is over. tempFile is null when
            // the camera was never used, and the broad catch covers that case as well as any
            // failure to delete.
            try {
                //删除tempFile防止占用空间
                tempFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The superclass still receives every result, including ones that no branch above handles.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the whole image through the content resolver; any exception is printed and reported
     * as null.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context mContext) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
