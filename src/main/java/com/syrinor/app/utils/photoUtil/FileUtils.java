package com.syrinor.app.utils.photoUtil;

import android.graphics.Bitmap;

import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The PNG copies of picked photos: saveBitmap writes SDPATH + name + ".png", deleteDir removes
 * them all.
 */
public class FileUtils {

    public static String SDPATH = SDCardUtil.getAppDir().getPath() + "/formats/";

    public static void saveBitmap(Bitmap bm, String picName) {
        if (bm == null) {
            return;
        }
        File dir = new File(SDPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(SDPATH, picName + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (IOException e) {
            Logger.e("FileUtils", "saveBitmap: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void deleteDir() {
        File dir = new File(SDPATH);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
        dir.delete();
    }
}
