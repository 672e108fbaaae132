// Stand-in for AMap's RouteOverLay (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/** Shows a route as its start ("起点") and end ("终点") markers; transparency and z-index go to those markers. */
public class RouteOverLay {
    private final AMap map;
    private final AMapNaviPath path;
    private final List<Marker> markers = new ArrayList<>();
    private float transparency = 1;
    private int zIndex;

    /**
     * The context is unused here, unlike AMap's overlay, which draws with it.
     */
    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    /** There is no traffic data to colour the route with. */
    public void setTrafficLine(boolean enabled) {
    }

    public void addToMap() {
        removeFromMap();
        markers.add(map.addMarker(new MarkerOptions().position(latLng(path.getStartPoint())).title("起点")));
        markers.add(map.addMarker(new MarkerOptions().position(latLng(path.getEndPoint())).title("终点")));
        setTransparency(transparency);
        setZindex(zIndex);
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        for (Marker marker : markers) {
            marker.setAlpha(transparency);
        }
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
        for (Marker marker : markers) {
            marker.setZIndex(zIndex);
        }
    }

    public void zoomToSpan() {
        // Fits only the start and end points. AMap's overlay fits the whole drawn route, whose
        // bends can reach beyond these two points.
        LatLngBounds bounds = LatLngBounds.builder().include(latLng(path.getStartPoint())).include(latLng(path.getEndPoint())).build();
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    public void destroy() {
        removeFromMap();
    }

    private static LatLng latLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
