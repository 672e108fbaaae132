package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * Licence application payload; every field marked required is left for the caller to fill, except
 * userid, which the constructor sets.
 */
public class ApplyDriveCarLicenseRequest extends BaseRequest {
    /**
     * 车牌所属地(字符型)	必填
     */
    public String licenseplatetype;
    /**
     * 车牌号(字符型)	必填
     */
    public String licenseplate;
    /**
     * 姓名(字符型)	必填
     */
    public String idcardname;
    /**
     * 公安机关地市编码(数值型)	必填
     * 通过图片识别获得
     */
    public int cgsid;
    /**
     * 证件类型(数值型)	必填
     *
     */
    public int certificatetype;
    /**
     * 客户的证件号为15位时，需要将其转换为18位，用转换后的号码(字符型)	必填
     */
    public String idcardno;
    /**
     * 军官证或士兵证号码(字符型)	证件类型为军官证或士兵证时必填
     */
    public String idcardsbsz;
    /**
     * 概要信息(字符型)	必填
     * 型号+颜色
     */
    public String vehiclecode;
    /**
     * 证件也面扫描件(字符型)	必填
     */
    public String idcardzphoto;
    /**
     * 证件背面扫描件(字符型)	必填
     */
    public String idcardbphoto;
    /**
     * 个人电子照片(字符型)	必填
     */
    public String personalphoto;
    /**
     * 车辆图片(字符型)	必填
     */
    public String vehiclephoto;
    /**
     * 申请Id
     */
    public int id;
    /**
     * 用户id
     */
    public String userid;


    public ApplyDriveCarLicenseRequest(Context context){
        super(context);
        // This class redeclares userid, hiding the base field, so uid is copied into it
        // explicitly.
        userid = uid;
    }
}
