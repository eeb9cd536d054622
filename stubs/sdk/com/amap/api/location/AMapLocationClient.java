// Stand-in for the AMap location SDK's client (com.amap.api.location.AMapLocationClient). The
// served SDK loads but never delivers a fix here (it binds a service that doesn't run on this
// host), and it needs a device. This one reports the location a setting gives: system properties
// "amap.lat" and "amap.lng" (degrees), with "amap.province", "amap.city", "amap.district" for the
// address; errorCode 0. Without a valid lat/lng it reports a failure, errorCode 12 (no fix).
// Each startLocation reports once, posted to the main thread; stopLocation drops a pending report.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stopLocation() {
        main.removeCallbacks(report);
    }

    public void onDestroy() {
        main.removeCallbacks(report);
        listener = null;
    }

    private void report() {
        AMapLocationListener l = listener;
        if (l != null) l.onLocationChanged(locate());
    }

    private AMapLocation locate() {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(System.getProperty("amap.lat", "").trim());
            lng = Double.parseDouble(System.getProperty("amap.lng", "").trim());
        } catch (NumberFormatException e) {
            lat = Double.NaN;
            lng = Double.NaN;
        }
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return new AMapLocation(AMapLocation.ERROR_CODE_NO_FIX, "no location fix (amap.lat/amap.lng not set)",
                    0, 0, "", "", "");
        }
        if (!option.needAddress) {
            return new AMapLocation(AMapLocation.LOCATION_SUCCESS, "success", lat, lng, "", "", "");
        }
        return new AMapLocation(AMapLocation.LOCATION_SUCCESS, "success", lat, lng,
                System.getProperty("amap.province", ""), System.getProperty("amap.city", ""),
                System.getProperty("amap.district", ""));
    }
}
