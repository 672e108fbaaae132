/*
 * Asks the server to text a verification code; the mobile number goes in the field uphoto.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * 发送短信验证码
 */
public class SMSCodeRequest extends BaseRequest {
    /**
     * 手机号
     */
    public String uphoto;

    public SMSCodeRequest(Context context) {
        super(context);
    }
}
