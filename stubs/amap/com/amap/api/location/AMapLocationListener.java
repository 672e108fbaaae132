// Stand-in for AMap's AMapLocationListener (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
