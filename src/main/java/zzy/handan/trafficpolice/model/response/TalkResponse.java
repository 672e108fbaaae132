/*
 * Answers to a TalkRequest arrive here as a list of TalkRes.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.TalkRes;

/**
 * 智能问答回复
 */
public class TalkResponse extends BaseResponse {
    public List<TalkRes> results;
}
