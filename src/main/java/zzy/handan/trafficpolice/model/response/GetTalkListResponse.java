/*
 * Reply holding past question-and-answer entries as a list of TalkInfo.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.TalkInfo;

/**
 * 智能问答历史记录
 */
public class GetTalkListResponse extends BaseResponse {
    public List<TalkInfo> results;
}
