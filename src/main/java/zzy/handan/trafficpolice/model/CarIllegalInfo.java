/*
 * Serializable vehicle record with identity strings and three integer totals.
 */
package zzy.handan.trafficpolice.model;

import java.io.Serializable;

/**
 * Description:车辆违章违法信息实体类
 */
public class CarIllegalInfo implements Serializable {
    public int Id;

    public String carNumber;
    public String cNumber;
    public String cname;
    public String carEngineNo;
    public String wfxwdm;
    public int carTypeId;
    public String carTypeName;
    public String imgpath;
    public int illegalCount;
    public int illegalIntegral;
    public int illegalMoney;

}
