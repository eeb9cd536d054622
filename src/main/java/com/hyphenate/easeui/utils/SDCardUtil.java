/*
 * Returns a "suyue" folder under the external storage root, creating it with mkdir when missing,
 * without checking whether creation succeeded.
 */
package com.hyphenate.easeui.utils;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

    private static final File APP_DIR = Environment.getExternalStorageDirectory();

    public static File getAppDir() {
        File file=new File(APP_DIR,"suyue");
        if (!file.exists()){
            file.mkdir();
        }
        return file;
    }

}
