/*
 * Sends one question text to the question-answering service; the matching reply type is
 * TalkResponse.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * 智能问答提问
 */
public class TalkRequest extends BaseRequest {
    /**
     * 提问内容
     */
    public String content;

    public TalkRequest(Context context) {
        super(context);
    }
}
