/*
 * Here results is one plain string rather than an object or a list.
 */
package zzy.handan.trafficpolice.model.response;

/**
 * 首页弹出图片地址
 */
public class AppInfoResponse extends BaseResponse {
    public String results;
}
