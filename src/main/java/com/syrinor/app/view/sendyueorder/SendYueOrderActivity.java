/*
 * Lets a user compose an order from a date, an hour slider, a type, a requirement, an address,
 * optional tags and up to six photos, then opens the payment screen with it all packed as JSON.
 * Photos come from the camera or the photo picker, go into the shared Bimp lists, and are decoded
 * on a worker thread by GridAdapter.loading(), which posts back to the main thread to redraw the
 * grid. Pressing send either moves straight to validation and postJson, or first passes the saved
 * PNG paths to the presenter, whose URLs arrive in backPhoto. Tags load through the presenter's
 * getContent and arrive in backContent.
 */
package com.syrinor.app.view.sendyueorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.TimePicker;

import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.bean.ContentBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.MyDatePickerdialog;
import com.syrinor.app.utils.MyTimePickerDialog;
import com.syrinor.app.utils.SDCardUtil;
import com.syrinor.app.utils.WebCommuntityActivity;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;
import com.syrinor.app.utils.photoUtil.Bimp;
import com.syrinor.app.utils.photoUtil.ChosePhotoActivity;
import com.syrinor.app.utils.photoUtil.FileUtils;
import com.syrinor.app.utils.photoUtil.PhotoActivity;
import com.syrinor.app.view.MyGridView;
import com.syrinor.app.view.paysendorder.PaysendorderActivity;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for composing an order: date, hour, type, requirement, address, tags and photos. Photo
 * state lives in the static Bimp lists (paths holds paths, bitmaps holds decoded bitmaps,
 * decodedCount is the count decoded so far), so cleanFile must reset them whenever the screen is
 * left.
 */
public class SendYueOrderActivity extends MVPBaseActivity<SendYueOrderContract.View, SendYueOrderPresenter> implements SendYueOrderContract.View,View.OnClickListener {

    /**
     * "0" means no type is chosen, and backPhoto and startPay stop while it holds. The style
     * dialog sets "1" or "2".
     */
    private String pay_type = "0";
    private TextView date;
    private EditText yaoqiu;
    private EditText address;
    private AbsAdapter<ContentBean> content_adapter;
    private List<ContentBean> contents;
    private LinearLayout send;
    private ImageView back;
    private ImageView chose_photo;
    private TextView bottomprice;
    /**
     * Size of one photo tile from GridItemSize's nine-grid layout, set in initView and applied
     * both to the chose_photo button and to every tile in GridAdapter.getView.
     */
    private int picHeight;
    private int picWidth;
    private ImageView nickname, sex;
    private GridAdapter adapter;
    /**
     * Each flips between "0" and "1" when its switch image is tapped, and postJson sends them as
     * isAnonymity and isSameSex.
     */
    private String nick_name = "0", sex_t = "0";
    private MyGridView contentgridView;
    private MyGridView noScrollgridview;
    //时间选择
    private TimePicker timePicker;
    private DatePicker datePicker;
    private TextView title;
    private TextView mDateForm;
    private ViewGroup mDateStyle;
    private ViewGroup mDateTimeLayout;
    private TextView mDateTimeText;
    private TickSeekBar mTickSeekBar;
    /**
     * One background per loaded tag, picked at random by backContent from the four entries of
     * mCardBackgrounds; showData uses it only while a tag is selected.
     */
    private int[] mCards;
    private int[] mCardBackgrounds = new int[]{
            R.drawable.cardbg_blue, R.drawable.cardbg_coffee,
            R.drawable.cardbg_red, R.drawable.cardbg_yellow};
    /**
     * Set by showDialog and dismissed by dissDialog, so dissDialog expects showDialog to have run
     * first.
     */
    private Dialog dialog;
    private TextView canSendCheck;
    private boolean isCanSend = true;//是否同意协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_yue_order);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }


    /**
     * update() starts loading(), which decodes any paths added to Bimp.paths by the camera or picker
     * while this screen was stopped.
     */
    @Override
    protected void onRestart() {
        adapter.update();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paths can be added while this screen is away, by the camera result or the picker, so the
        // choice between the large add button and the photo grid is made again on every resume.
        if (Bimp.paths.size() > 0) {
            Logger.d("asd", "Init: 5555555555555");
            chose_photo.setVisibility(View.GONE);
            noScrollgridview.setVisibility(View.VISIBLE);
        } else {
            chose_photo.setVisibility(View.VISIBLE);
            noScrollgridview.setVisibility(View.GONE);
        }


    }

