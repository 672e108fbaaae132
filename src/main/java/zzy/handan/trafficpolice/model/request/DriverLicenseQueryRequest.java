/*
 * Driver licence query holding dabh and xh, both strings, plus signing and uid fields from
 * BaseRequest.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class DriverLicenseQueryRequest extends BaseRequest {
    /**
     * 档案编号（数值型）
     */
    public String dabh;
    /**
     * 令牌（字符型）
     */
    public String xh;
    public DriverLicenseQueryRequest(Context context) {
        super(context);
    }
}
