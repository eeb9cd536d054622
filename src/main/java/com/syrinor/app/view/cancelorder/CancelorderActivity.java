/*
 * Shows the cancel-activity screen: the other party's profile, time and address come from intent
 * extras, the user picks a cancel reason, and the presenter posts the request. Reason "1" is the
 * default. The second reason row appears only when the "type" extra is not "1", and choosing
 * reason "2" makes the user enter a face-to-face code in a popup first. Other submissions go
 * through a yes/no confirmation dialog. The fields cancleReason and jianmianma are written by
 * click and code-entry callbacks and read later by cancelOrder. When the presenter reports
 * success, the screen finishes.
 */
package com.syrinor.app.view.cancelorder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.widgets.VerificationCodeInput;

import java.util.HashMap;
import java.util.Map;

public class CancelorderActivity extends MVPBaseActivity<CancelorderContract.View, CancelorderPresenter> implements CancelorderContract.View, View.OnClickListener {
    private TextView mCancelContentConfirm;
    private TextView mCancelCheckConfirm;
    private View mCancelViewByConfirm;
    /**
     * Reason code sent as "cancleReason". It starts at "1", so the first row is pre-selected, and
     * the two row listeners switch it between "1" and "2".
     */
    private String cancleReason = "1";
    private TextView address;
    private TextView time;
    private TextView cancel_order;
    /**
     * Face-to-face code from a VerificationCodeInput. It stays empty until an onComplete callback
     * fills it, and both code-confirm handlers refuse to submit while it is empty.
     */
    private String jianmianma = "";
    /**
     * Dialog built from dialog_config. Its cancle and queren buttons are routed into this
     * activity's onClick.
     */
    private UtilDialog utilDialog;
    private TextView cancle;
    private TextView queren;
    /**
     * Overwritten from the "type" intent extra in initView. When the value is "1", the second
     * reason row is hidden, so only reason "1" can be selected.
     */
    private String type = "1";
    private TextView mCancelTitle;
    private TextView mCancelTitleConfirm;
    private TextView mCancelContent;
    private View mCancelView;
    /**
     * Recreated on every showPopupWindow call and kept in a field so the popup's config button can
     * dismiss it after submitting.
     */
    private PopupWindow mPopupWindow;

