/*
 * Holds one article's detail, using the same PoliceInfo type as the lists.
 */
package zzy.handan.trafficpolice.model.response;

import zzy.handan.trafficpolice.model.PoliceInfo;

/**
 * 资讯详情
 */
public class NewsDetailsResponse extends BaseResponse {
    public PoliceInfo results;
}
