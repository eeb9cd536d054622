package com.syrinor.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class IpGetUtil {

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 距离（米）转成显示文字：不足1000米显示 "xxxm"，否则 "x.xkm"；不是数字原样返回
     */
    public static String formatDistance(String dis) {
        double meters;
        try {
            meters = Double.parseDouble(dis);
        } catch (NumberFormatException | NullPointerException e) {
            return dis == null ? "" : dis;
        }
        if (meters < 1000) return (int) meters + "m";
        return String.format(Locale.CHINA, "%.1fkm", meters / 1000);
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 本机第一个非回环的IPv4地址
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 用户资料里的标签id列表复制一份，null 时为空列表
     */
    public static List<String> array2List(List<String> ids) {
        return ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }
}
