// Stand-in for the AMap location SDK's location (com.amap.api.location.AMapLocation); see
// AMapLocationClient for why. A fix (errorCode 0) or a failure (another errorCode).
package com.amap.api.location;

public class AMapLocation {

    public static final int LOCATION_SUCCESS = 0;
    /** No fix could be had: no location is configured. */
    public static final int ERROR_CODE_NO_FIX = 12;

    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;

    AMapLocation(int errorCode, String errorInfo, double latitude, double longitude,
                 String province, String city, String district) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** No country is configured: always empty. */
    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** Province, city and district together. */
    public String getAddress() {
        return province + city + district;
    }

    /** No city code table is kept here: always empty. */
    public String getCityCode() {
        return "";
    }
}
