/*
 * Reads the route already planned in the shared AMapNavi singleton, draws it with RouteOverLay,
 * shows its length and duration, then starts GPS navigation. Guidance texts and arrival replace
 * the info text through the listener callbacks. The MapView lifecycle is forwarded from create
 * through onDestroy, and the other AMapNaviListener callbacks are left empty.
 */
package zzy.handan.trafficpolice.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;

/**
 * Navigates along the route selected in MapRouteActivity (MainApplication.fromNaviLatLng → toNaviLatLng),
 * showing the route and the navigation texts.
 */
public class MapNavActivity extends RootActivity implements AMapNaviListener {

    private MapView mapView;
    private TextView infoText;
    private AMapNavi aMapNavi;

    @Override
    public int setContentView() {
        return R.layout.activity_map_nav;
    }

    /**
     * Left empty because the setup needs the Bundle for mapView.onCreate, so it lives in
     * create(Bundle).
     */
    @Override
    public void create() {
    }

    @Override
    public void create(Bundle savedInstanceState) {
        // The super call only runs the empty create() above.
        super.create(savedInstanceState);
        setTitle("导航");
        setCanBack(true);
        infoText = (TextView) findViewById(R.id.map_nav_infoText);
        mapView = (MapView) findViewById(R.id.map_nav_mapView);
        // The MapView must receive onCreate before its map is used.
        mapView.onCreate(savedInstanceState);
        // Uses the application context so the singleton does not keep a reference to this
        // activity.
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        // The listener added here is removed again in onDestroy.
        aMapNavi.addAMapNaviListener(this);
        AMapNaviPath path = aMapNavi.getNaviPath();
        // Without a calculated path the screen keeps an empty map and no navigation, and the toast
        // is the only feedback.
        if (path == null) {
            showToast("请先规划路线");
            return;
        }
        new RouteOverLay(mapView.getMap(), path, this).addToMap();
        // Converts metres and seconds: 12345 m and 1530 s show 全程12.3公里，约26分钟, because 1530/60 =
        // 25.5 and Math.round gives 26.
        infoText.setText(String.format("全程%.1f公里，约%d分钟", path.getAllLength() / 1000.0, Math.round(path.getAllTime() / 60.0)));
        // Starts real GPS navigation, not the emulator, after the overlay and summary text are in
        // place.
        aMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle, which the AMap MapView needs in order to render.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the MapView's state in the Bundle that later comes back to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops guidance so it does not continue after leaving the screen.
        aMapNavi.stopNavi();
        // the navigator belongs to MapRouteActivity, which destroys it
        aMapNavi.removeAMapNaviListener(this);
        // Destroyed last, once navigation no longer drives it.
        mapView.onDestroy();
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Each guidance sentence replaces the route summary in the same TextView.
        infoText.setText(text);
    }

    @Override
    public void onArriveDestination() {
        infoText.setText("已到达目的地");
    }

    /**
     * The remaining callbacks, including the route calculation results, are required by
     * AMapNaviListener but do nothing here.
     */
    @Override public void onInitNaviFailure() { }
    @Override public void onInitNaviSuccess() { }
    @Override public void onStartNavi(int type) { }
    @Override public void onTrafficStatusUpdate() { }
    @Override public void onLocationChange(AMapNaviLocation location) { }
    @Override public void onEndEmulatorNavi() { }
    @Override public void notifyParallelRoad(int type) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) { }
    @Override public void OnUpdateTrafficFacility(TrafficFacilityInfo info) { }
    @Override public void updateCameraInfo(AMapNaviCameraInfo[] infos) { }
    @Override public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) { }
    @Override public void showCross(AMapNaviCross cross) { }
    @Override public void hideCross() { }
    @Override public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) { }
    @Override public void hideLaneInfo() { }
    @Override public void onCalculateRouteSuccess() { }
    @Override public void onCalculateMultipleRoutesSuccess(int[] routeIds) { }
    @Override public void onCalculateRouteFailure(int errorCode) { }
    @Override public void onReCalculateRouteForYaw() { }
    @Override public void onReCalculateRouteForTrafficJam() { }
    @Override public void onArrivedWayPoint(int index) { }
    @Override public void onGpsOpenStatus(boolean enabled) { }
    @Override public void onNaviInfoUpdate(NaviInfo info) { }
    @Override public void onNaviInfoUpdated(AMapNaviInfo info) { }
    @Override public void updateAimlessModeStatistics(AimLessModeStat stat) { }
    @Override public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) { }
    @Override public void onPlayRing(int type) { }
}
