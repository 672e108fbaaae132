/*
 * Register or reset-password request carrying password, verification code yzm, push fields and
 * operationtype, which starts at 0 but can be changed.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class RegAndChangePwdRequest extends BaseRequest {
    /**
     * 用户密码（系统加密,登录/注册/修改密码,必填）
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
    /**
     * 验证码(字符型)
     */
    public String yzm;

    /**
     * channelid has no default and stays null unless set.
     */
    public String channelid;

    /**
     * 操作类型(数值型,0:注册/修改密码)
     */
    public int operationtype = 0;
    /**
     * 移动类型(数字型,1:安卓 2:苹果)
     */
    public final int mobiletype = 2;

    public RegAndChangePwdRequest(Context context) {
        super(context);
    }

}
