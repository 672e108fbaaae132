/*
 * Password change request holding the old, new and confirmation passwords, with operationtype
 * fixed at 1 and signing fields from BaseRequest.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 *  更改密码需要的字段
 */
public class ChangePwdRequest extends BaseRequest {
    public ChangePwdRequest(Context context) {
        super(context);
    }

    /**
     * 原密码
     */
    public String oldpwd;
    /**
     * 新密码
     *
     */
    public String newpwd;
    /**
     * 确认密码
     */
    public String surepwd;
    /**
     * 操作类型（接口固定）
     */
    public final int operationtype = 1;
}
