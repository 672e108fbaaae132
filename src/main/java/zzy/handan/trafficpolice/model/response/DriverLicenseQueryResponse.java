/*
 * Licence details arrive as a List of DriveLicenseDetail, not as a single object.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.DriveLicenseDetail;

/**
 * 驾驶证详情
 */
public class DriverLicenseQueryResponse extends BaseResponse {
    public List<DriveLicenseDetail> results;
}
