/*
 * Drives the 我的 screens into bad input or a server-side refusal and asserts the toast or dialog
 * text together with a server record left unchanged. Each test seeds its users with me() or
 * newUser() and signs in through the shared steps. The phone-change cases build the second step
 * directly with Robolectric and give it its extras, so every case starts from a fresh screen. The
 * album and certification tests prepare media files, permissions and storage before those screens
 * open.
 */
package com.syrinor.app.me;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.R;
import com.syrinor.app.utils.photoUtil.ChosePhotoActivity;
import com.syrinor.app.view.certificationVideo.PreviewVideoActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.settinginfo.SettingInfoActivity;
import com.syrinor.app.view.settingphonetwo.SettingphonetwoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The input checks and server rules the 我的 jobs rest on. */
public class MeRulesTest extends MeSteps {

    @Test
    public void profileChecksRefuseEachBadFieldAndSendNothing() {
        Map<String, Object> u = me("13800002001");
        MainActivity main = meTab("13800002001");
        click(main, R.id.user_card);
        Activity info = next(main);
        // Each row is typed into the five fields in order and must yield its toast. Each row
        // clears the fault of the row before it, so the rows step through the checks one at a
        // time: empty nickname, a space (not a word character), no QQ or WeChat, WeChat wx1, a
        // four-digit QQ, height 300, then weight 5 once height 175 passes.
        String[][] cases = {
                // nickname, QQ, WeChat, height, weight, toast
                {"", "123456", "", "", "", "请填写您的昵称"},
                {"a b", "123456", "", "", "", "昵称不规范"},
                {"Ming", "", "", "", "", "QQ或者微信请至少填写一个"},
                {"Ming", "", "wx1", "", "", "微信填写不规范请重新填写"},
                {"Ming", "1234", "", "", "", "QQ填写不规范请重新填写"},
                {"Ming", "123456", "", "300", "", "身高信息不符合规范请重新填写"},
                {"Ming", "123456", "", "175", "5", "体重信息不符合规范请重新填写"}};
        int[] fields = {R.id.nickname, R.id.qq, R.id.chat, R.id.height, R.id.weight};
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) type(info, fields[i], c[i]);
            click(info, R.id.right);
            assertEquals(c[5], lastToast());
        }
        // After every refused save, the record keeps its seeded nickname 小明 and the editor stays
        // open.
        later(1);
        assertEquals("小明", u.get("nickName"));
        assertFalse(info.isFinishing());
    }

    @Test
    public void aWomanWithoutQqOrWeChatIsSentToCompleteHerProfile() {
        // A woman ("2") with no QQ or WeChat is sent to SettingInfoActivity right after login. The
        // publish tab asks again through a 完善个人信息 dialog, whose positive button opens the same
        // screen.
        newUser("13800002002", "secret1", "小红", "2");
        MainActivity main = startLoggedIn("13800002002", "secret1");
        assertTrue(next(main) instanceof SettingInfoActivity);
        click(main, R.id.fabu);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("完善个人信息", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next(main) instanceof SettingInfoActivity);
    }

    @Test
    public void passwordChecksAndAWrongCodeLeaveThePasswordAsItWas() {
        Map<String, Object> u = me("13800002003");
        Activity safety = settingRow("13800002003", R.id.accountsafe);
        click(safety, R.id.setpassword);
        Activity password = next(safety);
        // Each row holds password, repeat, code and the expected toast: a mismatch, a 3-character
        // password, then a missing code.
        String[][] cases = {{"abcdef", "abcdeg", "1", "两次密码不一致"}, {"abc", "abc", "1", "密码格式有误,密码长度不能小于6"},
                {"abcdef", "abcdef", "", "请输入验证码"}};
        for (String[] c : cases) {
            type(password, R.id.password_1, c[0]);
            type(password, R.id.password_2, c[1]);
            type(password, R.id.code, c[2]);
            click(password, R.id.config);
            assertEquals(c[3], lastToast());
        }
        click(password, R.id.getCode);
        waitFor("code", () -> server.smsCode("13800002003") != null);
        // Picks a code that differs from the real one: 111111 when the server's code is 000000,
        // otherwise 000000.
        type(password, R.id.code, server.smsCode("13800002003").equals("000000") ? "111111" : "000000");
        click(password, R.id.config);
        waitForToast("验证码错误");
        assertEquals("secret1", u.get("password"));
        assertFalse(password.isFinishing());
    }

    @Test
    public void phoneChangeRefusesAWrongCodeOfEitherPhoneAndATakenNumber() {
        Map<String, Object> u = me("13800002004");
        newUser("13900002004", "secret1", "小刚", "1");
        Activity safety = settingRow("13800002004", R.id.accountsafe);
        click(safety, R.id.setphone);
        Activity one = next(safety);
        click(one, R.id.next);
        assertEquals("请输入手机号,验证码", lastToast());
        // Makes codes for the old and the new phone on the server directly, without going through
        // the screens.
        server.store.newSmsCode("13800002004");
        server.store.newSmsCode("13900002005");
        String oldCode = server.smsCode("13800002004"), newCode = server.smsCode("13900002005");
        // The cases are a wrong old code, a wrong new code, then the right codes with 13900002004,
        // which newUser registered above. A wrong code is 999999 unless that is the real one, in
        // which case it is 888888.
        String[][] cases = {{"999999".equals(oldCode) ? "888888" : "999999", "13900002005", newCode, "验证码错误"},
                {oldCode, "13900002005", "999999".equals(newCode) ? "888888" : "999999", "验证码错误"},
                {oldCode, "13900002004", newCode, "该手机号已注册"}};
        for (String[] c : cases) {
            // Builds the second step with the old phone and this case's old code as extras.
            Activity two = Robolectric.buildActivity(SettingphonetwoActivity.class, new Intent()
                    .putExtra("phone", "13800002004").putExtra("code", c[0])).setup().get();
            type(two, R.id.phone, c[1]);
            type(two, R.id.code, c[2]);
            // Clears earlier toasts so only the answer to this case can match.
            ShadowToast.reset();
            click(two, R.id.next);
            waitForToast(c[3]);
            assertTrue(dialogTexts().contains("修改失败"));
            assertFalse(two.isFinishing());
        }
        assertEquals("13800002004", u.get("phone"));
    }

    @Test
    public void albumPickerTakesNoMoreThanTheEightPhotosLeaveRoomFor() throws Exception {
        Map<String, Object> u = me("13800002005");
        // With six photos the picker leaves room for 8 - 6 = 2. It shows 完成(0/2), refuses the
        // third tap with 最多选择2张图片 and finishes at 完成(2/2).
        album(u, "a1.png", "a2.png", "a3.png", "a4.png", "a5.png", "a6.png");
        File[] images = new File[3];
        for (int i = 0; i < 3; i++) {
            images[i] = new File(RuntimeEnvironment.getApplication().getFilesDir(), "img" + i + ".jpg");
            Files.write(images[i].toPath(), new byte[]{(byte) i, 9});
        }
        // The three images are put in the media store and READ_MEDIA_IMAGES is granted before the
        // picker opens.
        mediaStore(images);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        MainActivity main = meTab("13800002005");
        click(main, R.id.album);
        ActivityController<Activity> albumScreen = nextController(main);
        Activity album = albumScreen.get();
        GridView grid = album.findViewById(R.id.noScrollgridview);
        // The grid holds the 6 photos plus one more cell at index 6, which opens the popup. Once
        // the album is full at 8, the grid shows 8 cells and the last one is not "0".
        waitFor("album", () -> grid.getAdapter().getCount() == 7);
        cell(grid, 6).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Activity picker = next(album);
        assertTrue(picker instanceof ChosePhotoActivity);
        assertTrue(visibleTexts(picker.getWindow().getDecorView()).contains("完成(0/2)"));
        GridView pictures = find(picker.getWindow().getDecorView(), GridView.class, null);
        waitFor("pictures", () -> pictures.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) pictures.performItemClick(null, i, i);
        assertEquals("最多选择2张图片", lastToast());
        find(picker.getWindow().getDecorView(), TextView.class, "完成(2/2)").performClick();
        assertTrue(picker.isFinishing());
        albumScreen.pause().resume();
        waitFor("uploaded", () -> ((List<?>) u.get("photoInfoList")).size() == 8);
        waitFor("full album", () -> grid.getAdapter().getCount() == 8);
        assertFalse(grid.getAdapter().getItem(7).equals("0"));
    }

    @Test
    public void certificationStatesRecordingStopsItselfAt15sAndAVideoInReviewIsNotReplaced() {
        Map<String, Object> u = me("13800002006");
        // State 2 shows 已认证 on the card and 认证成功 on the screen. Tapping start then only toasts and
        // starts nothing.
        u.put("certificationState", 2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("sdcard"), Environment.MEDIA_MOUNTED);
        MainActivity main = meTab("13800002006");
        waitFor("my card", () -> text(main, R.id.cert_state).equals("已认证"));
        click(main, R.id.certification);
        ActivityController<Activity> certScreen = nextController(main);
        Activity cert = certScreen.get();
        waitFor("certified", () -> text(cert, R.id.start).equals("认证成功"));
        click(cert, R.id.start);
        assertEquals("您已通过形象认证", lastToast());
        assertTrue(shadowOf(cert).peekNextStartedActivity() == null);

        // State 3 shows 认证失败, and in that state start opens the camera again.
        u.put("certificationState", 3);
        certScreen.pause().resume();
        waitFor("refused", () -> text(cert, R.id.start).equals("认证失败"));
        click(cert, R.id.start);
        Activity camera = next(cert);
        click(camera, R.id.record);
        // Recording stops by itself with no stop tap: there is no preview after later(14), but
        // there is one after later(2) more.
        later(14);
        assertTrue(shadowOf(camera).peekNextStartedActivity() == null);
        later(2);
        Activity preview = next(camera);
        assertTrue(preview instanceof PreviewVideoActivity);
        // The record is set back to 1 before submitting. The upload is then refused with the
        // review toast and 认证失败, and the state and certificationUrl are left as they were.
        u.put("certificationState", 1);
        click(preview, R.id.submit);
        waitForToast("视频认证审核中，请耐心等待");
        assertTrue(dialogTexts().contains("认证失败"));
        assertFalse(preview.isFinishing());
        assertEquals(1, u.get("certificationState"));
        assertTrue(u.get("certificationUrl") == null);
    }
}
