/*
 * Payload for reporting a client error log, pairing the log text with the app version that
 * produced it.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * 上传手机端错误日志
 */
public class BugFixRequest extends BaseRequest {
    /**
     * 日志内容
     */
    public String content;
    /**
     * 应用版本
     */
    public String version;

    public BugFixRequest(Context context) {
        super(context);
    }
}
