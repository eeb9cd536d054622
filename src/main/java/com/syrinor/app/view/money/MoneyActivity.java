/*
 * Wallet screen that shows the balance, refreshed on each resume through getBalanceInfo and
 * detail. It also shows photo income and the bound phone, read once from AppUser, and links to the
 * withdrawal, detail and member screens. Top-up goes through a bottom pay dialog in two requests
 * that share pay_type and the entered amount. Topup creates an order, onPayOrderCreated sends that
 * order for Alipay or WeChat payment, and the signed answer comes back to sign or signWx. Alipay
 * runs on a worker thread and reports back through MyHandler on the main thread; WeChat goes out
 * through msgApi.
 */
package com.syrinor.app.view.money;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.view.balanceWithdrawal.BalanceWithdrawalActivity;
import com.syrinor.app.view.topupmember.TopupmemberActivity;
import com.syrinor.app.view.yuedetail.YuedetailActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyActivity extends MVPBaseActivity<MoneyContract.View, MoneyPresenter> implements MoneyContract.View, View.OnClickListener {
    private ImageView back;
    private RelativeLayout member;
    private TextView title, right, topup, pay, yue, zhaopianshouru, phone;
    private LinearLayout mingxi;
    private RelativeLayout wx_pay, ali_pay, yue_pay;
    private UtilDialog pay_dialog;
    private ImageView wx_xz, ali_xz, ye_xz;
    /**
     * Selected payment method: "1" is Alipay (the default, so Alipay starts checked), "2" is
     * WeChat and "3" is the yue row; it is sent as payMoney and later as payResource.
     */
    private String pay_type = "1";
    private EditText et_price;
    private LinearLayout ln_price, price_view;
    /**
     * The Message what value that marks an Alipay result for doHandleMessage.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with the activity on the main thread, so Handler's no-arg constructor ties it to the
     * main looper and results from the pay thread are handled there.
     */
    private MyHandler mHandler = new MyHandler(this);
    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        // Created and registered here, before any signWx can call sendReq on it.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume updates the balance each time the user comes back from the
        // screens opened below.
        mPresenter.getBalanceInfo(okHttpUtil);
    }

    private void initView() {
        findViewById(R.id.toolbar_diver).setVisibility(View.GONE);

        right = findViewById(R.id.right);
        right.setText("提现");
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        mingxi = findViewById(R.id.mingxi);
        mingxi.setOnClickListener(this);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        title.setText("我的钱包");
        member = findViewById(R.id.member);
        member.setOnClickListener(this);

        // The pay dialog is set up for a typed amount: the price rows, the bonus row with its
        // dividers and the yue row are hidden, while et_price, price_text and the WeChat row are
        // shown.
        pay_dialog = new UtilDialog(this, R.layout.dialog_pay, Gravity.BOTTOM);
        ln_price = pay_dialog.findViewById(R.id.ln_price);
        price_view = pay_dialog.findViewById(R.id.price_view);
        et_price = pay_dialog.findViewById(R.id.et_price);
        TextView price_text = pay_dialog.findViewById(R.id.price_text);
        price_text.setVisibility(View.VISIBLE);
        ln_price.setVisibility(View.GONE);
        price_view.setVisibility(View.GONE);
        et_price.setVisibility(View.VISIBLE);
        topup = findViewById(R.id.topup);
        topup.setOnClickListener(this);
        RelativeLayout re_boud = pay_dialog.findViewById(R.id.bonus_pay);
        View line2 = pay_dialog.findViewById(R.id.line2);
        View line3 = pay_dialog.findViewById(R.id.line3);
        re_boud.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        wx_pay = pay_dialog.findViewById(R.id.wx_pay);
        wx_pay.setVisibility(View.VISIBLE);
        ali_pay = pay_dialog.findViewById(R.id.ali_pay);
        yue_pay = pay_dialog.findViewById(R.id.yue_pay);
        yue_pay.setVisibility(View.GONE);
        pay = pay_dialog.findViewById(R.id.pay);
        wx_pay.setOnClickListener(this);
        ali_pay.setOnClickListener(this);
        yue_pay.setOnClickListener(this);
        wx_xz = pay_dialog.findViewById(R.id.wx_xz);
        ali_xz = pay_dialog.findViewById(R.id.ali_xz);
        ye_xz = pay_dialog.findViewById(R.id.yue_xz);
        pay.setOnClickListener(this);
        yue = findViewById(R.id.yue);

        zhaopianshouru = findViewById(R.id.zhaopianshouru);
        // Photo income and phone come from the AppUser snapshot and are set only here, not on
        // resume.
        zhaopianshouru.setText(String.format("照片收入:%s", AppUser.getInstance().user.getPhotoMoney()));
        phone = findViewById(R.id.phone);
        phone.setText(String.format("已绑定:%s", AppUser.getInstance().user.getPhone()));

        setCheck();
    }

    /**
     * Checks the icon of the row matching pay_type and unchecks the others; an unknown value
     * leaves the icons as they were.
     */
    private void setCheck() {
        switch (pay_type) {
            case "1":
                ali_xz.setImageResource(R.drawable.choose_checked);
                wx_xz.setImageResource(R.drawable.choose_uncheck);
                ye_xz.setImageResource(R.drawable.choose_uncheck);
                break;
            case "2":
                ali_xz.setImageResource(R.drawable.choose_uncheck);
                wx_xz.setImageResource(R.drawable.choose_checked);
                ye_xz.setImageResource(R.drawable.choose_uncheck);
                break;
            case "3":
                ali_xz.setImageResource(R.drawable.choose_uncheck);
                wx_xz.setImageResource(R.drawable.choose_uncheck);
                ye_xz.setImageResource(R.drawable.choose_checked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                startActivity(new Intent(this, BalanceWithdrawalActivity.class));
                break;
            case R.id.topup:
                pay_dialog.show();
                break;
            case R.id.wx_pay:
                pay_type = "2";
                setCheck();
                break;
            case R.id.ali_pay:
                pay_type = "1";
                setCheck();
                break;
            case R.id.yue_pay:
                pay_type = "3";
                setCheck();
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.mingxi:
                startActivity(new Intent(this, YuedetailActivity.class));
                break;
            case R.id.member:
                startActivity(new Intent(this, TopupmemberActivity.class));
                break;
            case R.id.pay:
                // Only the exact texts "0" and "" are rejected after trimming, so "0.00" or "00"
                // pass on to the server.
                if (et_price.getText().toString().trim().equals("0") || et_price.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // First step: creates the order. The returned id arrives in onPayOrderCreated.
                Map<String,Object> map = new HashMap<>();
                // The order request carries the user id, the amount as text and the method under
                // payMoney; for example, price "50" with payMoney "1" for Alipay.
                map.put("userId",AppUser.getInstance().user.getId());
                map.put("price",et_price.getText().toString().trim());
                map.put("payMoney",pay_type);
                mPresenter.Topup(okHttpUtil,map);
                // Dismissing keeps et_price's text, which onPayOrderCreated reads again for the second
                // request.
                pay_dialog.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * PayTask.pay is called on a new thread rather than the main one, and its result string is
     * posted back as an SDK_PAY_FLAG message.
     */
    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MoneyActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        new Thread(payRunnable).start();

    }

    /**
     * Static and holding the activity only weakly, so a pending pay result doesn't keep a closed
     * activity alive; results that arrive after the activity is gone or finishing are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<MoneyActivity> mWeakReference;

        MyHandler(MoneyActivity activity) {
            mWeakReference = new WeakReference<MoneyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MoneyActivity activity = mWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                doHandleMessage(msg, activity);
            }
        }
    }

    private static void doHandleMessage(Message msg, MoneyActivity activity) {
        switch (msg.what) {
            case SDK_PAY_FLAG:
                // Parses the result string; only resultStatus decides the outcome.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                // 9000 closes the wallet after its toast; 8000 and every other status only show a
                // toast and leave the screen open.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT)
                            .show();

                } else {
                    Toast.makeText(activity, "交易已取消", Toast.LENGTH_SHORT).show();

                }
            default:
                break;
        }
    }


    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }

    /**
     * Second top-up step: wraps the new order id with orderType "4", the same pay_type as
     * payResource and the amount still in et_price. "1" goes to payAliOrder and "2" to payWxOrder,
     * while "3" sends nothing.
     */
    @Override
    public void onPayOrderCreated(String pid) {
        try {
            Logger.e("TAG", "onPayOrderCreated: " + pid);
            JSONObject object = new JSONObject();
            object.put("orderId", pid);
            object.put("orderType","4");
            object.put("payResource",pay_type);
            object.put("price",et_price.getText().toString().trim());
            if (pay_type.equals("1")){
                mPresenter.payAliOrder(okHttpUtil,object.toString());
            }else if (pay_type.equals("2")){
                mPresenter.payWxOrder(okHttpUtil,object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sign(String attr) {
        Logger.e("TAG", "sign: " + attr);
        pay(attr);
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

    @Override
    public void detail(double totalMoney, int payCount, double price) {
        yue.setText(String.format("%.2f",price));
    }
}
