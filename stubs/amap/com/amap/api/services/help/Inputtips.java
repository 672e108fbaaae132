// Stand-in for AMap's Inputtips (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** Up to 10 tips from the local place list (LocalPlaces); results come on the main thread. */
public class Inputtips {
    private static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    /**
     * The context is ignored here; AMap's Inputtips uses it to reach its servers.
     */
    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        // The lookup itself runs on the main thread here; AMap's queries its servers in the
        // background.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                List<Tip> tips = new ArrayList<>();
                try {
                    for (PoiItem place : LocalPlaces.find(query.keyword, "", query.city, query.cityLimit)) {
                        if (tips.size() == MAX_TIPS) {
                            break;
                        }
                        Tip tip = new Tip();
                        tip.name = place.getTitle();
                        tip.address = place.getSnippet();
                        tip.point = place.getLatLonPoint();
                        tips.add(tip);
                    }
                } catch (Exception e) {
                    listener.onGetInputtips(tips, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
                    return;
                }
                listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
