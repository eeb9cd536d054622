/*
 * Collects a phone number and a new password typed twice, checks them on the device, and passes
 * them to ForgetPasswordSecondActivity, which sends the verification code and performs the reset.
 * The checks run in a fixed order: a trimmed password of at least 6 characters, then both entries
 * equal, then a non-empty phone. The first failing check shows a toast and stops. When the second
 * screen returns RESULT_OK for request 1001, this screen finishes too, so both steps leave the
 * back stack together.
 */
package com.syrinor.app.view.forgetPassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;

/**
 * 忘记密码页
 *
 */

public class ForgetPasswordActivity extends MVPBaseActivity<ForgetPasswordContract.View,ForgetPasswordPresenter> implements ForgetPasswordContract.View, View.OnClickListener {

    private EditText mPhone;
    private EditText mPassword;
    private EditText mSecondPassword;
    /**
     * Captured from the inputs when the user confirms, then sent as the "phone" and "password"
     * extras.
     */
    private String phoneNumber;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.config).setOnClickListener(this);
        mPhone = findViewById(R.id.phone);
        mPassword = findViewById(R.id.password_1);
        mSecondPassword = findViewById(R.id.password_2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back://返回
                onBackPressed();
                break;
            case R.id.config://完成
               phoneNumber = mPhone.getText().toString().trim();
                // The first failing check wins. For example, "12345" fails on length even if the
                // second entry differs. Only trimmed text is compared, so spaces around a password
                // are dropped before it is sent on.
                if (mPassword.getText().toString().trim().length() < 6 ){
                    showToast("密码格式有误,密码长度不能小于6");
                }else if (!mPassword.getText().toString().trim().equals(mSecondPassword.getText().toString().trim())) {
                    showToast("两次密码不一致");
                }else if (phoneNumber.equals("")){
                    showToast("获取手机号失败,请退出从新登录");
                } else {
                    pwd = mPassword.getText().toString().trim();
                    Intent intent = new Intent(this ,ForgetPasswordSecondActivity.class);
                    intent.putExtra("phone",phoneNumber);
                    intent.putExtra("password",pwd);
                    // Request code 1001 must match the check in onActivityResult, or this screen
                    // stays open after a successful reset.
                    startActivityForResult(intent,1001);
                }
                break;
        }

    }

    /**
     * Left empty because this screen requests no code; the second screen handles that callback.
     */
    @Override
    public void getCodeSuccess() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the second screen with back returns no RESULT_OK, so this screen stays open with
        // its input kept.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                finish();
            }
        }
    }

    @Override
    public void setPasswordSuccess() {

    }
}
