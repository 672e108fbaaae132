// Stand-in for AMap's PoiSearch (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.List;

/** Searches the local place list (LocalPlaces) within the query's city; results come on the main thread. */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 also means the first page. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored here; AMap's PoiSearch uses it to reach its servers.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The search itself runs on the main thread here; AMap's queries its servers in the
        // background.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                List<PoiItem> found;
                try {
                    found = LocalPlaces.find(query.keyword, query.type, query.city, true);
                } catch (Exception e) {
                    listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
                    return;
                }
                int from = Math.min(found.size(), Math.max(0, query.pageNum - 1) * query.pageSize);
                int to = Math.min(found.size(), from + query.pageSize);
                listener.onPoiSearched(new PoiResult(query, found.subList(from, to)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
