/*
 * Lets the user pick one of four message-notify types and mirrors the pick into the chat settings
 * model. The current type is read from the global AppUser on start. Tapping a row for a different
 * type sends that type to the server through the presenter. Only when the presenter reports
 * success is the type reread from the refreshed AppUser, and the icons and settings redrawn by
 * changeNoticeType. A failed save leaves both the screen and the settings as they were.
 */
package com.syrinor.app.view.messagenotify;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.chat.DemoHelper;
import com.syrinor.app.chat.DemoModel;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNotifyActivity extends MVPBaseActivity<MessageNotifyContract.View, MessageNotifyPresenter>
        implements MessageNotifyContract.View, View.OnClickListener {
    /**
     * Possible values of the user's umeng type: each constant matches one row, and
     * changeNoticeType maps each to notification, sound and vibrate flags.
     */
    public static final String NOTIFY_TYPE_SOUND_AND_SHOCK = "1";
    public static final String NOTIFY_TYPE_SHOCK = "2";
    public static final String NOTIFY_TYPE_SOUND = "3";
    public static final String NOTIFY_TYPE_NOT_DISTURB = "4";
    /**
     * Mirror of the saved type, set only from AppUser in initView and Success and never directly
     * by a tap.
     */
    private String type = NOTIFY_TYPE_SOUND_AND_SHOCK;
    private RelativeLayout re_darao, re_sy, re_zhendong, re_xinxiaoxi, re_all;
    private ImageView darao, sy, zhendong, xinxiaoxi, all;
    private ImageView back;
    private TextView title;
    private String state_darao = "1";
    private String state_sy = "1";
    private String state_zhendong = "1";
    /**
     * Flipped between "1" and "2" by the re_xinxiaoxi row; it is neither saved nor sent.
     */
    private String state_xinxiaoxi = "1";
    private DemoModel settingsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();

    }

    private void initView() {
        // The model whose notification, sound and vibrate flags changeNoticeType writes; it must
        // be fetched before changeNoticeType first runs at the end of initView.
        settingsModel = DemoHelper.getInstance().getModel();
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        title.setText("消息通知");
        re_darao = findViewById(R.id.re_darao);
        re_sy = findViewById(R.id.re_sy);
        re_zhendong = findViewById(R.id.re_zhendong);
        re_xinxiaoxi = findViewById(R.id.re_xinxiaoxi);
        darao = findViewById(R.id.darao);
        sy = findViewById(R.id.sy);
        zhendong = findViewById(R.id.zhendong);
        xinxiaoxi = findViewById(R.id.xinxiaoxi);
        re_xinxiaoxi.setOnClickListener(this);
        re_zhendong.setOnClickListener(this);
        re_sy.setOnClickListener(this);
        re_darao.setOnClickListener(this);
        re_all = findViewById(R.id.re_all);
        re_all.setOnClickListener(this);
        all = findViewById(R.id.all);
        // This comes after every view is found, since changeNoticeType sets icons on darao, sy,
        // zhendong and all.
        type = AppUser.getInstance().user.getUmengType();
        changeNoticeType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.re_darao:
                // Tapping the row of the type already in force returns early, so no request is
                // sent for a no-op; the same guard precedes each save below.
                if(type.equals(NOTIFY_TYPE_NOT_DISTURB))return;
                saveNoticeType(NOTIFY_TYPE_NOT_DISTURB);
                break;
            case R.id.re_xinxiaoxi:
                // Toggles only locally: state "1" shows huadong_xuanzhong and "2" shows huadong.
                if (state_xinxiaoxi.equals("1")) {
                    state_xinxiaoxi = "2";
                    xinxiaoxi.setImageResource(R.drawable.huadong);
                } else {
                    state_xinxiaoxi = "1";
                    xinxiaoxi.setImageResource(R.drawable.huadong_xuanzhong);
                }
                break;
            case R.id.re_zhendong:
                if(type.equals(NOTIFY_TYPE_SHOCK))return;
                saveNoticeType(NOTIFY_TYPE_SHOCK);
                break;
            case R.id.re_sy:
                if(type.equals(NOTIFY_TYPE_SOUND))return;
                saveNoticeType(NOTIFY_TYPE_SOUND);
                break;
            case R.id.re_all:
                if(type.equals(NOTIFY_TYPE_SOUND_AND_SHOCK))return;
                saveNoticeType(NOTIFY_TYPE_SOUND_AND_SHOCK);
                break;

        }
    }

    /**
     * Failure is ignored here; type was never changed, so the screen still shows the last saved
     * type.
     */
    @Override
    public void cancle(String msg) {

    }

    @Override
    public void Success() {
        // The presenter has already replaced AppUser's user with the server's copy, so rereading
        // here picks up the confirmed type.
        type = AppUser.getInstance().user.getUmengType();
        changeNoticeType();
    }

    /**
     * Marks exactly the row for type with huadong_xuanzhong and the other three with huadong, then
     * writes the matching flags; for example, "2" gives notification on, sound off and vibrate on.
     * "4" turns notification off and leaves sound and vibrate untouched; a value outside "1" to
     * "4" changes nothing.
     */
    private void changeNoticeType() {
        switch (type) {
            case NOTIFY_TYPE_SOUND_AND_SHOCK:
                all.setImageResource(R.drawable.huadong_xuanzhong);
                darao.setImageResource(R.drawable.huadong);
                sy.setImageResource(R.drawable.huadong);
                zhendong.setImageResource(R.drawable.huadong);
                settingsModel.setSettingMsgNotification(true);
                settingsModel.setSettingMsgSound(true);
                settingsModel.setSettingMsgVibrate(true);
                break;
            case NOTIFY_TYPE_SHOCK:
                all.setImageResource(R.drawable.huadong);
                darao.setImageResource(R.drawable.huadong);
                sy.setImageResource(R.drawable.huadong);
                zhendong.setImageResource(R.drawable.huadong_xuanzhong);
                settingsModel.setSettingMsgNotification(true);
                settingsModel.setSettingMsgSound(false);
                settingsModel.setSettingMsgVibrate(true);
                break;
            case NOTIFY_TYPE_SOUND:
                all.setImageResource(R.drawable.huadong);
                darao.setImageResource(R.drawable.huadong);
                sy.setImageResource(R.drawable.huadong_xuanzhong);
                zhendong.setImageResource(R.drawable.huadong);
                settingsModel.setSettingMsgNotification(true);
                settingsModel.setSettingMsgSound(true);
                settingsModel.setSettingMsgVibrate(false);
                break;
            case NOTIFY_TYPE_NOT_DISTURB:
                all.setImageResource(R.drawable.huadong);
                darao.setImageResource(R.drawable.huadong_xuanzhong);
                sy.setImageResource(R.drawable.huadong);
                zhendong.setImageResource(R.drawable.huadong);
                settingsModel.setSettingMsgNotification(false);
                break;
        }

    }

    /**
     * The parameter shadows the field, so the field type stays unchanged until Success; the body
     * carries the user id and the new value under umengType.
     */
    private void saveNoticeType(String type) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", AppUser.getInstance().user.getId());
            object.put("umengType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPresenter.updateNoticeType(okHttpUtil, object.toString());
    }
}
