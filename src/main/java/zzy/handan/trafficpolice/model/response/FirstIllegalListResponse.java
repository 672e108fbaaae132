/*
 * Reply listing the violations eligible for a waiver as FirstIllegalInfo items.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.FirstIllegalInfo;

/**
 * 可申请首违免罚的违法列表
 */
public class FirstIllegalListResponse extends BaseResponse {
    public List<FirstIllegalInfo> results;
}
