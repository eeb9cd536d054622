/*
 * Signs the user up for an order by collecting contact details and paying a deposit by Alipay,
 * WeChat or account balance. initView fills the screen from intent extras and the logged-in user,
 * and onResume asks the presenter for the current deposit, which setPrice applies. Tapping pay
 * posts the signup, and the presenter replies through getOrderId, which branches on the selected
 * method. The third-party methods request a signed order that comes back through sign or signWx.
 * Balance opens a password keyboard whose outcome reaches passworderror or paySuccess, and Alipay
 * results return from a worker thread through MyHandler.
 */
package com.syrinor.app.view.apply;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.syrinor.app.view.commentother.CommentotherActivity;
import com.syrinor.app.view.settingpaypassword.SettingpaypasswordActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyActivity extends MVPBaseActivity<ApplyContract.View, ApplyPresenter> implements ApplyContract.View, View.OnClickListener {

    private TextView tv_nickname,tv_price,tv_content,tv_time,tv_address,tv_baozhengjin;
    private TextView et_phone,et_chat,et_qq;
    private ImageView wx_xz,ali_xz,ye_xz,icon;
    private TextView title;
    private RelativeLayout wx_pay,yue_pay,ali_pay;
    /**
     * Selected pay method: "1" is Alipay, "2" is WeChat and "3" is balance. It starts as Alipay
     * and is sent as payMode and payResource.
     */
    private String type="1";
    private KeyBoardDialog keyboard;
    private ImageView back, mVipView;
    /**
     * The deposit. initView sets it to 10 or 20 by VIP status, and setPrice replaces it once the
     * server answers.
     */
    private double price;
    private String pwd="";
    /**
     * Set by getOrderId and sent by the balance payment in getDecorViewDialog, so that path needs
     * getOrderId to have run first.
     */
    private String orderid="";
    private TextView mOverageView,mOrderPriceView,mHeightView,mWeightView,mSexAgeView;
    private IWXAPI msgApi;
    private View config;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Static and holding only a WeakReference, so a pending pay result does not keep the activity
     * alive. Messages for an activity that is gone or finishing are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<ApplyActivity> mWeakReference;

        MyHandler(ApplyActivity activity) {
            mWeakReference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            ApplyActivity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            doHandleMessage(msg, activity);
        }
    }

    /**
     * Created during field setup on the main thread, so messages posted from the pay thread are
     * handled there.
     */
    private MyHandler mHandler=new MyHandler(this);

    /**
     * Handle message.
     *
     * @param msg      the msg
     * @param activity the activity
     */
    private static void doHandleMessage(Message msg, ApplyActivity activity) {
        // Only SDK_PAY_FLAG is handled. msg.obj is the raw result string returned by PayTask.pay.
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
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                   activity.finish();


                    // After finishing, this screen opens CommentotherActivity with its own extras.
                    // Two keys are renamed on the way: nickname is sent as name and photo as icon.
                    Intent intent = new Intent(activity, CommentotherActivity.class);
                    intent.putExtra("address", activity.getIntent().getStringExtra("address"));
                    intent.putExtra("name", activity.getIntent().getStringExtra("nickname"));
                    intent.putExtra("info", activity.getIntent().getStringExtra("info"));
                    intent.putExtra("dis", activity.getIntent().getStringExtra("dis"));
                    intent.putExtra("id", activity.getIntent().getStringExtra("id"));
                    intent.putExtra("icon", activity.getIntent().getStringExtra("photo"));
                    intent.putExtra("time", activity.getIntent().getStringExtra("time"));
                    intent.putExtra("wx", activity.getIntent().getStringExtra("wx"));
                    intent.putExtra("qq", activity.getIntent().getStringExtra("qq"));
                    intent.putExtra("phone", activity.getIntent().getStringExtra("phone"));
                    intent.putExtra("age", activity.getIntent().getStringExtra("age"));
                    activity.startActivity(intent);




                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(activity, "交易已取消", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_send_order);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        // Registers with the WeChat API once, here, so that signWx can send requests later.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen refreshes the deposit through
        // setPrice.
        mPresenter.getUserPrice(okHttpUtil);
    }

    private void initView() {
        mOrderPriceView = findViewById(R.id.vip_price);
        config = findViewById(R.id.pay);
        config.setOnClickListener(this);
        mVipView = findViewById(R.id.vip_icon);
        mOverageView = findViewById(R.id.overage);
        mHeightView = findViewById(R.id.height);
        mWeightView = findViewById(R.id.weight);
        mSexAgeView = findViewById(R.id.sex_age);
        icon = findViewById(R.id.icon);
        title=findViewById(R.id.title) ;
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        title.setText("我要报名");
        tv_nickname = findViewById(R.id.nickname);
        tv_price =  findViewById(R.id.order_price);
        tv_content =  findViewById(R.id.tag);
        tv_time =  findViewById(R.id.time);
        tv_address =  findViewById(R.id.address);
        tv_baozhengjin =  findViewById(R.id.price);
        wx_pay = findViewById(R.id.wx_pay);
        ali_pay = findViewById(R.id.ali_pay);
        yue_pay = findViewById(R.id.yue_pay);
        wx_pay.setOnClickListener(this);
        ali_pay.setOnClickListener(this);
        yue_pay.setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        et_chat = findViewById(R.id.et_wx);
        et_qq = findViewById(R.id.et_qq);
        wx_xz =findViewById(R.id.wx_xz);
        ali_xz =findViewById(R.id.ali_xz);
        ye_xz =findViewById(R.id.yue_xz);
        // VIP users default to a deposit of 10 and hide the order price view. Everyone else
        // defaults to 20.
        if(AppUser.getInstance().user!=null&&AppUser.getInstance().user.isVip()){
            price = 10.00;
            mOrderPriceView.setVisibility(View.GONE);
            tv_baozhengjin.setText("保证金：" + 10.0 +"");
        }else{
            price = 20.00;
            mOrderPriceView.setVisibility(View.VISIBLE);
            tv_baozhengjin.setText("保证金：" + 20.0 +"");
        }
      tv_nickname.setText( getIntent().getStringExtra("nickname"));
        tv_price.setText("¥ " + getIntent().getStringExtra("price"));
        tv_content.setText(getIntent().getStringExtra("biaoqian"));
        tv_time.setText(getIntent().getStringExtra("time"));
        tv_address.setText(getIntent().getStringExtra("address"));
        // vip, sex, height and weight are compared with equals, so the launching intent must
        // supply all four. From here on the user is also read without a null check, so a logged-in
        // user is expected.
        String vip = getIntent().getStringExtra("vip");
        String sex = getIntent().getStringExtra("sex");
        mOverageView.setText(String.format("%.2f",AppUser.getInstance().user.getMoney()));
        // vip "0" or "3" hides the badge; any other value shows it.
        if (vip.equals("0") || vip.equals("3")) {
            mVipView.setVisibility(View.GONE);
        } else {
            mVipView.setVisibility(View.VISIBLE);
        }
        int defaultResId = R.drawable.avatar_default_men;
        // sex "1" gets the male colours, symbol and default avatar; any other value gets the
        // female ones.
        if (sex.equals("1")) {
            tv_nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
            mSexAgeView.setText(String.format("♂%s", getIntent().getStringExtra("age")));
            mSexAgeView.setBackgroundResource(R.drawable.circular_sex);
            mSexAgeView.setTextColor(getResources().getColor(R.color.boy_text));
            defaultResId = R.drawable.avatar_default_men;
        } else {
            tv_nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
            mSexAgeView.setText(String.format("♀%s", getIntent().getStringExtra("age")));
            mSexAgeView.setBackgroundResource(R.drawable.circular_sex_woman);
            mSexAgeView.setTextColor(getResources().getColor(R.color.color_accent_pink));
            defaultResId = R.drawable.avatar_default_women;
        }
        tv_nickname.setText(getIntent().getStringExtra("nickname"));
        String height = getIntent().getStringExtra("height");
        String weight = getIntent().getStringExtra("weight");
        // An empty height or weight hides its view.
        if (!height.equals("")) {
            mHeightView.setVisibility(View.VISIBLE);
            mHeightView.setText(height);
        } else {
            mHeightView.setVisibility(View.GONE);
        }
        if (!weight.equals("")) {
            mWeightView.setVisibility(View.VISIBLE);
            mWeightView.setText(weight);
        } else {
            mWeightView.setVisibility(View.GONE);
        }
        // Pre-fills the contact fields from the profile; the pay button needs at least one of them
        // to be non-blank.
        et_chat.setText(AppUser.getInstance().user.getWeixin());
        et_qq.setText(AppUser.getInstance().user.getQq());
        et_phone.setText(AppUser.getInstance().user.getPhone());
        GlideLoad.CircleImage(this, getIntent().getStringExtra("photo"), icon, defaultResId);
        setChecked();
    }

    /**
     * Syncs the three check icons with type: "1" checks the Alipay icon and "2" the WeChat icon.
     * Any other value leaves the icons as they were.
     */
    private void setChecked() {
        switch (type){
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
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.wx_pay:
                type="2";
                setChecked();
                break;
            case R.id.ali_pay:
                type="1";
                setChecked();
                break;
            case R.id.yue_pay:
                type="3";
                setChecked();
                break;
            case R.id.pay:
                // Values are trimmed, so a field of only spaces counts as empty.
                if(et_qq.getText().toString().trim().equals("")&&et_chat.getText().toString().trim().equals("")&&et_phone.getText().toString().trim().equals("")){
                    Toast.makeText(this, "请至少填写一种联系方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject();
                    // Sends whatever deposit setPrice or initView stored last.
                    jsonObject.put("cashDeposit",price);
                    jsonObject.put("phone",et_phone.getText().toString().trim());
                    jsonObject.put("weixin",et_chat.getText().toString().trim());
                    jsonObject.put("qq",et_qq.getText().toString().trim());
                    JSONObject jsonObject1=new JSONObject();
                    jsonObject1.put("id",AppUser.getInstance().user.getId());
                    jsonObject.put("createUserInfo",jsonObject1);
                    JSONObject jsonObject2=new JSONObject();
                    // The order being applied for comes from the id extra.
                    jsonObject2.put("id",getIntent().getStringExtra("id"));
                    jsonObject.put("userOrder",jsonObject2);
                    jsonObject.put("payMode",type);
                    Logger.e("TAG", "onClick: "+jsonObject.toString() );
                    mPresenter.sendApply(okHttpUtil,jsonObject.toString());

                } catch (JSONException e) {
                    // On a JSONException the error is only printed and no signup is sent.
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void showMessage(String message) {
        // The presenter uses the literal "false" for a refused signup, which maps to a fixed
        // refusal text. Every other message is shown as it is.
        if(message.equals("false")){
            Toast.makeText(this, "不接受同性报名", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getOrderId(String orderid) {
        // Kept for the balance path, which sends it along with the password.
        this.orderid=orderid;
        // "1" and "2" go to third-party payment; "3" and "5" open the password keyboard.
        switch (type){
            case "1":
                payByThirdApp(orderid);
                break;
            case "2":
                payByThirdApp(orderid);
                break;
            case "3"://余额支付
                payByApp();
                break;
            case "5":
                payByApp();
                break;
        }
    }

    /**
     * The keyboard hosts the password view from getDecorViewDialog, and its result arrives through
     * onSurePay.
     */
    private void payByApp() {
        keyboard=new KeyBoardDialog(this,getDecorViewDialog());
        keyboard.show();
        }

    private void payByThirdApp(String orderid) {
        try {
            JSONObject jsonObject =new JSONObject();
            jsonObject.put("orderId",orderid);
            // orderType is fixed at "1", and payResource repeats type, e.g. "2" for WeChat.
            jsonObject.put("orderType","1");
            jsonObject.put("payResource",""+type);
            jsonObject.put("price",price);
            Logger.e("TAG", "getOrderId: "+jsonObject.toString() );
            // getOrderId sends only "1" or "2" here, so exactly one of the two requests goes out.
            if(type.equals("1")){//支付宝支付
                mPresenter.payAliOrder(okHttpUtil,jsonObject.toString());
            }else if(type.equals("2"))
                mPresenter.payWxOrder(okHttpUtil,jsonObject.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }

    @Override
    public void sign(String data) {
        // The signed order string from the presenter goes straight into the Alipay flow.
        pay(data);
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and passes its
     * result to mHandler instead of touching views from that thread.
     */
    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ApplyActivity.this);
                String result = alipay.pay(payInfo,true);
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
    public void passworderror() {
        // The positive button opens pay-password settings. The negative one opens a fresh
        // keyboard, because the earlier one was dismissed and cleared in onSurePay.
        NotiDialog dialog = new NotiDialog(this);
        dialog.show();
        dialog.setTitleStr("密码错误");
        dialog.setContentStr("密码错误请重新输入");
        dialog.setOkButtonText("忘记密码");
        dialog.setCancelButtonText("重试");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ApplyActivity.this, SettingpaypasswordActivity.class));

            }
        }).setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboard=new KeyBoardDialog(ApplyActivity.this,getDecorViewDialog());
                keyboard.show();
            }
        });
    }

    @Override
    public void paySuccess() {
        finish();
    }

    @Override
    public void setPrice(double price) {
        this.price = price;
        // A server value of 15 is shown as 15.00 after the label.
        tv_baozhengjin.setText(String.format("保证金：%.2f",price));
    }

    @Override
    public void signWx(WxPayBean wxPayBean) {
        // Every field is copied from the server-signed WxPayBean, and the request is sent through
        // the msgApi registered in onCreate.
        PayReq req = new PayReq();
        req.appId =wxPayBean.getAppid();
        req.partnerId = wxPayBean.getPartnerid();
        req.prepayId = wxPayBean.getPrepayid();
        req.packageValue = wxPayBean.getPackageX();
        req.nonceStr = wxPayBean.getNoncestr();
        req.timeStamp = wxPayBean.getTimestamp();
        req.sign = wxPayBean.getSign();
        msgApi.sendReq(req);
    }


    protected View getDecorViewDialog() {
        // The amount is passed by string concatenation, so 10 shows as "10.0", not "10.00".
        return  PayPasswordView.getInstance(price+"", ApplyActivity.this, new PayPasswordView.OnPayListener() {
            @Override
            public void onSurePay(String password) {
                pwd=password;
                // The keyboard is dismissed and cleared before the request, so a later
                // passworderror builds a new one.
                keyboard.dismiss();
                keyboard=null;
                Map<String,String> map=new HashMap<>();
                // The user id, the typed password and the orderid from getOrderId make up the
                // balance payment request.
                map.put("userId",AppUser.getInstance().user.getId());
                map.put("password",password);
                map.put("orderId",orderid);
                mPresenter.YuePay(okHttpUtil,map);
            }

            @Override
            public void onCancelPay() {
                // Cancelling dismisses the keyboard the same way and sends no request.
                keyboard.dismiss();
                keyboard=null;
                Toast.makeText(getApplicationContext(), "交易已取消", Toast.LENGTH_SHORT).show();
            }
        }).getView();
    }
}
