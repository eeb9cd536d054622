/*
 * Each test seeds a user record in the map returned by me(), signs in through the shared steps,
 * taps through the 我的 screens and then checks both the views and that same map, which the server
 * side changes in place. Orders, stored files and SMS codes live in server.store and per-API maps
 * such as OrderApi.of(server).dates, so a test arranges data by writing those maps before a screen
 * loads them. Camera, gallery and crop answers are fed back with receiveResult. A pause and resume
 * of an ActivityController is what makes a screen load again. The only system property a test sets
 * is cleared after every test.
 */
package com.syrinor.app.me;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.syrinor.app.R;
import com.syrinor.app.bean.ContentBean;
import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.chat.DemoHelper;
import com.syrinor.app.chat.DemoModel;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.SDCardUtil;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.WebCommuntityActivity;
import com.syrinor.app.view.accountsafe.AccountsafeActivity;
import com.syrinor.app.view.blacklist.BlacklistActivity;
import com.syrinor.app.view.certificationVideo.PreviewVideoActivity;
import com.syrinor.app.view.firstlogin.FirstLoginActivity;
import com.syrinor.app.view.messagenotify.MessageNotifyActivity;
import com.syrinor.app.view.privacy.PrivacyActivity;
import com.syrinor.app.view.setloginpassword.SetloginpasswordActivity;
import com.syrinor.app.view.settingpaypassword.SettingpaypasswordActivity;
import com.syrinor.app.view.settingphoneone.SettingphoneoneActivity;
import com.syrinor.app.view.welcome.WelcomeActivity;
import com.syrinor.app.view.certification.CertificationActivity;
import com.syrinor.app.view.fance.FanceActivity;
import com.syrinor.app.view.invite.InviteActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.money.MoneyActivity;
import com.syrinor.app.view.myQuestion.MyQuestionActivity;
import com.syrinor.app.view.myattention.MyattentionActivity;
import com.syrinor.app.view.topupmember.TopupmemberActivity;
import com.syrinor.app.view.visitMe.VisitMeActivity;
import com.syrinor.app.view.myAlbum.MyAlbumActivity;
import com.syrinor.app.view.order.OrderActivity;
import com.syrinor.app.view.setting.SettingActivity;
import com.syrinor.app.view.settinginfo.SettingInfoActivity;
import com.syrinor.server.OrderApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the 我的 tab from the app's start through its screens against the backend stand-in. */
public class MeJobsTest extends MeSteps {

    /**
     * Runs after every test so the WeChat uid set by the account-safety test does not reach later
     * tests in the same JVM.
     */
    @After
    public void forgetSignIns() {
        System.clearProperty("umeng.uid.WEIXIN");
    }

