// Stand-in for the Alipay SDK's PayTask, written for this project from its callers: billing is not rebuilt, so every payment answers unpaid (6001, cancelled) unless a test has set the answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    /**
     * The activity is ignored here, while the Alipay SDK uses it to start the payment.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Test hook, called only by tests: the answer of the next payV2/h5Pay call (keys resultStatus,
     * result, memo; h5Pay also reads returnUrl). Used once; null clears it.
     */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result == null ? null : new HashMap<String, String>(result);
    }

    private static synchronized Map<String, String> takeResult() {
        Map<String, String> result = nextResult;
        nextResult = null;
        if (result == null) {
            result = new HashMap<String, String>();
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Neither argument is read here, while the SDK's payV2 pays the order in orderInfo.
        return takeResult();
    }

    /** The order info (query) of an Alipay gateway or cashier pay URL, null for any other URL. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return null;
        }
        if (!(path.endsWith("/gateway.do") || path.startsWith("/cashier/"))) {
            return null;
        }
        String query = uri.getEncodedQuery();
        return TextUtils.isEmpty(query) ? null : query;
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean isShowPayLoading) {
        return new H5PayResultModel(takeResult().get("returnUrl"));
    }
}
