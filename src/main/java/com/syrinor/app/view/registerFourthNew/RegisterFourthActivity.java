/*
 * Final registration step: the screen shows the phone number, asks the server for an SMS code as
 * soon as it opens, waits sixty seconds before allowing a resend, collects the six-digit code and
 * posts the whole registration as JSON. Profile fields (password, nickname, icon, date, sex)
 * arrive as Intent extras, while region and coordinates come from shared preferences with fallback
 * values. The presenter reports back through the loading-view methods and startLogin. The entered
 * code, the countdown timer and the Next button state are shared by the input listener, onClick
 * and the timer callbacks.
 */
package com.syrinor.app.view.registerFourthNew;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.widgets.VerificationCodeInput;
import com.syrinor.app.R;
import com.syrinor.app.bean.PubActivity;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.view.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFourthActivity extends MVPBaseActivity<RegisterFourthContract.View, RegisterFourthPresenter> implements RegisterFourthContract.View, View.OnClickListener {

    private TextView mTimeView, mTimeText, next;
    private String mPhone, mPassword, mCode;
    private String mCity, mArea;
    private String mRegisterIp;
    private String mProvince, mLatitude, mLongitude, mNickName, mPhoto, mBirthday, mSex;
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PubActivity.addActivity(this);
        setContentView(R.layout.activity_register_fourth_new);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        // initData must run before initView, because initView displays mPhone and immediately
        // requests a code for it.
        initData();
        initView();
    }

    private void initData() {
        mPhone = getIntent().getStringExtra("phone");
        mPassword = getIntent().getStringExtra("password");
        // The second argument is the value returned when nothing is stored; the cast assumes any
        // stored value is a String.
        mProvince = (String) SharedPrefsUtils.gotParam("province", "广东省");
        mCity = (String) SharedPrefsUtils.gotParam("city", "广州市");
        mArea = (String) SharedPrefsUtils.gotParam("area", "天河区");
        // The device address is read once, when the screen opens, and sent later as registerIp.
        mRegisterIp = IpGetUtil.getIPAddress(this);
        mPhoto = getIntent().getStringExtra("icon");
        mNickName = getIntent().getStringExtra("nickname");
        mBirthday = getIntent().getStringExtra("date");
        mSex = getIntent().getStringExtra("sex");
        mLatitude = (String) SharedPrefsUtils.gotParam("latitude", "23.156574");
        mLongitude = (String) SharedPrefsUtils.gotParam("longitude", "113.33192");
    }

    private void initView() {
        VerificationCodeInput verificationCodeInput = findViewById(R.id.verificationCodeInput);
        TextView tv_phone = findViewById(R.id.tv_phone);
        final ImageView back = findViewById(R.id.back);
        next = findViewById(R.id.next);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        mTimeView = findViewById(R.id.time);
        mTimeText = findViewById(R.id.time_text);
        tv_phone.setText(String.format("(+86)%s", mPhone));
        // A code is requested on every creation of this screen, without waiting for a tap.
        getCode();
        final View clear_view = findViewById(R.id.clear_view);
        // The clear button empties every box and then hides itself; it becomes visible again only
        // after a full code is entered.
        clear_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearVerifi(verificationCodeInput);
                clear_view.setVisibility(View.GONE);
            }
        });
        verificationCodeInput.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String code) {
                // Fires when all boxes are filled: it keeps the code for the Next button,
                // refreshes the button background and offers the clear button.
                mCode = code;
                changeNext();
                clear_view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Re-enables and empties each child box, then focuses the first one so typing starts over;
     * every child is cast to EditText, so the input may hold only EditText children.
     */
    private void clearVerifi(VerificationCodeInput verificationCodeInput) {
        for (int i = 0; i < verificationCodeInput.getChildCount(); i++) {
            verificationCodeInput.getChildAt(i).setEnabled(true);
            ((EditText) verificationCodeInput.getChildAt(i)).setText("");
            if (i == 0) {
                verificationCodeInput.getChildAt(i).requestFocus();
                verificationCodeInput.getChildAt(i).setFocusable(true);
                verificationCodeInput.getChildAt(i).setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * Shows a loading view, which the presenter dismisses when the request succeeds or fails, then
     * starts a 60 s countdown ticking each second and sends the request; calling it again replaces
     * mTimer with a new countdown.
     */
    private void getCode() {
        showLoadingView("发送中...");
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.d("kai_getcode", "[millisUntilFinished] is " + millisUntilFinished);
                mTimeView.setClickable(false);
                // Integer division drops the remainder, e.g. 42500 ms left gives 42500 / 1000 = 42
                // and the label "42s".
                mTimeView.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                mTimeText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                Logger.d("kai_getcode", "[] is ");
                mTimeView.setClickable(true);
                mTimeView.setText("再次发送");
                // The resend listener is attached only here, so the time label can call getCode
                // only after the first countdown has ended; onTick makes it unclickable again
                // during the next countdown.
                mTimeView.setOnClickListener(RegisterFourthActivity.this);
                mTimeText.setVisibility(View.GONE);
            }
        };
        mTimer.start();
        mPresenter.getCode(okHttpUtil, mPhone);
    }

    /**
     * Builds the registration body from the fields gathered in initData plus the entered code,
     * logs a reduced copy and passes the JSON text to the presenter.
     */
    private void doRegister(String code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mPhone);
            jsonObject.put("password", mPassword);
            jsonObject.put("province", mProvince);
            jsonObject.put("city", mCity);
            jsonObject.put("area", mArea);
            jsonObject.put("codeRandom", code);
            jsonObject.put("registerIp", mRegisterIp);
            jsonObject.put("photo", mPhoto);
            jsonObject.put("nickName", mNickName);
            jsonObject.put("birthday", mBirthday);
            jsonObject.put("sex", mSex);
            jsonObject.put("lat", mLatitude);
            jsonObject.put("lng", mLongitude);
            // Log a copy without the password and verification code
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("password");
            logObject.remove("codeRandom");
            Logger.e("kai register", "Register: " + logObject.toString());
            // The full object, including password and code, is the one that gets posted.
            mPresenter.register(okHttpUtil, jsonObject.toString());
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // Only a code of exactly six characters is submitted; a null or shorter code gives
                // a toast instead.
                if (mCode != null && mCode.length() == 6) {
                    doRegister(mCode);
                } else {
                    Toast.makeText(RegisterFourthActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.time:
                getCode();
                break;
        }
    }

    @Override
    public void startLogin() {
        // Called by the presenter after a successful registration: it stores the new-user flag,
        // records an analytics event and opens the login screen, without finishing this activity.
        SharedPrefsUtils.saveParam("i_am_a_new_user", "yes");
        MobclickAgent.onEvent(getContext(), "event_register", "注册成功");
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating views after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void changeNext() {
        // Called only from onComplete, right after mCode is set, so mCode is not null here.
        if (mCode.length() != 6) {
            next.setBackgroundResource(R.drawable.bg_button_corner_pink_30);
        } else {
            next.setBackgroundResource(R.drawable.bg_button_corner_pink);
        }
    }

}
