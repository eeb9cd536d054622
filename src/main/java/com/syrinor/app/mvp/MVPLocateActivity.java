/*
 * Adds a location lookup on top of the MVP base activity. onCreate configures an AMap client with
 * the listener field; each onResume starts locating, and onPause or the first non-null result
 * stops it. The listener writes longitude, latitude, province, city and area to shared
 * preferences, real values on success and fixed fallback values otherwise, then calls the
 * subclass's doOnLocation. sHA1 is a separate static helper that formats the app's signing
 * certificate fingerprint.
 */
package com.syrinor.app.mvp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SharedPrefsUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 需要实现定位的MVPActivity
 *
 */
public abstract class MVPLocateActivity<V extends BaseView, T extends BasePresenterImpl<V>> extends MVPBaseActivity<V, T> {

    private AMapLocationClient mAMapLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAmapLocation();
    }

    private void initAmapLocation() {
        // The application context keeps the client from holding a reference to this activity.
        mAMapLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setOnceLocationLatest(true);
        option.setNeedAddress(true);
        option.setMockEnable(false);

        //关闭缓存机制
        option.setLocationCacheEnable(false);

        mAMapLocationClient.setLocationOption(option);
        // mAMapLocationListener is a field initializer, already assigned before onCreate runs, so
        // the client receives the listener rather than null.
        mAMapLocationClient.setLocationListener(mAMapLocationListener);
    }

    /**
     * Hashes the first signing certificate with SHA-1 and renders each byte as two uppercase hex
     * digits joined by colons; returns null if the package or the algorithm cannot be found.
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives FF rather
                // than FFFFFFFF.
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                // Single-digit values get a leading zero: byte 0x0A gives A, written as 0A.
                if (appendString.length() == 1) hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon, e.g. 0A:FF: becomes 0A:FF; SHA-1 gives 20 bytes, so the
            // result is 20 pairs and 19 colons, 59 characters.
            return result.substring(0, result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locating restarts on every resume, so returning to the screen refreshes the stored
        // position and calls doOnLocation again.
        startLocate();
    }

    @Override
    protected void onPause() {
        // Locating is limited to the resumed period: started in onResume, stopped here before the
        // base class pauses.
        stopLocate();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client is released before the base class detaches the presenter and unregisters from
        // EventBus.
        if (mAMapLocationClient != null) mAMapLocationClient.onDestroy();
        super.onDestroy();
    }

    protected void stopLocate() {
        if (mAMapLocationClient != null) mAMapLocationClient.stopLocation();
    }

    protected void startLocate() {
        if (mAMapLocationClient != null) mAMapLocationClient.startLocation();
    }

    /**
     * Receives no arguments; the position it should use is what the listener saved to preferences
     * just before calling it, whether the fix succeeded or fell back.
     */
    protected abstract void doOnLocation();

    public AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null result is ignored without stopping the client, so locating continues until a
            // non-null result arrives or onPause runs.
            if (aMapLocation == null) {
                return;
            }
            int retCode = aMapLocation.getErrorCode();
            Logger.e("地址", "当前定位的返回值是：" + retCode);
            double mLongitude = aMapLocation.getLongitude();
            double mLatitude = aMapLocation.getLatitude();
            Logger.e("地址", "onReceiveLocation: " + aMapLocation.getAddress());
            Logger.e("地址", "onReceiveLocation: " + aMapLocation.getCityCode() + "    " + aMapLocation.getCountry());
            Logger.e("地址", "onReceiveLocation: " + mLongitude);
            Logger.e("地址", "onReceiveLocation: " + mLatitude);
            Logger.e("地址", "onReceiveLocation: " + aMapLocation.getCity() + "   " + aMapLocation.getProvince() + "  " + aMapLocation.getDistrict() + " ");
            // Any error code other than success takes the fallback branch, so doOnLocation runs
            // for every non-null result.
            if (retCode == AMapLocation.LOCATION_SUCCESS) {
                // Doubles are stored as strings through concatenation, e.g. 113.5 becomes "113.5".
                SharedPrefsUtils.saveParam("longitude", mLongitude + "");
                SharedPrefsUtils.saveParam("latitude", mLatitude + "");
                SharedPrefsUtils.saveParam("province", aMapLocation.getProvince());
                SharedPrefsUtils.saveParam("city", aMapLocation.getCity());
                SharedPrefsUtils.saveParam("area", aMapLocation.getDistrict());
                // doOnLocation runs before stopLocate, after all five entries are written.
                doOnLocation();
                stopLocate();
            } else {
                // 定位失败，默认广州
                Logger.e("地址", "amap location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // Overwrites the same five keys as the success branch, so no value from an earlier
                // fix survives a failed attempt.
                SharedPrefsUtils.saveParam("longitude", 113.33192 + "");
                SharedPrefsUtils.saveParam("latitude", 23.156574 + "");
                SharedPrefsUtils.saveParam("province", "广东省");
                SharedPrefsUtils.saveParam("city", "广州市");
                SharedPrefsUtils.saveParam("area", "天河区");
                doOnLocation();
                stopLocate();
            }
        }
    };
}
