/*
 * Collects a phone number and password as the second registration step. It forwards them, with the
 * profile extras received from the previous step, to the verification-code screen. On creation it
 * requests location, phone-state and storage permissions and routes the system result back to
 * PermissionsManager. Two text watchers keep the next button's background in step with whether
 * both fields are filled. The real validation runs only when next is tapped.
 */
package com.syrinor.app.view.registersecond;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.R;
import com.syrinor.app.bean.PubActivity;
import com.syrinor.app.mvp.MVPLocateActivity;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.ToastUtils;
import com.syrinor.app.utils.runtimepermissions.PermissionsManager;
import com.syrinor.app.utils.runtimepermissions.PermissionsResultAction;
import com.syrinor.app.view.registerthree.RegisterthreeActivity;

public class RegistersecondActivity extends MVPLocateActivity<RegistersecondContract.View, RegistersecondPresenter> implements
        RegistersecondContract.View, View.OnClickListener {

    private ImageView back;
    private TextView next;
    private EditText register_account;
    private EditText register_password;
    private ImageView password_gone;
    /**
     * Tracks whether the password is currently shown as plain text; it starts hidden and is
     * toggled by the eye icon.
     */
    private boolean canSee = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        PubActivity.addActivity(this);
        setContentView(R.layout.activity_register_second);

        initView();
        initPermission();

    }

    private void initPermission() {
        // onDenied receives the refused permission, but the toast always speaks of location,
        // whichever of the four was refused; a grant needs no action here.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(RegistersecondActivity.this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE

        }, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {
                ToastUtils.show(getApplicationContext(), "获取位置权限失败，请手动开启");

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so PermissionsManager can deliver it to the action registered in
        // initPermission.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }


    private void initView() {
        back = findViewById(R.id.back);
        next = findViewById(R.id.next);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        register_account = findViewById(R.id.register_account);
        register_password = findViewById(R.id.register_password);
        password_gone = findViewById(R.id.gone);
        password_gone.setOnClickListener(this);

        // Both watchers call NextChage after every edit, deletes included, so the button style
        // follows each keystroke.
        register_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                NextChage();
            }
        });

        register_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                NextChage();
            }
        });


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.gone:
                // HideReturnsTransformationMethod shows the characters and
                // PasswordTransformationMethod masks them again; the icon is swapped to match the
                // new state.
                if (canSee == false) {
                    register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    canSee = true;
                    password_gone.setImageResource(R.drawable.guangchang_xuanzhong);
                } else {
                    register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    canSee = false;
                    password_gone.setImageResource(R.drawable.guangchang);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // The phone format is checked first, then a trimmed password length of at least 6,
                // and only the first failure is reported; for example "abcde  " trims to 5 and is
                // rejected.
                if (!IpGetUtil.isMobileNO(register_account.getText().toString().trim())) {
                    Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                } else if (register_password.getText().toString().trim().length() < 6) {
                    Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed phone and password are passed on, and nickname, icon, date and
                    // sex are copied unchanged from this activity's intent; any extra missing here
                    // arrives there as null.
                    Intent i = new Intent(RegistersecondActivity.this, RegisterthreeActivity.class);

                    i.putExtra("phone", register_account.getText().toString().trim());
                    i.putExtra("password", register_password.getText().toString().trim());
                    i.putExtra("nickname", getIntent().getStringExtra("nickname"));
                    i.putExtra("icon", getIntent().getStringExtra("icon"));
                    i.putExtra("date", getIntent().getStringExtra("date"));
                    i.putExtra("sex", getIntent().getStringExtra("sex"));
                    // This activity is not finished here, so returning from the next screen comes
                    // back to it.
                    startActivity(i);
                }
                break;

        }

    }


    /**
     * Left empty, so this screen takes no action in doOnLocation.
     */
    @Override
    protected void doOnLocation() {

    }

    /**
     * Only restyles next and does not enable or disable it; for example account "138" with
     * password " " trims to an empty password and keeps the circular_h background.
     */
    private void NextChage() {
        if (!register_account.getText().toString().trim().equals("") && !register_password.getText().toString().trim().equals("")) {
            next.setBackgroundResource(R.drawable.circular_blue_ban);
        } else {
            next.setBackgroundResource(R.drawable.circular_h);
        }
    }
}
