/*
 * Reply carrying the vehicle office list as CarManagerOffice items in results.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.CarManagerOffice;

/**
 * 车管所列表
 */
public class CarManagerListResponse extends BaseResponse {
    public List<CarManagerOffice> results;
}
