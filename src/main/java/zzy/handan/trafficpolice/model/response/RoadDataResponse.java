/*
 * Reply listing stored common routes as RoadData items.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.RoadData;

/**
 * 常用路线列表
 */
public class RoadDataResponse extends BaseResponse {
    public List<RoadData> results;
}
