// Stand-in for AMap's AMapLocationClient (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * No GPS or network location here: the fix comes from the system property "amap.location"
 * ("lat,lng,city,citycode"), by default Handan's city centre.
 */
public class AMapLocationClient {
    public static final String PROPERTY = "amap.location";
    private static final String DEFAULT_FIX = "36.6256,114.5391,邯郸市,0310";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(getLastKnownLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Delivers the fix once, on the main thread. */
    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    /**
     * Unlike AMap's, which returns its cached last fix and may return null, this never returns
     * null and builds a fresh fix from the property on each call.
     */
    public AMapLocation getLastKnownLocation() {
        String[] parts = System.getProperty(PROPERTY, DEFAULT_FIX).split(",");
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(Double.parseDouble(parts[0].trim()));
        fix.setLongitude(Double.parseDouble(parts[1].trim()));
        fix.setCity(parts[2].trim());
        fix.setCityCode(parts[3].trim());
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
