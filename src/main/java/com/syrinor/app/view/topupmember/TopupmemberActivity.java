/*
 * Runs a VIP membership purchase screen: it shows the user's profile and four plan cards, lets the
 * user pick a plan and a payment method, then creates an order through the presenter and completes
 * it. The presenter answers through the View callbacks. onPayOrderCreated either sends the order
 * to a server signing step and then the Alipay or WeChat SDK, or opens a pay-password keypad for
 * balance and bonus payment. Shared fields carry state between these asynchronous steps: select
 * picks the plan, price and productId hold its values, pay_type chooses the route, and orderid
 * keeps the order for the password callback. Both the Alipay success path and the presenter's
 * paySuccess end in onPaySuccess, which asks for a user refresh and closes the screen.
 */
package com.syrinor.app.view.topupmember;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.syrinor.app.R;
import com.syrinor.app.alipay.PayResult;
import com.syrinor.app.bean.UserPriceBean;
import com.syrinor.app.bean.VipIntroduction;
import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.paypassword.KeyBoardDialog;
import com.syrinor.app.paypassword.NotiDialog;
import com.syrinor.app.paypassword.PayPasswordView;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.WebCommuntityActivity;
import com.syrinor.app.view.settingpaypassword.SettingpaypasswordActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the contract View for TopupmemberPresenter and as the click listener for every
 * tappable view, so all taps go through onClick and are told apart by view id.
 */
public class TopupmemberActivity extends MVPBaseActivity<TopupmemberContract.View,TopupmemberPresenter> implements TopupmemberContract.View, View.OnClickListener {
    private TextView member_type;
    private TextView name;
    private ImageView icon;
    private TextView pay;
    /**
     * Starts at 1, so the Alipay row is checked after initView calls changeCheck. The same value
     * is sent as payMode when ordering and as payResource when signing.
     */
    private int pay_type = 1;//1,支付宝，2.微信3.余额,5,红包
    private KeyBoardDialog keyboard;
    private TextView overage;
    private TextView bonusOverage;
    private ImageView back;
    private TextView title;
    private LinearLayout month_1,month_3,month_6,month_12;
    private LinearLayout tag_1,tag_3,tag_6,tag_12;
    private TextView text_1,text_3,text_6,text_12;
    private TextView original_1,original_3,original_6,original_12;
    private TextView price_1,price_3,price_6,price_12;
    private ImageView img_wx,img_ali,img_yue;
    private RelativeLayout re_wx,re_ali,re_yue,re_bonus;
    private View line1,line2,line3;
    /**
     * Index 0 to 3 into productVipInfos, matching the month_1, month_3, month_6 and month_12 cards
     * in that order. Starting at 0 makes the first card selected when the screen opens.
     */
    private int select = 0;
    private TextView introduction;
    /**
     * Null until showIntroduction runs. Until then changeMonthViews cannot fill price or
     * productId.
     */
    private List<VipIntroduction.ProductVipInfosBean> productVipInfos;
    private String pwd = "";
    /**
     * Set by onPayOrderCreated and read later by the keypad listener when it sends the balance or
     * bonus payment.
     */
    private String orderid = "";
    /**
     * The what code for the Alipay result message posted from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Price of the selected plan. It goes into the JSON body for third-party signing and into the
     * amount shown on the password keypad.
     */
    private double price;
    private String productId;
    private ImageView img_bonus;
    /**
     * WeChat API handle created in onCreate. signWx sends the payment request through it.
     */
    private IWXAPI msgApi;

    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler binds
     * to the main looper and handleMessage runs on the UI thread.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Holds only a weak reference, so a pending pay result does not keep a closed activity in
     * memory. A result that arrives after the activity is gone or finishing is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<TopupmemberActivity> mWeakReference;

        MyHandler(TopupmemberActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TopupmemberActivity activity = mWeakReference.get();

            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }

