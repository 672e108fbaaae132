/*
 * Reply whose results lists CarOrDriverViolationYearInfo records for either a vehicle or a driver.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.CarOrDriverViolationYearInfo;

/**
 * 车辆/驾驶人年度违法记录
 */
public class GetCarOrDriverViolationYearResponse extends BaseResponse {
    public List<CarOrDriverViolationYearInfo> results;
}
