/*
 * Here results is a bare int number of seconds, not an object.
 */
package zzy.handan.trafficpolice.model.response;

/**
 * 位置上传间隔（秒）
 */
public class UserLocationUploadTimeResponse extends BaseResponse {
    public int results;
}
