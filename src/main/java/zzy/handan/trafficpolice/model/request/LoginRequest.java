/*
 * Login request carrying password, push id did, uphoto and channelid, with mobiletype fixed at 2
 * and uid read from stored configuration by BaseRequest.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class LoginRequest extends BaseRequest{

    /**
     * 用户密码（系统加密）
     */
    public String password;
    /**
     * 用户相对码（个推）
     */
    public String did;
    /**
     * 用户头像
     */
    public String uphoto;

    public String channelid;

    /**
     *  移动类型(数字型,1:安卓 2:苹果)
     */
    public final int mobiletype = 2;

    public LoginRequest(Context context) {
        super(context);
    }

}
