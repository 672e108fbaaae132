// Stand-in for AMap's CameraPosition (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.maps.model;

/**
 * No bearing field, unlike AMap's CameraPosition.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;

    public CameraPosition(LatLng target, float zoom, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }
}
