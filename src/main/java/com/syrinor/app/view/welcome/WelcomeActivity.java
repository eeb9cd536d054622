/*
 * Splash screen that decides where the app goes at startup. If a saved account and password exist,
 * it asks the presenter to log in with them; otherwise it opens first login. After a successful
 * server login it starts the EMClient chat login and opens MainActivity at once, without waiting
 * for the chat login. A successful chat login loads groups and conversations and applies the
 * user's notification mode to the chat settings. A failed chat login clears preferences, logs out
 * of chat and returns to first login.
 */
package com.syrinor.app.view.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.chat.DemoHelper;
import com.syrinor.app.chat.DemoModel;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.view.firstlogin.FirstLoginActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.messagenotify.MessageNotifyActivity;

import java.util.Objects;

public class WelcomeActivity extends MVPBaseActivity<WelcomeContract.View, WelcomePresenter> implements WelcomeContract.View {
    private DemoModel mSettingsModel;
    private String mUMType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setTranslucentStatusBarAndTextColorDark(false);
        mSettingsModel = DemoHelper.getInstance().getModel();
        Logger.d("leon_welcome", "[message] is login");
        doLogin();
    }

    private void doLogin() {
        // The saved account (trimmed) and the password must both be non-empty before a login is
        // tried; otherwise the screen goes straight to first login and finishes, so back does not
        // return here.
        if (!Objects.requireNonNull(SharedPrefsUtils.getUserAccParam()).toString().trim().equals("")
                && !Objects.requireNonNull(SharedPrefsUtils.getUserPwdParam()).toString().equals("")) {
            mPresenter.login(okHttpUtil);
            return;
        }
        startActivity(new Intent(this, FirstLoginActivity.class));
        finish();
    }

    @Override
    public void loginSuccess() {
        emlogin();
        String key = getIntent().getStringExtra("push_tag");
        // Forwards the "push_tag" extra to MainActivity; it is null when this screen was started
        // without one.
        startActivity(new Intent(this, MainActivity.class).putExtra("push_tag", key));
        finish();
    }

    @Override
    public void loginFailed() {
        startActivity(new Intent(this, FirstLoginActivity.class));
        finish();
    }

    private void emlogin() {
        Logger.e("TAG", "emlogin: " + AppUser.getInstance().user.getUserName());
        EMClient.getInstance().login(AppUser.getInstance().user.getUserName(), AppUser.getInstance().user.getPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {//回调
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo(AppUser.getInstance().user.getNickName(), AppUser.getInstance().user.getPhoto());
                Logger.e("TAG", "onSuccess: 111111111111111");
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
                mUMType = AppUser.getInstance().user.getUmengType();
                // Maps the user's notify type to chat settings; the do-not-disturb case only turns
                // notifications off and leaves sound and vibrate as they were, and any
                // unrecognised value turns all three on.
                switch (mUMType) {
                    case MessageNotifyActivity.NOTIFY_TYPE_SOUND_AND_SHOCK:
                        mSettingsModel.setSettingMsgNotification(true);
                        mSettingsModel.setSettingMsgSound(true);
                        mSettingsModel.setSettingMsgVibrate(true);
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
                    case MessageNotifyActivity.NOTIFY_TYPE_NOT_DISTURB:
                        mSettingsModel.setSettingMsgNotification(false);
                        break;
                    default:
                        mSettingsModel.setSettingMsgNotification(true);
                        mSettingsModel.setSettingMsgSound(true);
                        mSettingsModel.setSettingMsgVibrate(true);
                        break;
                }
            }

            @Override
            public void onError(int code, String error) {
                Logger.e("TAG", "onError: " + error);
                // The failure handling is posted to the main thread because it edits preferences,
                // starts an activity and finishes this one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getSharedPreferences("share_date", MODE_PRIVATE).edit().clear().apply();
                        EMClient.getInstance().logout(true);
                        startActivity(new Intent(WelcomeActivity.this, FirstLoginActivity.class));
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
