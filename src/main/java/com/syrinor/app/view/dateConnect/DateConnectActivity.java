/*
 * Shows another user's profile and contact details (QQ, WeChat, phone, height, weight, age,
 * avatar, VIP badge). All of this comes from string extras on the launching Intent, not from the
 * network. initData copies the extras into fields, and initView then binds them to the views. A
 * tap on back closes the screen. A tap on chat opens ChatActivity with the "im" extra as "userId".
 * The confirm view is always hidden here, and the contract's View callbacks do nothing.
 */
package com.syrinor.app.view.dateConnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.chat.chatui.ChatActivity;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.GlideLoad;

/**
 * 联系对方
 */
public class DateConnectActivity extends MVPBaseActivity<DateConnectContract.View, DateConnectPresenter> implements DateConnectContract.View
        , View.OnClickListener {


    /**
     * back and mChatView are the click sources handled in onClick; mMakeSureView is only hidden in
     * initView.
     */
    private View back, mChatView, mMakeSureView;
    private TextView title;


    private TextView mNickName, mSexAge, mHeight, mWeight;

    private ImageView mAvatarIcon, mVipIcon;
    private TextView mPhone, mWechat, mQQ;

    //    ==============================传递值=========================
    private String mSexData;//性别
    /**
     * Each of these holds the extra of the same meaning read once in initData; an extra the caller
     * did not put stays null.
     */
    private String mNickNameData;//昵称
    private String mAvatarData;//图像
    private String mVipData;//会员类型
    private String mPhoneData;//手机号
    private String mWechatData;//微信号
    private String mQQData;//QQ
    private String mAgeData;//年龄
    private String mWeightData;//体重
    private String mHeightData;//身高
    private String mImData;//环信Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_connect);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        // initData must run before initView, because initView reads these fields both for display
        // and to choose the sex and VIP branches.
        initData();
        initView();
    }

    private void initData() {
        // The keys here are the contract with whichever screen starts this activity, and the
        // values must be put as strings.
        mSexData = getIntent().getStringExtra("sex");//性别
        mNickNameData = getIntent().getStringExtra("nick_name");//昵称
        mAvatarData = getIntent().getStringExtra("avatar");//图像
        mVipData = getIntent().getStringExtra("vip");//会员类型
        mPhoneData = getIntent().getStringExtra("phone");//手机号
        mQQData = getIntent().getStringExtra("qq");//QQ
        mWechatData = getIntent().getStringExtra("wechat");//微信号
        mAgeData = getIntent().getStringExtra("age");//年龄
        mWeightData = getIntent().getStringExtra("weight");//体重
        mHeightData = getIntent().getStringExtra("height");//身高
        // This id is not shown; it is only forwarded to ChatActivity when chat is tapped.
        mImData = getIntent().getStringExtra("im");//环信Id

    }

    private void initView() {

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        mAvatarIcon = findViewById(R.id.icon);
        mVipIcon = findViewById(R.id.vip_icon);
        mNickName = findViewById(R.id.nickname);
        mSexAge = findViewById(R.id.sex_age);
        mHeight = findViewById(R.id.height);
        mWeight = findViewById(R.id.weight);
        mPhone = findViewById(R.id.phone);
        mWechat = findViewById(R.id.wechat);
        mQQ = findViewById(R.id.qq);
        mChatView = findViewById(R.id.chat);
        mMakeSureView = findViewById(R.id.make_sure);

        // Both listeners route to onClick, which tells the views apart by id.
        back.setOnClickListener(this);
        mChatView.setOnClickListener(this);

//      =========================设置Title
        title.setText("联系对方");
//      =========================立即报名
        mMakeSureView.setVisibility(View.GONE);

//      =========================立即聊天
        mChatView.setOnClickListener(this);

//        =============包括QQ/微信/手机
        mQQ.setText(mQQData);
        mWechat.setText(mWechatData);
        mPhone.setText(mPhoneData);

//        设置身高体重
        mHeight.setText(mHeightData);
        mWeight.setText(mWeightData);

//        设置昵称性别颜色
        mNickName.setText(mNickNameData);
        int defaultAvatar;
        // Only "1" selects the male styling; any other value, including an empty string, takes the
        // female branch. Each branch also picks its own default avatar drawable for the image load
        // below.
        if (mSexData.equals("1")) {
//            男
            mNickName.setTextColor(getResources().getColor(R.color.color_accent_coffee));
            // With an age extra of "25" the label reads "♂25"; the female branch gives "♀25".
            mSexAge.setText(String.format("♂%s", mAgeData));
            mSexAge.setBackgroundResource(R.drawable.circular_sex);
            mSexAge.setTextColor(getResources().getColor(R.color.boy_text));
            defaultAvatar = R.drawable.avatar_default_men;
        } else {
//            女
            mNickName.setTextColor(getResources().getColor(R.color.color_accent_pink));
            mSexAge.setText(String.format("♀%s", mAgeData));
            mSexAge.setBackgroundResource(R.drawable.circular_sex_woman);
            mSexAge.setTextColor(getResources().getColor(R.color.color_accent_pink));
            defaultAvatar = R.drawable.avatar_default_women;
        }

        // The sex-specific drawable picked in the branch above is passed to GlideLoad along with
        // the avatar string from the Intent.
        GlideLoad.CircleImage(getContext(), mAvatarData, mAvatarIcon, defaultAvatar);


        // VIP codes "0" and "3" hide the badge; any other code, for example "1" or "2", shows it.
        if (mVipData.equals("0") || mVipData.equals("3")) {
//          不是会员
            mVipIcon.setVisibility(View.GONE);
        } else {
//          是会员
            mVipIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The contract's callbacks are left empty, because this screen shows only what it was launched
     * with and DateConnectPresenter's methods are empty.
     */
    @Override
    public void info(String s, String sex, String s1, String vip, String photo, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void success() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
//              =============================退出
                finish();
                break;

            case R.id.chat:
//              =============================立即聊天
                Intent chatIntent = new Intent(this, ChatActivity.class);
                // The chat id travels under the key "userId"; if the "im" extra was absent, null
                // is passed on.
                chatIntent.putExtra("userId", mImData);
                startActivity(chatIntent);
                break;
        }
    }
}
