// Part of the AMap stand-in, with no AMap counterpart: the place list (res/amap-places.json) that PoiSearch and Inputtips search instead of AMap's servers; written for this project from its callers.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class LocalPlaces {
    private static List<PoiItem> places;

    private LocalPlaces() {
    }

    /**
     * Places whose name or address contains the keyword and whose type contains the type (empty: any).
     * City is a city name ("邯郸" or "邯郸市") or city code ("0310"), empty for all; with cityLimit the other
     * cities are left out, without it they come after the city's own places.
     */
    public static List<PoiItem> find(String keyword, String type, String city, boolean cityLimit) throws IOException, JSONException {
        String key = keyword == null ? "" : keyword.trim().toLowerCase();
        List<PoiItem> found = new ArrayList<>(), elsewhere = new ArrayList<>();
        for (PoiItem place : load()) {
            if (!place.getTitle().toLowerCase().contains(key) && !place.getSnippet().toLowerCase().contains(key)
                    || type != null && !place.typeDes.contains(type)) {
                continue;
            }
            if (city == null || city.isEmpty() || city.equals(place.cityCode) || place.cityName.startsWith(city)) {
                found.add(place);
            } else if (!cityLimit) {
                elsewhere.add(place);
            }
        }
        found.addAll(elsewhere);
        return found;
    }

    private static synchronized List<PoiItem> load() throws IOException, JSONException {
        if (places == null) {
            InputStream in = LocalPlaces.class.getResourceAsStream("/amap-places.json");
            if (in == null) {
                throw new IOException("amap-places.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            List<PoiItem> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiItem place = new PoiItem(o.getString("id"), new LatLonPoint(o.getDouble("lat"), o.getDouble("lng")),
                        o.getString("name"), o.getString("address"));
                place.cityName = o.getString("city");
                place.cityCode = o.getString("citycode");
                place.businessArea = o.optString("area");
                place.typeDes = o.optString("type");
                list.add(place);
            }
            places = list;
        }
        return places;
    }
}
