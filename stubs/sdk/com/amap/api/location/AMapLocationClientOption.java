// Stand-in for the AMap location SDK's client options (com.amap.api.location.AMapLocationClientOption);
// see AMapLocationClient for why. Only the options the app sets; the stand-in has one location
// source (a setting), so only needAddress changes what it reports.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {Battery_Saving}

    boolean needAddress = true;

    /** One source of location here, whatever the mode. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /** The stand-in reports one location per startLocation either way. */
    public AMapLocationClientOption setOnceLocationLatest(boolean once) {
        return this;
    }

    /** false: the location comes without province, city, district and address. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /** The configured location is no mock location, so this changes nothing. */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        return this;
    }

    /** The stand-in keeps no earlier fix to reuse. */
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }
}
