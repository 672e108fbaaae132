// Stand-in for AMap's AMapNaviStep (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.navi.model;

public class AMapNaviStep {
    private final int length;
    private final int time;
    private final int trafficLightNumber;

    public AMapNaviStep(int length, int time, int trafficLightNumber) {
        this.length = length;
        this.time = time;
        this.trafficLightNumber = trafficLightNumber;
    }

    /** Metres. */
    public int getLength() {
        return length;
    }

    /** Seconds. */
    public int getTime() {
        return time;
    }

    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }
}
