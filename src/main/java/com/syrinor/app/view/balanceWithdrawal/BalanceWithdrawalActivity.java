/*
 * Screen for withdrawing balance to an Alipay account. On every resume it asks the presenter for
 * the balance figures, which come back through detail() and are stored in fields. The apply button
 * checks the input against those figures. It may then send the user to VIP purchase or
 * pay-password setup instead of continuing. Otherwise it opens a pay-password keyboard whose
 * confirm callback builds the request JSON and hands it to the presenter.
 */
package com.syrinor.app.view.balanceWithdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.paypassword.KeyBoardDialog;
import com.syrinor.app.paypassword.PayPasswordView;
import com.syrinor.app.view.settingpaypassword.SettingpaypasswordActivity;
import com.syrinor.app.view.topupmember.TopupmemberActivity;

import org.json.JSONException;
import org.json.JSONObject;

//余额提现Activity
public class BalanceWithdrawalActivity extends MVPBaseActivity<BalanceWithdrawalContract.View, BalanceWithdrawalPresenter>
        implements BalanceWithdrawalContract.View, View.OnClickListener {
    private EditText amountEdit, accountEdit, realNameEdit;
    private TextView balanceText;
    private View apply;
    /**
     * These are filled in by detail(). Until the first response arrives, balance stays 0, so every
     * amount is refused as exceeding it.
     */
    private double amountOnceLimit, balance, brokerageAvailable,amount;
    private int timesLimit;
    private KeyBoardDialog keyboard;
    /**
     * Kept in fields because the password callback builds the request later from these values.
     */
    private String accountStr, realName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so the balance is current after returning from the VIP or
        // password screens.
        mPresenter.getBalanceInfo(okHttpUtil);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("余额提现");
        amountEdit = findViewById(R.id.amount_edit);
        realNameEdit = findViewById(R.id.real_name_edit);
        accountEdit = findViewById(R.id.account_edit);
        balanceText = findViewById(R.id.balance_text);
        apply = findViewById(R.id.apply);
        apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.apply:
                withdrawal();
                break;
        }
    }

    private void withdrawal() {
        String amountStr = amountEdit.getText().toString().trim();
        accountStr = accountEdit.getText().toString().trim();
        realName = realNameEdit.getText().toString().trim();

        // The checks run in order: empty fields, then minimum amount, then balance, then VIP
        // status, then pay password. The first failing check stops the flow.
        if (amountStr.equals("")) {
            showToast("请输入正确的金额");
            return;
        }
        if (accountStr.equals("")) {
            showToast("支付宝账户不能为空");
            return;
        }
        if (realName.equals("")) {
            showToast("真实姓名不能为空");
            return;
        }

        // Unparseable text becomes 0, which the minimum-amount check below then rejects.
        amount = isNumeric(amountStr);

        if (amount < 1) {
            showToast("每次最少提现1元");
            return;
        }
        if (amount > balance) {
            showToast("您的额度不足，无法取现");
            return;
        }

        //检查会员
        if (((balance - amount) < brokerageAvailable) && !AppUser.getInstance().user.isVip()) {
            //提示开通会员
            new AlertDialog.Builder(this)
                    .setTitle("请先开通VIP")
                    .setMessage("佣金提现须开通VIP会员")
                    .setPositiveButton("现在开通", (d, i) -> startActivity(new Intent(BalanceWithdrawalActivity.this, TopupmemberActivity.class)))
                    .setNegativeButton("取消", null)
                    .create().show();
            // Stops the withdrawal when it would cut into the brokerage portion and the user is
            // not VIP. For example, with balance 100 and brokerageAvailable 30, withdrawing 80
            // leaves 20, which is below 30, so the dialog appears; withdrawing 70 leaves 30 and
            // continues. The user must tap apply again after opening membership.
            return;
        }

        //检查支付密码
        if (AppUser.getInstance().user.getPayPassword().equals("0") || AppUser.getInstance().user.getPayPassword().equals("")) {
            // A pay password of "0" or empty is treated as unset, so the user is offered the setup
            // screen instead of the keyboard.
            new AlertDialog.Builder(BalanceWithdrawalActivity.this)
                    .setTitle("您还没有支付密码")
                    .setMessage("您还没有设置支付密码，请先去设置支付密码")
                    .setPositiveButton("去设置", (d, i) -> SettingpaypasswordActivity.start(BalanceWithdrawalActivity.this))
                    .setNegativeButton("取消", null)
                    .create().show();
        } else {
            // The dialog wraps the password view built by getDecorViewDialog; both of that view's
            // callbacks dismiss the dialog and clear this field.
            keyboard = new KeyBoardDialog(BalanceWithdrawalActivity.this, getDecorViewDialog());
            keyboard.show();
        }
    }

    /**
     * Returns the parsed value, or 0 when parsing fails. For example, "12.5" gives 12.5, "abc"
     * gives 0, and "1e2" gives 100.
     */
    private double isNumeric(String str) {
        double amount = 0;
        try {
            amount = Double.parseDouble(str);
        } catch (NumberFormatException e) {

        }
        return amount;
    }

    @Override
    public void detail(double amountOnceLimit, int timesLimit, double balance, double brokerageAvailable) {
        this.amountOnceLimit = amountOnceLimit;
        this.timesLimit = timesLimit;
        this.balance = balance;
        this.brokerageAvailable = brokerageAvailable;
        // Shows the balance with two decimals, for example 35 as 35.00.
        balanceText.setText(String.format("可提现余额%.2f元", balance));
    }

    @Override
    public void withdrawalSuccess(String msg) {
        showToast(msg);
        finish();
    }

    protected View getDecorViewDialog() {
        // On confirm, the request is built from the fields saved by withdrawal(), so it uses the
        // amount that passed validation.
        return PayPasswordView.getInstance("", BalanceWithdrawalActivity.this, new PayPasswordView.OnPayListener() {

            @Override
            public void onSurePay(String password) {

                //组装json
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("applyUserId", AppUser.getInstance().user.getId());
                    jsonObject.put("alipayAccount", accountStr);
                    jsonObject.put("alipayRealName", realName);
                    jsonObject.put("amount", amount);
                    jsonObject.put("payPassword", password);
                    String json = jsonObject.toString();

                    mPresenter.balanceWithdrawal(okHttpUtil, json);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The keyboard closes whether or not the JSON was built; the outcome is reported
                // later through the presenter's callbacks.
                keyboard.dismiss();
                keyboard = null;
            }

            @Override
            public void onCancelPay() {
                keyboard.dismiss();
                keyboard = null;
                showToast("取消提现");
            }
        }).getView();
    }
}
