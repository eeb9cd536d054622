/*
 * The third registration step requests a verification code for the phone passed in, collects the
 * six-character code and submits the full registration payload. Phone and password come from the
 * intent, location fields from SharedPrefsUtils, and profile fields again from intent extras, so
 * the earlier screens must have filled those extras. The presenter drives the loading dialog and
 * opens the login screen on success.
 */
package com.syrinor.app.view.registerthree;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.R;
import com.syrinor.app.bean.PubActivity;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;
import com.syrinor.app.view.login.LoginActivity;
import com.syrinor.app.widgets.VerificationCodeInput;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterthreeActivity extends MVPBaseActivity<RegisterthreeContract.View, RegisterthreePresenter> implements
        RegisterthreeContract.View, View.OnClickListener {

    private ImageView back;
    private TextView next;
    private EditText one, two,
            three, four, five, six;
    private Dialog dialog;
    private TextView tv_phone, state;
    private String phone = "";
    private String password = "";
    /**
     * Holds the last completed entry from verificationCodeInput and stays empty until onComplete
     * fires.
     */
    private String code = "";
    private VerificationCodeInput verificationCodeInput;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        PubActivity.addActivity(this);
        setContentView(R.layout.activity_register_three);

        initView();

    }

    @Override
    protected void onResume () { super.onResume(); }

    @Override
    protected void onPause () {
        super.onPause();

    }

    private void initView() {
        verificationCodeInput = findViewById(R.id.verificationCodeInput);
        one = findViewById(R.id.code_one);
        two = findViewById(R.id.code_two);
        three = findViewById(R.id.code_three);
        four = findViewById(R.id.code_four);
        five = findViewById(R.id.code_five);
        six = findViewById(R.id.code_six);



        // These must be read before getCode runs below, because it sends phone straight away.
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");

        tv_phone = findViewById(R.id.tv_phone);
        back = findViewById(R.id.back);
        next = findViewById(R.id.next);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        state = findViewById(R.id.state);
        // Prefixes the number with (86)+ for display only; the raw phone is what gets sent.
        tv_phone.setText("(86)+" + phone);
        // A code is requested each time onCreate builds the view.
        getCode();
        verificationCodeInput.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                code = content;
                NextChage();
            }
        });


    }

    private void getCode() {
        mPresenter.getCode(okHttpUtil, phone);
    }

    /**
     * Builds the JSON body field by field; a JSONException from put aborts the whole request and
     * is only printed.
     */
    private void Register(String CodeRandom){
        try {
            JSONObject jsonObject=new JSONObject();

            jsonObject.put("phone",phone);
            jsonObject.put("password",password);
            // Location values default to empty strings when they are absent from preferences.
            jsonObject.put("province", SharedPrefsUtils.gotParam("province", ""));
            jsonObject.put("city",SharedPrefsUtils.gotParam("city", ""));
            jsonObject.put("area",SharedPrefsUtils.gotParam("area", ""));

            jsonObject.put("codeRandom",CodeRandom);
            jsonObject.put("registerIp", IpGetUtil.getIPAddress(this));


            Logger.d("leon",getIntent().getStringExtra("icon"));
            // photo, nickName, birthday and sex come from intent extras; with org.json a null
            // value removes the key, so a missing extra is left out of the body.
            jsonObject.put("photo",getIntent().getStringExtra("icon"));
            jsonObject.put("nickName",getIntent().getStringExtra("nickname"));
            jsonObject.put("birthday",getIntent().getStringExtra("date"));
            jsonObject.put("sex",getIntent().getStringExtra("sex"));

            jsonObject.put("lat", SharedPrefsUtils.gotParam("latitude", ""));
            jsonObject.put("lng", SharedPrefsUtils.gotParam("longitude", ""));

            mPresenter.Registeer(okHttpUtil,jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.next:
                // Requires exactly six characters; a shorter or empty code only shows a toast.
                if (code.length() == 6) {
                    Register(code);
                } else {
                    Toast.makeText(RegisterthreeActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }



    /**
     * Success needs no UI here; only failures are surfaced.
     */
    @Override
    public void getCodeSuccess() {

    }

    @Override
    public void getCodeFailed(String msg) {
        // Serves both code-request and registration errors, showing the server's errorMsg or the
        // transport message.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDialog() {
        // Keeps the dialog so that dissDialog can dismiss the same instance.
        dialog = LoadingUtils.createLoadingDialog(this, "正在注册");
    }

    @Override
    public void dissDialog() {
        dialog.dismiss();
    }

    @Override
    public void startLogin() {
        // Starts login without finishing this screen.
        startActivity(new Intent(this, LoginActivity.class));
    }
    /**
     * Restyles next only when a six-character code is complete; for example 123456 switches it to
     * circular_blue_ban.
     */
    private void NextChage(){
        if(!(code.length()==6)){
            next.setBackgroundResource(R.drawable.circular_h);
        }else {
            next.setBackgroundResource(R.drawable.circular_blue_ban);
        }
    }
}
