/*
 * Token request whose own userid hides BaseRequest.userid, so it stays null until set.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * 还需要一个BaseRequest中的rnd和key做请求参数
 */
public class GetTokenRequest extends BaseRequest {

    /**
     * 用户id
     */
    public String userid;

    public GetTokenRequest(Context context) {
        super(context);
    }
}