    /**
     * The month in the callback counts from 0, so one is added before display; the text is written
     * as year-month-day with no zero padding.
     */
    public static void showDatePickerDialog(Activity activity, int themeResId, final TextView tv) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        Calendar calendar = Calendar.getInstance();
        MyDatePickerdialog datePickerdialog = new MyDatePickerdialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(android.widget.DatePicker datePicker, int year, int month, int dayOfMonth) {
                tv.setText(year + "-" + (month+1) + "-" + dayOfMonth);
                Logger.e("TAG","onDateSet: 2222222222");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The minimum is set one second before now so that today stays selectable and earlier days
        // are blocked.
        datePickerdialog.getDatePicker().setMinDate(new Date().getTime() - 1000);// 当前日期的毫秒形式

        datePickerdialog.show();

    }


    /**
     * Appends the picked time to the text already in tv, so it is meant to run after a date has
     * been written there; the dialog runs in 24-hour mode and the callback turns that into a
     * 12-hour label.
     */
    public static void showTimePickerDialog(Activity activity, int themeResId, final TextView tv) {
        // Calendar日历类
        Calendar calendar = Calendar.getInstance();

        TimePickerDialog dialog = new MyTimePickerDialog(activity, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                String dateText = tv.getText().toString().trim();

                Logger.e("TAG", "onDateSet: 1111111111");
                // Hours 13 to 23 lose 12 and get the PM marker, while 0 to 12 keep their value
                // with the AM marker; for example 14:05 becomes PM 2:05 and 9:07 becomes AM 9:07,
                // the minute padded to two digits when below 10.
                if (hourOfDay >= 13) {
                    if (minute < 10) {
                        tv.setText(dateText + "   下午" + (hourOfDay - 12) + ":0" + minute);
                    } else {
                        tv.setText(dateText + "   下午" + (hourOfDay - 12) + ":" + minute);
                    }
                } else {
                    if (minute < 10) {
                        tv.setText(dateText + "   上午" + (hourOfDay) + ":0" + minute);
                    } else {
                        tv.setText(dateText + "   上午" + (hourOfDay) + ":" + minute);
                    }
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        dialog.show();
    }


    /**
     * Wires every widget, builds both adapters, starts the first photo decode through
     * adapter.update() and asks the presenter for the tag list; it must run before onResume and
     * onRestart, which use chose_photo, noScrollgridview and adapter.
     */
    private void initView() {

        title = findViewById(R.id.title);
        title.setText("发布活动");

        // 同意用户协议
        ViewGroup agreement = findViewById(R.id.agreement);
        TextView agreeText = findViewById(R.id.agree_text);
        canSendCheck = findViewById(R.id.agree_check);
        agreeText.setOnClickListener(this);
        agreement.setOnClickListener(this);

        //     时间形式的选择
        mDateForm = findViewById(R.id.date_form);
        mDateStyle = findViewById(R.id.date_style);
        mDateStyle.setOnClickListener(this);

        mDateTimeLayout = findViewById(R.id.date_time);
        mDateTimeLayout.setVisibility(View.GONE);
        mDateTimeText = findViewById(R.id.date_time_text);

        mTickSeekBar = findViewById(R.id.time_seekBar);
        mTickSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                setDateTime(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });
        // Fills the hour label from the slider's starting position, so it shows a value before the
        // user drags.
        setDateTime(mTickSeekBar.getProgress());

        bottomprice = findViewById(R.id.bottom_price);

        nickname = findViewById(R.id.nickname);
        sex = findViewById(R.id.sex);
        nickname.setOnClickListener(this);
        sex.setOnClickListener(this);

        address = findViewById(R.id.address);
        yaoqiu = findViewById(R.id.yaoqiu);

        contents = new ArrayList<>();
        contentgridView = findViewById(R.id.gridView);
        content_adapter = new AbsAdapter<ContentBean>(SendYueOrderActivity.this, contents, R.layout.item_content) {
            @Override
            public void showData(ViewHolder vh, ContentBean item, int position) {
                TextView icon = vh.getView(R.id.content);
                if (item.isSelect()) {
                    // Tags appended by a later backContent call can sit past the end of mCards,
                    // since mCards is rebuilt at the new batch's size; those positions fall back
                    // to the red card.
                    if (mCards != null && mCards.length > position) {
                        icon.setBackgroundResource(mCards[position]);
                    } else {
                        icon.setBackgroundResource(R.drawable.cardbg_red);
                    }
                    icon.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    icon.setBackgroundResource(R.drawable.cardbg_normal);
                    icon.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                }
                icon.setText(item.getValue());
            }
        };
        contentgridView.setAdapter(content_adapter);

        noScrollgridview = findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Measures the tile size once from the grid before any tile or the add button is laid out.
        GridItemSize gridItemSize = new GridItemSize(SendYueOrderActivity.this, noScrollgridview, GridItemSize.GRID_TYPE_NINE).invoke();
        picWidth = gridItemSize.getPicWidth();
        picHeight = gridItemSize.getPicHeight();
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);

        date = findViewById(R.id.date);
        chose_photo = findViewById(R.id.chose_photo);
        LinearLayout.LayoutParams l_params = (LinearLayout.LayoutParams) chose_photo.getLayoutParams();
        l_params.height = picHeight;
        l_params.width = picWidth;
        chose_photo.setLayoutParams(l_params);
        chose_photo.setOnClickListener(this);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(SendYueOrderActivity.this, TimePickerDialog.THEME_HOLO_LIGHT, date);
            }
        });
        timePicker = new TimePicker(this);
        datePicker = new DatePicker(this);
        datePicker.setRange(2018, 3000);
        // The library date picker writes year-month-day into date and then chains straight into
        // the time picker.
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                date.setText(year + "-" + month + "-" + day);
                timePicker.show();
            }
        });
        timePicker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                String mday = date.getText().toString().trim();
                // The hour string is parsed as a number; 13 and above become PM with 12 taken off,
                // all others keep the hour as given with the AM marker.
                if (Integer.parseInt(hour) >= 13) {
                    date.setText(mday + "  下午 " + (Integer.parseInt(hour) - 12) + ":" + minute);
                } else {
                    date.setText(mday + "  上午 " + hour + ":" + minute);
                }
            }
        });
        if (Bimp.paths.size() > 0) {
            chose_photo.setVisibility(View.GONE);
            noScrollgridview.setVisibility(View.VISIBLE);
        }
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The last tile, at index bitmaps.size(), is the add tile and opens the camera or
                // picker popup; any other tile opens PhotoActivity with that tile's index as "ID".
                if (position == Bimp.bitmaps.size()) {
                    new PopupWindows(SendYueOrderActivity.this, noScrollgridview);
                } else {
                    Intent intent = new Intent(SendYueOrderActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    SendYueOrderActivity.this.startActivity(intent);
                }
            }
        });
        ((SendYueOrderPresenter) mPresenter).getContent(okHttpUtil);
        contentgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping a tag flips its selected flag; getContent later collects every selected tag
            // in list order.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (contents.get(position).isSelect()) {
                    contents.get(position).setSelect(false);
                } else {
                    contents.get(position).setSelect(true);
                }
                content_adapter.notifyDataSetChanged();
            }
        });
        setAgreeChecked();
    }

    /**
     * Only the look of the tick box and send button changes here; the send branch of onClick reads
     * isCanSend directly and returns early when it is false.
     */
    private void setAgreeChecked() {
        if (isCanSend) {
            canSendCheck.setBackground(getResources().getDrawable(R.drawable.choose_checked));
            send.setBackground(getResources().getDrawable(R.drawable.bg_button_corner_pink));
        } else {
            canSendCheck.setBackground(getResources().getDrawable(R.drawable.choose_uncheck));
            send.setBackground(getResources().getDrawable(R.drawable.bg_button_corner_pink_40));
        }
    }

    /**
     * 设置时间
     */
    private void setDateTime(int hour) {
        // Turns the slider's value into a whole-hour label, padding single digits: 7 gives "07:00"
        // and 15 gives "15:00". The time layout starts hidden and is shown on the first call.
        String dateTime;
        if (hour < 10) {
            dateTime = "0" + hour + ":00";
        } else {
            dateTime = hour + ":00";
        }
        mDateTimeLayout.setVisibility(View.VISIBLE);
        mDateTimeText.setText(dateTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_text:
                Intent aintent = new Intent(SendYueOrderActivity.this, WebCommuntityActivity.class);
                aintent.putExtra("TITLE", "APP用户手册");
                aintent.putExtra("INTENT_EXTRA_URL", "http://app.example/kefu/appsc.php");
                startActivity(aintent);
                break;
            // Tapping the agreement row flips consent and refreshes both images.
            case R.id.agreement:
                isCanSend = !isCanSend;
                setAgreeChecked();
                break;
            case R.id.date_style:
                final String[] items = new String[]{"我约对方", "对方约我"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("请选择活动形式");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen index is stored one-based, so the first item sets "1" and the
                        // second "2", leaving "0" for nothing chosen.
                        pay_type = (which + 1) + "";
                        mDateForm.setText(items[which]);
                    }
                });
                builder.create().show();
                break;
            case R.id.chose_photo:
                // The large add button acts only while no photo is decoded; the keyboard is hidden
                // first so it does not sit over the popup.
                if (Bimp.bitmaps.size() == 0) {
                    View view = this.getWindow().peekDecorView();
                    if (null != view) {
                        InputMethodManager ims = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        ims.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    new PopupWindows(SendYueOrderActivity.this, noScrollgridview);
                }
                break;
            case R.id.nickname:
                if (nick_name.equals("0")) {
                    nick_name = "1";
                    nickname.setImageResource(R.drawable.huadong_xuanzhong);
                } else {
                    nick_name = "0";
                    nickname.setImageResource(R.drawable.huadong);
                }
                break;
            case R.id.sex:
                if (sex_t.equals("0")) {
                    sex_t = "1";
                    sex.setImageResource(R.drawable.huadong_xuanzhong);
                } else {
                    sex_t = "0";
                    sex.setImageResource(R.drawable.huadong);
                }
                break;
            case R.id.send:
                if (!isCanSend) {
                    return;
                }
                // Each photo path is mapped to the PNG copy loading() saved for it: for example
                // ".../IMG_1.jpg" gives the base name "IMG_1" and then FileUtils.SDPATH +
                // "IMG_1.png".
                List<String> lists = new ArrayList<String>();
                String fileName = null;
                for (int i = 0; i < Bimp.paths.size(); i++) {
                    fileName = Bimp.paths.get(i).substring(Bimp.paths.get(i).lastIndexOf("/") + 1, Bimp.paths.get(i).lastIndexOf("."));
                    String newStr = FileUtils.SDPATH + fileName + ".png";
                    lists.add(newStr);
                }
                // With no photos the order goes straight to validation and the payment screen;
                // otherwise the list goes to the presenter, and the result is expected to come
                // back through backPhoto.
                if (lists.size() == 0) {
                    startPay();
                } else {
                    mPresenter.SendPhoto2Qiniu(lists);
                }
                break;
            case R.id.back:
                // finish() only schedules the close, so cleanFile still runs here and empties the
                // shared photo state before the screen goes.
                finish();

                cleanFile();

                break;
        }
    }

    @Override
    public void showDialog() {
        dialog = LoadingUtils.createLoadingDialog(SendYueOrderActivity.this, "正在上传，请稍后...");
    }

    @Override
    public void dissDialog() {
        dialog.dismiss();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(SendYueOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void backPhoto(List<String> urls) {
        // Validation runs only after the photos are sent, so a missing type or field shows a toast
        // here and the order is not posted.
        if (pay_type.equals("0")) {
            Toast.makeText(SendYueOrderActivity.this, "请选择约会方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // Requirement and address must be non-blank, and the date text must no longer read exactly
        // "YYYY-MM".
        if (yaoqiu.getText().toString().trim().equals("") || address.getText().toString().trim().equals("") || date.getText().toString().trim().equals("YYYY-MM")) {
            Toast.makeText(SendYueOrderActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            // Each URL becomes its own {"photoUrl": url} object, kept in the order received.
            for (int i = 0; i < urls.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("photoUrl", urls.get(i));
                jsonArray.put(obj);
            }
            postJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks as backPhoto for an order with no photos, posting an empty photo array.
     */
    private void startPay() {
        if (pay_type.equals("0")) {
            Toast.makeText(SendYueOrderActivity.this, "请选择约会方式", Toast.LENGTH_SHORT).show();
            return;
        }
        if (yaoqiu.getText().toString().trim().equals("") || address.getText().toString().trim().equals("") || date.getText().toString().trim().equals("YYYY-MM")) {
            Toast.makeText(SendYueOrderActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            postJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the order JSON from the current screen state and opens the payment screen with
     * request code 100; address, date text and tags are also passed as separate extras for that
     * screen.
     */
    private void postJson(JSONArray jsonArray) throws JSONException {
        Intent intent = new Intent(SendYueOrderActivity.this, PaysendorderActivity.class);
        JSONObject js = new JSONObject();
        JSONObject info = new JSONObject();
        info.put("id", AppUser.getInstance().user.getId());
        js.put("createUserInfo", info);
        js.put("id", "");
        js.put("isAnonymity", nick_name);
        js.put("isSameSex", sex_t);
        js.put("orderRequire", yaoqiu.getText().toString().trim());
        js.put("orderType", pay_type);
        js.put("position", address.getText().toString().trim());
        // Joins the date text with the slider hour label, separated by one space.
        js.put("time", date.getText().toString().trim() + " " + mDateTimeText.getText().toString().trim());
        js.put("userOrderPhoto", jsonArray);
        js.put("photoUrl", "");
        // getContent is called twice, once for the JSON and once for the "tag" extra, with no tag
        // change in between, so both carry the same string.
        js.put("content", getContent());
        intent.putExtra("json", js.toString());
        intent.putExtra("address", address.getText().toString().trim());
        intent.putExtra("time", date.getText().toString().trim());
        intent.putExtra("tag", getContent());
        startActivityForResult(intent, 100);
    }


    @Override
    public void backContent(List<ContentBean> contents_) {
        // Each new tag gets a random card colour, nextInt(4) giving 0 to 3 to match the four
        // backgrounds.
        mCards = new int[contents_.size()];
        for (int i = 0; i < contents_.size(); i++) {
            mCards[i] = mCardBackgrounds[new Random().nextInt(4)];
        }
        // Tags are appended, not replaced, so a second call adds to the list.
        contents.addAll(contents_);
        content_adapter.notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Activity activity) {
            inflater = LayoutInflater.from(activity);
        }

        public void update() {
            loading();
        }

        /**
         * Below six photos one extra slot is kept for the add tile, so 0 photos give 1 tile and 5
         * give 6; at six or more only the photos are shown.
         */
        public int getCount() {
            if (Bimp.bitmaps.size() < 6) {
                return Bimp.bitmaps.size() + 1;
            } else {
                return Bimp.bitmaps.size();
            }

        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled views are resized on every bind so each tile keeps the measured picWidth by
            // picHeight.
            LinearLayout.LayoutParams l_params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            l_params.height = picHeight;
            l_params.width = picWidth;
            holder.image.setLayoutParams(l_params);

            // The index just past the last bitmap is the add tile, drawn from the add-picture
            // resource.
            if (position == Bimp.bitmaps.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 6) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.bitmaps.get(position));
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Built along with the adapter in initView on the main thread, so it is bound to the main
         * looper and handleMessage redraws the grid there; message 1 is the only case.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * 加载gridview显示的图片
         */
        public void loading() {
            // Decodes on a new thread so the screen stays responsive; each loop step takes the
            // next undecoded path, adds its bitmap, saves a PNG copy and posts a redraw.
            new Thread(new Runnable() {
                public void run() {
                    // Locking on Bimp.class makes overlapping calls, as from initView and then
                    // onRestart, take turns, so no index is decoded twice.
                    synchronized (Bimp.class) {
                    while (true) {
                        // decodedCount marks how many paths already have bitmaps; when it reaches
                        // paths.size() a last redraw is posted and the thread ends.
                        if (Bimp.decodedCount == Bimp.paths.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                // The copy is saved under the path's base name without extension,
                                // the same name the send branch of onClick turns into a ".png"
                                // path.
                                String path = Bimp.paths.get(Bimp.decodedCount);
                                System.out.println(path);
                                Bitmap bm = Bimp.revitionImageSize(path);
                                Bimp.bitmaps.add(bm);
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf("."));
                                FileUtils.saveBitmap(bm, "" + newStr);
                                // Advanced only after the bitmap is added and saved, keeping
                                // bitmaps.size() in step with decodedCount.
                                Bimp.decodedCount += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // On a read failure the loop stops without advancing decodedCount,
                                // so the next update() tries the same path again.
                                break;
                            }
                        }
                    }
                    }
                }
            }).start();
        }
    }

    /**
     * Path of the last camera capture, set by photo() and added to Bimp.paths in onActivityResult;
     * a new capture replaces it.
     */
    private String path = "";

    /**
     * Creates a "myimage" folder in the app directory when needed, names the file after the
     * current time in milliseconds with a ".PNG" suffix, and asks the camera to write there
     * through a content Uri from SDCardUtil.
     */
    public void photo() {

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(SDCardUtil.getAppDir(), "myimage");
        if (!file.exists()) {
            file.mkdir();
        }
        File file1 = new File(file, String.valueOf(System.currentTimeMillis()) + ".PNG");
        path = file1.getPath();
        Uri imageUri = SDCardUtil.getUriForFile(this, file1);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    public String getString(String str) {
        if (str == null) {
            return "";
        }
        for (int i = str.length() - 1; i > 0; i--) {
            str.charAt(i);
        }
        return null;
    }

    /**
     * Joins each selected tag as "#value#" plus two spaces, in list order; for tags A and B both
     * selected the result is "#A#  #B#  ", and with none selected it is an empty string.
     */
    private String getContent() {
        String content = "";
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i).isSelect()) {
                content = content + "#" + contents.get(i).getValue() + "#  ";
            }
        }
        return content;
    }

    /**
     * Request code for the camera in photo(); the payment screen uses 100 instead.
     */
    private static final int TAKE_PICTURE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("TAG", "resultCode: " + resultCode);

        switch (requestCode) {
            case TAKE_PICTURE:
                // A capture is kept only when the camera returns -1, the value of
                // Activity.RESULT_OK, and fewer than nine paths are held; the bitmap itself is
                // decoded later by adapter.update() in onRestart.
                if (Bimp.paths.size() < 9 && resultCode == -1) {
                    Bimp.paths.add(path);
                }
                break;
            // A request code of 0x77, or a result code of 0x77 from any request such as the
            // payment screen, empties the photo state and closes this screen.
            case 0x77:


                cleanFile();
                finish();


                break;

        }
        if (resultCode == 0x77) {
            cleanFile();
            finish();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows itself at the bottom of the screen as soon as it is built, offering camera, photo
     * picker or cancel; each choice dismisses it.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent) {

            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // With a background drawable set, focus and outside touch let a tap outside the
            // content close the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            TextView camera = view
                    .findViewById(R.id.item_popupwindows_camera);
            TextView Photo = view
                    .findViewById(R.id.item_popupwindows_Photo);
            TextView cancel = view
                    .findViewById(R.id.item_popupwindows_cancel);

            //点击按钮事件
            camera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });

            Photo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(SendYueOrderActivity.this, ChosePhotoActivity.class);
                    // The picker is told to allow up to six images, matching the six-photo limit
                    // of the grid.
                    intent.putExtra("image_counts", 6);
                    startActivity(intent);

                    dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already closes the screen; cleanFile then resets the shared photo
        // lists and deletes the saved copies.
        super.onBackPressed();
        finish();
        cleanFile();
    }

    /**
     * bitmaps and paths are emptied and decodedCount is set back to 0 together, so loading() indexes
     * a fresh paths from the start. deleteDir removes the saved PNG copies.
     */
    private void cleanFile() {
        Bimp.bitmaps.clear();
        Bimp.paths.clear();
        Bimp.decodedCount = 0;
        FileUtils.deleteDir();

    }


}
