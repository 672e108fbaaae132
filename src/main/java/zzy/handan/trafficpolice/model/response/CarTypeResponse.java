/*
 * Reply whose results field is the list of CarType entries.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.CarType;

/**
 * 车辆类型列表
 */
public class CarTypeResponse extends BaseResponse {
    public List<CarType> results;
}
