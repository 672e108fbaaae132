/*
 * Wraps the server's list of CarIllegalInfo violation records in results.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.CarIllegalInfo;

/**
 * 车辆/驾驶人违法列表
 */
public class CarIllegalQueryResponse extends BaseResponse {
    public List<CarIllegalInfo> results;
}
