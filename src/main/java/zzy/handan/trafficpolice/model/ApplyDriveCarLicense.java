package zzy.handan.trafficpolice.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 机动车、驾驶证申请记录实体
 */
public class ApplyDriveCarLicense implements Serializable{

    public int id; //记录ID
    public String personalphoto;//驾驶证电子证照图像
    public String approvalresult;//审批结果
    public String approvalopinion;//审批意见
    public String vehiclecode;//车辆识别代码
    public String licenseplate;//号牌号码
    public String licenseplatetype;//号牌类型
    public String vehiclephoto;//机动车电子证照图像
    public String idcardsbsz;//身份证上编号
    public String idcardname;//姓名
    public String idcardno;//证件号码
    /**
     * Holds 1 or 2; stays 0 when unset, which is neither listed value.
     */
    public int certificatetype;//证件分类（1驾驶证类型、2机动车类型 ）
    public Date applytime;//申请时间
    public String idcardzphoto;//身份证正面照片

    public String idcardbphoto;//身份证背面照片
    /**
     * Likewise stays 0 when unset, matching neither the pending nor the approved value.
     */
    public int state;//状态 1（申请中）2（审批完成）
    public int cgsid;//1个人

    public Date approvaltime;//审批时间
    public String userid;//用户ID
}
