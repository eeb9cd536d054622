package com.syrinor.app.utils;

import android.os.Environment;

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
}
