/*
 * Puts one AMap marker per PoiItem on the map and keeps those markers, so removeFromMap takes
 * exactly them off again. zoomToSpan fits the camera to the bounding box of all result points.
 */
package zzy.handan.trafficpolice.ui.widget.amap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One marker (title and snippet of the POI) per search result.
 */
public class PoiOverlay {

    private final AMap aMap;
    private final List<PoiItem> pois;
    /**
     * addToMap fills this list. Calling addToMap twice adds a second set of markers, and
     * removeFromMap removes both sets because it walks this list.
     */
    private final List<Marker> markers = new ArrayList<>();

    public PoiOverlay(AMap aMap, List<PoiItem> pois) {
        this.aMap = aMap;
        this.pois = pois;
    }

    public void addToMap() {
        for (PoiItem poi : pois) {
            markers.add(aMap.addMarker(new MarkerOptions()
                    .position(toLatLng(poi.getLatLonPoint()))
                    .title(poi.getTitle())
                    .snippet(poi.getSnippet())));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Moves the camera so that all results of the search for keyword are in view.
     */
    public void zoomToSpan(String keyword) {
        // With no results the camera is left where it is.
        if (pois.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (PoiItem poi : pois) {
            builder.include(toLatLng(poi.getLatLonPoint()));
        }
        // The 50 is the padding in pixels kept between the bounds and the map edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
