// Stand-in for AMap's CameraUpdate (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** A camera change; NaN/null parts are left as they are. */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final float tilt;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, float tilt, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bounds = bounds;
        this.padding = padding;
    }
}
