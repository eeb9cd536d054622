/*
 * Shows one order's details, taken from the launching Intent's string extras, and lets the user
 * cancel that order after confirming in a dialog. initView fills the views, builds the
 * confirmation dialog and routes every button to the single onClick, which switches on view id. On
 * confirm, a request map goes to the presenter, which calls back showDialog, dissDialog,
 * showMessage and cancleSuccess, and cancleSuccess closes the screen.
 */
package com.syrinor.app.view.commentother;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;

import java.util.HashMap;
import java.util.Map;

public class CommentotherActivity extends MVPBaseActivity<CommentotherContract.View, CommentotherPresenter> implements CommentotherContract.View, View.OnClickListener {
    /**
     * 名称
     */
    private TextView name;
    /**
     * 电话
     */
    private TextView phone;
    /**
     * 详细地址
     */
    private TextView address;
    /**
     * 约会时间
     */
    private TextView time;
    /**
     * 约会信息
     */
    private TextView info;
    /**
     * 距离
     */
    private TextView dis;
    /**
     * These two buttons belong to the confirmation dialog's layout, not the activity layout.
     */
    private TextView config;
    private TextView cancle;

    /**
     * 返回
     */
    private ImageView back;
    /**
     * 取消订单
     */
    private TextView cancel_order;
    /**
     * 评价
     */
    private TextView comment;
    /**
     * Created once in initView and reused for every show and dismiss of the cancel confirmation.
     */
    private UtilDialog utilDialog;
    /**
     * Holds the loading dialog made in showDialog, so that dissDialog can close that same
     * instance.
     */
    private Dialog dialog;
    /**
     * 头像
     */
    private ImageView icon;
    /**
     * 标题
     */
    private TextView title;
    /**
     * 微信号
     */
    private TextView wx;
    /**
     * qq号
     */
    private TextView qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls resolve against
        // it.
        setContentView(R.layout.activity_comment_other);
        initView();
    }

    private void initView() {
        title = findViewById(R.id.title);
        title.setText("约单状态");
        comment = findViewById(R.id.comment);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        comment.setOnClickListener(this);
        address = findViewById(R.id.address);
        time = findViewById(R.id.time);
        info = findViewById(R.id.info);
        dis = findViewById(R.id.distance);
        phone = findViewById(R.id.phone);
        wx = findViewById(R.id.wx);
        qq = findViewById(R.id.qq);
        icon = findViewById(R.id.icon);
        name = findViewById(R.id.name);

        cancel_order = findViewById(R.id.cancel_order);
        cancel_order.setOnClickListener(this);
        // getStringExtra returns null for any key the caller did not put into the Intent.
        address.setText(getIntent().getStringExtra("address"));
        time.setText(getIntent().getStringExtra("time"));
        info.setText(getIntent().getStringExtra("info"));
        dis.setText(getIntent().getStringExtra("dis"));
        phone.setText(getIntent().getStringExtra("phone"));
        wx.setText(getIntent().getStringExtra("wx"));
        qq.setText(getIntent().getStringExtra("qq"));
        name.setText(getIntent().getStringExtra("name"));
        Logger.e("TAG", "initView: " + getIntent().getStringExtra("phone"));
        GlideLoad.setCircleImage(this, getIntent().getStringExtra("icon"), icon);
        // The dialog's buttons are looked up through the dialog itself, since they live in
        // dialog_cancleorder.
        utilDialog = new UtilDialog(this, R.layout.dialog_cancleorder);
        cancle = utilDialog.findViewById(R.id.cancle);
        config = utilDialog.findViewById(R.id.config);
        cancle.setOnClickListener(this);
        config.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Activity buttons and dialog buttons share this listener and are told apart only by id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cancel_order:
                utilDialog.show();
                break;
            case R.id.cancle:
                utilDialog.dismiss();
                break;
            // The dialog is closed before the request is sent. orderId comes from the "id" extra,
            // userId from the current AppUser, cancleReason is fixed at "1" and faceToFaceCode is
            // sent empty.
            case R.id.config:
                utilDialog.dismiss();
                Map map = new HashMap<>();
                map.put("orderId", getIntent().getStringExtra("id"));
                map.put("userId", AppUser.getInstance().user.getId());
                map.put("cancleReason", "1");
                map.put("faceToFaceCode", "");
                mPresenter.CancleOrder(okHttpUtil, map);
                break;
            // The comment button only closes the screen, the same as back.
            case R.id.comment:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog() {
        // The presenter calls this when the request starts, and the dialog is kept in the field.
        dialog = LoadingUtils.createLoadingDialog(this, "正在取消...");
    }

    @Override
    public void dissDialog() {
        // showDialog must have run first for this request, or the field holds no dialog.
        dialog.dismiss();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void cancleSuccess() {
        // Called only after the server reports success, so the screen closes once the order is
        // cancelled.
        finish();
    }
}