                doHandleMessage(msg, activity);
            }
        }
    }

    /**
     * Static so it cannot capture the activity by accident; the activity is passed in explicitly.
     * Only SDK_PAY_FLAG is handled, and msg.obj carries the raw result string returned by
     * PayTask.pay.
     */
    private static void doHandleMessage(Message msg, TopupmemberActivity activity) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    // Only the success status refreshes the user and closes the screen. The
                    // pending and failure branches leave the screen open.
                    activity.onPaySuccess();

                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(activity, "交易已取消", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            }
        }
    }

    /**
     * Common exit for the Alipay success path and the presenter's paySuccess callback. The refresh
     * request is issued first, then the activity finishes.
     */
    void onPaySuccess(){
        mPresenter.refreshUserInfo(okHttpUtil);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topupmember);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        // The handle must be registered before signWx calls sendReq on it.
        msgApi = WXAPIFactory.createWXAPI(TopupmemberActivity.this, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");
        // initView runs after setContentView because it looks up views in the inflated layout.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the plans on every resume, so returning from another screen refreshes the cards.
        // Both balances are also redrawn from AppUser each time.
        mPresenter.getIntroduction(okHttpUtil);
        // Formats with two decimals, so a balance of 12.5 shows as 12.50.
        overage.setText(String.format("%.2f",AppUser.getInstance().user.getMoney()));
        bonusOverage.setText(String.format("%.2f",AppUser.getInstance().user.getRefereeMoney()));
    }

    private void initView() {
        introduction = findViewById(R.id.test);
        // Built-in benefit text, shown until showIntroduction replaces it with the introduction
        // HTML from the server.
        String text="<body>\n" +
                "<p><span style=\"color:#FF9933; \">1、会员专属身份标识</span><span style=\"color:#927D81; \">（普通会员无）</span></p>\n" +
                "<p><span style=\"color:#FF9933; \">2、昵称升级红色</span><span style=\"color:#927D81; \">（普通会员无）</span></p>\n" +
                "<p><span style=\"color:#FF9933; \">3、头像加V显示</span><span style=\"color:#927D81; \">（普通会员无）</span></p>\n" +
                "<p><span style=\"color:#FF9933; \">4、发起/报名活动无限制</span><span style=\"color:#927D81; \">（普通会员无）</span></p>\n" +
                "<p><span style=\"color:#FF9933; \">5、发起/报名活动保证金2元<br></span><span style=\"color:#927D81; \">（普通会员发布报名活动需支付10元保证金）</span></p>\n" +
                "<p><span style=\"color:#FF9933; \">6、免费查看附近人的联系方式<br></span><span style=\"color:#927D81; \">（普通会员需单独购买10元/次）</span></p>\n" +
                "</body>";
        introduction.setText(Html.fromHtml(text));
        TextView rule = findViewById(R.id.rule);
        rule.setOnClickListener(this);
        overage = findViewById(R.id.overage);
        bonusOverage = findViewById(R.id.bonus_overage);
        title=findViewById(R.id.title);
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        title.setText("会员中心");
        name=findViewById(R.id.name);
        member_type=findViewById(R.id.member_type);
        icon=findViewById(R.id.icon);
        // Must run here because changeMonthViews needs every card view bound before it restyles
        // them.
        initMonthViews();
        name.setText(AppUser.getInstance().user.getNickName());
        GlideLoad.setCircleImage(this, AppUser.getInstance().user.getPhoto(), icon);
        String memberLevel = AppUser.getInstance().user.getMemberLevel();
        // Both branches use the same color and differ only in the prefix. For example, level 3
        // shows as L3 for a non-VIP user and V3 for a VIP.
        if(!AppUser.getInstance().user.isVip()){
            member_type.setText("L"+memberLevel);
            member_type.setTextColor(ContextCompat.getColor(this,R.color.money));
        }else {
            member_type.setTextColor(ContextCompat.getColor(this,R.color.money));
            member_type.setText("V"+memberLevel);
        }

        re_wx = findViewById(R.id.re_wx);
        re_ali = findViewById(R.id.re_ali);
        re_yue = findViewById(R.id.re_yue);
        re_bonus=findViewById(R.id.bonus_pay);
        line1 = findViewById(R.id.line_1);
        line2 = findViewById(R.id.line_2);
        line3 = findViewById(R.id.line_3);
        re_bonus.setOnClickListener(this);
        re_wx.setOnClickListener(this);
        re_yue.setOnClickListener(this);
        re_ali.setOnClickListener(this);
        img_ali = findViewById(R.id.img_ali);
        img_wx = findViewById(R.id.img_wx);
        img_yue = findViewById(R.id.img_yue);
        img_bonus=findViewById(R.id.bonus_xz);
        pay = findViewById(R.id.pay);
        pay.setOnClickListener(this);
        // Runs last because changeCheck needs all four check images bound. With pay_type still 1,
        // it marks the Alipay row.
        changeCheck();
    }

    private void initMonthViews() {
        month_1=findViewById(R.id.month_1);
        month_3=findViewById(R.id.month_3);
        month_6=findViewById(R.id.month_6);
        month_12=findViewById(R.id.month_12);
        tag_1=findViewById(R.id.tag_1);
        tag_3=findViewById(R.id.tag_3);
        tag_6=findViewById(R.id.tag_6);
        tag_12=findViewById(R.id.tag_12);
        text_1=findViewById(R.id.text_1);
        text_3=findViewById(R.id.text_3);
        text_6=findViewById(R.id.text_6);
        text_12=findViewById(R.id.text_12);
        price_1=findViewById(R.id.price_1);
        price_3=findViewById(R.id.price_3);
        price_6=findViewById(R.id.price_6);
        price_12=findViewById(R.id.price_12);
        original_1=findViewById(R.id.original_1);
        original_3=findViewById(R.id.original_3);
        original_6=findViewById(R.id.original_6);
        original_12=findViewById(R.id.original_12);
        month_1.setOnClickListener(this);
        month_6.setOnClickListener(this);
        month_3.setOnClickListener(this);
        month_12.setOnClickListener(this);
        changeMonthViews();
    }

    /**
     * Resets all four cards to the unselected look, so changeMonthViews only has to restyle the
     * chosen card.
     */
    private void defaultMonthViews(){
        month_1.setBackgroundResource(R.drawable.bianxian_topup);
        month_3.setBackgroundResource(R.drawable.bianxian_topup);
        month_6.setBackgroundResource(R.drawable.bianxian_topup);
        month_12.setBackgroundResource(R.drawable.bianxian_topup);
        tag_1.setBackgroundResource(R.drawable.bg_corner_hint);
        tag_3.setBackgroundResource(R.drawable.bg_corner_hint);
        tag_6.setBackgroundResource(R.drawable.bg_corner_hint);
        tag_12.setBackgroundResource(R.drawable.bg_corner_hint);
        text_1.setTextColor(getResources().getColor(R.color.color_accent_coffee));
        text_3.setTextColor(getResources().getColor(R.color.color_accent_coffee));
        text_6.setTextColor(getResources().getColor(R.color.color_accent_coffee));
        text_12.setTextColor(getResources().getColor(R.color.color_accent_coffee));
        price_1.setTextColor(getResources().getColor(R.color.tag_golden));
        price_3.setTextColor(getResources().getColor(R.color.tag_golden));
        price_6.setTextColor(getResources().getColor(R.color.tag_golden));
        price_12.setTextColor(getResources().getColor(R.color.tag_golden));
    }

    /**
     * Restyles the card at index select and, once plans are loaded, copies that plan's price and
     * id into the fields used for ordering. For example, tapping month_6 sets select to 2, so
     * price and productId come from productVipInfos.get(2).
     */
    private void changeMonthViews(){
        defaultMonthViews();
        if(select==0){
            month_1.setBackgroundResource(R.drawable.bg_buy_vip);
            tag_1.setBackgroundResource(R.drawable.bg_corner_vip_golden);
            text_1.setTextColor(getResources().getColor(R.color.colorWhite));
            price_1.setTextColor(getResources().getColor(R.color.tag_golden_deep));
        }else if(select==1){
            month_3.setBackgroundResource(R.drawable.bg_buy_vip);
            tag_3.setBackgroundResource(R.drawable.bg_corner_vip_golden);
            text_3.setTextColor(getResources().getColor(R.color.colorWhite));
            price_3.setTextColor(getResources().getColor(R.color.tag_golden_deep));
        }else if(select==2){
            month_6.setBackgroundResource(R.drawable.bg_buy_vip);
            tag_6.setBackgroundResource(R.drawable.bg_corner_vip_golden);
            text_6.setTextColor(getResources().getColor(R.color.colorWhite));
            price_6.setTextColor(getResources().getColor(R.color.tag_golden_deep));
        }else if(select==3){
            month_12.setBackgroundResource(R.drawable.bg_buy_vip);
            tag_12.setBackgroundResource(R.drawable.bg_corner_vip_golden);
            text_12.setTextColor(getResources().getColor(R.color.colorWhite));
            price_12.setTextColor(getResources().getColor(R.color.tag_golden_deep));
        }
        // Skipped before the first showIntroduction, so productId stays null and price stays 0.0
        // until the plans arrive. showIntroduction calls this method again to fill them in.
        if(productVipInfos!=null){
            price = productVipInfos.get(select).getPrice();
            productId = productVipInfos.get(select).getId();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_ali://支付宝
                pay_type = 1;
                changeCheck();
                break;
            case R.id.re_yue://余额
                pay_type = 3;
                changeCheck();
                break;
            case R.id.re_wx://微信
                pay_type = 2;
                changeCheck();
                break;
            case R.id.bonus_pay:
                pay_type = 5;
                changeCheck();
                break;
            // The order uses the productId picked by changeMonthViews and sends pay_type as
            // payMode. The server reply comes back in onPayOrderCreated.
            case R.id.pay:
                Map<String,Object> map = new HashMap<>();
                map.put("userId", AppUser.getInstance().user.getId());
                map.put("payMode", pay_type);
                map.put("productId",productId);
                mPresenter.getOrder(okHttpUtil ,map);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.month_1:
                select = 0;
                changeMonthViews();
                break;
            // select follows card order, not the month count, so month_12 maps to index 3.
            case R.id.month_12:
                select = 3;
                changeMonthViews();
                break;
            case R.id.month_3:
                select = 1;
                changeMonthViews();
                break;
            case R.id.month_6:
                select = 2;
                changeMonthViews();
                break;
            case R.id.rule:
                Intent intent2 = new Intent(this, WebCommuntityActivity.class);
                intent2.putExtra("TITLE", "会员服务条款");
                intent2.putExtra("INTENT_EXTRA_URL","http://app.example/kefu/apphy.php");  //请求地址
                startActivity(intent2);
                break;
        }
    }

    /**
     * Clears all four check marks, then checks the one that matches pay_type. A value other than
     * 1, 2, 3 or 5 leaves every row unchecked.
     */
    private void changeCheck() {
            img_wx.setImageResource(R.drawable.choose_uncheck);
            img_ali.setImageResource(R.drawable.choose_uncheck);
            img_yue.setImageResource(R.drawable.choose_uncheck);
            img_bonus.setImageResource(R.drawable.choose_uncheck);

        switch (pay_type) {
            case 1:
                img_wx.setImageResource(R.drawable.choose_uncheck);
                img_ali.setImageResource(R.drawable.choose_checked);
                img_yue.setImageResource(R.drawable.choose_uncheck);
                img_bonus.setImageResource(R.drawable.choose_uncheck);
                break;
            case 2:
                img_wx.setImageResource(R.drawable.choose_checked);
                img_ali.setImageResource(R.drawable.choose_uncheck);
                img_yue.setImageResource(R.drawable.choose_uncheck);
                img_bonus.setImageResource(R.drawable.choose_uncheck);
                break;
            case 3:
                img_wx.setImageResource(R.drawable.choose_uncheck);
                img_ali.setImageResource(R.drawable.choose_uncheck);
                img_yue.setImageResource(R.drawable.choose_checked);
                img_bonus.setImageResource(R.drawable.choose_uncheck);
                break;
            case 5:
                img_wx.setImageResource(R.drawable.choose_uncheck);
                img_ali.setImageResource(R.drawable.choose_uncheck);
                img_yue.setImageResource(R.drawable.choose_uncheck);
                img_bonus.setImageResource(R.drawable.choose_checked);
                break;
        }

    }

    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The order id is kept in orderid because the balance and bonus paths need it again later, in
     * the password callback. Types 1 and 2 need a server-side signing step first;
     * types 3 and 5 ask for the pay password on the keypad first.
     */
    @Override
    public void onPayOrderCreated(String id) {
        this.orderid = id;
        switch (pay_type) {
            case 1://支付宝
            case 2://微信
                payByThirdApp(id);
                break;
            case 3://余额
            case 5://红包
                // The keypad view is built at this point, so it shows the current price. keyboard
                // is kept in a field because the password listener dismisses it later.
                keyboard = new KeyBoardDialog(this, getDecorViewDialog());
                keyboard.show();
                break;
        }
    }

    /**
     * Builds the JSON body the presenter sends for signing. orderType is fixed at the string 5,
     * and payResource repeats pay_type, so one method serves both SDKs. The signed reply comes
     * back through sign for type 1 or through signWx for type 2.
     */
    private void payByThirdApp(String id) {
        try {
            Logger.e("TAG","onPayOrderCreated: "+id);
            JSONObject Jo = new JSONObject();
            Jo.put("orderId", id);
            Jo.put("orderType","5");
            Jo.put("price", price);
            Jo.put("payResource", pay_type);
            if (pay_type == 1) {
                mPresenter.payAliOrder(okHttpUtil, Jo.toString());
            } else if (pay_type == 2) {
                mPresenter.payWxOrder(okHttpUtil, Jo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sign(String sign) {
        Logger.e("TAG","sign: "+sign);
        pay(sign);
    }

    @Override
    public void signWx(WxPayBean wxPayBean) {
        PayReq request = new PayReq();
        request.appId = wxPayBean.getAppid();
        request.partnerId = wxPayBean.getPartnerid();
        request.prepayId = wxPayBean.getPrepayid();
        request.packageValue = wxPayBean.getPackageX();
        request.nonceStr = wxPayBean.getNoncestr();
        request.timeStamp = wxPayBean.getTimestamp();
        request.sign = wxPayBean.getSign();
        msgApi.sendReq(request);
    }


    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The thread posts
     * its result string back through mHandler as an SDK_PAY_FLAG message.
     */
    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(TopupmemberActivity.this);
                String result = alipay.pay(payInfo, true);

                // The result goes back as a message instead of updating views here, because this
                // code runs off the UI thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void passworderror() {
        NotiDialog dialog = new NotiDialog(this);
        dialog.show();
        dialog.setTitleStr("密码错误");
        dialog.setContentStr("密码错误请重新输入");
        dialog.setOkButtonText("忘记密码");
        dialog.setCancelButtonText("重试");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TopupmemberActivity.this, SettingpaypasswordActivity.class));
            }
        }).setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard = new KeyBoardDialog(TopupmemberActivity.this, getDecorViewDialog());
                keyboard.show();
            }
        });
    }

    @Override
    public void paySuccess() {
        Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
        onPaySuccess();
    }

    @Override
    public void showIntroduction(VipIntroduction vipIntroduction) {
        productVipInfos = vipIntroduction.getProductVipInfos();
        introduction.setText(Html.fromHtml(vipIntroduction.getVipIntroduction()));
        text_1.setText(vipIntroduction.getProductVipInfos().get(0).getTitle());
        text_3.setText(vipIntroduction.getProductVipInfos().get(1).getTitle());
        text_6.setText(vipIntroduction.getProductVipInfos().get(2).getTitle());
        text_12.setText(vipIntroduction.getProductVipInfos().get(3).getTitle());
        // The fake price text goes through Html.fromHtml, so any markup in it renders as styled
        // text.
        original_1.setText(Html.fromHtml(vipIntroduction.getProductVipInfos().get(0).getFakePrice()));
        original_3.setText(Html.fromHtml(vipIntroduction.getProductVipInfos().get(1).getFakePrice()));
        original_6.setText(Html.fromHtml(vipIntroduction.getProductVipInfos().get(2).getFakePrice()));
        original_12.setText(Html.fromHtml(vipIntroduction.getProductVipInfos().get(3).getFakePrice()));
        price_1.setText(String.valueOf(vipIntroduction.getProductVipInfos().get(0).getPrice()));
        price_3.setText(String.valueOf(vipIntroduction.getProductVipInfos().get(1).getPrice()));
        price_6.setText(String.valueOf(vipIntroduction.getProductVipInfos().get(2).getPrice()));
        price_12.setText(String.valueOf(vipIntroduction.getProductVipInfos().get(3).getPrice()));
        changeMonthViews();
    }

    @Override
    public void error(String msg) {
        showToast(msg);
        finish();
    }

    @Override
    public void setPrice(UserPriceBean userPriceBean) {
        re_bonus.setVisibility(View.GONE);
        re_wx.setVisibility(View.GONE);
        re_ali.setVisibility(View.GONE);
        re_yue.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        List<String> list = userPriceBean.getAcceptedPayTypes();
        if(list.contains("WechatPay")){
            re_wx.setVisibility(View.VISIBLE);
        }
        if(list.contains("AliPay")){
            re_ali.setVisibility(View.VISIBLE);
        }
        if(list.contains("BalancePay")){
            re_yue.setVisibility(View.VISIBLE);
        }
        if(list.contains("BonusPay")){
            re_bonus.setVisibility(View.VISIBLE);
        }
        if(list.contains("WechatPay") && list.contains("AliPay")){
            line1.setVisibility(View.VISIBLE);
        }
        if(list.contains("AliPay") && list.contains("BalancePay")){
            line2.setVisibility(View.VISIBLE);
        }
        if(list.contains("BonusPay") && list.contains("BalancePay")){
            line3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the keypad content with the price as text. price+"" uses Double.toString, so a price
     * of 30 shows as 30.0 rather than 30.00.
     */
    protected View getDecorViewDialog() {
        // 得到对话框
        return PayPasswordView.getInstance(price+"", this, new PayPasswordView.OnPayListener() {
            @Override
            public void onSurePay(String password) {//密码输入完成调用此方法
                // The password is also kept in pwd.
                pwd = password;
                // The dialog is dismissed and cleared before the request, so a retry from
                // passworderror creates a fresh dialog.
                keyboard.dismiss();
                keyboard = null;
                Map<String, Object> map = new HashMap<>();
                map.put("userId", AppUser.getInstance().user.getId());
                map.put("password", password);
                map.put("orderId", orderid);
                // pay_type picks the endpoint. onPayOrderCreated opens the keypad only for types 3
                // and 5.
                if (pay_type == 3) {
                    mPresenter.YuePay(okHttpUtil, map);
                } else if (pay_type == 5) {
                    mPresenter.BonusPay(okHttpUtil, map);
                }
            }

            @Override
            public void onCancelPay() {
                // Cancelling leaves orderid set. Tapping pay again asks the presenter for a new
                // order anyway.
                keyboard.dismiss();
                keyboard = null;
                Toast.makeText(getApplicationContext(), "交易已取消", Toast.LENGTH_SHORT).show();
            }
        }).getView();
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }
}
