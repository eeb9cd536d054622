package com.syrinor.app.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * SDCard——File
 *
 */

public class SDCardUtil {

    private final static File APP_DIR = Environment.getExternalStorageDirectory();

    public static File getAppDir() {
        File appDi = new File(APP_DIR, "suyue");
        if (!appDi.exists()) {
            appDi.mkdir();
        }
        return appDi;
    }

    /** The app's FileProvider Uri of a file under one of its roots (xml/file_paths), for an intent to another app. */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.syrinor.app.fileProvider", file);
    }
}
