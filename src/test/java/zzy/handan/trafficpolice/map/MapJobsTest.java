/*
 * Drives the map screens end to end under Robolectric. Each test launches the app through AppRun
 * and taps into MapActivity. It then checks the AMap objects behind the views (markers, camera,
 * projection) and the planned paths held by the AMapNavi instance. Place search is exercised
 * through the autocomplete popup and the search button. Route planning starts by tapping a
 * marker's info window, which opens MapRouteActivity with start and end kept on MainApplication.
 * Cards are compared with paths() in id order, so card indexes line up with sorted path ids. setUp
 * destroys the AMapNavi instance so paths and listeners from one test cannot reach the next, and
 * tearDown clears the location property that some tests set to move the user.
 */
package zzy.handan.trafficpolice.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zzy.handan.trafficpolice.AppRun;
import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.request.UserLocationRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.UserLocationUploadTimeResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.MapActivity;
import zzy.handan.trafficpolice.ui.MapNavActivity;
import zzy.handan.trafficpolice.ui.MapRouteActivity;

/** J28 road map and place search, J29 route planning and navigation, J55 the user's location, on the AMap stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * The j55 test compares String.valueOf of these values with the stored strings, so they must
     * equal the reported coordinates exactly; other checks use a 1e-9 tolerance.
     */
    private static final double ME_LAT = 36.6256, ME_LNG = 114.5391; // the stand-in's default fix, in Handan

    @Before
    public void setUp() {
        // Granting these up front lets the app's permission checks pass without leaving a request
        // dialog pending in front of the map.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                "android.permission.GET_ACCOUNTS", Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // AMapNavi.getInstance hands back one shared object; destroying it here drops paths and
        // listeners from an earlier test, which paths() and the listeners lookup in j29 would
        // otherwise see.
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    @After
    public void tearDown() {
        // Tests that move the user put a "lat,lng,city,code" string in this property; clearing it
        // after every test, even a failed one, restores the default fix.
        System.clearProperty(AMapLocationClient.PROPERTY);
    }

    /**
     * Checks that the map opens with traffic shown, centred on the fix at zoom 14, and that
     * autocomplete keeps to the user's city. Picking a suggestion drops one marker and moves the
     * camera to it, a button search shows every match inside the map, and a marker's info window
     * opens route planning from "我的位置".
     */
    @Test
    public void j28SearchPlacesShowsMarkersAndTheInfoWindowOpensRoutePlanning() throws Exception {
        MapActivity a = openMap();
        AMap map = map(a);
        assertTrue(map.isTrafficEnabled());
        assertEquals(ME_LAT, map.getMyLocation().getLatitude(), 1e-9);
        assertEquals(ME_LAT, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(14, map.getCameraPosition().zoom, 0);

        AutoCompleteTextView edit = a.findViewById(R.id.map_searchEdit);
        edit.setText("大学");
        // Suggestions are filled asynchronously, so the looper runs until the popup shows instead
        // of asserting right after setText.
        AppRun.idleUntil(edit::isPopupShowing);
        assertEquals(list("河北工程大学"), items(edit.getAdapter())); // Shanghai's 复旦大学邯郸校区 is left out
        // setListSelection followed by performCompletion picks the first suggestion the way a tap
        // would, which starts the single-place search.
        edit.setListSelection(0);
        edit.performCompletion();
        AppRun.idleUntil(() -> map.getMapScreenMarkers().size() == 1);
        assertEquals("河北工程大学", map.getMapScreenMarkers().get(0).getTitle());
        assertEquals(36.5829, map.getCameraPosition().target.latitude, 1e-9);

        edit.setText("公园");
        a.findViewById(R.id.map_searchButton).performClick();
        AppRun.idleUntil(() -> map.getMapScreenMarkers().size() == 4);
        assertEquals(list("丛台公园", "赵苑公园", "滏阳公园", "北湖公园"), titles(map.getMapScreenMarkers()));
        MapView view = a.findViewById(R.id.map);
        // Every result's projected screen point must lie within the MapView's bounds, which proves
        // the camera was fitted around all four results and not left on one of them.
        for (Marker m : map.getMapScreenMarkers()) {
            Point p = map.getProjection().toScreenLocation(m.getPosition());
            assertTrue(m.getTitle(), p.x >= 0 && p.y >= 0 && p.x <= view.getWidth() && p.y <= view.getHeight());
        }

        MapRouteActivity route = openRoute(a, "北湖公园");
        assertEquals("北湖公园", ((TextView) route.findViewById(R.id.map_nav_endLocEdit)).getText().toString());
        assertEquals("我的位置", ((TextView) route.findViewById(R.id.map_nav_startLocEdit)).getText().toString());
        // The route screen takes its start from the fix and its end from the tapped marker, both
        // stored on MainApplication before it plans.
        assertPoint(ME_LAT, ME_LNG, MainApplication.getInstance().fromNaviLatLng);
        assertPoint(36.6501, 114.5104, MainApplication.getInstance().toNaviLatLng);
    }

    /**
     * An empty search shows a prompt toast. A keyword found only in another city shows "没有搜索到内容"
     * and keeps the earlier markers. With no fix on either the map or MainApplication, search must
     * still find a result.
     */
    @Test
    public void j28EmptySearchAndNoResult() throws Exception {
        MapActivity a = openMap();
        AutoCompleteTextView edit = a.findViewById(R.id.map_searchEdit);
        a.findViewById(R.id.map_searchButton).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        search(a, "邯郸站");
        // The reset lets the wait below match only a toast from this search, not one left over
        // from earlier.
        ShadowToast.reset();
        edit.setText("复旦"); // only in Shanghai: the search keeps to the user's city
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idleUntil(() -> "没有搜索到内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(list("邯郸站"), titles(map(a).getMapScreenMarkers()));

        map(a).setMyLocationEnabled(false); // location off: neither the map nor the app has a fix
        MainApplication.getInstance().mAMapLocation = null;
        // search() returns only once the first marker carries this title, so reaching the end
        // shows that search works without any location.
        search(a, "丛台公园");
    }

    /**
     * Three planned paths become three cards in sorted id order. A tap selects a card and makes
     * its path current. Cards built from an unsorted id list with a missing path still map to the
     * right paths. Swapping start and end replans, and navigation opens on the chosen card's path.
     */
    @Test
    public void j29PlansRoutesSelectsSwapsAndNavigatesTheChosenRoute() throws Exception {
        MapActivity a = openMap();
        search(a, "邯郸东站");
        MapRouteActivity r = openRoute(a, "邯郸东站");
        LinearLayout cards = r.findViewById(R.id.map_route_view);
        AMapNavi navi = AMapNavi.getInstance(r);
        assertEquals(3, cards.getChildCount());
        assertTrue(r.findViewById(R.id.map_nav_bottomGroupLayout).isShown());
        List<AMapNaviPath> paths = paths(navi);
        assertEquals(list("推荐", "时间最短", "红绿灯少"), list(text(cards.getChildAt(0), R.id.map_nav_route_title),
                text(cards.getChildAt(1), R.id.map_nav_route_title), text(cards.getChildAt(2), R.id.map_nav_route_title)));
        // The extra-info line shows the summed traffic lights of the selected path, as computed by
        // lights() over its steps.
        assertEquals("红绿灯" + lights(paths.get(0)) + "个", text(r.getWindow().getDecorView(), R.id.map_route_otherInfoText));
        assertSelected(r, cards, 0);
        assertPoint(ME_LAT, ME_LNG, navi.getNaviPath().getStartPoint());
        assertPoint(36.5989, 114.5601, navi.getNaviPath().getEndPoint());

        cards.getChildAt(1).performClick();
        assertSelected(r, cards, 1);
        // assertSame shows that the card switches AMapNavi to the very path object listed under
        // that id, not to a copy.
        assertSame(paths.get(1), navi.getNaviPath());
        assertEquals("红绿灯" + lights(paths.get(1)) + "个", text(r.getWindow().getDecorView(), R.id.map_route_otherInfoText));

        // ids that come unsorted and one without a path: each card still selects the route it shows
        Field held = AMapNavi.class.getDeclaredField("listeners");
        // Reflection reaches AMapNavi's private listener list; the first listener is the route
        // screen's, so a success callback can be replayed with an id order of the test's choosing.
        held.setAccessible(true);
        List<Integer> ids = new ArrayList<>(new TreeMap<>(navi.getNaviPaths()).keySet());
        ((List<AMapNaviListener>) held.get(navi)).get(0).onCalculateMultipleRoutesSuccess(new int[]{ids.get(2), -1, ids.get(0), ids.get(1)});
        // The replayed order is [third id, -1, first id, second id]. The -1 has no path and yields
        // no card, so three cards remain. Card 1 now shows the smallest id, which is why tapping
        // it selects paths.get(0).
        assertEquals(3, cards.getChildCount());
        cards.getChildAt(1).performClick();
        assertSelected(r, cards, 1);
        assertSame(paths.get(0), navi.getNaviPath());
        assertEquals("红绿灯" + lights(paths.get(0)) + "个", text(r.getWindow().getDecorView(), R.id.map_route_otherInfoText));

        // The swap button exchanges the ends and replans; the wait ends when the first sorted path
        // is a new object, after which the first card is selected again.
        r.findViewById(R.id.map_nav_locationSwitchImgBtn).performClick();
        AppRun.idleUntil(() -> paths(navi).get(0) != paths.get(0));
        assertEquals("我的位置", text(r.getWindow().getDecorView(), R.id.map_nav_endLocEdit));
        assertEquals("邯郸东站", text(r.getWindow().getDecorView(), R.id.map_nav_startLocEdit));
        assertEquals(3, cards.getChildCount());
        assertSelected(r, cards, 0);
        assertPoint(36.5989, 114.5601, navi.getNaviPath().getStartPoint());
        assertPoint(ME_LAT, ME_LNG, navi.getNaviPath().getEndPoint());

        cards.getChildAt(2).performClick();
        // chosen is read after the tap and from the replanned paths, so it is the path the started
        // navigation should follow.
        AMapNaviPath chosen = paths(navi).get(2);
        r.findViewById(R.id.map_nav_startBtn).performClick();
        Activity nav = AppRun.next();
        assertTrue(nav instanceof MapNavActivity);
        AMap navMap = ((MapView) nav.findViewById(R.id.map_nav_mapView)).getMap();
        // The start marker sits at the station's latitude because the route was swapped before
        // navigating.
        assertEquals(list("起点", "终点"), titles(navMap.getMapScreenMarkers()));
        assertEquals(36.5989, navMap.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        // The info line describes only the first step of the chosen path: its length in metres and
        // the traffic lights on it.
        AMapNaviStep first = chosen.getSteps().get(0);
        assertEquals("沿当前道路行驶" + first.getLength() + "米，途经" + first.getTrafficLightNumber() + "个红绿灯",
                text(nav.getWindow().getDecorView(), R.id.map_nav_infoText));
    }

    /**
     * Card time under an hour is whole minutes by integer division (1500 s gives "25分钟"). Distance
     * is metres / 1000 to two places (4567 gives "4.57公里"). An hour or more shows hours to two
     * places (4500 s gives "1.25小时"). When the fix stands on the destination, planning fails with
     * a toast and no cards.
     */
    @Test
    public void j29RouteCardTimeAndDistanceTextsAndPlanningThatCannotStart() throws Exception {
        MapActivity a = openMap();
        search(a, "邯郸站");
        MapRouteActivity near = openRoute(a, "邯郸站");
        LinearLayout cards = near.findViewById(R.id.map_route_view);
        List<AMapNaviPath> paths = paths(AMapNavi.getInstance(near));
        for (int i = 0; i < 3; i++) {
            // The minutes check below holds only for times under 3600 s, so this guards which
            // branch is tested.
            assertTrue(paths.get(i).getAllTime() < 3600);
            assertEquals(paths.get(i).getAllTime() / 60 + "分钟", text(cards.getChildAt(i), R.id.map_nav_route_time));
            // Locale.ROOT keeps a dot as the decimal mark whatever the default locale is.
            assertEquals(String.format(Locale.ROOT, "%.2f公里", paths.get(i).getAllLength() / 1000.0), text(cards.getChildAt(i), R.id.map_nav_route_length));
        }

        // The property holds latitude, longitude, city and a code; the map opened next reads it as
        // its fix.
        System.setProperty(AMapLocationClient.PROPERTY, "36.5258,114.4257,邯郸市,0310"); // at 邯郸机场
        MapActivity airport = openMap();
        search(airport, "广府古城");
        MapRouteActivity far = openRoute(airport, "广府古城");
        LinearLayout farCards = far.findViewById(R.id.map_route_view);
        AMapNaviPath slow = paths(AMapNavi.getInstance(far)).get(0);
        assertTrue(slow.getAllTime() >= 3600);
        assertEquals(String.format(Locale.ROOT, "%.2f小时", slow.getAllTime() / 3600.0), text(farCards.getChildAt(0), R.id.map_nav_route_time));

        System.setProperty(AMapLocationClient.PROPERTY, "36.6196,114.4953,邯郸市,0310"); // standing in 丛台公园
        MapActivity park = openMap();
        search(park, "丛台公园");
        // The reset lets the toast read below belong to this planning attempt.
        ShadowToast.reset();
        MapRouteActivity none = openRoute(park, "丛台公园");
        assertEquals("路线规划失败，请选择其他地点", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) none.findViewById(R.id.map_route_view)).getChildCount());
        // With no route, the bottom group that holds the start button stays hidden as well.
        assertFalse(none.findViewById(R.id.map_nav_bottomGroupLayout).isShown());
    }

    /**
     * The upload interval comes back as status 1 with 60 in results. An upload with no user code
     * is refused with "请先登录". After login, exactly one point is stored under the uid, with the fix
     * as strings. A code that is not the logged-in user's is refused.
     */
    @Test
    public void j55LocationUploadIntervalAndPointsStoredPerUser() throws Exception {
        AppRun.launch();
        UserLocationUploadTimeResponse time = await(UserLocationUploadTimeResponse.class, r -> HttpRequest.getUserLocationUploadTime(
                new BaseRequest(RuntimeEnvironment.getApplication()), r));
        assertEquals(1, time.status);
        assertEquals(60, time.results);

        assertEquals("请先登录", await(BaseResponse.class, r -> HttpRequest.uploadUserLocation(location(null), r)).msg);
        String uid = AppRun.login();
        BaseResponse sent = await(BaseResponse.class, r -> HttpRequest.uploadUserLocation(location(uid), r));
        assertEquals("位置上传成功", sent.msg);
        List<JSONObject> mine = new ArrayList<>();
        // gpsLog holds points from every user in the running data, so only those whose uid matches
        // are counted.
        for (JSONObject p : AppRun.running.data.getJSONArray("gpsLog").toJavaList(JSONObject.class)) {
            if (uid.equals(p.getString("uid"))) {
                mine.add(p);
            }
        }
        assertEquals(1, mine.size());
        assertEquals(String.valueOf(ME_LNG), mine.get(0).getString("longitude"));
        assertEquals(String.valueOf(ME_LAT), mine.get(0).getString("latitude"));
        assertEquals("用户编码不符", await(BaseResponse.class, r -> HttpRequest.uploadUserLocation(location("1"), r)).msg);
    }

    /** The location request as a caller would build it: the user's code and the fix of MainApplication. */
    private static UserLocationRequest location(String usercoding) {
        // mAMapLocation must already be set, since its coordinates are read without a null check;
        // the uploaded strings are String.valueOf of those doubles.
        UserLocationRequest req = new UserLocationRequest(RuntimeEnvironment.getApplication());
        req.usercoding = usercoding;
        req.longitude = String.valueOf(MainApplication.getInstance().mAMapLocation.getLongitude());
        req.latitude = String.valueOf(MainApplication.getInstance().mAMapLocation.getLatitude());
        return req;
    }

    /**
     * One request call taking its callback, so await can wrap any HttpRequest method as a lambda.
     */
    private interface Call<T> {
        void send(HttpResponse<T> response);
    }

    /**
     * Sends the request with a callback that keeps the first successful response and turns an
     * error into an AssertionError. It then runs the looper until a response has arrived and
     * returns it.
     */
    private static <T> T await(Class<T> type, Call<T> call) throws Exception {
        final List<T> got = new ArrayList<>();
        call.send(new HttpResponse<T>(type) {
            @Override
            public void success(T response) {
                got.add(response);
            }

            @Override
            public void error(String error) {
                throw new AssertionError(error);
            }
        });
        AppRun.idleUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    /**
     * Every call launches the app again and taps the home road-status entry, which is how j29
     * opens fresh maps after changing the fix property.
     */
    private static MapActivity openMap() throws Exception {
        AppRun.launch().findViewById(R.id.home_roadStatus).performClick();
        return (MapActivity) AppRun.next();
    }

    private static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    /**
     * Returns only when the first marker's title equals the keyword exactly, so a keyword whose
     * first result has another name would keep it waiting.
     */
    private static void search(MapActivity a, String keyword) throws Exception {
        ((TextView) a.findViewById(R.id.map_searchEdit)).setText(keyword);
        a.findViewById(R.id.map_searchButton).performClick();
        AppRun.idleUntil(() -> !map(a).getMapScreenMarkers().isEmpty() && map(a).getMapScreenMarkers().get(0).getTitle().equals(keyword));
    }

    /** Taps the marker titled title on the map, then 导航 in its info window. */
    private static MapRouteActivity openRoute(MapActivity a, String title) throws Exception {
        MapView view = a.findViewById(R.id.map);
        Marker marker = null;
        // The loop keeps overwriting marker, so with duplicate titles the last matching marker is
        // tapped.
        for (Marker m : map(a).getMapScreenMarkers()) {
            marker = m.getTitle().equals(title) ? m : marker;
        }
        // The tap goes to the marker's projected screen point, with down and up 50 ms apart, so it
        // lands like a finger on that marker and opens its info window.
        Point p = map(a).getProjection().toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // The info window's views are looked up inside the MapView, and its title and snippet must
        // match the tapped marker.
        View window = view.findViewById(R.id.start_amap_app);
        assertNotNull(window);
        assertEquals(title, text(view, R.id.title));
        assertEquals(marker.getSnippet(), text(view, R.id.snippet));
        window.performClick();
        return (MapRouteActivity) AppRun.next();
    }

    /**
     * Exactly the selected card has the colorAccent background; every card's background must be a
     * ColorDrawable, or the cast fails.
     */
    private static void assertSelected(Activity a, LinearLayout cards, int selected) {
        int accent = a.getResources().getColor(R.color.colorAccent);
        for (int i = 0; i < cards.getChildCount(); i++) {
            int color = ((ColorDrawable) cards.getChildAt(i).getBackground()).getColor();
            assertEquals("card " + i, i == selected, color == accent);
        }
    }

    private static List<AMapNaviPath> paths(AMapNavi navi) {
        // TreeMap sorts paths by id, so index i holds the path with the i-th smallest id; for ids
        // 12, 10 and 11, index 0 is path 10.
        return new ArrayList<>(new TreeMap<>(navi.getNaviPaths()).values());
    }

    private static int lights(AMapNaviPath path) {
        // Sums the lights of every step; steps with 2, 0 and 3 lights give 5.
        int n = 0;
        for (AMapNaviStep step : path.getSteps()) {
            n += step.getTrafficLightNumber();
        }
        return n;
    }

    private static void assertPoint(double lat, double lng, NaviLatLng point) {
        assertEquals(lat, point.getLatitude(), 1e-9);
        assertEquals(lng, point.getLongitude(), 1e-9);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> titles(List<Marker> markers) {
        List<String> out = new ArrayList<>();
        for (Marker m : markers) {
            out.add(m.getTitle());
        }
        return out;
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared as String.valueOf of each adapter entry, which is the text the
            // popup shows.
            out.add(String.valueOf(adapter.getItem(i)));
        }
        return out;
    }

    private static List<String> list(String... values) {
        List<String> out = new ArrayList<>();
        for (String v : values) {
            out.add(v);
        }
        return out;
    }
}
