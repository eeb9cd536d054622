/*
 * Collects a phone number and password and validates them when Next is tapped. It then forwards
 * them, with the nickname, icon, date and sex extras received from the previous screen, to
 * RegisterFourthActivity. Two text watchers call changeNext on every edit to recolour the Next
 * button. The eye icon switches the password field between masked and plain text, with mCanSee
 * tracking which mode is active. The paired presenter has no logic of its own, and doOnLocation
 * does nothing.
 */
package com.syrinor.app.view.registerThirdNew;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.R;
import com.syrinor.app.bean.PubActivity;
import com.syrinor.app.mvp.MVPLocateActivity;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.view.registerFourthNew.RegisterFourthActivity;

public class RegisterThirdActivity extends MVPLocateActivity<RegisterThirdContract.View, RegisterThirdPresenter> implements RegisterThirdContract.View, View.OnClickListener {

    private LinearLayout mPhoneView;
    private LinearLayout mPasswordView;
    private EditText mRegisterAccount;
    private EditText mRegisterPassword;
    private TextView mNext;
    private ImageView mLittleEye;

    /**
     * Must stay in step with the transformation on the password field and with the eye icon
     * drawable.
     */
    private boolean mCanSee = false;//密码是否可见

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PubActivity.addActivity(this);
        setContentView(R.layout.activity_register_third_new);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    private void initView() {
        mPhoneView = findViewById(R.id.phone_number_view);
        mPasswordView = findViewById(R.id.password_view);
        // The whole row containers are clickable, so tapping anywhere in a row moves focus to that
        // row's field.
        mPasswordView.setOnClickListener(this);
        mPhoneView.setOnClickListener(this);
        ImageView back = findViewById(R.id.back);
        mNext = findViewById(R.id.next);
        back.setOnClickListener(this);
        mNext.setOnClickListener(this);

        mRegisterAccount = findViewById(R.id.register_account);
        mRegisterPassword = findViewById(R.id.register_password);
        mLittleEye = findViewById(R.id.gone);
        mLittleEye.setOnClickListener(this);

        mRegisterAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged reacts, so the button state is recomputed once per edit;
                // both fields share the same check.
                changeNext();
            }
        });

        mRegisterPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeNext();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_view:
                mRegisterPassword.requestFocus();
                break;
            case R.id.phone_number_view:
                mRegisterAccount.requestFocus();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // Phone format is checked first, then password length. Each failure shows one
                // toast and returns, so only the first problem is reported.
                if(!IpGetUtil.isMobileNO(mRegisterAccount.getText().toString().trim())){
                    Toast.makeText(RegisterThirdActivity.this,"手机号码不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length is measured after trim, so "  12345 " is rejected: it is eight characters
                // as typed but only five once trimmed.
                if(mRegisterPassword.getText().toString().trim().length() < 6){
                    Toast.makeText(RegisterThirdActivity.this,"密码不能少于6位",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(RegisterThirdActivity.this, RegisterFourthActivity.class);
                intent.putExtra("phone",mRegisterAccount.getText().toString().trim());
                // The trimmed password is forwarded, which matches the length that was checked
                // above.
                intent.putExtra("password",mRegisterPassword.getText().toString().trim());
                // Values from the earlier step pass through unchanged. If the starting intent
                // lacked one, getStringExtra yields null and null is forwarded.
                intent.putExtra("nickname",getIntent().getStringExtra("nickname"));
                intent.putExtra("icon",getIntent().getStringExtra("icon"));
                intent.putExtra("date",getIntent().getStringExtra("date"));
                intent.putExtra("sex",getIntent().getStringExtra("sex"));
                startActivity(intent);
                break;
            case R.id.gone:
                if(!mCanSee){//是否可见
                    // HideReturnsTransformationMethod shows the characters;
                    // PasswordTransformationMethod in the else branch masks them again.
                    mRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mCanSee = true;
                    mLittleEye.setImageResource(R.drawable.eye_show);
                }else{
                    mRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mCanSee = false;
                    mLittleEye.setImageResource(R.drawable.eye_hide);
                }
                break;
            default:
                break;
        }
    }

    private void changeNext(){
        // Only the background changes here. Next stays clickable either way, and the real checks
        // run in onClick.
        if(!mRegisterAccount.getText().toString().trim().equals("") && !mRegisterPassword.getText().toString().trim().equals("")){
            mNext.setBackgroundResource(R.drawable.bg_button_corner_pink);
        }else{
            mNext.setBackgroundResource(R.drawable.bg_button_corner_pink_30);
        }
    }

    /**
     * Left empty; this screen takes no action in this callback.
     */
    @Override
    protected void doOnLocation() {

    }
}
