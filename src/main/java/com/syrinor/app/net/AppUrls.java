/*
 * Derives all server addresses from one base URL, read at class load from the syrinor.server
 * system property.
 */
package com.syrinor.app.net;

/**
 * 服务器地址。字段不是常量，测试可以用 setServer 指向自己的端口。
 */
public class AppUrls {
    public static String url;
    public static String img;
    public static String fileUpload;
    public static String getOrderStr;

    static {
        setServer(System.getProperty("syrinor.server", "http://127.0.0.1:8080/"));
    }

    public static void setServer(String base) {
        url = base + "api/";
        img = base + "files/";
        fileUpload = base + "upload";
        getOrderStr = base + "api/pay/getOrderStr";
    }
}
