// Stand-in for AMap's AMapNavi (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Routes are worked out locally, without road data: each alternative is the great-circle length through the
 * points times a detour factor, driven at a city speed, with a traffic light every so many metres.
 * Listeners are called on the main thread.
 */
public class AMapNavi {
    private static final int MULTIPLE_ROUTES = 16;
    private static final int ERROR_START_POINT = 3, ERROR_END_POINT = 6;
    private static final int FIRST_ROUTE_ID = 12;
    private static final double[] DETOUR = {1.2, 1.35, 1.5};
    private static final double[] SPEED_KMH = {30, 40, 35};
    private static final double[] METRES_PER_LIGHT = {500, 600, 800};
    private static final String[] LABELS = {"推荐,距离最短", "时间最短", "红绿灯少"};

    private static AMapNavi instance;

    private interface Event {
        void fire(AMapNaviListener listener);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object naviToken = new Object();
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int selectedRouteId;
    private int emulatorSpeed = 60;

    private AMapNavi() {
    }

    /**
     * The context goes unused here, unlike AMap, whose navigator is set up with it.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** One bit per wish; without road data only the multiple-route bit changes the result. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0) | (prioritiseHighway ? 8 : 0)
                | (multipleRoute ? MULTIPLE_ROUTES : 0);
    }

    /**
     * Uses the first point of each list. False (and onCalculateRouteFailure) without a start or end, or when the
     * end is the start (nothing to drive); otherwise onCalculateMultipleRoutesSuccess (3 routes) or
     * onCalculateRouteSuccess (1) follow.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, final int strategy) {
        final NaviLatLng start = first(from), end = first(to);
        if (start == null || end == null || distance(start, end) < 1) {
            final int error = start == null ? ERROR_START_POINT : ERROR_END_POINT;
            emit(0, null, l -> l.onCalculateRouteFailure(error));
            return false;
        }
        final List<NaviLatLng> points = new ArrayList<>();
        points.add(start);
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(end);
        handler.post(() -> {
            double straight = 0;
            for (int i = 1; i < points.size(); i++) {
                straight += distance(points.get(i - 1), points.get(i));
            }
            final boolean multiple = (strategy & MULTIPLE_ROUTES) != 0;
            final int[] ids = new int[multiple ? DETOUR.length : 1];
            paths.clear();
            for (int i = 0; i < ids.length; i++) {
                ids[i] = FIRST_ROUTE_ID + i;
                paths.put(ids[i], route(start, end, straight, i));
            }
            selectedRouteId = ids[0];
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                if (multiple) {
                    listener.onCalculateMultipleRoutesSuccess(ids);
                } else {
                    listener.onCalculateRouteSuccess();
                }
            }
        });
        return true;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<>(paths);
    }

    /** The selected route (the first one after a calculation), or null. */
    public AMapNaviPath getNaviPath() {
        return paths.get(selectedRouteId);
    }

    public boolean selectRouteId(int routeId) {
        if (!paths.containsKey(routeId)) {
            return false;
        }
        selectedRouteId = routeId;
        return true;
    }

    /** km/h of NaviType.EMULATOR. */
    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    /**
     * Starts along the selected route. NaviType.EMULATOR drives it at the emulator speed: a navigation text per step,
     * then onArriveDestination and onEndEmulatorNavi. NaviType.GPS gives the first step's text, as at the start of
     * a route, and no more: the fix here never moves (see AMapLocationClient).
     */
    public boolean startNavi(final int type) {
        AMapNaviPath path = getNaviPath();
        if (path == null) {
            return false;
        }
        stopNavi();
        emit(0, naviToken, l -> l.onStartNavi(type));
        if (type == NaviType.EMULATOR) {
            long at = 0;
            for (AMapNaviStep step : path.getSteps()) {
                final String text = stepText(step);
                emit(at, naviToken, l -> l.onGetNavigationText(type, text));
                at += Math.round(step.getLength() / (emulatorSpeed / 3.6) * 1000);
            }
            emit(at, naviToken, l -> {
                l.onGetNavigationText(type, "到达目的地");
                l.onArriveDestination();
                l.onEndEmulatorNavi();
            });
        } else if (!path.getSteps().isEmpty()) {
            final String text = stepText(path.getSteps().get(0));
            emit(0, naviToken, l -> l.onGetNavigationText(type, text));
        }
        return true;
    }

    private static String stepText(AMapNaviStep step) {
        return "沿当前道路行驶" + step.getLength() + "米"
                + (step.getTrafficLightNumber() > 0 ? "，途经" + step.getTrafficLightNumber() + "个红绿灯" : "");
    }

    public void stopNavi() {
        handler.removeCallbacksAndMessages(naviToken);
    }

    /** Drops listeners, routes and pending events; the next getInstance makes a new navigator. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        paths.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void emit(long delayMillis, Object token, final Event event) {
        handler.postAtTime(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                event.fire(listener);
            }
        }, token, SystemClock.uptimeMillis() + delayMillis);
    }

    private static NaviLatLng first(List<NaviLatLng> points) {
        return points == null || points.isEmpty() ? null : points.get(0);
    }

    private static AMapNaviPath route(NaviLatLng start, NaviLatLng end, double straight, int kind) {
        double metresPerSecond = SPEED_KMH[kind] / 3.6;
        int length = (int) Math.round(straight * DETOUR[kind]);
        int lights = (int) (length / METRES_PER_LIGHT[kind]);
        int count = Math.max(1, Math.min(5, (int) Math.ceil(length / 2000.0)));
        List<AMapNaviStep> steps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int stepLength = length / count + (i < length % count ? 1 : 0);
            steps.add(new AMapNaviStep(stepLength, (int) Math.round(stepLength / metresPerSecond),
                    lights / count + (i < lights % count ? 1 : 0)));
        }
        return new AMapNaviPath(start, end, length, (int) Math.round(length / metresPerSecond), LABELS[kind], steps);
    }

    /** Great-circle metres. */
    private static double distance(NaviLatLng a, NaviLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
