/*
 * Shows the signed-in user's profile and a deposit amount, collects contact details and a payment
 * choice, then creates an order and pays for it. onResume asks the presenter for the price; the
 * pay button sends the order, and getOrderId routes the returned id by pay_type. Alipay goes
 * through a signed string, a worker thread and MyHandler. WeChat goes through a signed request
 * sent by msgApi, and balance payment goes through a password keypad and YuePay. The fields
 * pay_type, orderPrice and orderid carry state between these steps, and a successful payment posts
 * "1" on EventBus, sets result 119 and finishes.
 */
package com.syrinor.app.view.paysendorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.syrinor.app.R;
import com.syrinor.app.alipay.PayResult;
import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.paypassword.KeyBoardDialog;
import com.syrinor.app.paypassword.NotiDialog;
import com.syrinor.app.paypassword.PayPasswordView;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.view.settingpaypassword.SettingpaypasswordActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PaysendorderActivity extends MVPBaseActivity<PaysendorderContract.View, PaysendorderPresenter> implements PaysendorderContract.View, View.OnClickListener {
    private TextView title, et_wx, et_qq, address, bottom_price, et_phone;
    private ImageView back;
    private RelativeLayout ali_pay, yue_pay, wx_pay;
    private ImageView wx_xz, ali_xz, ye_xz, mAvatarView, mVipView;
    /**
     * Payment method code sent to the server: "1" Alipay, "2" WeChat, "3" balance. The default "1"
     * is why the Alipay row is the one shown checked when the screen opens.
     */
    private String pay_type = "1";
    private LinearLayout pay;
    private IWXAPI msgApi;
    /**
     * A new keypad dialog is made for each balance attempt, and both keypad callbacks clear this
     * field after dismissing it.
     */
    private KeyBoardDialog keyboard;
    /**
     * Password from the last keyboard entry; it stays empty until the user has typed one.
     */
    private String pwd = "";
    private TextView mVipPriceView;//VIP会员折后价格
    private TextView mOverageView; //余额
    private TextView mNickNameView;//昵称
    private TextView time, price;
    private TextView mSexAgeView;//性别, 年龄
    private TextView mTagView; //个人说说
    private TextView mHeightView;//身高
    private TextView mWeightView;//体重
    /**
     * Set by getOrderId and read later by the keypad's confirm callback, so a retry after a wrong
     * password reuses the same order.
     */
    private String orderid = "";
    /**
     * Zero means no price yet; onCreate fills in a default and setPrice replaces it with the
     * server value. It is both shown to the user and sent as cashDeposit and price.
     */
    private double orderPrice = 0;
    /**
     * Created during construction on the main thread, so Alipay results posted from the worker
     * thread are handled on the main thread.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Holds the activity only weakly, so a pending pay result does not keep a closed screen alive;
     * the message is dropped if the activity is gone or finishing.
     */
    private static class MyHandler extends Handler {
        WeakReference<PaysendorderActivity> mWeakReference;

        MyHandler(PaysendorderActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PaysendorderActivity activity = mWeakReference.get();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    doHandleMessage(msg, activity);
                }
            }
        }
    }

    /**
     * msg.obj is the raw string returned by PayTask.pay. Status "9000" takes the same steps as
     * paySuccess, "8000" only shows a toast, and every other status is treated as cancelled.
     */
    private static void doHandleMessage(Message msg, PaysendorderActivity activity) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                /**
                 * 对于支付结果,请商户依赖服务端的异步通知结果.同步通知结果,仅作为支付结束的通知.
                 */
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The same "1" event and result code 119 as paySuccess, so the caller sees one
                    // outcome whichever payment path was used.
                    EventBus.getDefault().post("1");
                    activity.setResult(119);
                    activity.finish();
                    Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    // 其他值就可以判断为支付失败.
                    Toast.makeText(activity, "交易已取消", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_send_order);
        setTranslucentStatusBarPaddingAndTextColorDark(true);

        // Registered here because signWx sends its request through this instance.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        // Default deposit until the server price arrives: 20 for a non-VIP user, 10 for a VIP.
        if (orderPrice == 0) {
            if(!AppUser.getInstance().user.isVip()){
                orderPrice = 20;
            }else{
                orderPrice = 10;
            }
        }
        // initView prints orderPrice, so the default must be set before it runs.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after the password settings screen,
        // so the price is fetched again each time.
        mPresenter.getUserPrice(okHttpUtil);
    }

    /**
     * Fills the profile from the AppUser singleton and the "tag", "time" and "address" intent
     * extras, wires the click listeners and pre-fills the contact fields. Sex "1" gets the male
     * colours and avatar, and any other value gets the female ones.
     */
    private void initView() {
        mVipPriceView = findViewById(R.id.vip_price);
        mOverageView = findViewById(R.id.overage);
        mNickNameView = findViewById(R.id.nickname);
        mSexAgeView = findViewById(R.id.sex_age);
        mHeightView = findViewById(R.id.height);
        mWeightView = findViewById(R.id.weight);
        mTagView = findViewById(R.id.tag);
        mAvatarView = findViewById(R.id.icon);
        mVipView = findViewById(R.id.vip_icon);
        //如果是VIP会员隐藏原价
        if(AppUser.getInstance().user.isVip()){
            mVipPriceView.setVisibility(View.GONE);
        }else{
            mVipPriceView.setVisibility(View.VISIBLE);
        }
        String sex = AppUser.getInstance().user.getSex();
        // Balance shown with two decimals, for example 12.5 becomes "12.50".
        mOverageView.setText(String.format("%.2f",AppUser.getInstance().user.getMoney()));
        //VIP会员标志
        if(!AppUser.getInstance().user.isVip()){
            mVipView.setVisibility(View.GONE);
        }else{
            mVipView.setVisibility(View.VISIBLE);
        }
        int defaultIcon;
        if(sex.equals("1")){
            mNickNameView.setTextColor(getResources().getColor(R.color.color_accent_coffee));
            mSexAgeView.setText("♂"+AppUser.getInstance().user.getAge());
            mSexAgeView.setBackgroundResource(R.drawable.circular_sex);
            mSexAgeView.setTextColor(getResources().getColor(R.color.boy_text));
            defaultIcon=R.drawable.avatar_default_men;
        }else{
            mNickNameView.setTextColor(getResources().getColor(R.color.color_accent_pink));
            mSexAgeView.setText("♀"+AppUser.getInstance().user.getAge());
            mSexAgeView.setBackgroundResource(R.drawable.circular_sex_woman);
            mSexAgeView.setTextColor(getResources().getColor(R.color.color_accent_pink));
            defaultIcon=R.drawable.avatar_default_women;
        }
        mNickNameView.setText(AppUser.getInstance().user.getNickName());
        String tHeight = AppUser.getInstance().user.getHeight();
        String tWeight = AppUser.getInstance().user.getWeight();
        // An empty height hides its label; "175" is shown as "175CM". Weight follows the same rule
        // with "KG".
        if(!tHeight.equals("")){
            mHeightView.setVisibility(View.VISIBLE);
            mHeightView.setText(String.format("%sCM",tHeight));
        }else{
            mHeightView.setVisibility(View.GONE);
        }
        if(!tWeight.equals("")){
            mWeightView.setVisibility(View.VISIBLE);
            mWeightView.setText(String.format("%sKG",tWeight));
        }else{
            mWeightView.setVisibility(View.GONE);
        }
        GlideLoad.CircleImage(getContext(), AppUser.getInstance().user.getPhoto(), mAvatarView, defaultIcon);
        mTagView.setText(getIntent().getStringExtra("tag"));

        bottom_price = findViewById(R.id.bottom_price);
        time = findViewById(R.id.time);
        price = findViewById(R.id.price);
        address = findViewById(R.id.address);
        et_phone = findViewById(R.id.et_phone);
        et_wx = findViewById(R.id.et_wx);
        et_qq = findViewById(R.id.et_qq);
        title = findViewById(R.id.title);
        title.setText("发布活动");
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        wx_pay = findViewById(R.id.wx_pay);
        ali_pay = findViewById(R.id.ali_pay);
        yue_pay = findViewById(R.id.yue_pay);
        wx_pay.setOnClickListener(this);
        ali_pay.setOnClickListener(this);
        yue_pay.setOnClickListener(this);

        pay = findViewById(R.id.pay);
        pay.setOnClickListener(this);

        time.setText(getIntent().getStringExtra("time"));
        // The two labels format differently: a price of 20 shows "保证金：20.00" here and "20.0" at
        // the bottom.
        price.setText("保证金：" + String.format("%.2f", orderPrice));
        bottom_price.setText(String.valueOf(orderPrice));
        address.setText(getIntent().getStringExtra("address"));

        wx_xz = findViewById(R.id.wx_xz);
        ali_xz = findViewById(R.id.ali_xz);
        ye_xz = findViewById(R.id.yue_xz);

        // Only a stored empty value enables the field; a stored value is written into it and the
        // enabled state stays as the layout sets it.
        if (AppUser.getInstance().user.getWeixin().equals("")) {
            et_wx.setEnabled(true);
        } else {
            et_wx.setText(AppUser.getInstance().user.getWeixin());
        }
        if (AppUser.getInstance().user.getQq().equals("")) {
            et_qq.setEnabled(true);
        } else {
            et_qq.setText(AppUser.getInstance().user.getQq());
        }
        if (AppUser.getInstance().user.getPhone().equals("")) {
            et_phone.setEnabled(true);
        } else {
            et_phone.setText(AppUser.getInstance().user.getPhone());
        }
        // Called after the three icons are found so they show the default choice.
        setChecked();
    }

    /**
     * Checks exactly one icon for "1", "2" or "3"; any other code leaves all icons as they are.
     */
    private void setChecked() {
        switch (pay_type) {
            case "1":
                wx_xz.setImageResource(R.drawable.choose_uncheck);
                ali_xz.setImageResource(R.drawable.choose_checked);
                ye_xz.setImageResource(R.drawable.choose_uncheck);
                break;
            case "2":
                wx_xz.setImageResource(R.drawable.choose_checked);
                ali_xz.setImageResource(R.drawable.choose_uncheck);
                ye_xz.setImageResource(R.drawable.choose_uncheck);
                break;
            case "3":
                wx_xz.setImageResource(R.drawable.choose_uncheck);
                ali_xz.setImageResource(R.drawable.choose_uncheck);
                ye_xz.setImageResource(R.drawable.choose_checked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ali_pay:
                pay_type = "1";
                setChecked();
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.pay:
                // At least one of the three contact fields must hold text before any order is
                // sent.
                if (et_qq.getText().toString().equals("") && et_wx.getText().toString().equals("") && et_phone.getText().toString().equals("")) {
                    Toast.makeText(this, "请至少填写一种联系方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pay_type.equals("3")) {

                }

                try {
                    // The order body starts from the "json" intent extra, which gains the
                    // contacts, payMode and cashDeposit. A JSONException is only printed, so no
                    // order is sent and the screen stays as it is.
                    JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("json"));
                    jsonObject.put("qq", et_qq.getText().toString().trim());
                    jsonObject.put("phone", et_phone.getText().toString().trim());
                    jsonObject.put("weixin", et_wx.getText().toString().trim());
                    jsonObject.put("payMode", pay_type);
                    jsonObject.put("cashDeposit", orderPrice);
                    Logger.e("TAG", "onClick: " + jsonObject.toString());
                    // The presenter answers with getOrderId, which starts the payment.
                    mPresenter.SendOrder(okHttpUtil, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.wx_pay:
                pay_type = "2";
                setChecked();
                break;
            case R.id.yue_pay:
                pay_type = "3";
                setChecked();
                break;
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and passes its
     * result to mHandler as an SDK_PAY_FLAG message.
     */
    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PaysendorderActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getOrderId(String orderid) {
        // Stored before dispatching because the balance keypad callback reads it later.
        this.orderid = orderid;
        // Alipay and WeChat need a signed request from the server first; balance payment asks for
        // the pay password on the keypad.
        switch (pay_type) {
            case "1":
                payByThirdApp(orderid);
                break;
            case "2":
                payByThirdApp(orderid);
                break;
            case "3":
                payByApp();
                break;
            case "5":
                payByApp();
                break;

        }
    }

    /**
     * The keypad view is built before keyboard is assigned, but its callbacks only fire on user
     * input, after the assignment.
     */
    private void payByApp() {
        keyboard = new KeyBoardDialog(this, getDecorViewDialog());
        keyboard.show();
    }

    /**
     * Sends orderId, orderType "1", payResource set to pay_type and the current orderPrice. The
     * presenter replies through sign for Alipay and signWx for WeChat.
     */
    private void payByThirdApp(String orderId) {
        try {
            Logger.e("TAG", "showId: " + orderId);
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            object.put("orderType", "1");
            object.put("payResource", pay_type);
            object.put("price", orderPrice);
            if (pay_type.equals("1")) {
                mPresenter.payAliOrder(okHttpUtil, object.toString());
            } else if (pay_type.equals("2")) {
                mPresenter.payWxOrder(okHttpUtil, object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backPhoto(String s) {

    }

    @Override
    public void sign(String orderInfo) {
        pay(orderInfo);
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void dissDialog() {

    }

    /**
     * Reached after a balance payment succeeds; it matches the Alipay "9000" steps in
     * doHandleMessage.
     */
    @Override
    public void paySuccess() {
        EventBus.getDefault().post("1");
        setResult(119);
        finish();
        Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Updates both price labels. Keypads created later show this amount too, since
     * getDecorViewDialog reads orderPrice.
     */
    @Override
    public void setPrice(double price) {
        this.orderPrice = price;
        this.price.setText("保证金：" + String.format("%.2f", this.orderPrice));
        bottom_price.setText(String.valueOf(this.orderPrice));
    }

    /**
     * "忘记密码" opens the pay password settings screen. "重试" opens a fresh keypad for the same
     * orderid and orderPrice, so no new order is created.
     */
    @Override
    public void passworderror() {
        NotiDialog notiDialog = new NotiDialog(this);
        notiDialog.show();
        notiDialog.setTitleStr("密码错误"); //标题内容
        notiDialog.setContentStr("密码错误请重新输入"); //内容消息
        notiDialog.setOkButtonText("忘记密码"); //中间按钮及其文本显示
        notiDialog.setCancelButtonText("重试");
        notiDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击忘记密码确定后，跳转到设置支付密码页面
                Intent intent = new Intent(PaysendorderActivity.this, SettingpaypasswordActivity.class);
                startActivity(intent);
            }
        }).setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击重试后,将及时填写的余付金额从新拉取输入支付密码框【金额相同】
                keyboard = new KeyBoardDialog(PaysendorderActivity.this, getDecorViewDialog());
                keyboard.show();
            }
        });

    }

    @Override
    public void signWx(WxPayBean wxPayBean) {
        PayReq req = new PayReq();
        req.appId = wxPayBean.getAppid();
        req.partnerId = wxPayBean.getPartnerid();
        req.prepayId = wxPayBean.getPrepayid();
        req.packageValue = wxPayBean.getPackageX();
        req.nonceStr = wxPayBean.getNoncestr();
        req.timeStamp = wxPayBean.getTimestamp();
        req.sign = wxPayBean.getSign();
        msgApi.sendReq(req);
    }

    /**
     * Builds the keypad view showing String.valueOf(orderPrice), for example "20.0". Confirming
     * dismisses the dialog and sends userId, password and orderid to YuePay, and the presenter
     * answers with paySuccess or passworderror. Cancelling dismisses it and shows a toast.
     */
    protected View getDecorViewDialog() {
        View view = PayPasswordView.getInstance(String.valueOf(orderPrice), this, new PayPasswordView.OnPayListener() {

            @Override
            public void onSurePay(String password) {
                pwd = password;
                keyboard.dismiss();
                keyboard = null;
                Map map = new HashMap<>();
                map.put("userId", AppUser.getInstance().user.getId());
                map.put("password", password);
                map.put("orderId", orderid);
                mPresenter.YuePay(okHttpUtil, map);
            }

            @Override
            public void onCancelPay() {
                keyboard.dismiss();
                keyboard = null;
                Toast.makeText(getApplicationContext(), "交易已取消", Toast.LENGTH_SHORT).show();
            }
        }).getView();

        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