    private TextView mCancelCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        //设置文字颜色为深色
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        // Must run after setContentView, because every findViewById in initView looks inside that
        // layout.
        initView();
    }

    private void initView() {
        mCancelTitle = findViewById(R.id.cancel_title_1);
        mCancelTitleConfirm = findViewById(R.id.cancel_title_2);
        mCancelContent = findViewById(R.id.cancel_content_1);
        mCancelContentConfirm = findViewById(R.id.cancel_content_2);
        mCancelViewByConfirm = findViewById(R.id.cancel_view_2);
        mCancelView = findViewById(R.id.cancel_view_1);
        mCancelCheck = findViewById(R.id.cancel_check_1);
        mCancelCheckConfirm = findViewById(R.id.cancel_check_2);


        ImageView icon = findViewById(R.id.icon);
        View vip_icon = findViewById(R.id.vip_icon);
        TextView name = findViewById(R.id.name);
        TextView sexAge = findViewById(R.id.sex_age);
        TextView height = findViewById(R.id.height);
        TextView weight = findViewById(R.id.weight);
        TextView tag = findViewById(R.id.tag);

        name.setText(getIntent().getStringExtra("nickname"));
        // The VIP badge shows for any isVip value other than "0" and "3". For example, "1" shows
        // it and "3" hides it.
        if (!(getIntent().getStringExtra("isVip").equals("0") || getIntent().getStringExtra("isVip").equals("3"))) {
            vip_icon.setVisibility(View.VISIBLE);
        } else {
            vip_icon.setVisibility(View.GONE);
        }
        // Trimming means a whitespace-only height or weight hides its label instead of showing a
        // blank one.
        String heightString = getIntent().getStringExtra("height").trim();
        String weightString = getIntent().getStringExtra("weight").trim();
        if (!heightString.equals("")) {
            height.setVisibility(View.VISIBLE);
            height.setText(heightString);
        } else {
            height.setVisibility(View.GONE);
        }
        if (!weightString.equals("")) {
            weight.setVisibility(View.VISIBLE);
            weight.setText(weightString);
        } else {
            weight.setVisibility(View.GONE);
        }
        tag.setText(getIntent().getStringExtra("tag"));
        int noAvatarIconRes;
        // Only sex "1" gets the coffee name colour, the male badge and the male placeholder. Every
        // other value gets the pink styling and the female default avatar.
        if (getIntent().getStringExtra("sex").equals("1")) {
            name.setTextColor(getResources().getColor(R.color.color_accent_coffee));
            sexAge.setText(String.format("♂%s", getIntent().getStringExtra("age")));
            sexAge.setBackgroundResource(R.drawable.circular_sex);
            sexAge.setTextColor(getResources().getColor(R.color.boy_text));
            noAvatarIconRes = R.drawable.avatar_default_men;
        } else {
            name.setTextColor(getResources().getColor(R.color.color_accent_pink));
            sexAge.setText(String.format("♀%s", getIntent().getStringExtra("age")));
            sexAge.setBackgroundResource(R.drawable.circular_sex_woman);
            sexAge.setTextColor(getResources().getColor(R.color.color_accent_pink));
            noAvatarIconRes = R.drawable.avatar_default_women;
        }
        GlideLoad.CircleImage(getContext(), getIntent().getStringExtra("avatar"), icon, noAvatarIconRes);

        // Paints the initial selection from cancleReason. Because the field starts at "1", the
        // first row begins checked and the second unchecked.
        if (cancleReason.equals("2")) {
            setCancelChecked(mCancelCheck, R.drawable.choose_uncheck, mCancelContent, R.color.color_edit_hint, mCancelTitle);
            setCancelChecked(mCancelCheckConfirm, R.drawable.choose_checked, mCancelTitleConfirm, R.color.color_accent_pink, mCancelContentConfirm);
        } else {
            setCancelChecked(mCancelCheck, R.drawable.choose_checked, mCancelTitle, R.color.color_accent_pink, mCancelContent);
            setCancelChecked(mCancelCheckConfirm, R.drawable.choose_uncheck, mCancelContentConfirm, R.color.color_edit_hint, mCancelTitleConfirm);
        }
        // Tapping a row checks it, unchecks the other row and records its reason code, which the
        // cancel button reads later.
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCancelChecked(mCancelCheck, R.drawable.choose_checked, mCancelTitle, R.color.color_accent_pink, mCancelContent);
                setCancelChecked(mCancelCheckConfirm, R.drawable.choose_uncheck, mCancelContentConfirm, R.color.color_edit_hint, mCancelTitleConfirm);
                cancleReason = "1";
            }
        });
        mCancelViewByConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCancelChecked(mCancelCheck, R.drawable.choose_uncheck, mCancelContent, R.color.color_edit_hint, mCancelTitle);
                setCancelChecked(mCancelCheckConfirm, R.drawable.choose_checked, mCancelTitleConfirm, R.color.color_accent_pink, mCancelContentConfirm);
                cancleReason = "2";
            }
        });


        TextView title = findViewById(R.id.title);
        ImageView imageView = findViewById(R.id.back);
        imageView.setOnClickListener(this);

        title.setText("取消活动");

        time = findViewById(R.id.date_time);
        address = findViewById(R.id.date_address);
        time.setText(getIntent().getStringExtra("time"));
        address.setText(getIntent().getStringExtra("address"));
        type = getIntent().getStringExtra("type");
        cancel_order = findViewById(R.id.cancel_order);
        cancel_order.setOnClickListener(this);
        // Hiding this row also hides its click listener, so for type "1" cancleReason can never
        // become "2".
        if (type.equals("1")) {
            mCancelViewByConfirm.setVisibility(View.GONE);
        } else {
            mCancelViewByConfirm.setVisibility(View.VISIBLE);
        }

        // 初始化提示对话框
        utilDialog = new UtilDialog(this, R.layout.dialog_config);
        // This input writes the same jianmianma field as the popup's input, so whichever input
        // completed last supplies the submitted code.
        VerificationCodeInput verificationCodeInput = utilDialog.findViewById(R.id.verificationCodeInput);
        cancle = utilDialog.findViewById(R.id.cancle);
        queren = utilDialog.findViewById(R.id.queren);
        cancle.setOnClickListener(this);
        queren.setOnClickListener(this);
        verificationCodeInput.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String code) { //输入完成后调用
                jianmianma = code;

            }
        });
    }

    /**
     * Sets the check drawable and gives both text views the same colour. Because of that, the
     * order of the two TextView arguments does not change the result.
     */
    private void setCancelChecked(TextView cancelCheck, int resId, TextView mCancelTitle, int resId2, TextView mCancelContent) {
        cancelCheck.setBackground(getResources().getDrawable(resId));
        mCancelTitle.setTextColor(getResources().getColor(resId2));
        mCancelContent.setTextColor(getResources().getColor(resId2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cancel_order:
                // For type "1", every submit goes through the confirmation dialog with an empty
                // code. For other types, reason "2" opens the code popup, while reason "1" uses
                // the confirmation dialog.
                if (type.equals("1")) {
                    if (cancleReason.equals("0")) {
                        Toast.makeText(this, "请选择取消原因", Toast.LENGTH_SHORT).show();
                    } else {
                        cancelOrderWithoutCode();
                    }
                } else {
                    if (cancleReason.equals("2")) {
                        showPopupWindow();
                    } else {
                        if (cancleReason.equals("0")) {
                            Toast.makeText(this, "请选择取消原因", Toast.LENGTH_SHORT).show();
                        } else {
                            cancelOrderWithoutCode();
                        }
                    }
                }
                break;
            case R.id.cancle:
                utilDialog.dismiss();
                break;
            case R.id.queren:
                // The request is sent before the dialog is dismissed. Its result comes back later
                // through Success or showMessage.
                if (jianmianma.equals("")) {
                    Toast.makeText(this, "请输入见面码", Toast.LENGTH_SHORT).show();
                } else {
                    if (cancleReason.equals("0")) {
                        Toast.makeText(this, "请选择取消原因", Toast.LENGTH_SHORT).show();
                    } else {
                        cancelOrder(jianmianma);
                        utilDialog.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. The negative button only closes it,
     * and only the positive button sends the request, with an empty faceToFaceCode.
     */
    private void cancelOrderWithoutCode() {
        new AlertDialog.Builder(getContext())
                .setTitle("取消活动")
                .setCancelable(false)
                .setMessage("您是否确认取消活动订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelOrder("");
            }
        }).show();
    }

    /**
     * Builds the request from the "id" extra, the current AppUser id, the stored reason and the
     * given code. The mPresenter and okHttpUtil used here come from MVPBaseActivity.
     */
    private void cancelOrder(String faceToFaceCode) {
        Map map = new HashMap<>();
        map.put("orderId", getIntent().getStringExtra("id"));
        map.put("userId", AppUser.getInstance().user.getId());
        map.put("cancleReason", cancleReason);
        map.put("faceToFaceCode", faceToFaceCode);
        mPresenter.CancleOrder(okHttpUtil, map);
    }

    private void showPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_face2face_code, null);
        // The fourth argument, true, makes the popup focusable so its code input can take keyboard
        // input.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setContentView(view);
        WindowManager manager=this.getWindowManager();
        DisplayMetrics outMetrics=new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width=outMetrics.widthPixels;
        // The panel height is 1.12 times the screen width, rounded to the nearest pixel. For
        // example, a width of 1080 gives 1080*1.12+0.5 = 1210.1, which becomes 1210.
        int h=(int)(width*1.12+0.5);
        ViewGroup codeGroup = view.findViewById(R.id.code_group);
        ViewGroup.LayoutParams params2 = codeGroup.getLayoutParams();
        params2.height = h;
        params2.width = width;
        codeGroup.setLayoutParams(params2);

        TextView effectiveTime = view.findViewById(R.id.my_code);
        TextView time = view.findViewById(R.id.code);
        TextView tips = view.findViewById(R.id.other_code);
        VerificationCodeInput verificationCodeInput = view.findViewById(R.id.verificationCodeInput);
        TextView config = view.findViewById(R.id.config);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) effectiveTime.getLayoutParams();
        // Margins are fractions of h, so the spacing scales with the panel. The int cast
        // truncates: with h = 1210, 0.107 gives 129 px, 0.013 gives 15 and 0.071 gives 85.
        params.setMargins(0, (int) (h*0.107), 0, 0);
        effectiveTime.setLayoutParams(params);
        // INVISIBLE rather than GONE keeps these two views taking up their space, so the views
        // below stay where the margins place them.
        effectiveTime.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) time.getLayoutParams();
        params1.setMargins(0, (int) (h*0.013), 0, 0);
        time.setLayoutParams(params1);
        time.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) tips.getLayoutParams();
        params3.setMargins(0, (int) (h*0.107), 0, 0);
        tips.setLayoutParams(params3);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) verificationCodeInput.getLayoutParams();
        params4.setMargins(0, (int) (h*0.071), 0, 0);
        verificationCodeInput.setLayoutParams(params4);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) config.getLayoutParams();
        params5.setMargins(0, (int) (h*0.071), 0, 0);
        config.setLayoutParams(params5);
        // Each child of the input is cast to EditText so its digits can be recoloured gold.
        for (int i = 0; i < verificationCodeInput.getChildCount(); i++) {
            EditText child = (EditText) verificationCodeInput.getChildAt(i);
            child.setTextColor(getResources().getColor(R.color.tag_golden));
        }
        // Finishing entry stores the code and makes the config button visible.
        verificationCodeInput.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String code) { //输入完成后调用
                jianmianma = code;
                config.setVisibility(View.VISIBLE);
            }
        });
        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits using the popup's code, then closes the popup.
                if (jianmianma.equals("")) {
                    showToast("请输入见面码");
                } else {
                    cancelOrder(jianmianma);
                    mPopupWindow.dismiss();
                }
            }
        });

        View rootview = getWindow().getDecorView();
        mPopupWindow.setAnimationStyle(R.style.pop_animation);

        mPopupWindow.update();
        // Centred on the window's decor view, with no offset.
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * The presenter calls this when the request starts and dissDialog when it ends. Neither method
     * shows progress UI here.
     */
    @Override
    public void showDialg() {

    }

    @Override
    public void dissDialog() {

    }

    @Override
    public void showMessage(String msg) {
        // Shows either the server's errorMsg or the network error text passed by the presenter.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Success() {
        // Called only after the server returns errorCode "0". It closes the screen, then toasts
        // the success text.
        finish();
        Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
    }
}
