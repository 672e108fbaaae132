// Stand-in for AMap's AMapNaviLocation (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.navi.model;

/**
 * Empty here, unlike AMap's class, which carries the fix through getters.
 */
public class AMapNaviLocation {
}
