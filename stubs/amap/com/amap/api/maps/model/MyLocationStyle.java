// Stand-in for AMap's MyLocationStyle (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;

    /**
     * AMap defaults to LOCATION_TYPE_LOCATION_ROTATE, which this stub lacks.
     */
    private int type = LOCATION_TYPE_LOCATE;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    /** The fix here never changes (see AMapLocationClient), so there is nothing to repeat. */
    public MyLocationStyle interval(long millis) {
        return this;
    }

    public int getMyLocationType() {
        return type;
    }
}
