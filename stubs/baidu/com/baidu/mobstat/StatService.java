// Stand-in for Baidu Mobile Statistics' StatService, written for this project from its caller (MainActivity): the served SDK (mtj-sdk 4.0.7.6) posts session logs to Baidu's hosts and loads a native crash library it does not ship; statistics are an outside analytics service, not rebuilt.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    /** Starts the statistics session; nothing is collected or sent here. */
    public static void start(Context context) {
    }
}
