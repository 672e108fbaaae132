/*
 * Same shape as UploadFileResponse, but returned for signature image uploads.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.UploadFileUrl;

/**
 * 法律文书签名上传结果
 */
public class UploadIllegalFileResponse extends BaseResponse {
    public List<UploadFileUrl> results;
}
