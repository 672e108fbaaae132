// Stand-in for AMap's NaviType (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;
}
