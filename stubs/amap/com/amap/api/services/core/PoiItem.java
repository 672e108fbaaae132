// Stand-in for AMap's PoiItem (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    String cityName;
    String cityCode;
    String businessArea;
    String typeDes;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public String getTypeDes() {
        return typeDes;
    }
}
