// Stand-in for AMap's AMapLocation (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city;
    private String cityCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
