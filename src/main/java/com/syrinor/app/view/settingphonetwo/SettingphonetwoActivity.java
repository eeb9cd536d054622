/*
 * Second step of changing the account phone number: the old number and its code come from the
 * launching Intent extras "phone" and "code", and the user enters a new number, requests a code
 * for it and submits. Clicks go to SettingphonetwoPresenter, which reports back through
 * showMessage, getcodeSuccess or Success. Success saves the new number and closes the screen. The
 * okHttpUtil and mPresenter fields used here come from MVPBaseActivity.
 */
package com.syrinor.app.view.settingphonetwo;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.DaoJiShiUtils;
import com.syrinor.app.utils.SharedPrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingphonetwoActivity extends MVPBaseActivity<SettingphonetwoContract.View, SettingphonetwoPresenter> implements SettingphonetwoContract.View, View.OnClickListener {

    private EditText phone;
    private EditText code;
    private TextView getcode;
    private TextView next;
    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_phone);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    /**
     * Looks up views in activity_setting_phone, so it must run after setContentView in onCreate.
     * The title and submit text set here replace whatever the layout holds.
     */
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

        next.setText("提交");
        SpannableString ss = new SpannableString("请输入新手机号码");
        phone.setHint(ss);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.next:
                // Both fields are trimmed first, so input made only of spaces counts as empty and
                // no request is sent.
                if (phone.getText().toString().trim().equals("") || code.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入手机号,验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // If the Intent lacks an extra, getStringExtra yields null, and JSONObject.put
                    // with a null value leaves that key out of the body.
                    jsonObject.put("phone", getIntent().getStringExtra("phone"));
                    jsonObject.put("newPhone", phone.getText().toString().trim());
                    // Needs AppUser to hold a non-null user, or this line throws.
                    jsonObject.put("id", AppUser.getInstance().user.getId());
                    jsonObject.put("codeRandom", getIntent().getStringExtra("code"));
                    jsonObject.put("newCodeRandom", code.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mPresenter.send(okHttpUtil, jsonObject.toString());
                break;
            case R.id.getCode:
                if (phone.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starts a 60000 ms countdown on the get-code button that ticks every 1000 ms. It
                // starts before the request is made, so it runs even if the request later fails.
                DaoJiShiUtils daoJiShiUtils = new DaoJiShiUtils(60000, 1000, getcode, R.drawable.circular_edit, R.drawable.circular_edit);
                daoJiShiUtils.start();
                mPresenter.getCode(okHttpUtil, phone.getText().toString().trim());
                break;
        }
    }

    /**
     * Left empty because the loading indicator is driven by the showLoadingView and
     * dismissLoadingView calls the presenter makes.
     */
    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the new number from the field again when the reply arrives. It then stores it in
     * AppUser and in both shared-preference entries before finishing.
     */
    @Override
    public void Success() {
        AppUser.getInstance().user.setPhone(phone.getText().toString().trim());
        SharedPrefsUtils.saveParam("phone", phone.getText().toString().trim());
        SharedPrefsUtils.setUserAccParam(phone.getText().toString().trim());
        finish();
    }

    @Override
    public void getcodeSuccess() {
        Toast.makeText(this, "获取验证码成功", Toast.LENGTH_SHORT).show();
    }
}
