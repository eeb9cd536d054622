package com.syrinor.app.view.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrinor.app.HMSPushHelper;
import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.bean.PubActivity;
import com.syrinor.app.event.NotifyMessageEvent;
import com.syrinor.app.mvp.MVPLocateActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SDCardUtil;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.view.home.HomeFragment;
import com.syrinor.app.view.me.MeFragment;
import com.syrinor.app.view.message.MessageFragment;
import com.syrinor.app.view.questionInteractive.QuestionInteractiveActivity;
import com.syrinor.app.view.sendyueorder.SendYueOrderActivity;
import com.syrinor.app.view.settinginfo.SettingInfoActivity;
import com.syrinor.app.view.square.SquareFragment;
import com.syrinor.app.view.traceInteractive.TraceInteractiveActivity;
import com.syrinor.app.view.traceList.TraceListActivity;
import com.syrinor.app.view.tracePublic.TracePublicActivity;
import com.syrinor.app.view.visitMe.VisitMeActivity;
import com.umeng.message.inapp.InAppMessageManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MVPLocateActivity<MainContract.View, MainPresenter> implements MainContract.View, View.OnClickListener {

    private TextView yuandian, yuandian_me;

    private LinearLayout ln_sy, ln_gc,  ln_fabu, ln_xx, ln_me;
    private ImageView img_sy, img_gc,  img_xx, img_me;
    private TextView tv_sy, tv_gc, tv_xx, tv_me;
    private HomeFragment mHomeFragment = null; //首页fragment
    private SquareFragment mSquareFragment = null; //广场fragment
    private MessageFragment mMessageFragment = null; //消息fragment
    private MeFragment mMeFragment = null; //我的fragment

    /**
     * Zero means no earlier back press, so the first press always shows the toast.
     */
    private long exitTime = 0;

    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;

    private boolean isUpdating = false;

    /**
     * Stores each created fragment under a fixed key. onCreate reads the same keys back, so
     * renaming a key here without renaming it there loses that fragment after recreation.
     */
    protected void onSaveInstanceState(Bundle outState) {
        if (mHomeFragment != null) {//缓存fragment
            getSupportFragmentManager().putFragment(outState, "homeFragment", mHomeFragment);
        }
        if (mSquareFragment != null) {//缓存fragment
            getSupportFragmentManager().putFragment(outState, "squareFragment", mSquareFragment);
        }
        if (mMessageFragment != null) {//缓存fragment
            getSupportFragmentManager().putFragment(outState, "messageFragment", mMessageFragment);
        }
        if (mMeFragment != null) {//缓存fragment
            getSupportFragmentManager().putFragment(outState, "meFragment", mMeFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PubActivity.clearActivity();
        PubActivity.addActivity(this);

        setTranslucentStatusBarAndTextColorDark(true);

        EventBus.getDefault().register(this);

        //推送
        HMSPushHelper.getInstance().getHMSToken(this);

        InAppMessageManager.getInstance(getContext()).showCardMessage(this, "home",
                () -> {
                });

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // After recreation the FragmentManager has already re-added the old fragments, so they are
        // looked up by key instead of added again, which would stack duplicates in main_fragment.
        if (savedInstanceState != null) {//重启fragment
            mHomeFragment = (HomeFragment) fm.getFragment(savedInstanceState, "homeFragment");
            mSquareFragment = (SquareFragment) fm.getFragment(savedInstanceState, "squareFragment");
            mMessageFragment = (MessageFragment) fm.getFragment(savedInstanceState, "messageFragment");
            mMeFragment = (MeFragment) fm.getFragment(savedInstanceState, "meFragment");
        } else {//第一次启动fragment
            mHomeFragment = new HomeFragment();
            mSquareFragment = new SquareFragment();
            mMessageFragment = new MessageFragment();
            mMeFragment = new MeFragment();

            transaction.add(R.id.main_fragment, mHomeFragment);
            transaction.add(R.id.main_fragment, mSquareFragment);
            transaction.add(R.id.main_fragment, mMessageFragment);
            transaction.add(R.id.main_fragment, mMeFragment);
        }
        // In both paths only the home fragment stays visible, so every start or restore opens on
        // the home tab.
        transaction.hide(mSquareFragment);
        transaction.hide(mMessageFragment);
        transaction.hide(mMeFragment);
        // Allows the commit even when state has already been saved, instead of throwing.
        transaction.commitAllowingStateLoss();
        initView();

        // A push_tag opens the matching screen on top of this one. A missing or unknown tag leaves
        // the home tab showing. This block must stay last because of the early return.
        String push_tag = getIntent().getStringExtra("push_tag");
        if (push_tag == null){
            return;
        }
        switch (push_tag){
            case "visit_me":
                startActivity(new Intent(MainActivity.this, VisitMeActivity.class));
            break;
            case "question":
                startActivity(new Intent(MainActivity.this, QuestionInteractiveActivity.class));
            break;
            case "trace":
                startActivity(new Intent(MainActivity.this, TraceInteractiveActivity.class));
            break;
        }
    }

    /**
     * Prompts only when notifications are off for the app. Since update() calls this, the prompt
     * can reappear on every version check.
     */
    private void checkNotifySetting() {
        NotificationManagerCompat compat = NotificationManagerCompat.from(this);
        boolean enabled = compat.areNotificationsEnabled();
        Log.d("kalu", "checkNotifySetting => enabled = " + enabled);
        if (enabled) return;
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("开启消息提醒")
                .setMessage("第一时间获取最新消息，让您不错过身边任何一个新奇活动。去设置中允许趣活动发送通知")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Tries the per-app notification settings page first, with extras read by
                        // different system builds. If starting it throws, it falls back to the app
                        // details page.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }

                    }
                })
                .show();
    }
    private void checkIsNewUser(){
    }





    //设置个人信息
    private boolean checkInformation() {
        // Returns false, which blocks publishing, when no user is loaded. Only users whose sex is
        // "2" are checked further. They pass only with a QQ or WeChat id set; otherwise a pref is
        // written and a dialog offers SettingInfoActivity.
        if (AppUser.getInstance().user==null) return false;
        if (!AppUser.getInstance().user.getSex().equals("2")) return true;
        if (AppUser.getInstance().user.getQq().equals("")&&
                AppUser.getInstance().user.getWeixin().equals("")){
            SharedPrefsUtils.saveParam("i_am_a_new_user","no");
            new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setTitle("完善个人信息")
                    .setMessage("请完善您的微信号/QQ号方便对方联系您")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          startActivity(new Intent(MainActivity.this, SettingInfoActivity.class));
                        }
                    })
                    .show();
            return false;
        }else {
            return true;
        }
    }
    /**
     * Same contact condition as checkInformation, but opens SettingInfoActivity straight away
     * without a dialog or pref write. Expects AppUser's user to be non-null.
     */
    private void noContact(){
        if (AppUser.getInstance().user.getSex().equals("2")&
                (AppUser.getInstance().user.getQq().equals("")&&
                AppUser.getInstance().user.getWeixin().equals(""))
        ) {
            Intent intent = new Intent();
            intent.setClass(this, SettingInfoActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void doOnLocation() {
        mPresenter.sendAdd(okHttpUtil);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Runs the version check on every resume. The presenter answers through update().
        mPresenter.sysVersion(okHttpUtil);

    }

    //更新未读消息角标
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyMessageEvent event) {
        // Type 16 drives the badge in yuandian and type 17 the one in yuandian_me. Other types are
        // ignored.
        switch (event.getNotifyType()){
            case NotifyMessageEvent.NOTIFY_MESSAGE_PLUS:{
                int count = event.getMessageCount();
                // Counts above 99 are shown as 99, so 150 shows "99". Zero or a negative count
                // hides the badge.
                if (count > 99) {
                    count = 99;
                }
                if (count > 0) {
                    yuandian.setText(String.valueOf(count));
                    yuandian.setVisibility(View.VISIBLE);
                } else {
                    yuandian.setVisibility(View.GONE);
                }
            }
            break;
            case NotifyMessageEvent.NOTIFY_MINE_PLUS:{
                int count = event.getMessageCount();
                if (count > 99) {
                    count = 99;
                }
                if (count > 0) {
                    yuandian_me.setText(String.valueOf(count));
                    yuandian_me.setVisibility(View.VISIBLE);
                } else {
                    yuandian_me.setVisibility(View.GONE);
                }
            }
            break;
        }

    }

    private void initView() {

        Button trace_test = findViewById(R.id.trace_test);
        // trace_test opens TraceListActivity directly.
        trace_test.setOnClickListener((v)->{
            startActivity(new Intent(this, TraceListActivity.class));
        });

        yuandian = findViewById(R.id.yuandian);
        yuandian_me = findViewById(R.id.yuandian_me);
        ln_sy = findViewById(R.id.ln_sy);
        ln_gc = findViewById(R.id.ln_gc);
        ln_fabu = findViewById(R.id.fabu);
        ln_xx = findViewById(R.id.ln_xx);
        ln_me = findViewById(R.id.ln_me);
        img_sy = findViewById(R.id.img_sy);
        img_gc = findViewById(R.id.img_gc);
        img_xx = findViewById(R.id.img_xx);
        img_me = findViewById(R.id.img_me);
        tv_sy = findViewById(R.id.tv_sy);
        tv_gc = findViewById(R.id.tv_gc);
        tv_xx = findViewById(R.id.tv_xx);
        tv_me = findViewById(R.id.tv_me);
        ln_sy.setOnClickListener(this);
        ln_gc.setOnClickListener(this);
        ln_fabu.setOnClickListener(this);
        ln_xx.setOnClickListener(this);
        ln_me.setOnClickListener(this);
    }

    boolean isMineShow = false;
    @Override
    public void update(String msg, String versionCode, boolean cancel) {
        // Version names are parsed as floats. If either fails to parse, it counts as no update.
        int update = 0;//是否升级0不需要1需要
        try {
            String verCode = IpGetUtil.getVerName(MyApplication.getApplication());
            float localVersionCode = Float.parseFloat(verCode);
            float newVersionCode = Float.parseFloat(versionCode);
            if (!(newVersionCode <= localVersionCode)) {
                update = 1;
            }else {
                checkIsNewUser();
            }
        }catch (Exception e){
            checkIsNewUser();
        }
        // These run on every version check, before the isUpdating and update guards, so they still
        // run when no update is offered.
        noContact();
        checkNotifySetting();
        // Once a dialog has been shown, isUpdating stays true until apkDownloaded or
        // downloadFailed. Later resumes therefore do not stack more dialogs.
        if (isUpdating) return;
        if (update == 0) return;
        builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // 最新版本
        builder.setTitle("发现了新版本");
        builder.setMessage(msg);
        builder.setPositiveButton("立即更新", (dialog, which) -> {
            downloadApk();
        });
        // When cancel is true there is no "later" button and the dialog cannot be dismissed, so
        // the only way out is to update.
        if (!cancel) {
            builder.setNeutralButton("稍后提醒", null);
        }
        builder.create().show();
        isUpdating = true;
    }

    @Override
    public void updateDownloadProgress(int progress) {
        // Progress callbacks that arrive before downloadApk created the dialog are dropped.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    private File file;
    @Override
    public void apkDownloaded(File file) {
        // Kept in a field so onActivityResult can retry the install after the user returns from
        // the unknown sources settings.
        this.file = file;
        checkIsAndroidO(this.file);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isUpdating = false;
    }

    @Override
    public void downloadFailed() {
        // With isUpdating cleared, the next version check offers the update again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isUpdating = false;
        showToast("下载失败");
    }

    @Override
    public void setDownloadMax(int length) {
        if (progressDialog != null) {
            progressDialog.setMax(length);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabu:
                // The publish popup opens only for users who pass checkInformation.
                if (!checkInformation())return;
                new PopupWindows(this, view);
                break;
            case R.id.ln_sy: {
                // initLn resets all four tabs to the unselected look before one is highlighted.
                // Each transaction shows exactly one fragment and hides the other three.
                initLn();
                img_sy.setImageResource(R.drawable.shouye_xuanzhong);
                tv_sy.setTextColor(getResources().getColor(R.color.color_accent_pink));
                // 显示
                getSupportFragmentManager().beginTransaction().show(mHomeFragment).hide(mSquareFragment).hide(mMessageFragment).hide(mMeFragment).commit();


                break;
            }
            case R.id.ln_gc:
                initLn();
                img_gc.setImageResource(R.drawable.guangchang_xuanzhong);
                tv_gc.setTextColor(getResources().getColor(R.color.color_accent_pink));
                // 显示
                getSupportFragmentManager().beginTransaction().show(mSquareFragment).hide(mHomeFragment).hide(mMessageFragment).hide(mMeFragment).commit();


                break;
            case R.id.ln_xx:
                initLn();
                img_xx.setImageResource(R.drawable.xiaoxi_xuanzhong);
                tv_xx.setTextColor(getResources().getColor(R.color.color_accent_pink));
                // 显示
                getSupportFragmentManager().beginTransaction().show(mMessageFragment).hide(mHomeFragment).hide(mSquareFragment).hide(mMeFragment).commit();


                break;
            case R.id.ln_me:
                initLn();
                img_me.setImageResource(R.drawable.wo_xuanzhong);
                tv_me.setTextColor(getResources().getColor(R.color.color_accent_pink));
                // 显示
                getSupportFragmentManager().beginTransaction().show(mMeFragment).hide(mHomeFragment).hide(mSquareFragment).hide(mMessageFragment).commit();
                // The "mine" card message is requested on each visit to this tab until its
                // callback sets isMineShow.
                if (!isMineShow){
                    InAppMessageManager.getInstance(getContext())
                            .showCardMessage(this, "mine",
                                    () -> {
                                        isMineShow = true;
                                    });
                }
                break;
            default:
                break;
        }
    }

    private void initLn() {
        img_gc.setImageResource(R.drawable.guangchang);
        img_me.setImageResource(R.drawable.wo);
        img_xx.setImageResource(R.drawable.xiaoxi);
        img_sy.setImageResource(R.drawable.shouye);
        tv_gc.setTextColor(getResources().getColor(R.color.color_accent_coffee));
        tv_me.setTextColor(getResources().getColor(R.color.color_accent_coffee));
        tv_xx.setTextColor(getResources().getColor(R.color.color_accent_coffee));
        tv_sy.setTextColor(getResources().getColor(R.color.color_accent_coffee));
    }


    /**
     * Full-screen popup with the publish choices, shown as soon as it is constructed. Each action
     * dismisses it after starting its screen.
     */
    public class PopupWindows extends PopupWindow {
        PopupWindows(Context context, View parent) {
            View view = View.inflate(context, R.layout.popup_window_public, null);
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
            LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable lets outside touches and back dismiss the popup on older
            // platform versions.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            ViewGroup publicTrace = view.findViewById(R.id.public_trace);
            ViewGroup publicDate = view.findViewById(R.id.public_date);
            TextView closeWindow = view.findViewById(R.id.close_window);
            publicTrace.setOnClickListener((v)->{
                startActivity(new Intent(MainActivity.this, TracePublicActivity.class));
                PopupWindows.this.dismiss();
            });
            publicDate.setOnClickListener((v)->{
                startActivity(new Intent(MainActivity.this, SendYueOrderActivity.class));
                PopupWindows.this.dismiss();
            });
            closeWindow.setOnClickListener((v)->{
                PopupWindows.this.dismiss();
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Exit needs two back presses within 2000 ms. With presses at 0 and 1500 ms the app
            // exits; at 2500 ms the toast shows again and the window restarts from that press.
            if ((System.currentTimeMillis() - exitTime) > 2000) {                   //2秒之内按返回键两次才退出
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process after finishing, not just the activity.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void downloadApk() {
        // The dialog is created once and reused. The presenter sets its max and progress through
        // setDownloadMax and updateDownloadProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        mPresenter.downloadApk(okHttpUtil);
    }

    private void installApk(File file) {

        if (file != null && file.exists()) {
            Log.d("kalu", "installApk => local = " + file.getAbsolutePath());
        } else {
            Log.d("kalu", "installApk => local = null");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            Uri contentUri = SDCardUtil.getUriForFile(getApplicationContext(), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        } else {

            Uri uri = Uri.fromFile(file);
            // The pre-N path hands over the raw file URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

        }

        startActivity(intent);

    }

    public void checkIsAndroidO(File file) {
        Logger.d("leonInstall", "checkIsAndroidO");
        // From O on, installing needs the unknown sources permission for this app. Without it, a
        // dialog leads to the permission request with code 10010.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            boolean result = getPackageManager().canRequestPackageInstalls();
            Log.d("kalu", "checkIsAndroidO => result = " + result);
            if (result) {
                installApk(file);
            } else {
                builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("提示");
                builder.setMessage("升级新版本安装应用需要打开未知来源权限，请去设置中开启权限");
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                                10010);

                    }
                });
                builder.create().show();
            }
        } else {
            Log.d("kalu", "checkIsAndroidO => result = " + "yes");
            installApk(file);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10010 must match the code used in checkIsAndroidO. A grant that already allows installs
        // installs the stored file. Otherwise the unknown app sources page opens, whose return is
        // handled under 10012.
        if (requestCode == 10010) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && getPackageManager().canRequestPackageInstalls()) {
                installApk(file);
            } else {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 10012);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-runs the install check with the stored file, so the prompt repeats until installs are
        // allowed.
        if (requestCode == 10012) {
            checkIsAndroidO(file);
        }
    }

}
