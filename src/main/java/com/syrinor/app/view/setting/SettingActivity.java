/*
 * Drives the settings screen by routing every clickable row through one click handler, which opens
 * sub-screens, clears the cache, signs out or counts taps on the version label. The cache size and
 * app version are shown once at creation, and the cache label is refreshed only after a clear.
 * Sign-out asks for confirmation first. It then has the presenter notify the server, blanks the
 * saved credentials, logs out of the chat and social SDKs and returns to the login screen.
 */
package com.syrinor.app.view.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hyphenate.chat.EMClient;
import com.syrinor.app.R;
import com.syrinor.app.bean.PubActivity;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.DataCleanManager;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.ToastUtils;
import com.syrinor.app.utils.WebCommuntityActivity;
import com.syrinor.app.view.accountsafe.AccountsafeActivity;
import com.syrinor.app.view.login.LoginActivity;
import com.syrinor.app.view.messagenotify.MessageNotifyActivity;
import com.syrinor.app.view.privacy.PrivacyActivity;
import com.syrinor.app.view.settingpaypassword.SettingpaypasswordActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Acts as its own MVP view and as the shared click listener for every row registered in initView.
 */
public class SettingActivity extends MVPBaseActivity<SettingContract.View, SettingPresenter> implements SettingContract.View,View.OnClickListener{


    private ImageView back;
    private TextView title,version,setting_pay_password;
    private RelativeLayout accountsafe,yinsi,messagenotify,kefu,clean;//联系客服
    private TextView loginout,tv_clean,type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTranslucentStatusBarPaddingAndTextColorDark(true);

        initView();

    }
    /**
     * Counts version-label taps toward the seven-tap easter egg; it is reset after a pause of more
     * than two seconds or when it reaches seven.
     */
    private int mClickTime = 0;
    private long exitTime = 0;//上次点击版本号的时间
    private void initView() {
        type = findViewById(R.id.type);
        kefu=findViewById(R.id.kefu);
        kefu.setOnClickListener(this);
        setting_pay_password=findViewById(R.id.setting_pay_password);
        setting_pay_password.setOnClickListener(this);
        tv_clean=findViewById(R.id.setting_tv_clean);
        title=findViewById(R.id.title);
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        loginout=findViewById(R.id.loginout);
        loginout.setOnClickListener(this);
        title.setText("设置");
        yinsi=findViewById(R.id.yinsi);
        accountsafe=findViewById(R.id.accountsafe);
        messagenotify=findViewById(R.id.messagenotify);
        yinsi.setOnClickListener(this);
        accountsafe.setOnClickListener(this);
        messagenotify.setOnClickListener(this);
        // Computing the size may throw; catching it lets the screen still open, with the label
        // left at its layout text.
        try {
            tv_clean.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        clean=findViewById(R.id.setting_clean);
        clean.setOnClickListener(this);
        version =  findViewById(R.id.version);
        // Prefixes the version name with V, so a version name of 2.3.1 displays as V2.3.1.
        version.setText(String.format("V%s", IpGetUtil.getVerName(this)));
        version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id with no matching case does nothing.
        switch (v.getId()) {
            case R.id.kefu:
                Intent intent2 = new Intent(this, WebCommuntityActivity.class);
                intent2.putExtra("TITLE", "帮助反馈/联系客服");
                intent2.putExtra("INTENT_EXTRA_URL", "http://support.example/kefu/");
                startActivity(intent2);
                break;
            case R.id.setting_pay_password:
                Intent intent = new Intent(SettingActivity.this, SettingpaypasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.accountsafe:
                startActivity(new Intent(SettingActivity.this, AccountsafeActivity.class));
                break;
            case R.id.setting_clean:
                Clean();
                break;
            case R.id.yinsi:
                startActivity(new Intent(SettingActivity.this, PrivacyActivity.class));
                break;
            case R.id.messagenotify:
                startActivity(new Intent(SettingActivity.this, MessageNotifyActivity.class));
                break;
            case R.id.loginout:
                // Nothing is cleared until the user confirms, and setCancelable(false) stops a
                // back press or an outside tap from dismissing the dialog without a choice.
                new AlertDialog.Builder(getContext()).setTitle("退出账号")
                        .setMessage("退出后你讲无法收到别人的信息，\n别人也无法找到你，是否继续？").setCancelable(false).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {

                    }
                }).setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        // The server request goes first, because the presenter reads the user id
                        // while building the URL, before the saved values below are blanked.
                        mPresenter.loginout(okHttpUtil);
                        // The stored id, phone, account and password are overwritten with empty
                        // strings rather than removed.
                        SharedPrefsUtils.saveParam("id","");
                        SharedPrefsUtils.saveParam("phone","");
                        SharedPrefsUtils.setUserAccParam("");
                        SharedPrefsUtils.setUserPwdParam("");
                        EMClient.getInstance().logout(true);//退出环信
                        finish();
                        // Revokes the authorizations for both social platforms; authListener
                        // ignores every outcome.
                        UMShareAPI.get(SettingActivity.this).deleteOauth(SettingActivity.this,SHARE_MEDIA.WEIXIN,authListener);
                        UMShareAPI.get(SettingActivity.this).deleteOauth(SettingActivity.this,SHARE_MEDIA.QQ,authListener);
                        startActivity(new Intent(SettingActivity.this,LoginActivity.class));
                        PubActivity.clearActivity();

                    }
                }).show();

                break;
            case R.id.version: //连续点击七次的彩蛋
                // exitTime starts at 0, so the first tap always restarts the count. Taps at 0,
                // 0.5, 1.0 … 3.0 s reach 7 and show the toast, while a 2.5 s gap before the fourth
                // tap restarts the count at 1.
                if (System.currentTimeMillis()-exitTime>2000){
                    mClickTime = 0; //间隔超过两秒，重新计数
                }
                exitTime = System.currentTimeMillis();
                mClickTime++;
                if (mClickTime == 7){
                    mClickTime = 0;
                    showToast("别点了，啥都没有 \uD83E\uDD37\u200D♀\uFE0F️");
                }
                break;

        }
    }




    
    /**
     * Clears the cache, then re-reads the size for the label. The success toast appears only if
     * that re-read does not throw.
     */
    private void Clean() {
        DataCleanManager.clearAllCache(getApplicationContext());
        try {
            tv_clean.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
            ToastUtils.show(SettingActivity.this,"清除成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener with empty callbacks, passed to both deleteOauth calls so their results are
     * discarded.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };





}
