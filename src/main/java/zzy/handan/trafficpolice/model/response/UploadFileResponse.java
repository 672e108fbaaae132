/*
 * After an upload, results holds the returned addresses as UploadFileUrl items.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.UploadFileUrl;

/**
 * 上传文件后的地址列表
 */
public class UploadFileResponse extends BaseResponse {
    public List<UploadFileUrl> results;
}
