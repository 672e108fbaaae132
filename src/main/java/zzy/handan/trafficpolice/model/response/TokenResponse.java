/*
 * Reply whose results is one Token object used by third-party pages.
 */
package zzy.handan.trafficpolice.model.response;

import zzy.handan.trafficpolice.model.Token;

/**
 * 第三方页面使用的token
 */
public class TokenResponse extends BaseResponse {
    public Token results;
}
