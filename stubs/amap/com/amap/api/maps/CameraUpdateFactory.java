// Stand-in for AMap's CameraUpdateFactory (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, Float.NaN, null, 0);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN, Float.NaN, null, 0);
    }

    public static CameraUpdate changeTilt(float tilt) {
        return new CameraUpdate(null, Float.NaN, tilt, null, 0);
    }

    /** Centres on the bounds and picks the zoom that fits them into the map less padding (px) on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, Float.NaN, Float.NaN, bounds, padding);
    }
}
