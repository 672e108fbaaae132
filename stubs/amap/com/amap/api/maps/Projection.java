// Stand-in for AMap's Projection (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/** Web Mercator: at zoom z the world is 256dp * 2^z wide, with the camera target at the view's centre. */
public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Ignores the camera's tilt, which AMap's projection takes into account.
     */
    public Point toScreenLocation(LatLng latLng) {
        double size = map.worldSize();
        double[] c = mercator(map.getCameraPosition().target), p = mercator(latLng);
        return new Point((int) Math.round((p[0] - c[0]) * size + map.width() / 2.0),
                (int) Math.round((p[1] - c[1]) * size + map.height() / 2.0));
    }

    /** x, y in 0..1 of the world, y growing southwards. */
    static double[] mercator(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return new double[]{(latLng.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }
}
