/*
 * First registration screen that collects a nickname, a sex and a birthday. Taps on the three help
 * links open WebCommuntityActivity with a title and a page address. The sex rows and the date
 * dialog update their fields and recolour the next button through changeNextColor. Tapping next
 * checks that all three values are filled; if so it passes them to RegisterSecondActivity as the
 * extras nickname, date and sex, otherwise it shows a toast. The presenter declares no methods, so
 * all the logic stays in this activity.
 */
package com.syrinor.app.view.registerFirstNew;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.R;
import com.syrinor.app.bean.PubActivity;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.WebCommuntityActivity;
import com.syrinor.app.view.registerSecondNew.RegisterSecondActivity;

import java.util.Calendar;
import java.util.Date;

public class RegisterFirstActivity extends MVPBaseActivity<RegisterFirstContract.View, RegisterFirstPresenter>  implements RegisterFirstContract.View, View.OnClickListener{

    /**
     * Created on the first dialog and then kept; it is moved back 18 years each time the dialog
     * opens.
     */
    private Calendar mCalendar;
    private TextView mConnectUsView;
    private ImageView mImgMan,mImgWoman;
    private TextView mNext;
    private TextView mDate;
    /**
     * Empty until a sex row is tapped, then "1" for man or "2" for woman; both the button colour
     * and the next check treat "" as missing.
     */
    private String mSex = "";
    private EditText nickName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PubActivity.addActivity(this);
        setContentView(R.layout.activity_register_first_new);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    private void initView() {
        mConnectUsView = findViewById(R.id.connect_us);
        mConnectUsView.setOnClickListener(this);
        TextView mAPPView = findViewById(R.id.app);
        TextView mPrivacyView = findViewById(R.id.privacy);
        mAPPView.setOnClickListener(this);
        mPrivacyView.setOnClickListener(this);
        mImgMan = findViewById(R.id.img_man);
        mImgWoman = findViewById(R.id.img_woman);
        ViewGroup mViewMan = findViewById(R.id.man);
        ViewGroup mViewWoman = findViewById(R.id.woman);
        mViewMan.setOnClickListener(this);
        mViewWoman.setOnClickListener(this);
        mNext = findViewById(R.id.next);
        mNext.setOnClickListener(this);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(this);
        mDate = findViewById(R.id.date);
        ViewGroup birthday = findViewById(R.id.birthday);
        birthday.setOnClickListener(this);
        nickName = findViewById(R.id.nickname);
    }


    /**
     * The initial date is read from mCalendar before it is moved, so the first dialog starts at
     * today and each later one starts 18 years before the date of the previous opening. The chosen
     * date is written into tv, and the next button is recoloured.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv ) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        if(mCalendar == null){
            mCalendar = Calendar.getInstance();
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,

                themeResId, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                Logger.d("leonDate", "DatePickerDialog change " + year + "-" + (month + 1) + "-"
                        + day);

                // The picker's month is zero-based, hence the +1, and nothing is zero-padded, so
                // year 2000, month 0 and day 5 give "2000-1-5".
                tv.setText(year+"-"+(month+1)+"-"+day);
                changeNextColor();
            }

        }


                // 设置初始日期
                , mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar
                .get(Calendar.DAY_OF_MONTH));
        // Caps the picker at today minus 18 years: on a given day of year Y, the latest selectable
        // birthday is that same day in year Y−18.
        mCalendar.setTime(new Date());
        mCalendar.add(Calendar.YEAR, -18);
        datePickerDialog.getDatePicker().setMaxDate(mCalendar.getTime().getTime());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.connect_us:
                Intent intent2 = new Intent(this, WebCommuntityActivity.class);
                intent2.putExtra("TITLE","联系我们");
                intent2.putExtra("INTENT_EXTRA_URL", "http://help.example/kefu/");
                startActivity(intent2);
                break;
            case R.id.app:
                Intent intent3 = new Intent(this, WebCommuntityActivity.class);
                intent3.putExtra("TITLE","APP用户手册");
                intent3.putExtra("INTENT_EXTRA_URL", "http://help.example/kefu/appsc.php");
                startActivity(intent3);
                break;
            case R.id.privacy:
                Intent intent4 = new Intent(this, WebCommuntityActivity.class);
                intent4.putExtra("TITLE","APP隐私权限政策");
                intent4.putExtra("INTENT_EXTRA_URL", "http://help.example/kefu/appys.php");
                startActivity(intent4);
                break;
            case R.id.man:
                mSex = "1";
                mImgMan.setImageResource(R.drawable.select_yes_icon);
                mImgWoman.setImageResource(R.drawable.select_no_icon);
                changeNextColor();
                break;
            case R.id.woman:
                mSex = "2";
                mImgWoman.setImageResource(R.drawable.select_yes_icon);
                mImgMan.setImageResource(R.drawable.select_no_icon);
                changeNextColor();
                break;
            case R.id.birthday:
                showDatePickerDialog(this,DatePickerDialog.THEME_HOLO_LIGHT,mDate);
                break;
            case R.id.next:
                // A date field still showing "YYYY-MM-DD" counts as unset, and the nickname is
                // trimmed both for this check and for the extra.
                if(mDate.getText().toString().trim().equals("YYYY-MM-DD")
                        || mSex.equals("") || nickName.getText().toString().trim().equals("") ){
                    Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent1 = new Intent(this,RegisterSecondActivity.class);
                    intent1.putExtra("nickname",nickName.getText().toString().trim());
                    intent1.putExtra("date",mDate.getText().toString().trim());
                    intent1.putExtra("sex",mSex);
                    startActivity(intent1);
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Uses the pink_30 background while the date or sex is unset and the plain pink background
     * once both are set; the nickname is not checked here, so the button can change before next
     * would accept the form.
     */
    private void changeNextColor(){
        if(mDate.getText().toString().trim().equals("YYYY-MM-DD") || mSex.equals("") ){
            mNext.setBackgroundResource(R.drawable.bg_button_corner_pink_30);
        }else{
            mNext.setBackgroundResource(R.drawable.bg_button_corner_pink);
        }
    }

}
