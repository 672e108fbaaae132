package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * userid starts as the stored uid and token null; rnd and key come from the base constructor.
 */
public class CheckTokenRequest extends BaseRequest {
    /**
     * 用户id
     */
    public String userid;
    /**
     * 用户token
     */
    public String token;

    public CheckTokenRequest(Context context) {
        super(context);
        userid = uid;
    }

}
