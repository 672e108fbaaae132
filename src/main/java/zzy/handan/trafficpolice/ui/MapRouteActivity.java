/*
 * Plans driving routes between two coordinates held on the application object, draws each returned
 * alternative as an overlay on the map, and lists them as selectable cards below it. The endpoints
 * live in MainApplication's fromNaviLatLng and toNaviLatLng, which this screen reads, swaps or
 * replaces before calling routePlanning. routePlanning asks the navigation singleton to calculate,
 * and the results arrive asynchronously in the inner listener's multiple-routes callback. That
 * callback rebuilds naviPaths, routeOverlays and the card row together, so a card's index, its
 * path's list index and its overlay's route id stay linked. The destination box also runs keyword
 * POI searches whose titles fill its drop-down.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.NumberTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.StrTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;

/**
 * 路线规划
 */

public class MapRouteActivity extends RootActivity implements PoiSearch.OnPoiSearchListener {

    @ViewInject(R.id.map)
    private MapView mMapView;
    @ViewInject(R.id.map_nav_startLocEdit)
    private AutoCompleteTextView startLocEdit;
    @ViewInject(R.id.map_nav_endLocEdit)
    private AutoCompleteTextView endLocEdit;
    @ViewInject(R.id.map_nav_bottomGroupLayout)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.map_route_view)
    private LinearLayout routeView;
    private int screenWidth;
    @ViewInject(R.id.map_route_otherInfoText)
    private TextView otherInfoText;



    private AMap mAMap;
    private AMapNavi mAMapNavi;
    /**
     * The most recent POI query; onPoiSearched ignores results whose query does not equal it, so
     * replies to earlier keystrokes that arrive late are dropped.
     */
    private PoiSearch.Query query;
    private List<PoiItem> poiItems;
    /**
     * Paths in the order their cards were added, so index i here is the path shown by the card
     * tagged i.
     */
    private List<AMapNaviPath> naviPaths;//存放计算的数据
    /**
     * Z-order counter for the selected overlay; each selection takes the current value and
     * increments it, so the newest pick sits above earlier ones. routePlanning resets it to 1.
     */
    private int zindex=1;
    /**
     * Overlays keyed by the navigator's route id, not by card index; cleared and refilled on every
     * multiple-routes result.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<>();
    private int routeId;


    @Override
    public void create(Bundle savedInstanceState) {
        super.create(savedInstanceState);
        setTitle("路况查询");
        // A destination title from the caller only prefills the text boxes; the coordinates used
        // for planning still come from the application object.
        String toLocTitle = getIntent().getStringExtra("toLocTitle");
        if (!StrTools.isEmpty(toLocTitle)) {
            endLocEdit.setText(toLocTitle);
            startLocEdit.setText("我的位置");
        }
        //初始化地图
        mMapView.onCreate(savedInstanceState);
        // The map is fetched only after the view's onCreate has received the saved state.
        mAMap = mMapView.getMap();
        setLocation();
        setSearchEdit();
        // Tapping a marker opens its info window; returning false lets the map also apply its
        // default marker-click behaviour.
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return false;
            }
        });

        // Each info window is inflated fresh from map_marker and filled with the marker's title
        // and snippet.
        mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = getLayoutInflater().inflate(R.layout.map_marker,
                        null);
                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(marker.getTitle());

                TextView snippet = (TextView) view.findViewById(R.id.snippet);
                snippet.setText(marker.getSnippet());
                LinearLayout start = (LinearLayout) view.findViewById(R.id.start_amap_app);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {

                return null;
            }
        });

        // These must exist before the listener is added and routePlanning runs. The route callback
        // fills naviPaths, and routePlanning reads screenWidth.
        naviPaths = new ArrayList<>();
        screenWidth = PlatformTools.getScreenWidth(this);

        // The navigator is a shared instance bound to the application context; the listener added
        // here receives the route results, and onDestroy destroys it.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(new MyAmapNavListener());

        // fromNaviLatLng must be set before this screen opens, because routePlanning reads its
        // coordinates to move the camera.
        routePlanning(MainApplication.getInstance().fromNaviLatLng,
                MainApplication.getInstance().toNaviLatLng);

        // Changes only the zoom, so the centre set by routePlanning stays.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
    }

    //设置定位蓝点
    private void setLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.interval(5000); //定位间隔，单位为毫秒
        mAMap.setMyLocationStyle(myLocationStyle);
        // 显示定位蓝点并进行定位
        mAMap.setMyLocationEnabled(true);
        //显示实时交通状况
        mAMap.setTrafficEnabled(true);
    }

    //设置输入框事件监听
    private void setSearchEdit() {
        // Keyboard search action: an empty box shows a toast and starts no search. False is
        // returned in every case, so the keyboard's default handling still runs.
        endLocEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keywords = endLocEdit.getText().toString();
                    if (StrTools.isEmpty(keywords)) {
                        showToast("请输入终点位置");
                        return false;
                    }
                    poiSearch(keywords);
                }
                return false;
            }
        });
        endLocEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty edit starts a new search; clearing the box starts none and
                // leaves the previous suggestion adapter attached.
                String keywords = s.toString();
                if (!StrTools.isEmpty(keywords)) {
                    poiSearch(keywords);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Replaces query before searching so the callback can match its reply; asks for page 1 with up
     * to 20 items, with empty type and city strings. The result arrives later in onPoiSearched.
     */
    private void poiSearch(String keywords) {
        query = new PoiSearch.Query(keywords, "", "");
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch.searchPOIAsyn();
    }


    /**
     * POI搜索回调
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 1000 is handled; any other code is dropped without feedback.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                if (result.getQuery().equals(query)) {
                    // titles is filled in poiItems order, so a drop-down position maps back to the
                    // same index in poiItems.
                    poiItems = result.getPois();
                    String[] titles = new String[poiItems.size()];
                    for (int i = 0; i < titles.length; i++) {
                        PoiItem item = poiItems.get(i);
                        titles[i] = item.getTitle();
                    }
                    // With no hits, only a log line is written and the previous adapter stays on
                    // the box.
                    if (titles.length > 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                this, android.R.layout.simple_list_item_1, titles);
                        endLocEdit.setAdapter(adapter);
                        endLocEdit.showDropDown();
                        LogTools.d("设置adapter。。。");
                    } else {
                        LogTools.d("没有搜索到poi");
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
        LogTools.d("onPoiItemSearched:" + item.getBusinessArea());
    }

    @Event(R.id.map_nav_backImgBtn)
    private void backClick(View view) {
        finish();
    }

    /**
     * Swaps both the box texts and the shared coordinates, then replans, so the route is reversed
     * and the camera recentres on the new start.
     */
    @Event(R.id.map_nav_locationSwitchImgBtn)
    private void locationSwitchClick(View view) {
        String startStr = startLocEdit.getText().toString();
        String endStr = endLocEdit.getText().toString();
        startLocEdit.setText(endStr);
        endLocEdit.setText(startStr);

        // Three-step swap through a temporary, because both ends are fields on the application
        // object.
        NaviLatLng tempLocation = MainApplication.getInstance().fromNaviLatLng;
        MainApplication.getInstance().fromNaviLatLng = MainApplication.getInstance().toNaviLatLng;
        MainApplication.getInstance().toNaviLatLng = tempLocation;
        routePlanning(MainApplication.getInstance().fromNaviLatLng,
                MainApplication.getInstance().toNaviLatLng);
    }

    @Event(R.id.map_nav_startLocEdit)
    private void startLocClick(View view) {

    }

    @Event(R.id.map_nav_endLocEdit)
    private void endLocClick(View view) {

    }

    /**
     * Plans from one start to one end with no waypoints. The navigator answers asynchronously
     * through MyAmapNavListener.
     */
    private void routePlanning(NaviLatLng fromNaviLatLng, NaviLatLng toNaviLatLng) {
        // Reset so overlay z-order for the new set of routes starts again from 1.
        zindex = 1;
        List<NaviLatLng> sList = new ArrayList<>();
        List<NaviLatLng> eList = new ArrayList<>();
        sList.add(fromNaviLatLng);
        eList.add(toNaviLatLng);
        // The final true flag asks for alternative routes, which arrive in
        // onCalculateMultipleRoutesSuccess rather than the single-route callback.
        int strategy = mAMapNavi.strategyConvert(true, false, false, false, true);
        // False means the request was not started; the toast is shown, but the width and camera
        // steps below still run.
        if (!mAMapNavi.calculateDriveRoute(sList, eList, null,
                strategy)) {
            showToast("路线规划失败，请选择其他地点");
        }
        routeView.setMinimumWidth(screenWidth);
        // Rereads the application's start point; every caller here passes that same field, so this
        // matches fromNaviLatLng.
        NaviLatLng from = MainApplication.getInstance().fromNaviLatLng;
        LatLng cameraLatlng = new LatLng(from.getLatitude(), from.getLongitude());
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(cameraLatlng));
    }

    @Event(R.id.map_nav_startBtn)
    private void startNavClick(View view) {
        // The route last chosen by a card has already been handed to the navigator through
        // selectRouteId in setRouteLayer.
        AppTools.jumpActivity(this, MapNavActivity.class);
    }

    private void toSelectLoc() {
        // Opens MapActivity in selection mode with request code 21.
        Intent intent = new Intent();
        intent.putExtra("isSelect", true);
        AppTools.jumpActivity(this, MapActivity.class, intent, 21);
    }

    boolean isStart = false;//区分选择地址，true起点，false终点

    /**
     * On result code 21, copies the chosen title into the start or end box according to isStart,
     * sets the matching endpoint from the application's mNaviLatLng, then replans with both
     * endpoints.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 21) {
            String endpoint = data.getStringExtra("toLocTitle");
            if (isStart) {
                startLocEdit.setText(endpoint);
                MainApplication.getInstance().fromNaviLatLng = MainApplication.getInstance().mNaviLatLng;
            } else {
                endLocEdit.setText(endpoint);
                MainApplication.getInstance().toNaviLatLng = MainApplication.getInstance().mNaviLatLng;
            }
            routePlanning(MainApplication.getInstance().fromNaviLatLng,
                    MainApplication.getInstance().toNaviLatLng);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重新绘制加载地图
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view must get each lifecycle call forwarded from the activity.
        mMapView.onPause();
    }

    /**
     * 保存地图当前状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Tears down both the map view and the navigator obtained in create.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mAMapNavi.destroy();
    }

    /**
     * Only the multiple-routes callback does work here; every other navigation callback has an
     * empty body.
     */
    private class MyAmapNavListener implements AMapNaviListener {

        /**
         * Clears the old overlays, paths and cards first so repeated planning does not stack
         * results. Route ids with no path are skipped, so card indices stay dense: ids {12, 13,
         * 14} with no path for 13 give cards 0 and 1 for ids 12 and 14.
         */
        @Override
        public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
            clearRoute();
            naviPaths.clear();
            routeView.removeAllViews();
            HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
            for (int i = 0; i < routeIds.length; i++) {
                AMapNaviPath path = paths.get(routeIds[i]);
                if (path != null) {
                    naviPaths.add(path);
                    drawRoutes(routeIds[i], path);
                    // The path was just appended, so size minus one is its index in naviPaths and
                    // becomes the card's tag.
                    setRouteView(naviPaths.size() - 1, path);
                }
            }
            bottomLayout.setVisibility(View.VISIBLE);
            // Selects the first card's route, dimming the rest and handing its id to the
            // navigator.
            setRouteLayer(0);
        }

        /**
         * Builds one route card with label, duration and length, and wires its click to select
         * that route.
         */
        private void setRouteView(int i, AMapNaviPath path) {
            View view = getLayoutInflater().inflate(R.layout.item_map_nav_route, null);
            TextView tv_title = (TextView) view.findViewById(R.id.map_nav_route_title);
            TextView tv_time = (TextView) view.findViewById(R.id.map_nav_route_time);
            TextView tv_length = (TextView) view.findViewById(R.id.map_nav_route_length);
            String title = path.getLabels();//	路径描述信息
            // Keeps only the text before the first comma, so labels "A,B" show as "A".
            if (title.contains(",")){
                title = title.substring(0,title.indexOf(","));
            }
            tv_title.setText(title);
            // getAllTime is in seconds, so this is in hours. For example, 2700 s
            // gives 0.75 and 5400 s gives 1.5.
            double hours = path.getAllTime() / 60.0 / 60.0;
            LogTools.d("时间：" + hours);
            // Under an hour, minutes are truncated rather than rounded: 1790 s gives 0.497 h,
            // 29.83 minutes, shown as 29.
            if (hours < 1) {
                String str = String.valueOf((int) (hours * 60));
                tv_time.setText(str + "分钟");
            } else {
                // One hour or more is shown in hours, rounded by NumberTools.roundDouble.
                tv_time.setText(NumberTools.roundDouble(path.getAllTime() / 60.0 / 60.0) + "小时");
            }
            // getAllLength is in metres, so 12345 becomes 12.345 km before rounding.
            tv_length.setText(NumberTools.roundDouble(path.getAllLength() / 1000.0) + "公里");
            // A third of the screen width, so three cards span the row, whose minimum width
            // routePlanning set to the full screen.
            view.setMinimumWidth(screenWidth / 3);
            // The tag is the card's position, which is also its path's index in naviPaths. The
            // click handler uses it to index naviPaths and choose the overlay.
            view.setTag(i);
            routeView.addView(view);

            // The first card starts highlighted, and the traffic-light count shown is the sum over
            // all steps of its path.
            if (i == 0) {
                setSelectRouteView((ViewGroup)view,true);
                int count = 0;
                for (AMapNaviStep step:path.getSteps()){
                    count += step.getTrafficLightNumber();
                }
                otherInfoText.setText("红绿灯"+count+"个");
            }

            // On click, highlights this card, raises its overlay, recounts traffic lights for its
            // path and resets every other card. Comparing child index j with tag i works because
            // the row was emptied and cards were added in tag order.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectRouteView((ViewGroup) v, true);
                    int i = (int) v.getTag();
                    setRouteLayer(i);
                    int count = 0;
                    for (AMapNaviStep step:naviPaths.get(i).getSteps()){
                        count += step.getTrafficLightNumber();
                    }
                    otherInfoText.setText("红绿灯"+count+"个");
                    for (int j = 0; j < routeView.getChildCount(); j++) {
                        if (i != j) {
                            setSelectRouteView((ViewGroup) routeView.getChildAt(j), false);
                        }
                    }
                }
            });
        }

        /**
         * Each direct child of the card is cast to TextView. Selected cards use the accent
         * background with white text; others use a white background with label-coloured text.
         */
        private void setSelectRouteView(ViewGroup view, boolean isSelect) {
            if (isSelect) {
                view.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                for (int j = 0; j < view.getChildCount(); j++) {
                    TextView textView = (TextView) view.getChildAt(j);
                    textView.setTextColor(getResources().getColor(R.color.color_white));
                }
            } else {
                view.setBackgroundColor(Color.WHITE);
                for (int j = 0; j < view.getChildCount(); j++) {
                    TextView textView = (TextView) view.getChildAt(j);
                    textView.setTextColor(getResources().getColor(R.color.color_label));
                }
            }
        }

        /**
         * 绘制路径规划
         */
        private void drawRoutes(int routeId, AMapNaviPath naviPath) {
            LogTools.d("drawRoutes routeId:" + routeId);
            // Tilt is reset to zero before each overlay is added.
            mAMap.moveCamera(CameraUpdateFactory.changeTilt(0f));
            RouteOverLay routeOverLay = new RouteOverLay(mAMap, naviPath, MapRouteActivity.this);
            // The traffic-coloured line is turned off for this overlay.
            routeOverLay.setTrafficLine(false);
            routeOverLay.addToMap();
            routeOverlays.put(routeId, routeOverLay);
        }

        /**
         * 设置当前选中路线的图层位置
         *
         * @param position 选中路线的序号
         */
        private void setRouteLayer(int position) {
            // position is the card's index; the route id is the one whose path that card shows.
            int routeId = 0;
            // Matches by identity with the path at that card index; if no entry matches, routeId
            // stays 0.
            for (Map.Entry<Integer, AMapNaviPath> entry : mAMapNavi.getNaviPaths().entrySet()) {
                if (entry.getValue() == naviPaths.get(position)) {
                    routeId = entry.getKey();
                }
            }
            LogTools.d("setRouteLayer routeID : " + routeId);
            // All overlays are dimmed to 0.4 first, then only the chosen one is made opaque and
            // given the next z-index, for example 1 on the first pick and 2 on the next.
            for (int i = 0; i < routeOverlays.size(); i++) {
                int key = routeOverlays.keyAt(i);
                routeOverlays.get(key).setTransparency(0.4f);
            }
            routeOverlays.get(routeId).setTransparency(1);
            routeOverlays.get(routeId).setZindex(zindex++);
            // Tells the navigator which calculated route is the current one.
            mAMapNavi.selectRouteId(routeId);
        }

        /**
         * 清除当前地图上算的所有路线
         */
        private void clearRoute() {
            // Each overlay is removed from the map before the array is cleared; clearing alone
            // would drop the references and leave the lines drawn.
            for (int i = 0; i < routeOverlays.size(); i++) {
                RouteOverLay routeOverlay = routeOverlays.valueAt(i);
                routeOverlay.removeFromMap();
            }
            routeOverlays.clear();
        }

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onStartNavi(int type) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {

        }

        @Override
        public void onGetNavigationText(int type, String text) {

        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onArriveDestination() {

        }

        @Override
        public void notifyParallelRoad(int i) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void onCalculateRouteSuccess() {

        }

        @Override
        public void onCalculateRouteFailure(int i) {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void onArrivedWayPoint(int i) {

        }

        @Override
        public void onGpsOpenStatus(boolean b) {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {

        }

        @Override
        public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void onPlayRing(int i) {

        }
    }

    @Override
    public void create() {

    }

    @Override
    public int setContentView() {
        // Layout the base activity inflates for this screen.
        return R.layout.activity_map_route;
    }

}
