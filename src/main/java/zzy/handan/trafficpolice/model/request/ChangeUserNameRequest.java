/*
 * Request carrying a new user name, with rnd, key and uid from the base constructor.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class ChangeUserNameRequest extends BaseRequest {
    /**
     * 新用户名
     */
    public String uname;

    public ChangeUserNameRequest(Context context) {
        super(context);
    }
}
