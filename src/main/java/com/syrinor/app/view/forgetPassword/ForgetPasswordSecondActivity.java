/*
 * Second step of the reset. It receives the phone and password from the first screen's extras,
 * sends a verification code as soon as it is created, and reads the code from a
 * VerificationCodeInput. A finished code is stored in code and posted with the phone and password
 * as JSON with the keys phone, password and codeRandom. On success the screen returns RESULT_OK
 * and finishes, which lets the first screen close too. A 60-second countdown shows the remaining
 * seconds and turns the time view into a resend button only when it ends.
 */
package com.syrinor.app.view.forgetPassword;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrinor.app.widgets.VerificationCodeInput;
import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.Logger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页
 *
 */

public class ForgetPasswordSecondActivity extends MVPBaseActivity<ForgetPasswordContract.View,ForgetPasswordPresenter> implements ForgetPasswordContract.View, View.OnClickListener {

    /**
     * Starts empty and goes back to empty when the clear button is used, so confirming before the
     * input is complete shows a prompt instead of sending.
     */
    private String code= "";
    private String pwd;
    private String phoneNumber;
    private TextView mTimeText;
    private TextView mTimeView;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_second);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        // Must come before initView, because initView formats phoneNumber into the label; a null
        // value would show as "null".
        initData();
        initView();
        // Runs after initView, because the timer callbacks write to mTimeView and mTimeText, which
        // initView assigns.
        getCode();
    }

    private void initData() {
        pwd = getIntent().getStringExtra("password");
        phoneNumber = getIntent().getStringExtra("phone");
    }

    private void initView() {
        TextView phone = findViewById(R.id.send_phone);
        final VerificationCodeInput mCodeInput = findViewById(R.id.verificationCodeInput);
        mTimeView = findViewById(R.id.time);
        mTimeText = findViewById(R.id.time_text);
        TextView config = findViewById(R.id.config) ;
        phone.setText(String.format("验证码已发送至+86 %s", phoneNumber));
        config.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        final View clearView = findViewById(R.id.clear_view);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearVerifi(mCodeInput);
                code = "";
                clearView.setVisibility(View.GONE);
            }
        });
        mCodeInput.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                code = content;
                // The clear button appears only once all digits are entered, and it hides itself
                // again after clearing.
                clearView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Re-enables and empties every child, then gives focus to the first, so the user can type a
     * fresh code. Every child must be an EditText or the cast throws.
     */
    private void clearVerifi(VerificationCodeInput mCodeInput) {
        for (int i = 0; i < mCodeInput.getChildCount(); i++)
        {
            mCodeInput.getChildAt(i).setEnabled(true);
            ((EditText) mCodeInput.getChildAt(i)).setText("");
            if (i == 0)
            {
                mCodeInput.getChildAt(i).requestFocus();
                mCodeInput.getChildAt(i).setFocusable(true);
                mCodeInput.getChildAt(i).setFocusableInTouchMode(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back://返回
                onBackPressed();
                break;
            case R.id.config://完成
                if (code.trim().equals("")){
                    showToast("请输入验证码");
                }else {
                    JSONObject json = new JSONObject() ;
                    try {
                        json.put("phone",phoneNumber);
                        json.put("password",pwd);
                        json.put("codeRandom",code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If building the body fails, no request is sent.
                        return;
                    }

                    mPresenter.setPassword(okHttpUtil,json.toString());
                }
                break;
            // The click listener for this view is attached only in the timer's onFinish, so
            // resending is possible only after a countdown ends.
            case R.id.time://重新发送
                getCode();
                break;
        }
    }

    private void getCode() {
        showLoadingView("发送中...");
        // Counts 60000 ms and ticks about every second. The label shows whole seconds by integer
        // division, so 59400 ms shows as "59s". Each call replaces timer with a new countdown.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.d("mira_getcode", "[millisUntilFinished] is " + millisUntilFinished);
                // Setting clickable to false on every tick keeps the resend view inactive during a
                // new countdown, even though its listener stays attached from an earlier onFinish.
                mTimeView.setClickable(false);
                mTimeView.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                mTimeText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                Logger.d("mira_getcode", "[] is ");
                mTimeView.setClickable(true);
                mTimeView.setText("再次发送");
                mTimeView.setOnClickListener(ForgetPasswordSecondActivity.this);
                mTimeText.setVisibility(View.GONE);
            }
        };
        timer.start();
        // The code request goes out after the timer starts, so the countdown runs even if sending
        // fails.
        mPresenter.getCode(okHttpUtil,phoneNumber);

    }


    @Override
    public void setPasswordSuccess() {
        // This is the RESULT_OK that the first screen waits for with request code 1001.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void getCodeSuccess() {
        // Closes the loading view opened in getCode. On failure the presenter closes it instead.
        dismissLoadingViewWhenSuccess("验证码已发送");
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks or onFinish from updating views after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
