/*
 * Reads and writes app-wide key-value settings in one private SharedPreferences file, reached
 * through the application instance. The generic save and read methods pick the typed
 * SharedPreferences call from the runtime class name of the value or of the default. So the
 * default passed to gotParam decides the type that is read back. Login account and password
 * strings have their own keys. A separate key set is chosen by whether the app reports a debug
 * build, so debug and release values do not overwrite each other.
 */
package com.syrinor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrinor.app.MyApplication;

public class SharedPrefsUtils {
    private static final String FILE_NAME = "share_date";

    public static final String MY_USER_ID = "my_user_id";//用户id
    public static final String MY_NICK_NAME = "my_nick_name";//用户昵称
    public static final String MY_AVATAR_URL = "my_avatar_url";//用户头像

    /**
     * 存储
     */
    public static void saveParam(String key, Object object) {
        // Dispatch is on the simple class name: a String, Integer, Boolean, Float or Long is
        // stored, while any other type matches no case and the editor is applied with nothing put;
        // a null object throws here.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        switch (type) {
            case "String":
                editor.putString(key, (String) object);
                break;
            case "Integer":
                editor.putInt(key, (Integer)object);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean)object);
                break;
            case "Float":
                editor.putFloat(key, (Float)object);
                break;
            case "Long":
                editor.putLong(key, (Long)object);
                break;
        }

        // apply() writes asynchronously and reports nothing back; saveParamRightNow uses commit()
        // when the caller needs to know the write finished.
        editor.apply();
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     */
    public static Object gotParam(String key, Object defaultObject){
        // The default's class picks the getter, e.g. gotParam(MY_USER_ID, 0) reads with getInt and
        // returns an Integer; a default of any type outside the five cases returns null.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        switch (type) {
            case "String":
                return sp.getString(key, (String) defaultObject);
            case "Integer":
                return sp.getInt(key, (Integer)defaultObject);
            case "Boolean":
                return sp.getBoolean(key, (Boolean)defaultObject);
            case "Float":
                return sp.getFloat(key, (Float)defaultObject);
            case "Long":
                return sp.getLong(key, (Long)defaultObject);
        }
        return null;
    }


    public static void setUserAccParam(String userName){
        SharedPreferences.Editor sp = MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();

        // Debug builds write the key suyue_act and release builds write suyue_act_release;
        // getUserAccParam reads from the same pair.
        if (MyApplication.isApkInDebug())
            sp.putString("suyue_act", userName);
        else
            sp.putString("suyue_act_release", userName);

        sp.apply();
    }

    public static void setUserPwdParam(String userName){
        SharedPreferences.Editor sp = MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();

        if (MyApplication.isApkInDebug())
            sp.putString("suyue_pwd", userName);
        else
            sp.putString("suyue_pwd_release", userName);

        sp.apply();
    }

    /**
     * Returns the account saved for the current build type, or an empty string if none was saved.
     */
    public static Object getUserAccParam(){
        SharedPreferences sp = MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if (MyApplication.isApkInDebug())
            return sp.getString("suyue_act", "");
        else
            return sp.getString("suyue_act_release", "");
    }

    /**
     * Mirrors getUserAccParam for the password keys written by setUserPwdParam, again defaulting
     * to an empty string.
     */
    public static Object getUserPwdParam(){
        SharedPreferences sp = MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if (MyApplication.isApkInDebug())
            return sp.getString("suyue_pwd", "");
        else
            return sp.getString("suyue_pwd_release", "");
    }

    /**
     * Uses the same type dispatch as saveParam, but commit() writes synchronously and returns
     * whether it succeeded; an unsupported type still commits an empty edit.
     */
    public static boolean saveParamRightNow(String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        switch (type) {
            case "String":
                editor.putString(key, (String) object);
                break;
            case "Integer":
                editor.putInt(key, (Integer)object);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean)object);
                break;
            case "Float":
                editor.putFloat(key, (Float)object);
                break;
            case "Long":
                editor.putLong(key, (Long)object);
                break;
        }
        return editor.commit();
    }
}
