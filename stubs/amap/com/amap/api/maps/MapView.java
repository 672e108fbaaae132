// Stand-in for AMap's MapView (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/** Draws markers as red dots and the my-location fix as a blue dot; a tap goes to AMap, the info window is a child view. */
public class MapView extends FrameLayout {
    private static final String STATE_CAMERA = "amap.camera";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final AMap map;
    private Marker infoMarker;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (camera != null) {
            map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(camera[0], camera[1])));
            map.moveCamera(CameraUpdateFactory.zoomTo((float) camera[2]));
        }
    }

    /** Nothing renders in the background here, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat background and dots are painted here. AMap's MapView renders the base map
        // itself, with its tiles and roads.
        canvas.drawColor(0xFFF3F1EC);
        float density = getResources().getDisplayMetrics().density;
        Projection projection = map.getProjection();
        for (Marker marker : map.drawOrder()) {
            Point p = projection.toScreenLocation(marker.getPosition());
            paint.setColor(0xFFE8453C);
            paint.setAlpha(Math.round(255 * marker.getAlpha()));
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
        Location me = map.getMyLocation();
        if (me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.getLatitude(), me.getLongitude()));
            paint.setColor(0xFF2F80ED);
            canvas.drawCircle(p.x, p.y, 5 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger counts, as a tap at the point where it lifted. Drags and pinches
        // neither pan nor zoom, unlike AMap's MapView, whose gestures move the camera.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.onTap(event.getX(), event.getY());
        }
        return true;
    }

    /** Keeps the info window above its marker. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null) {
            Point p = map.getProjection().toScreenLocation(infoMarker.getPosition());
            infoWindow.setX(p.x - infoWindow.getWidth() / 2f);
            infoWindow.setY(p.y - infoWindow.getHeight() - 8 * getResources().getDisplayMetrics().density);
        }
    }

    void showInfoWindow(Marker marker, View window) {
        hideInfoWindow();
        infoMarker = marker;
        infoWindow = window;
        window.setClickable(true); // a tap on the window is not a tap on the map below it
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = null;
        infoMarker = null;
    }

    Marker getInfoMarker() {
        return infoMarker;
    }
}
