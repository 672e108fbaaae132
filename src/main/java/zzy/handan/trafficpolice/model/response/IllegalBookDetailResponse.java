/*
 * Reply whose results is one IllegalBookDetail object, not a list.
 */
package zzy.handan.trafficpolice.model.response;

import zzy.handan.trafficpolice.model.IllegalBookDetail;

/**
 * 行政处罚告知书详情
 */
public class IllegalBookDetailResponse extends BaseResponse {
    public IllegalBookDetail results;
}
