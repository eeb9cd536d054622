package com.syrinor.app.utils.qiniu;

/**
 * 注意 AccessKey 和 SecretKey 应该从开发者的 服务器端获 取，而不 应该 硬编 码在 代码 中，且 SecretKey 要 注意不 能泄 露，否则，任何使用您的 Appkey 和 SecretKey 的开发者都能以 您的名义操作您空 间。
 */
public class Key {
    /**
     * These are compile-time constants, so callers inline them and must be recompiled after any
     * change.
     */
    public static final String AccessKey = "YOUR_ACCESS_KEY";
    public static final String SecretKey = "YOUR_SECRET_KEY";

}
