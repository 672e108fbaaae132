/*
 * Asks for the user's certificate photo applications, filtered by the type id in certificatetype.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * 证件照申请列表
 */
public class GetDriveCarLicenseApplyListRequest extends BaseRequest {
    /**
     * 申请证件类型id
     */
    public int certificatetype;

    public GetDriveCarLicenseApplyListRequest(Context context) {
        super(context);
    }
}
