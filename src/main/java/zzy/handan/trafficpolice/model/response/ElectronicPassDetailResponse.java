/*
 * Reuses the application request type as results, so the details can be edited and sent back
 * unchanged.
 */
package zzy.handan.trafficpolice.model.response;

import zzy.handan.trafficpolice.model.request.ElectronicPassApplyRequest;

/**
 * 电子通行证详情，直接作为修改时的申请数据
 */
public class ElectronicPassDetailResponse extends BaseResponse {
    public ElectronicPassApplyRequest results;
}
