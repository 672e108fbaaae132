/*
 * Serves both messages and common questions as a list of MessageInfo.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.MessageInfo;

/**
 * 留言/常见问题列表
 */
public class MessageResponse extends BaseResponse {
    public List<MessageInfo> results;
}
