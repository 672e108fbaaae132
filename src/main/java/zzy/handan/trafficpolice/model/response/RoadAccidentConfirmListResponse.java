/*
 * Reply listing accident review applications as RoadAccidentConfirmItem summaries in results.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.RoadAccidentConfirmItem;

/**
 * 交通事故复核申请列表
 */
public class RoadAccidentConfirmListResponse extends BaseResponse {
    public List<RoadAccidentConfirmItem> results;
}
