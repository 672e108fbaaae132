/*
 * Requests one category of news; unlike AddOrEditCarRequest, ctype here is a text code.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * 资讯列表
 */
public class GetPoliceInformationRequest extends BaseRequest {
    /**
     * 资讯类型代码（字符型，如 xxjr、xxjt、xxtq）
     */
    public String ctype;

    public GetPoliceInformationRequest(Context context) {
        super(context);
    }
}
