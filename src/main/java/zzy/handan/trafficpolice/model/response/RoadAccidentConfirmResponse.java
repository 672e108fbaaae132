/*
 * Reply whose results is a single RoadAccidentConfirm with full details.
 */
package zzy.handan.trafficpolice.model.response;

import zzy.handan.trafficpolice.model.RoadAccidentConfirm;

/**
 * 交通事故复核申请详情
 */
public class RoadAccidentConfirmResponse extends BaseResponse {
    public RoadAccidentConfirm results;
}
