/*
 * Image upload request: ctype says what the upload is for (CTYPE_USER or CTYPE_INBOX), imagetype
 * takes one of the ID_ constants, and strimg holds the file, sent with wfxh, certificatetype and
 * the signed base fields.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

import java.io.File;

/**
 * 上传的请求Model
 */
public class UploadFileRequest extends BaseRequest {


    /**
     * 类型（数值型，0：更改头像，1：上传留言图片）
     */
    public int ctype;

    public static final int CTYPE_USER = 0;
    public static final int CTYPE_INBOX = 1;

    /**
     * 图片类型（数值型，1：通用上传图片，2：更换背景图）
     */
    public int imagetype;

    /**
     * imagetype values run from 1 to 5; 3 to 5 go beyond the two codes listed on the field.
     */
    public static final int ID_IMG = 1;
    public static final int ID_BACKGROUND_IMG = 2;
    /**
     * 用户业务办理图片上传 1人像1证件
     */
    public static final int ID_USER_BODY = 3;
    public static final int ID_USER_BODY_ONE_SIZE = 4;
    /**
     * 用户车辆45度图片上传
     */
    public static final int ID_USER_CAR_45 = 5;



    /**
     * 要上传的图片(加密)
     */
    public File strimg;

    public String wfxh;
    /**
     * 证件类型
     */
    public int certificatetype;

    /**
     * 图片类型  0：身份证正 反面，1：身份证正面，头像信息 2：驾驶证
     */
    public static final int IMG_ID = 0;
    /**
     * The IMG_ values 0 to 2 overlap the CTYPE_ and ID_ values, so compare only against constants
     * meant for the same field.
     */
    public static final int IMG_ID_BODY = 1;
    public static final int IMG_DRIVER_LICENSE = 2;


    public UploadFileRequest(Context context) {
        super(context);
    }

    /**
     * toString leaves out certificatetype and the inherited fields such as rnd and key; strimg
     * prints through File.toString, which gives its path.
     */
    @Override
    public String toString() {
        return "UploadFileRequest{" +
                "ctype=" + ctype +
                ", strimg=" + strimg +
                ", wfxh='" + wfxh + '\'' +
                ", imagetype=" + imagetype +
                '}';
    }
}
