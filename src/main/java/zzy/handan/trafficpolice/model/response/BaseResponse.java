/*
 * Common status and message fields that every reply type inherits.
 */
package zzy.handan.trafficpolice.model.response;

/**
 * 网络请求返回的基类：{"status":1,"msg":"...","results":...}，results 由各子类声明
 */
public class BaseResponse {
    /**
     * 状态码（数值型，1：成功，其它：失败）
     */
    public int status;
    /**
     * 提示信息
     */
    public String msg;

    public BaseResponse() {
    }

    /**
     * Only status 1 is success; 0, which status holds if never set, counts as failure.
     */
    public boolean isSuccess() {
        return status == 1;
    }
}
