/*
 * Lets the signed-in user set a new login password after phone verification. The getCode button
 * starts a countdown and asks the server for a verification code for the stored phone number. The
 * confirm button validates both password fields and the code, then sends phone, password and code
 * as JSON through the presenter. The phone number is re-read from AppUser each time the screen
 * resumes. On success the new password is saved in AppUser and shared preferences and the screen
 * closes.
 */
package com.syrinor.app.view.setloginpassword;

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
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置登录密码
 */
public class SetloginpasswordActivity extends MVPBaseActivity<SetloginpasswordContract.View, SetloginpasswordPresenter> implements SetloginpasswordContract.View, View.OnClickListener {
    private TextView title;
    private ImageView back;
    private EditText code, password_1, password_2;
    private TextView config;
    private TextView getcode;

    /**
     * Assigned in onResume, so it is still null during onCreate and initView.
     */
    private String phoneNumber;//电话号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_login_password);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        phoneNumber = AppUser.getInstance().user.getPhone();

    }

    private void initView() {
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        title.setText("修改密码");
        back.setOnClickListener(this);
        // Runs from onCreate, before onResume sets phoneNumber, so on first creation this logs
        // null.
        Logger.e("电话", "============" + phoneNumber);
        password_1 = findViewById(R.id.password_1);
        password_2 = findViewById(R.id.password_2);
        code = findViewById(R.id.code);
        config = findViewById(R.id.config);
        config.setOnClickListener(this);

        getcode = findViewById(R.id.getCode);
        getcode.setOnClickListener(this);
    }

    /**
     * Kept from the confirm click until Success so the value saved locally is the one that was
     * sent.
     */
    private String pwd;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.getCode:

                if (phoneNumber.equals("")) {
                    Toast.makeText(SetloginpasswordActivity.this, "获取手机号失败,请退出从新登录", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts before the request is sent, so it runs whatever the
                    // request's outcome.
                    DaoJiShiUtils daoJiShiUtils = new DaoJiShiUtils(60000, 1000, getcode, R.drawable.circular_edit, R.drawable.circular_edit);
                    daoJiShiUtils.start();
                    //给服务器发消息
                    mPresenter.getCode(okHttpUtil, phoneNumber);
                }

                break;
            case R.id.config:
                // Checks run on trimmed text in this order and stop at the first failure: matching
                // entries, at least 6 characters, then a non-empty code. Example: "abc12" typed
                // twice passes the match check but fails on length, since 5 < 6.
                if (!password_1.getText().toString().trim().equals(password_2.getText().toString().trim())) {
                    showToast("两次密码不一致");
                } else if (password_1.getText().toString().trim().length() < 6) {
                    showToast("密码格式有误,密码长度不能小于6");
                } else if (code.getText().toString().trim().equals("")) {
                    Toast.makeText(SetloginpasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    pwd = password_1.getText().toString().trim();
                    JSONObject object = new JSONObject();
                    try {
                        // With no known phone number the method returns here and nothing is
                        // posted.
                        if (phoneNumber.equals("")) {
                            Toast.makeText(SetloginpasswordActivity.this, "获取手机号失败,请退出从新登录", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            object.put("phone", phoneNumber);
                        }
                        object.put("password", pwd);
                        object.put("codeRandom", code.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPresenter.setPassword(okHttpUtil, object.toString());
                }
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Success() {
        AppUser.getInstance().user.setPassword(pwd);
        SharedPrefsUtils.setUserPwdParam(pwd);
        Toast.makeText(SetloginpasswordActivity.this, "重置成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void getcodeSuccess() {
        //获取验证码成功改变样式
        getcode.setText("获取成功");
        getcode.setBackgroundResource(R.drawable.circular_edit);
        getcode.setEnabled(false);
    }

    /**
     * Left empty because this screen's progress comes from the loading view the presenter opens
     * with showLoadingView, so the presenter's dissDialog calls do nothing here.
     */
    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }
}
