/*
 * Reply listing pass applications as ElectronicPassItem summaries in results.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.ElectronicPassItem;

/**
 * 电子通行证申请列表
 */
public class ElectronicPassListResponse extends BaseResponse {
    public List<ElectronicPassItem> results;
}
