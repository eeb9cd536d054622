package com.syrinor.app.utils.qiniu;

/**
 * UrlSafeBase64 用的 Base64，flags 与 android.util.Base64 相同
 */
public final class Base64 {
    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
