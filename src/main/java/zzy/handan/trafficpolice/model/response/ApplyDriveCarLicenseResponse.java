/*
 * Typed reply whose results field holds a list of ApplyDriveCarLicense records.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.ApplyDriveCarLicense;

/**
 * 证件照申请列表
 */
public class ApplyDriveCarLicenseResponse extends BaseResponse {
    public List<ApplyDriveCarLicense> results;
}
