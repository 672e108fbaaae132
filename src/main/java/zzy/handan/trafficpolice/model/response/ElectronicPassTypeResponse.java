/*
 * Reply holding the selectable application categories as ElectronicPassType items.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.ElectronicPassType;

/**
 * 通行证申请类别列表
 */
public class ElectronicPassTypeResponse extends BaseResponse {
    public List<ElectronicPassType> results;
}
