/*
 * Screen where the signed-in user sets a six-digit payment password, typed twice and confirmed
 * with a verification code sent to the phone stored in AppUser. A tap on the code button asks the
 * presenter to send a code. A tap on confirm checks the fields, builds a JSON body and hands it to
 * the presenter's setPassword. The presenter answers through the View callbacks: showDialog
 * creates the loading dialog that dissDialog dismisses, Success marks the password as set on the
 * shared AppUser and closes the screen, and getcodeSuccess locks the code button.
 */
package com.syrinor.app.view.settingpaypassword;

import android.app.Activity;
import android.app.Dialog;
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
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingpaypasswordActivity extends MVPBaseActivity<SettingpaypasswordContract.View, SettingpaypasswordPresenter> implements SettingpaypasswordContract.View,View.OnClickListener {

    private TextView title;
    private ImageView back;
    private EditText password_1,password_2,code;
    private TextView config,getcode;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pay_password);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingpaypasswordActivity.class);
        activity.startActivity(intent);
    }


    private void initView() {
        title = findViewById(R.id.title);
        title.setText("设置支付密码");
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        password_1 = findViewById(R.id.password_1);
        password_2 = findViewById(R.id.password_2);
        code = findViewById(R.id.code);
        config = findViewById(R.id.config);
        config.setOnClickListener(this);
        getcode = findViewById(R.id.getCode);
        getcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.config:
                // Both entries are trimmed before comparing, so surrounding spaces are ignored.
                // For example, "123456" typed twice passes, while "12345" or two different values
                // shows the format toast. The code is checked only after the passwords pass.
                if (password_1.getText().toString().trim().equals(password_2.getText().toString().trim()) && password_1.getText().toString().trim().length() == 6) {
                        if (code.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        } else {
                            // Body fields id, payPassword, phone and codeRandom come from the
                            // shared AppUser and the trimmed inputs. A JSONException is only
                            // printed, and whatever was put into the object so far is still sent.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("id", AppUser.getInstance().user.getId());
                                jsonObject.put("payPassword", password_1.getText().toString().trim());
                                jsonObject.put("phone", AppUser.getInstance().user.getPhone());
                                jsonObject.put("codeRandom", code.getText().toString().trim());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mPresenter.setPassword(okHttpUtil, jsonObject.toString());
                        }

                } else {
                    Toast.makeText(this, "密码格式有误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.getCode:
                // DaoJiShiUtils is started on the getcode view with 60000 and 1000, and the same
                // drawable for both drawable arguments. It starts before the request is made, so
                // it runs whether or not the send succeeds.
                DaoJiShiUtils utils = new DaoJiShiUtils(60000, 1000, getcode,R.drawable.circular_edit,R.drawable.circular_edit);
                utils.start();
                mPresenter.getCode(okHttpUtil, AppUser.getInstance().user.getPhone());
                break;
        }
    }

    @Override
    public void showDialog() {
        // Stores the new dialog in the field that dissDialog dismisses; each call replaces the
        // previous reference.
        dialog = LoadingUtils.createLoadingDialog(this,"正在重置...");
    }

    @Override
    public void dissDialog() {
        dialog.dismiss();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Success() {
        // Stores the value "1" in the shared user's payPassword, not the password that was
        // entered.
        AppUser.getInstance().user.setPayPassword("1");
        Toast.makeText(this, "重置成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void getcodeSuccess() {
        // After a successful send, the button shows a success text and is disabled, so the user
        // cannot request another code from it.
        getcode.setText("获取成功");
        getcode.setBackgroundResource(R.drawable.circular_edit);
        getcode.setEnabled(false);
    }
}
