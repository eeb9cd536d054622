/*
 * Fills avatar ImageViews and nickname TextViews for chat users, looking each user up through the
 * profile provider that EaseUI holds when this class loads. Both display methods first run the
 * same sync step. A profile with an avatar and a nickname unlike its username is saved once as
 * Gson JSON of a ChatModel to an app-private file keyed by username. A profile with no avatar
 * whose nickname equals its username gets both fields copied back from that file. Avatars then
 * load through Glide, either as a drawable resource id or as a URL shown as a circle.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.syrinor.app.bean.ChatModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class EaseUserUtils {
    /**
     * Read only once, in the static initializer, so a provider set on EaseUI after this class
     * first loads is never seen here.
     */
    static EaseUI.EaseUserProfileProvider userProvider;

    static {
        userProvider = EaseUI.getInstance().getUserProfileProvider();
    }

    /**
     * get EaseUser according username
     */
    public static EaseUser getUserInfo(String username) {
        // Returns null when no provider is set, and callers treat that the same as an unknown
        // user.
        if (userProvider != null)
            return userProvider.getUser(username);

        return null;
    }

    /**
     * set user avatar
     */
    public static void setUserAvatar(final Context context, String username, final ImageView imageView) {
        EaseUser user = getUserInfo(username);
        // The match on "admin" is exact and case-sensitive. For that account the bundled logo is
        // always shown as a circle, and an empty nickname is replaced by a fixed text.
        if (user != null && username.equals("admin")) {
            if (user.getNickname().equals("")) {
                user.setNickname("\u8da3\u6d3b\u52a8\u5c0f\u7ba1\u5bb6");
            }
            // Subclassing BitmapImageViewTarget lets the decoded bitmap be wrapped in a circular
            // RoundedBitmapDrawable before it reaches the view.
            Glide.with(context).load(R.drawable.logo).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
            return;
        }
        // Unknown users get the default avatar, with no rounding.
        if (user == null) {
            Glide.with(context).load(R.drawable.avatar_default_women).into(imageView);
            return;
        }


        String sname = user.getUsername();
        String nname = user.getNickname();
        String avatar = user.getAvatar();
        // cache profiles that carry an avatar, restore cached ones for bare profiles
        if (!TextUtils.isEmpty(avatar) && !sname.equalsIgnoreCase(nname)) {
            // The file is written only when none exists yet or it reads back empty, so later
            // avatar or nickname changes on this branch never replace the cached copy. For
            // example, username "bob" with nickname "Bob" counts as equal ignoring case, so it is
            // neither cached nor restored.
            String str3 = getUser(context, sname);
            Log.e("kaluqq", "setUserAvatar[\u6709\u5934\u50cf, \u672c\u5730\u5b58\u6570\u636e11] => username = " + username);
            Log.e("kaluqq", "setUserAvatar[\u6709\u5934\u50cf, \u672c\u5730\u5b58\u6570\u636e12] => " + str3);
            if (TextUtils.isEmpty(str3)) {
                try {
                    ChatModel chatUserModel = new ChatModel();
                    chatUserModel.setAvatar(avatar);
                    chatUserModel.setUsername(sname);
                    chatUserModel.setNickname(nname);
                    // Write failures are swallowed, and setUser's boolean result is ignored.
                    setUser(context, sname, (new Gson()).toJson(chatUserModel));
                    Log.e("kaluqq", "setUserAvatar[\u6709\u5934\u50cf, \u672c\u5730\u5b58\u6570\u636e21] => " + chatUserModel.toString());
                } catch (Exception ex) {

                }

            }
        } else {
            // A profile counts as bare only when the avatar is empty and the nickname matches the
            // username ignoring case. A profile with an avatar but a matching nickname, or one
            // with no avatar but a distinct nickname, skips both caching and restoring.
            if (TextUtils.isEmpty(avatar) && sname.equalsIgnoreCase(nname)) {
                Log.e("kaluqq", "setUserAvatar[\u6ca1\u6709\u6570\u636e, \u672c\u5730\u53d6\u5934\u50cf11] => username = " + username);
                String str3 = getUser(context, sname);
                Log.e("kaluqq", "setUserAvatar[\u6ca1\u6709\u6570\u636e, \u672c\u5730\u53d6\u5934\u50cf12] => " + str3);
                if (!TextUtils.isEmpty(str3)) {
                    try {
                        // The restore changes the provider's EaseUser object in place, so later
                        // readers of that object see the cached avatar and nickname. Malformed
                        // JSON is swallowed and leaves the user unchanged.
                        ChatModel chatUserModel = (new Gson()).fromJson(str3, ChatModel.class);
                        user.setAvatar(chatUserModel.getAvatar());
                        user.setNickname(chatUserModel.getNickname());
                        Log.e("kaluqq", "setUserAvatar[\u6ca1\u6709\u6570\u636e, \u672c\u5730\u53d6\u5934\u50cf2] => " + chatUserModel.toString());
                    } catch (Exception ex) {

                    }
                }
            }
        }

        Log.e("kalu", "setUserAvatar => ---------------------------------------");
        Log.e("kalu", "setUserAvatar => username = " + username);
        Log.e("kalu", "setUserAvatar => getAvatar = " + user.getAvatar());
        Log.e("kalu", "setUserAvatar => getNickname = " + user.getNickname());
        Log.e("kalu", "setUserAvatar => getUsername = " + user.getUsername());
        if (user != null && user.getAvatar() != null) {
            try {
                // A string of digits is taken as a drawable resource id and loaded without
                // rounding. Any other text makes parseInt throw NumberFormatException, which sends
                // it to the URL branch below.
                int avatarResId = Integer.parseInt(user.getAvatar());
                Glide.with(context).load(avatarResId).placeholder(R.drawable.avatar_default_women).error(R.drawable.avatar_default_women).into(imageView);
            } catch (Exception e) {
                // avatar is not a resource id, load it as a url
                Glide.with(context).load(user.getAvatar()).asBitmap().centerCrop().placeholder(R.drawable.avatar_default_women).error(R.drawable.avatar_default_women).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
        } else {
            // A null avatar falls back to the default image.
            Glide.with(context).load(R.drawable.avatar_default_women).into(imageView);
        }
    }

    /**
     * set user's nickname
     */
    public static void setUserNick(final Context context, String username, final TextView textView) {
        // Does nothing without a TextView. The same sync as setUserAvatar runs before the text is
        // chosen, so a nickname restored from the file is what gets displayed.
        if (textView != null) {
            EaseUser user = getUserInfo(username);
            if (user == null) {
                textView.setText(username);
                return;
            }
            String sname = user.getUsername();
            String nname = user.getNickname();
            String avatar = user.getAvatar();
            // Same cache-write rule as in setUserAvatar, so whichever of the two methods runs
            // first for a user creates the file.
            if (!TextUtils.isEmpty(avatar) && !sname.equalsIgnoreCase(nname)) {
                String str3 = getUser(context, sname);
                Log.e("kaluqq", "setUserAvatar[\u6709\u5934\u50cf, \u672c\u5730\u5b58\u6570\u636e11] => username = " + username);
                Log.e("kaluqq", "setUserAvatar[\u6709\u5934\u50cf, \u672c\u5730\u5b58\u6570\u636e12] => " + str3);
                if (TextUtils.isEmpty(str3)) {
                    try {
                        ChatModel chatUserModel = new ChatModel();
                        chatUserModel.setAvatar(avatar);
                        chatUserModel.setUsername(sname);
                        chatUserModel.setNickname(nname);
                        setUser(context, sname, (new Gson()).toJson(chatUserModel));
                        Log.e("kaluqq", "setUserAvatar[\u6709\u5934\u50cf, \u672c\u5730\u5b58\u6570\u636e21] => " + chatUserModel.toString());
                    } catch (Exception ex) {

                    }

                }
            } else {
                if (TextUtils.isEmpty(avatar) && sname.equalsIgnoreCase(nname)) {
                    Log.e("kaluqq", "setUserAvatar[\u6ca1\u6709\u6570\u636e, \u672c\u5730\u53d6\u5934\u50cf11] => username = " + username);
                    String str3 = getUser(context, sname);
                    Log.e("kaluqq", "setUserAvatar[\u6ca1\u6709\u6570\u636e, \u672c\u5730\u53d6\u5934\u50cf12] => " + str3);
                    if (!TextUtils.isEmpty(str3)) {
                        try {
                            ChatModel chatUserModel = (new Gson()).fromJson(str3, ChatModel.class);
                            user.setAvatar(chatUserModel.getAvatar());
                            user.setNickname(chatUserModel.getNickname());
                            Log.e("kaluqq", "setUserAvatar[\u6ca1\u6709\u6570\u636e, \u672c\u5730\u53d6\u5934\u50cf2] => " + chatUserModel.toString());
                        } catch (Exception ex) {

                        }
                    }
                }
            }

            Log.e("kalu", "setUserAvatar => ---------------------------------------");
            Log.e("kalu", "setUserAvatar => username = " + username);
            Log.e("kalu", "setUserAvatar => getAvatar = " + user.getAvatar());
            Log.e("kalu", "setUserAvatar => getNickname = " + user.getNickname());
            Log.e("kalu", "setUserAvatar => getUsername = " + user.getUsername());
            // Falls back to the raw username when the profile has no nickname.
            if (user != null && user.getNickname() != null) {
                textView.setText(user.getNickname());
            } else {
                textView.setText(username);
            }

        }
    }

    /**
     * Writes str2 to the internal-storage file named "huanxinmessage" plus the username.
     * MODE_PRIVATE replaces any earlier content. Returns true only when the write and flush finish
     * without an exception. A username containing a path separator makes openFileOutput throw,
     * which is caught and yields false.
     */
    private static boolean setUser(Context context, String sname, String str2) {
        FileOutputStream fos = null;
        BufferedWriter bufw = null;
        boolean flag = false;
        try {
            fos = context.openFileOutput("huanxinmessage" + sname, Context.MODE_PRIVATE);
            bufw = new BufferedWriter(new OutputStreamWriter(fos));
            bufw.write(str2);
            bufw.flush();
            flag = true;
        } catch (Exception e) {
        } finally {

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {

                }
            }
            if (bufw != null) {
                try {
                    bufw.close();
                } catch (Exception ex) {

                }
            }
        }
        return flag;
    }

    /**
     * Reads the file that setUser writes and concatenates its lines without separators, since
     * readLine strips line terminators. A missing file or read error is caught and gives the empty
     * string, so callers cannot tell "never cached" from "unreadable".
     */
    private static String getUser(Context context, String sname) {
        FileInputStream fis = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            fis = context.openFileInput("huanxinmessage" + sname);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {

                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {

                }
            }
        }
        String str1 = builder.toString();
        if (TextUtils.isEmpty(str1)) {
            str1 = "";
        }
        return str1;
    }

}
