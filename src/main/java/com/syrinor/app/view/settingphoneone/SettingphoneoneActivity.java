/*
 * First step of changing the bound phone number. It shows the current number from AppUser in a
 * read-only field, lets the user request a verification code for that number, and forwards the
 * number and code to SettingphonetwoActivity. The code is not checked here: it travels to the next
 * screen as the "code" extra alongside "phone". Of the View callbacks, the presenter calls only
 * getcodeSuccess and showMessage.
 */
package com.syrinor.app.view.settingphoneone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.DaoJiShiUtils;
import com.syrinor.app.view.settingphonetwo.SettingphonetwoActivity;

public class SettingphoneoneActivity extends MVPBaseActivity<SettingphoneoneContract.View, SettingphoneonePresenter> implements SettingphoneoneContract.View,View.OnClickListener {
    private TextView title;
    private TextView next,getcode;
    private ImageView back;
    private EditText phone,code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_phone);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    private void initView() {
        title = findViewById(R.id.title);
        title.setText("修改绑定手机号");
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        getcode = findViewById(R.id.getCode);
        getcode.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        // The field is filled from the stored user and then disabled, made unfocusable and
        // stripped of its key listener, so the number used below is the stored one.
        phone.setText(AppUser.getInstance().user.getPhone());
        phone.setEnabled(false);
        phone.setFocusable(false);
        phone.setKeyListener(null);
        phone.addTextChangedListener(null);
        getcode.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Goes through onBackPressed rather than finish, so the activity's normal back
                // handling applies.
                onBackPressed();
                break;
            case R.id.getCode:
                // The field cannot be edited, so it is empty only when AppUser holds no phone
                // number.
                if (phone.getText().toString().trim().equals("")){
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else {
                    // Started before the request, the same way as on the pay-password screen, so
                    // it runs regardless of the reply.
                    DaoJiShiUtils utils = new DaoJiShiUtils(60000, 1000, getcode,R.drawable.circular_edit,R.drawable.circular_edit);
                    utils.start();
                    mPresenter.getCode(okHttpUtil,phone.getText().toString().trim());
                }
                break;
            case R.id.next:
                // Both fields must be non-empty after trimming; for example, a code of "   "
                // counts as empty. No finish call follows, so this activity stays beneath the next
                // one.
                if (phone.getText().toString().trim().equals("") || code.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入手机号,验证码", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, SettingphonetwoActivity.class);
                    intent.putExtra("phone", phone.getText().toString().trim());
                    intent.putExtra("code", code.getText().toString().trim());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Success() {

    }

    @Override
    public void getcodeSuccess() {
        // Only shows a toast; unlike the pay-password screen, the code button is not disabled
        // here.
        Toast.makeText(this, "获取验证码成功", Toast.LENGTH_SHORT).show();
    }
}
