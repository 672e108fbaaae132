/*
 * Uploads one signature image, held as a File rather than a path. It links the image to a legal
 * document through arlid or to an accident review through accidentreviewid, and imagetype tells
 * which.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

import java.io.File;

/**
 * 上传法律文书签名图片
 */
public class UploadIllegalBookImage extends BaseRequest {
    /**
     * 法律文书id
     */
    public int arlid;
    /**
     * 交通事故复核id
     */
    public int accidentreviewid;
    /**
     * 图片类型（1：复核结论文书，2、3：法律文书）
     */
    public int imagetype;
    /**
     * 签名类型
     */
    public int operationtype;
    /**
     * 要上传的图片
     */
    public File strimg;

    public UploadIllegalBookImage(Context context) {
        super(context);
    }
}
