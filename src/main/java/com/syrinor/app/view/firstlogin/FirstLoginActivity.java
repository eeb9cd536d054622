package com.syrinor.app.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syrinor.app.R;
import com.syrinor.app.bean.PubActivity;
import com.syrinor.app.view.login.LoginActivity;
import com.syrinor.app.view.registerFirstNew.RegisterFirstActivity;

/**
 * Entry page of a logged-out user, opened by WelcomeActivity without extras: 登录 or 注册.
 * It stays below those screens so Back returns here; MainActivity's PubActivity.clearActivity()
 * closes it once the user is in.
 */
public class FirstLoginActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);
        PubActivity.addActivity(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterFirstActivity.class));
                break;
        }
    }
}
