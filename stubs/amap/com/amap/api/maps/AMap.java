// Stand-in for AMap's AMap (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The map of one MapView: its markers, camera, info window and my-location layer. */
public class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MIN_ZOOM = 3, MAX_ZOOM = 19;

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target;
    private float zoom = 10, tilt;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;
    private boolean trafficEnabled;

    AMap(MapView view) {
        this.view = view;
        Location fix = new AMapLocationClient(view.getContext()).getLastKnownLocation();
        target = new LatLng(fix.getLatitude(), fix.getLongitude());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** All markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // Unlike AMap, which lists only the markers inside the current view, this returns every
        // marker wherever it lies.
        return new ArrayList<>(markers);
    }

    /** Called by Marker.remove(). */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (view.getInfoMarker() == marker) {
            view.hideInfoWindow();
        }
        view.invalidate();
    }

    /** Called by Marker.showInfoWindow(): the adapter's window, else its contents, else title and snippet. */
    public void showInfoWindow(Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            text.setBackgroundColor(Color.WHITE);
            text.setPadding(16, 8, 16, 8);
            window = text;
        }
        view.showInfoWindow(marker, window);
    }

    /** Called by Marker when its look changes. */
    public void refresh() {
        view.invalidate();
    }

    /** Removes markers and the info window; the my-location dot stays. */
    public void clear() {
        markers.clear();
        view.hideInfoWindow();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            double[] sw = Projection.mercator(update.bounds.southwest), ne = Projection.mercator(update.bounds.northeast);
            target = new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
            double w = Math.max(1, width() - 2 * update.padding), h = Math.max(1, height() - 2 * update.padding);
            double scale = Math.min(w / Math.max(ne[0] - sw[0], 1e-12), h / Math.max(sw[1] - ne[1], 1e-12));
            zoom = clampZoom((float) (Math.log(scale / (256 * density())) / Math.log(2)));
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
        }
        if (!Float.isNaN(update.tilt)) {
            tilt = update.tilt;
        }
        view.requestLayout();
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, tilt);
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** Shows the fix of AMapLocationClient; every type but LOCATION_TYPE_SHOW moves the camera to it. */
    public void setMyLocationEnabled(boolean enabled) {
        // The fix is read once when the layer is enabled and never updated, while AMap keeps
        // moving the dot as new fixes arrive.
        myLocation = enabled ? new AMapLocationClient(view.getContext()).getLastKnownLocation() : null;
        if (myLocation != null && myLocationStyle.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_SHOW) {
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
        }
        view.invalidate();
    }

    /** Null while the my-location layer is off. */
    public Location getMyLocation() {
        return myLocation;
    }

    /** No traffic data here: only the setting is kept. */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** A tap at view pixel (x, y): the topmost marker within 16dp gets the click, else the info window closes. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        List<Marker> order = drawOrder();
        Marker hit = null;
        for (int i = order.size() - 1; i >= 0 && hit == null; i--) {
            Point p = projection.toScreenLocation(order.get(i).getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= 16 * density()) {
                hit = order.get(i);
            }
        }
        if (hit == null) {
            view.hideInfoWindow();
        } else if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit)) {
            moveCamera(CameraUpdateFactory.changeLatLng(hit.getPosition()));
            if (view.getInfoMarker() != hit) {
                hit.showInfoWindow();
            }
        }
    }

    /** Markers from bottom to top (z-index, then order added). */
    List<Marker> drawOrder() {
        List<Marker> order = new ArrayList<>(markers);
        Collections.sort(order, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return order;
    }

    double worldSize() {
        return 256 * density() * Math.pow(2, zoom);
    }

    int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
