/*
 * Reply listing the user's submitted waiver applications as FirstIllegalApply items.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.FirstIllegalApply;

/**
 * 首违免罚申请列表
 */
public class FirstIllegalApplyListResponse extends BaseResponse {
    public List<FirstIllegalApply> results;
}
