/*
 * Signs a user in with account and password, or through a QQ or WEIXIN authorization, then logs
 * into the chat SDK and opens the main screen. The login button sends the trimmed fields to the
 * presenter. startMain, declared for the presenter to call, runs emlogin with the credentials held
 * in AppUser. On chat success, notification settings are set from the user's umengType and
 * MainActivity replaces this screen. On failure, the saved preferences are cleared and the chat
 * session is logged out. Third-party results reach authListener, which forwards them to the
 * presenter's Qqlogin or Wxlogin.
 */
package com.syrinor.app.view.login;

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

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.chat.DemoHelper;
import com.syrinor.app.chat.DemoModel;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.view.forgetPassword.ForgetPasswordActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.messagenotify.MessageNotifyActivity;
import com.syrinor.app.view.registerFirstNew.RegisterFirstActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MVPBaseActivity<LoginContract.View, LoginPresenter> implements LoginContract.View, View.OnClickListener {


    private TextView mLogin;
    /**
     * Holds the user's umengType, read after the chat login succeeds, which selects the
     * notification mode.
     */
    private String mUMType="";
    private EditText mPassword;
    private EditText mAccount;
    private ImageView mLittleEye;
    /**
     * True while the password is shown as plain text; toggled by the eye icon.
     */
    private boolean mCanSee=false;
    /**
     * Fetched after initView and used only in emlogin's success callback to store the notification
     * settings.
     */
    private DemoModel mSettingsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
        mSettingsModel = DemoHelper.getInstance().getModel();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI finish the authorization started by
        // getPlatformInfo, so that it can reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    UMShareAPI mUMShareAPI;
    private void initView() {
        ((ImageView) findViewById(R.id.register)).setOnClickListener(this);
        mLittleEye= findViewById(R.id.gone);
        mLittleEye.setOnClickListener(this);
        // One UMShareAPI instance is kept and reused by both the WEIXIN and the QQ buttons.
        mUMShareAPI=UMShareAPI.get(this);
        TextView forgetPassword= findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(this);
        mAccount= findViewById(R.id.login_accout);
        mPassword= findViewById(R.id.login_password);
        mLogin= findViewById(R.id.login);
        mLogin.setOnClickListener(this);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);

        ImageView wx= findViewById(R.id.wx);
        ImageView qq= findViewById(R.id.qq);

        wx.setOnClickListener(this);
        qq.setOnClickListener(this);

        // Both watchers rerun changeLogin after every edit, so the button's look follows whether
        // both fields are filled.
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeLogin();
            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeLogin();
            }
        });

    }

    @Override
    public void startMain() {
        // The main screen is opened only after the chat login succeeds, in emlogin.
        emlogin(mAccount.getText().toString().trim(), mPassword.getText().toString().trim());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register:
                startActivity(new Intent(LoginActivity.this, RegisterFirstActivity.class));
                break;
            case R.id.forgetPassword:
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
            case R.id.gone:
                // HideReturnsTransformationMethod shows the text as typed and
                // PasswordTransformationMethod masks it; the icon swaps to match the current
                // state.
                if (!mCanSee){
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mCanSee=true;
                    mLittleEye.setImageResource(R.drawable.eye_show);
                }else {
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mCanSee=false;
                    mLittleEye.setImageResource(R.drawable.eye_hide);
                }
                break;
            case R.id.login:
                // Blank or whitespace-only fields stop here with a toast and no request; the
                // values sent are trimmed the same way.
                if (mAccount.getText().toString().trim().equals("")||mPassword.getText().toString().trim().equals("")){
                    Toast.makeText(LoginActivity.this,"请输入账号密码",Toast.LENGTH_LONG).show();
                    return;
                }

                mPresenter.login(okHttpUtil, mAccount.getText().toString().trim(), mPassword.getText().toString().trim(),this);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.wx:
                // getPlatformInfo starts the third-party authorization, and its outcome arrives in
                // authListener.
                mUMShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.qq:
                mUMShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
        }
    }

    /**
     * The chat login uses the user name and password held in AppUser, so AppUser's user must
     * already be set when this runs.
     */
    private void emlogin(final String account, final String password) {

        Logger.e("TAG", "emlogin: "+AppUser.getInstance().user.getUserName());
        EMClient.getInstance().login(AppUser.getInstance().user.getUserName(), AppUser.getInstance().user.getPassword(), new EMCallBack() {//回调
            @Override
            public void onSuccess() {

                // On success the profile, groups and conversations are loaded and the nickname is
                // updated before the notification settings are applied.
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo(AppUser.getInstance().user.getNickName(), AppUser.getInstance().user.getPhoto());
                Logger.e("TAG", "onSuccess: 111111111111111");
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
                mUMType = AppUser.getInstance().user.getUmengType();

                // umengType picks the notification mode. Sound-and-shock turns all three settings
                // on, and not-disturb only turns notifications off, leaving sound and vibrate
                // unchanged. Shock or sound alone enables just that one, and any other value falls
                // back to all on.
                switch (mUMType){
                    case MessageNotifyActivity.NOTIFY_TYPE_SOUND_AND_SHOCK:
                        mSettingsModel.setSettingMsgNotification(true);
                        mSettingsModel.setSettingMsgSound(true);
                        mSettingsModel.setSettingMsgVibrate(true);
                        break;
                    case MessageNotifyActivity.NOTIFY_TYPE_NOT_DISTURB:
                        mSettingsModel.setSettingMsgNotification(false);
                        break;
                    case MessageNotifyActivity.NOTIFY_TYPE_SHOCK:
                        mSettingsModel.setSettingMsgNotification(true);
                        mSettingsModel.setSettingMsgSound(false);
                        mSettingsModel.setSettingMsgVibrate(true);
                        break;
                    case MessageNotifyActivity.NOTIFY_TYPE_SOUND:
                        mSettingsModel.setSettingMsgNotification(true);
                        mSettingsModel.setSettingMsgSound(true);
                        mSettingsModel.setSettingMsgVibrate(false);
                        break;
                    default:
                        mSettingsModel.setSettingMsgNotification(true);
                        mSettingsModel.setSettingMsgSound(true);
                        mSettingsModel.setSettingMsgVibrate(true);
                        break;
                }
                // UI work is posted with runOnUiThread so it runs on the main thread. finish
                // removes the login screen after MainActivity is started.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingViewWhenSuccess("登录成功");
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }

            @Override
            public void onError(int i, final String s) {
                Logger.e("TAG", "onError: "+i+" "+s);
                LoginActivity. this.runOnUiThread(new Runnable() {
                                         @Override
                                         public void run() {
                                             // On failure, the "share_date" preferences are
                                             // cleared and the chat session logged out before the
                                             // loading view shows the error text s.
                                             getSharedPreferences("share_date", MODE_PRIVATE).edit().clear().apply();
                                             EMClient.getInstance().logout(true);
                                             dismissLoadingViewWhenFailed(s);
                                         }
                                     });

            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    /**
     * Receives UMShareAPI's result with the platform's user data; its "uid" entry becomes the open
     * id sent to the server.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.e("TAG", "onComplete: " + data.get("uid"));
            Toast.makeText(LoginActivity.this, "成功了", Toast.LENGTH_LONG).show();
            try {
                JSONObject object = new JSONObject();
                // QQ sends the uid as qqOpenId to Qqlogin; the only other platform started here,
                // WEIXIN, sends it as openId to Wxlogin. Both bodies also carry the device token
                // and deviceType "1".
                if (platform== SHARE_MEDIA.QQ){

                    object.put("qqOpenId", data.get("uid"));
                    object.put("deviceToken", MyApplication.umeng_deviceToken);
                    object.put("deviceType", "1");
                    mPresenter.Qqlogin(okHttpUtil,object.toString(),getApplicationContext());
                }else {
                    object.put("openId", data.get("uid"));
                    object.put("deviceToken", MyApplication.umeng_deviceToken);
                    object.put("deviceType", "1");
                    mPresenter.Wxlogin(okHttpUtil,object.toString(),getApplicationContext());
                }

                Logger.e("TAG", "onComplete: " + object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization errors only show the throwable's message; no request is sent.
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Picks bg_button_corner_pink_30 while either trimmed field is empty and bg_button_corner_pink
     * once both have text. It changes only the look, since the click handler checks for emptiness
     * on its own.
     */
    private void changeLogin() {

        if (mAccount.getText().toString().trim().equals("")||mPassword.getText().toString().trim().equals("")){
            mLogin.setBackgroundResource(R.drawable.bg_button_corner_pink_30);
        }else {
            mLogin.setBackgroundResource(R.drawable.bg_button_corner_pink);
        }

    }
}
