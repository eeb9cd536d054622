/*
 * Encodes and decodes Base64 with the same flag value 10, so output from encodeToString can be
 * passed back to decode.
 */
package com.syrinor.app.utils.qiniu;

/**
 * Url安全的Base64编码
 */
public final class UrlSafeBase64 {
    private UrlSafeBase64() {
    }

    public static String encodeToString(String data) {
        // Converts the string to bytes with the Constants.UTF_8 charset before encoding.
        return encodeToString(data.getBytes(Constants.UTF_8));
    }

    // 10 = URL_SAFE | NO_WRAP
    public static String encodeToString(byte[] binaryData) {
        return Base64.encodeToString(binaryData, 10);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, 10);
    }
}
