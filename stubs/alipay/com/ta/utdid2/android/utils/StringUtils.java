// Stand-in for UTDID's StringUtils (bundled in the Alipay SDK jar), written for this project from its callers: only the null/empty check is used.
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
