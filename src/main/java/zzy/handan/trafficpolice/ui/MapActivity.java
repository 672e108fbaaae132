/*
 * Shows a map with live traffic and the user's location, and lets the user search for places and
 * act on a result marker. Typing in the search box sends a city-limited input-tips request for
 * each non-empty change, and the names that come back fill the drop-down. Pressing the search key,
 * tapping the search button or picking a suggestion runs doSearch, then poiSearch, then
 * onPoiSearched, then setPoiOverlay. The query and keyword fields connect the request to its
 * asynchronous reply. Tapping a marker's info window goes to toRouteActivity, where isSelect from
 * the launching intent decides between returning the point to the caller and opening the route
 * screen.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.StrTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.widget.amap.PoiOverlay;

public class MapActivity extends RootActivity implements
        PoiSearch.OnPoiSearchListener  {

    /**
     * Obtained from mMapView in create(Bundle), so every method that touches the map relies on
     * create(Bundle) having run first.
     */
    private AMap mAMap;

    /**
     * Read from the "isSelect" intent extra, defaulting to false; only toRouteActivity uses it, to
     * choose between returning a result and starting MapRouteActivity.
     */
    private boolean isSelect;

    @ViewInject(R.id.map)
    private MapView mMapView;

    // 搜索编辑框
    @ViewInject(R.id.map_searchEdit)
    private AutoCompleteTextView findLocEdit;
    /**
     * Replaced by a new adapter on every accepted input-tips response rather than being updated in
     * place.
     */
    private ArrayAdapter adapter;

    // PoiSearch.Query表示一次poi搜搜的查询条件配置
    private PoiSearch.Query query;
    // poi返回的结果
    private List<PoiItem> poiItems;
    /**
     * Holds the last string passed to poiSearch, so that onPoiSearched can later hand it to
     * zoomToSpan.
     */
    private String keyword;
    /**
     * The same list instance is cleared, refilled and given to each new adapter.
     */
    private List<String> poiTitles;

    @Override
    public int setContentView() {
        return R.layout.activity_map;
    }

    /**
     * Left empty; all setup is done in the Bundle overload below.
     */
    @Override
    public void create() {

    }

    @Override
    public void create(Bundle savedInstanceState) {
        super.create(savedInstanceState);
        setTitle("路况查询");
        setCanBack(true);
        isSelect = getIntent().getBooleanExtra("isSelect",false);

        // The MapView must receive onCreate before getMap() is called and before any map setup
        // below; the lifecycle overrides at the end forward the remaining callbacks.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        // 设置搜索框
        setSearchEdit();
        // 设置地图属性
        setMapLocation();

        // 设置marker点击事件
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker clickedMarker) {
                clickedMarker.showInfoWindow();
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs after the info window is shown.
                return false;
            }
        });
        // 设置marker界面显示
        mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(final Marker marker) {
                // getInfoWindow supplies the whole window for each marker, built from the
                // map_marker layout with the marker's title and snippet, which is why
                // getInfoContents can return null.
                View view = getLayoutInflater().inflate(R.layout.map_marker, null);
                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(marker.getTitle());

                TextView snippet = (TextView) view.findViewById(R.id.snippet);
                snippet.setText(marker.getSnippet());

                // Tapping this area of the window passes the tapped marker to toRouteActivity.
                LinearLayout toMap = (LinearLayout) view.findViewById(R.id.start_amap_app);
                toMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toRouteActivity(marker);
                    }
                });

                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        poiTitles = new ArrayList<>();
    }

    // 设置地图属性
    private void setMapLocation(){
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点。
        myLocationStyle.interval(5000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mAMap.setTrafficEnabled(true);// 显示实时交通状况
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(14));      //zoom等级,14
    }

    // 检索点击
    @Event(value = R.id.map_searchButton)
    private void searchClick(View v){
        // Reads whatever is currently in the box.
        String locName = findLocEdit.getText().toString();
        doSearch(locName);
    }

    private void doSearch(String locName){
        // Empty input only shows a toast: no request is sent and the keyboard is left as it is.
        if(StrTools.isEmpty(locName)){
            showToast("请输入搜索内容");
            return;
        }
        poiSearch(locName);// 发送POI搜索请求
        PlatformTools.toggleInputMethod(this);// 关闭键盘
    }

    private void setSearchEdit(){
        findLocEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search, and returning false lets the
                // editor's default handling of the action continue.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String locName = findLocEdit.getText().toString();
                    doSearch(locName);
                }
                return false;
            }
        });
        findLocEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Captured so the asynchronous callback can check that the box still holds this
                // same text.
                final String newText = charSequence.toString();
                if (!StrTools.isEmpty(newText)) {
                    // Suggestions are limited to the application's nowUserCity; a request is sent
                    // on every non-empty change with no throttling, and clearing the box sends
                    // none, so the old list stays.
                    InputtipsQuery inputquery = new InputtipsQuery(newText, MainApplication.getInstance().nowUserCity);
                    inputquery.setCityLimit(true);
                    Inputtips inputTips = new Inputtips(MapActivity.this, inputquery);
                    inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                        @Override
                        public void onGetInputtips(List<Tip> tipList, int rCode) {
                            // Any code other than 1000, or a response for text that has since
                            // changed, leaves the previous suggestion list in place.
                            if (rCode == 1000 && newText.equals(findLocEdit.getText().toString())) {
                                // The list and adapter are rebuilt from the response.
                                poiTitles.clear();
                                // For example, tips named "A" and "B" give poiTitles ["A", "B"] in
                                // response order.
                                for (int j=0;j<tipList.size();j++){
                                    poiTitles.add(tipList.get(j).getName());
                                }
                                adapter = new ArrayAdapter<>(MapActivity.this,
                                        android.R.layout.simple_list_item_1, poiTitles);
                                findLocEdit.setAdapter(adapter);
                                findLocEdit.showDropDown();
                            }
                        }
                    });
                    inputTips.requestInputtipsAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        findLocEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // AutoCompleteTextView writes the chosen suggestion into the box before calling
                // this listener, so the search runs on the suggestion's name.
                doSearch(findLocEdit.getText().toString());
            }
        });
    }
    /**
     * 开始进行poi搜索
     * @param locName 搜索的关键字
     */
    private void poiSearch(String locName) {
        // Stored for zoomToSpan, which runs when the reply arrives.
        keyword = locName;
        // keyWord表示搜索字符串，
        // 第二个参数表示POI搜索類型，二者選填其一，
        // 第三个参数表示POI搜索区域，空字符串代表全国
        AMapLocation location = MainApplication.getInstance().mAMapLocation;
        // With no stored location the city is empty, so the search covers the whole country until
        // a location has been recorded.
        query = new PoiSearch.Query(locName, "", location == null ? "" : location.getCityCode());
        // Only page 0, with at most 20 items, is ever requested, and no further pages are loaded.
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查询页码

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

        if (mAMap.getMyLocation() != null) {// 还没有定位时为空
            double lat = mAMap.getMyLocation().getLatitude();// 纬度
            double lon = mAMap.getMyLocation().getLongitude();// 经度
        }

        LogTools.d("poisearch keyword:"+keyword);
        poiSearch.searchPOIAsyn();
        // onPoiSearched dismisses the dialog first thing, whatever the result code.
        showProgressDialog();
    }

    // 搜索的poi的回调方法
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissProgressDialog();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 返回成功
            if (result != null && result.getQuery() != null) {

                // Only the reply to the latest query is drawn; a reply to an earlier query is
                // dropped silently, with no toast.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size() > 0) {
                        setPoiOverlay(poiItems);
                    } else {
                        showToast("没有搜索到内容");
                        LogTools.d("没有搜索到内容2");
                    }
                }
            } else {
                showToast("没有搜索到内容");
                LogTools.d("没有搜索到内容1 "+rCode);
            }
        } else {
            // Any code other than success ends up here, after the progress dialog has already been
            // dismissed.
            showToast("地图数据异常");
        }
    }

    // 设置搜索到的poi在地图显示
    private void setPoiOverlay(List<PoiItem> poiItems) {
        // 清除所有Marker等
        mAMap.clear();

        // The earlier mAMap.clear() removes all markers from previous searches before the new
        // overlay adds one per result and zooms to fit them.
        PoiOverlay poiOverlay = new PoiOverlay(mAMap, poiItems);
        poiOverlay.removeFromMap(); //去掉所有的marker点
        poiOverlay.addToMap(); //显示所有的结果
        poiOverlay.zoomToSpan(keyword);
    }

    // 搜索的poi的回调方法
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        // A single-item result is only logged and does not change the map.
        LogTools.d("onPoiItemSearched:"+poiItem.getBusinessArea());
    }

    /**
     * When isSelect is true, the marker position is stored in mNaviLatLng, and the title is
     * returned under "toLocTitle" with result code 21 before the activity finishes. Otherwise the
     * current map location and the marker position are stored as the route's start and end, and
     * MapRouteActivity is opened with the title.
     */
    private void toRouteActivity(Marker marker){
        // 是否点击启动地图导航
        if(isSelect) {
            MainApplication.getInstance().mNaviLatLng =
                    new NaviLatLng(marker.getPosition().latitude,marker.getPosition().longitude);
            Intent it = new Intent();
            it.putExtra("toLocTitle", marker.getTitle());
            // The caller receives code 21 together with the marker title, while the coordinates
            // travel through the application object instead of the intent.
            setResult(21, it);
            finish();
        }else{
            MainApplication.getInstance().fromNaviLatLng =
                    new NaviLatLng(mAMap.getMyLocation().getLatitude(),mAMap.getMyLocation().getLongitude());
            MainApplication.getInstance().toNaviLatLng =
                    new NaviLatLng(marker.getPosition().latitude,marker.getPosition().longitude);
            Intent it = new Intent();
            it.putExtra("toLocTitle", marker.getTitle());
            AppTools.jumpActivity(this, MapRouteActivity.class,it);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }
}