    @Test
    public void myPageShowsMyCardCountersAlbumAndCertificationAndOpensItsScreens() {
        Map<String, Object> u = me("13800001001");
        album(u, "images/album/a.png", "images/album/b.png");
        // Three orders by this user, all with payState 2 and states 4, 4 and 6. The card later
        // expects num_all 3, num_meet 2 (the two with state 4) and num_done 1 (the one with state
        // 6).
        for (String state : new String[]{"4", "4", "6"}) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", server.store.newId());
            d.put("createUserId", u.get("id"));
            d.put("payState", "2");
            d.put("state", state);
            OrderApi.of(server).dates.put((String) d.get("id"), d);
        }
        MainActivity main = startLoggedIn("13800001001", "secret1");
        // These fields change after login, so the card can only show them if the 我的 tab reads the
        // record again when it opens.
        u.put("nickName", "小明明");
        u.put("memberType", "1");
        u.put("certificationState", 1);
        click(main, R.id.ln_me);
        waitFor("my card", () -> text(main, R.id.nickname).equals("小明明") && text(main, R.id.cert_state).equals("认证中"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.vip).getVisibility());
        assertTrue(text(main, R.id.sex_age).startsWith("♂"));
        waitFor("counters and album", () -> text(main, R.id.num_meet).equals("2") && text(main, R.id.photo_num).equals("2张"));
        assertEquals("3", text(main, R.id.num_all));
        assertEquals("1", text(main, R.id.num_done));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.photo_list)).getAdapter().getItemCount());

        // The switch starts checked. One tap must store photoPermission "0" on the server and
        // leave the switch unchecked.
        Switch open = main.findViewById(R.id.photo_switch);
        assertTrue(open.isChecked());
        open.performClick();
        waitForToast("设置成功");
        assertEquals("0", u.get("photoPermission"));
        assertFalse(open.isChecked());

        // There are six order entries but only five tab positions. i % 5 maps the sixth entry,
        // order_all at i = 5, to position 0, the same position as tab_all.
        int[] tabs = {R.id.tab_all, R.id.tab_confirm, R.id.tab_meet, R.id.tab_comment, R.id.tab_done, R.id.order_all};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(i % 5, shadowOf(main).getNextStartedActivity().getIntExtra(OrderActivity.TAB_POSITION, -1));
        }
        // Entries and screens are parallel arrays: entry i must start screens[i], so keep both in
        // the same order when adding a row.
        int[] entries = {R.id.album, R.id.certification, R.id.user_card, R.id.setting, R.id.wallet, R.id.vip_center,
                R.id.invite, R.id.attention, R.id.fans, R.id.visitor, R.id.question};
        Class<?>[] screens = {MyAlbumActivity.class, CertificationActivity.class, SettingInfoActivity.class,
                SettingActivity.class, MoneyActivity.class, TopupmemberActivity.class, InviteActivity.class,
                MyattentionActivity.class, FanceActivity.class, VisitMeActivity.class, MyQuestionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), started(main));
        }
    }

    @Test
    public void editProfileWithTagsAndAGalleryAvatarSavesAndShowsIt() throws Exception {
        Map<String, Object> u = me("13800001002");
        // Seeds the saved tag ids. The editor must show them as selected, which the next lines
        // check on style cell 1 and hunyin cell 0.
        u.put("userData", new ArrayList<>(Arrays.asList("7", "23")));
        MainActivity main = meTab("13800001002");
        click(main, R.id.user_card);
        Activity info = next(main);
        GridView style = info.findViewById(R.id.fengge), content = info.findViewById(R.id.neirong);
        waitFor("tags", () -> style.getAdapter().getCount() == 6);
        assertTrue(((ContentBean) style.getAdapter().getItem(1)).isSelect());
        assertTrue(((ContentBean) ((GridView) info.findViewById(R.id.hunyin)).getAdapter().getItem(0)).isSelect());
        // The list expected after saving is 23 then 12: 7 is gone and 12 is added. So this tap on
        // the style cell already shown as selected clears it, and the tap on content cell 0 adds
        // one.
        style.performItemClick(null, 1, 1);
        content.performItemClick(null, 0, 0);

        click(info, R.id.choose);
        // On the gallery path, the pick answer hands back a content Uri, and that leads to a crop
        // request. small.jpg in the app dir must be written before the crop answer comes in.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Files.write(new File(SDCardUtil.getAppDir(), "small.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7});
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        click(info, R.id.birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the record expects 1992-3-14.
        picker.updateDate(1992, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The check is ^\w{1,10}$: \w takes Chinese on Android (Unicode classes), not on the JVM under the tests.
        type(info, R.id.nickname, "Ming88");
        type(info, R.id.height, "178");
        type(info, R.id.weight, "70");
        type(info, R.id.chat, "wx_ming88");
        click(info, R.id.right);
        // Waits on the server record first, then settle runs what is still pending before the
        // other fields and the dialog text are checked.
        waitFor("saved", () -> "Ming88".equals(u.get("nickName")));
        settle();
        assertEquals(Arrays.asList("23", "12"), u.get("userData"));
        assertEquals("178", u.get("height"));
        assertEquals("1992-3-14", u.get("birthday"));
        assertEquals("wx_ming88", u.get("weixin"));
        // The stored avatar has the 3 bytes written to small.jpg, so the crop file is what gets
        // uploaded.
        assertEquals(3, server.store.files.get((String) u.get("photo")).length);
        assertTrue(info.isFinishing());
        assertTrue(dialogTexts().contains("修改成功"));

        // Switching to the home tab and back makes the card load again and show the new nickname.
        click(main, R.id.ln_sy);
        click(main, R.id.ln_me);
        waitFor("my card", () -> text(main, R.id.nickname).equals("Ming88"));
    }

    /** A camera avatar goes to the crop, and leaving the editor while saving uploads it leaves the app running. */
    @Test
    public void cameraAvatarIsCroppedAndLeavingWhileItUploadsIsSafe() throws Exception {
        me("13800001013");
        // The camera path in this test runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = meTab("13800001013");
        click(main, R.id.user_card);
        ActivityController<Activity> editor = nextController(main);
        Activity info = editor.get();
        click(info, R.id.camera);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        writeShot(camera, new byte[]{1, 2});
        // A RESULT_OK with null data must still lead to a crop request, and the crop input must
        // use the content scheme.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("content", crop.getData().getScheme());
        Files.write(new File(SDCardUtil.getAppDir(), "small.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9});
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        type(info, R.id.nickname, "Ming88");
        type(info, R.id.chat, "wx_ming88");
        // The file count taken before saving lets the wait below tell when the avatar upload
        // lands, after the editor is already destroyed.
        int stored = server.store.files.size();
        click(info, R.id.right);
        // Destroys the editor right after the save tap, while its upload is still running.
        editor.pause().stop().destroy();
        waitFor("avatar stored", () -> server.store.files.size() > stored);
        // Waits up to 3000 ms for the main looper to get pending work from the upload's answer,
        // then runs that work against the destroyed editor. The test passes as long as nothing
        // throws.
        long end = System.currentTimeMillis() + 3000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountSafetyShowsMyPhoneBindsWeChatAndOpensThePasswordAndPhoneScreens() {
        Map<String, Object> u = me("13800001003");
        Activity safety = settingRow("13800001003", R.id.accountsafe);
        assertEquals("已绑定手机:13800001003", text(safety, R.id.phone));
        click(safety, R.id.setpassword);
        assertEquals(SetloginpasswordActivity.class.getName(), started(safety));
        click(safety, R.id.setphone);
        assertEquals(SettingphoneoneActivity.class.getName(), started(safety));
        // The WeChat tap takes its uid from this property, as the openId check shows.
        // forgetSignIns clears it afterwards.
        System.setProperty("umeng.uid.WEIXIN", "wx-open-3");
        click(safety, R.id.weixin);
        waitFor("WeChat bound", () -> "wx-open-3".equals(u.get("openId")));
        settle();

        // Empties the saved account so the next start goes through the entry page. The WeChat
        // login there must then find the same user through the openId just bound.
        SharedPrefsUtils.setUserAccParam("");
        Activity first = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        click(first, R.id.login);
        Activity login = next(first);
        click(login, R.id.wx);
        assertTrue(next(login) instanceof MainActivity);
        assertEquals(u.get("id"), AppUser.getInstance().user.getId());
    }

    @Test
    public void newLoginPasswordWithTheSmsCodeLogsInAlsoAtTheNextStart() {
        Map<String, Object> u = me("13800001004");
        Activity safety = settingRow("13800001004", R.id.accountsafe);
        click(safety, R.id.setpassword);
        Activity password = next(safety);
        click(password, R.id.getCode);
        // The code is read back from the server only once it exists.
        waitFor("code", () -> server.smsCode("13800001004") != null);
        type(password, R.id.code, server.smsCode("13800001004"));
        type(password, R.id.password_1, "newpass4");
        type(password, R.id.password_2, "newpass4");
        click(password, R.id.config);
        waitForToast("重置成功");
        assertEquals("newpass4", u.get("password"));
        assertTrue(password.isFinishing());
        // A fresh start must land on MainActivity after the password change.
        assertTrue(next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()) instanceof MainActivity);
    }

    @Test
    public void phoneChangeWithBothCodesMovesTheLoginToTheNewPhone() {
        Map<String, Object> u = me("13800001005");
        Activity safety = settingRow("13800001005", R.id.accountsafe);
        click(safety, R.id.setphone);
        Activity one = next(safety);
        // The first step shows the current phone, which is the one its code is sent to.
        assertEquals("13800001005", text(one, R.id.phone));
        click(one, R.id.getCode);
        waitForToast("获取验证码成功");
        type(one, R.id.code, server.smsCode("13800001005"));
        click(one, R.id.next);
        Activity two = next(one);
        type(two, R.id.phone, "13900001005");
        click(two, R.id.getCode);
        waitFor("new code", () -> server.smsCode("13900001005") != null);
        type(two, R.id.code, server.smsCode("13900001005"));
        click(two, R.id.next);
        waitFor("changed", () -> "13900001005".equals(u.get("phone")));
        waitFor("closed", two::isFinishing);
        // The loading dialog shows its outcome as text, so both words are checked: only 修改成功 may
        // appear.
        List<String> shown = dialogTexts();
        assertTrue(shown.contains("修改成功"));
        assertFalse(shown.contains("修改失败"));

        Activity start = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertTrue(start instanceof MainActivity);
        assertEquals("13900001005", AppUser.getInstance().user.getPhone());
        // With the old phone put back as the saved account, the next start lands on
        // FirstLoginActivity instead of MainActivity, so the old number no longer signs in.
        SharedPrefsUtils.setUserAccParam("13800001005");
        assertTrue(next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()) instanceof FirstLoginActivity);
    }

    @Test
    public void privacySwitchesAreStoredAndOthersMeetThem() {
        Map<String, Object> u = me("13800001006");
        // The seeded user gets sex "2". The two viewers below are created with "1" and "2", and
        // only the second is stopped before any screen opens.
        u.put("sex", "2");
        Activity privacy = settingRow("13800001006", R.id.yinsi);
        click(privacy, R.id.re_sex);
        // Each switch tap must change its server field and its icon. huadong_xuanzhong goes with
        // the switch turned on and huadong with it turned off.
        waitFor("same sex only", () -> "1".equals(u.get("isSameSex"))
                && icon(privacy, R.id.img_sex) == R.drawable.huadong_xuanzhong);
        click(privacy, R.id.re_show);
        waitFor("records hidden", () -> "0".equals(u.get("dateRecordShow"))
                && icon(privacy, R.id.img_show) == R.drawable.huadong);
        click(privacy, R.id.black);
        assertEquals(BlacklistActivity.class.getName(), started(privacy));

        // A viewer created with "1" still reaches the profile. After the record switch went off,
        // that viewer's tayueorder tap is refused with 用户不对外展示.
        newUser("13800001066", "secret1", "小刚", "1").put("qq", "654321");
        Activity profile = openFromHome("13800001066", u);
        waitFor("profile", () -> text(profile, R.id.nick_name).equals("小明"));
        click(profile, R.id.tayueorder);
        waitForToast("用户不对外展示");
        // The viewer created with "2" gets the opposite-sex-only toast from the home list, and no
        // screen is started.
        newUser("13800001067", "secret1", "小红", "2").put("qq", "654322");
        Activity main = openFromHome("13800001067", u);
        waitForToast("对方仅限异性查看个人资料");
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);
    }

    /** Another user starts the app and taps the user in the home list; the screen that follows, or main. */
    private Activity openFromHome(String phone, Map<String, Object> user) {
        MainActivity main = startLoggedIn(phone, "secret1");
        ListView list = main.findViewById(R.id.home_list_view);
        // A one-cell array holds the match because the lambda cannot assign a local. It stays -1
        // until the user's id appears, and if the id shows up in more than one row the last row
        // wins.
        int[] row = {-1};
        waitFor("user in the home list", () -> {
            // The adapter can still be null while the list loads, so each poll checks it before
            // counting rows.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (((HomeBean) list.getAdapter().getItem(i)).getId().equals(user.get("id"))) row[0] = i;
            }
            return row[0] >= 0;
        });
        list.performItemClick(null, row[0], row[0]);
        // Either outcome ends the wait. If a screen was started, that screen is returned through
        // next; otherwise a toast answered and main itself is returned.
        waitFor("answer", () -> shadowOf(main).peekNextStartedActivity() != null || lastToast() != null);
        return shadowOf(main).peekNextStartedActivity() != null ? next(main) : main;
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so tests can compare it
     * with R.drawable ids.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationModeIsStoredAndTheChatSettingsFollow() {
        Map<String, Object> u = me("13800001007");
        Activity notify = settingRow("13800001007", R.id.messagenotify);
        // Reads the chat settings model directly to check that it follows the umengType stored on
        // the server.
        DemoModel model = DemoHelper.getInstance().getModel();
        click(notify, R.id.re_zhendong);
        // umengType "2" must leave message sound off and vibrate on. "4" turns notifications off
        // and is also the value the cached AppUser ends up holding.
        waitFor("vibrate only", () -> "2".equals(u.get("umengType")));
        waitFor("icons", () -> icon(notify, R.id.zhendong) == R.drawable.huadong_xuanzhong);
        assertFalse(model.getSettingMsgSound());
        assertTrue(model.getSettingMsgVibrate());
        click(notify, R.id.re_darao);
        waitFor("do not disturb", () -> "4".equals(u.get("umengType")));
        waitFor("notifications off", () -> !model.getSettingMsgNotification());
        assertEquals("4", AppUser.getInstance().user.getUmengType());
    }

    @Test
    public void settingsMenuClearsTheCacheAndOpensItsScreens() throws Exception {
        me("13800001008");
        // Writes 20 * 1024 = 20480 bytes into the cache dir, which the row shows as 20.00KB. After
        // cleaning, the row reads 0K.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cache.bin").toPath(), new byte[20 * 1024]);
        MainActivity main = meTab("13800001008");
        click(main, R.id.setting);
        Activity setting = next(main);
        assertEquals("20.00KB", text(setting, R.id.setting_tv_clean));
        assertEquals("V1.0", text(setting, R.id.version));
        click(setting, R.id.setting_clean);
        assertEquals("0K", text(setting, R.id.setting_tv_clean));
        assertEquals("清除成功", lastToast());
        int[] rows = {R.id.kefu, R.id.setting_pay_password, R.id.accountsafe, R.id.yinsi, R.id.messagenotify};
        Class<?>[] screens = {WebCommuntityActivity.class, SettingpaypasswordActivity.class, AccountsafeActivity.class,
                PrivacyActivity.class, MessageNotifyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(setting, rows[i]);
            assertEquals(screens[i].getName(), started(setting));
        }
    }

    @Test
    public void albumTakesAPhotoUploadsItAndDeletesOneFromTheViewer() throws Exception {
        Map<String, Object> u = me("13800001009");
        // With one photo the grid counts 2, and tapping cell 1, the cell after the photo, opens
        // the popup with the camera entry.
        album(u, "images/album/old.png");
        MainActivity main = meTab("13800001009");
        click(main, R.id.album);
        ActivityController<Activity> albumScreen = nextController(main);
        Activity album = albumScreen.get();
        GridView grid = album.findViewById(R.id.noScrollgridview);
        waitFor("album", () -> grid.getAdapter().getCount() == 2);
        cell(grid, 1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writeShot(camera, new byte[]{1, 2, 3, 4});
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload and the grid of 3 are awaited after a pause and resume of the screen.
        albumScreen.pause().resume();
        waitFor("uploaded", () -> grid.getAdapter().getCount() == 3);
        assertTrue(dialogTexts().contains("上传成功"));
        List<?> photos = (List<?>) u.get("photoInfoList");
        // The added photo is second in the server list but first in the grid, so the grid lists
        // photos in the opposite order. Its stored file holds the 4 bytes of the shot.
        String added = (String) ((Map<?, ?>) photos.get(1)).get("photoUrl");
        assertEquals(4, server.store.files.get(added).length);
        assertEquals(added, grid.getAdapter().getItem(0));

        // Cell 1 is now the old photo. Deleting it from the viewer leaves only the added one on
        // the server.
        cell(grid, 1).performClick();
        Activity viewer = next(album);
        assertEquals("查看照片", text(viewer, R.id.img_details_pager_tv_context));
        click(viewer, R.id.img_details_pager_img_right);
        waitForToast("删除成功");
        assertEquals(1, photos.size());
        assertEquals(added, ((Map<?, ?>) photos.get(0)).get("photoUrl"));
        albumScreen.pause().resume();
        waitFor("album reloaded", () -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void videoCertificationRecordsSubmitsAndIsInReview() {
        Map<String, Object> u = me("13800001010");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("sdcard"), Environment.MEDIA_MOUNTED);
        MainActivity main = meTab("13800001010");
        click(main, R.id.certification);
        ActivityController<Activity> certScreen = nextController(main);
        Activity cert = certScreen.get();
        // 开始认证 is what the button reads for this freshly seeded user.
        waitFor("state", () -> text(cert, R.id.start).equals("开始认证"));
        click(cert, R.id.start);
        Activity camera = next(cert);
        waitFor("camera", () -> true);
        // A stop right after starting, even after later(1), starts nothing. After later(2) more,
        // the second stop opens the preview.
        click(camera, R.id.record);
        click(camera, R.id.stop_record);
        later(1);
        assertTrue(shadowOf(camera).peekNextStartedActivity() == null);
        later(2);
        click(camera, R.id.stop_record);
        Activity preview = next(camera);
        assertTrue(preview instanceof PreviewVideoActivity);
        click(preview, R.id.submit);
        // Submitting must set certificationState to 1 and store the video under certificationUrl.
        // After a reload the button reads 认证中, and a tap only shows the review toast.
        waitFor("submitted", () -> Integer.valueOf(1).equals(u.get("certificationState")));
        waitFor("closed", preview::isFinishing);
        assertTrue(dialogTexts().contains("上传成功"));
        assertTrue(server.store.files.containsKey((String) u.get("certificationUrl")));
        certScreen.pause().resume();
        waitFor("in review", () -> text(cert, R.id.start).equals("认证中"));
        click(cert, R.id.start);
        assertEquals("视频认证审核中，请耐心等待", lastToast());
    }
}
