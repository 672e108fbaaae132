/*
 * Carries the NotRead counts that MainApplication.updateReadCount stores and passes to its
 * callbacks.
 */
package zzy.handan.trafficpolice.model.response;

import zzy.handan.trafficpolice.model.NotRead;

/**
 * 未读数量
 */
public class NotReadResponse extends BaseResponse {
    public NotRead results;
}
