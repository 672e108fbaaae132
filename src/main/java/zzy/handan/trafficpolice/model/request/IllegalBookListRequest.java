/*
 * Identifies a person by name, ID card number and mobile, together with an SMS verification code,
 * to fetch the penalty notices that still await signature.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * 查询待签收的行政处罚告知书
 */
public class IllegalBookListRequest extends BaseRequest {
    /**
     * 姓名
     */
    public String name;
    /**
     * 身份证号
     */
    public String idcard;
    /**
     * 手机号
     */
    public String mobile;
    /**
     * 短信验证码
     */
    public String yzm;

    public IllegalBookListRequest(Context context) {
        super(context);
    }
}
