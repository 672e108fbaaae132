// Stand-in for MobSDK (ShareSDK's core), written for this project from its callers: sharing to WeChat/Weibo is a sign-in service, not rebuilt, so there is nothing to set up.
package com.mob;

import android.content.Context;

public class MobSDK {

    /**
     * Does nothing here, unlike MobSDK, which sets up the SDK for the app.
     */
    public static void init(Context context) {
    }
}
