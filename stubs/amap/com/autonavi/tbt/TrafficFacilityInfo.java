// Stand-in for AMap's TrafficFacilityInfo (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.autonavi.tbt;

/**
 * Empty here; AMap's class carries a traffic facility's details.
 */
public class TrafficFacilityInfo {
}
