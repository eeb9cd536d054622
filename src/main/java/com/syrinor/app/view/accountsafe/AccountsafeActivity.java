/*
 * Shows the account-security options and sends each row to its own screen. The back arrow closes
 * the activity, and the password, pay-password and phone rows start their setting activities. The
 * QQ and WeChat rows start third-party authorization through UMShareAPI. Its result reaches
 * authListener, which builds a JSON string from the current user's id, the returned uid and a
 * stored device value, and passes it to the presenter's bindLogin. onActivityResult forwards
 * results to UMShareAPI so that this flow can finish.
 */
package com.syrinor.app.view.accountsafe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.view.setloginpassword.SetloginpasswordActivity;
import com.syrinor.app.view.settingpaypassword.SettingpaypasswordActivity;
import com.syrinor.app.view.settingphoneone.SettingphoneoneActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountsafeActivity extends MVPBaseActivity<AccountsafeContract.View, AccountsafePresenter> implements AccountsafeContract.View, View.OnClickListener {


    private TextView title;
    private ImageView back;
    private TextView setpassword;

    private TextView phone;
    private TextView setPayPassword;
    private TextView weixin;
    private TextView qq;
    /**
     * Set in initView before any click can reach onClick, which uses it for both the QQ and the
     * WeChat authorization.
     */
    UMShareAPI umShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here searches that layout; the
     * phone label reads AppUser's current user, so that user must already be set when the screen
     * opens.
     */
    private void initView() {

        umShareAPI = UMShareAPI.get(this);
        findViewById(R.id.setphone).setOnClickListener(this);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        setpassword = findViewById(R.id.setpassword);
        setpassword.setOnClickListener(this);
        setPayPassword = findViewById(R.id.setPayPassword);
        setPayPassword.setOnClickListener(this);
        back.setOnClickListener(this);
        title.setText("账号与安全");
        phone = findViewById(R.id.phone);
        phone.setOnClickListener(this);
        weixin = findViewById(R.id.weixin);
        qq = findViewById(R.id.qq);
        weixin.setOnClickListener(this);
        qq.setOnClickListener(this);

        phone = findViewById(R.id.phone);
        phone.setText("已绑定手机:" + AppUser.getInstance().user.getPhone());

    }


    @Override
    public void onClick(View v) {
        // R.id.setphone and R.id.phone share one case and open the same phone screen; the QQ and
        // WeChat cases differ only in the SHARE_MEDIA value, and both report to authListener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setPayPassword:
                startActivity(new Intent(this, SettingpaypasswordActivity.class));
                break;
            case R.id.setpassword:
                startActivity(new Intent(this, SetloginpasswordActivity.class));
                break;
            case R.id.setphone:
            case R.id.phone:
                startActivity(new Intent(AccountsafeActivity.this, SettingphoneoneActivity.class));
                break;

            case R.id.qq:
                umShareAPI.getPlatformInfo(AccountsafeActivity.this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.weixin:
                umShareAPI.getPlatformInfo(AccountsafeActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng relies on this forwarding to finish the authorization that getPlatformInfo started
        // and to deliver the outcome to authListener.
        UMShareAPI.get(AccountsafeActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives every outcome of getPlatformInfo; only onComplete sends anything to the server,
     * while onError and onCancel only show a toast.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.e("TAG", "onComplete: "+data.get("uid"));
            Toast.makeText(AccountsafeActivity.this, "成功了", Toast.LENGTH_LONG).show();
            try {
                JSONObject jsonObject = new JSONObject();
                // The key for the uid depends on the platform: QQ uses qqOpenId and any other
                // platform, here only WeChat, uses openId. For a QQ uid "abc" the body holds id,
                // qqOpenId "abc" and deviceToken. If data has no uid, org.json's put with a null
                // value drops that key.
                jsonObject.put("id",AppUser.getInstance().user.getId());
                if(platform==SHARE_MEDIA.QQ){
                    jsonObject.put("qqOpenId", data.get("uid"));
                    jsonObject.put("deviceToken", SharedPrefsUtils.gotParam("jiguang_user_id",""));
                }else {
                    jsonObject.put("openId", data.get("uid"));
                    jsonObject.put("deviceToken", SharedPrefsUtils.gotParam("jiguang_user_id",""));
                }
                Logger.e("TAG", "onComplete: "+jsonObject.toString());
                mPresenter.bindLogin(okHttpUtil,jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(AccountsafeActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(AccountsafeActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

}
