/*
 * Several user calls share this reply, and each returns one UserInfo.
 */
package zzy.handan.trafficpolice.model.response;

import zzy.handan.trafficpolice.model.UserInfo;

/**
 * 登录/注册/用户信息
 */
public class LoginResponse extends BaseResponse {
    public UserInfo results;
}
