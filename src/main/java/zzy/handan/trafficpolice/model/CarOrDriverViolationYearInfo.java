/*
 * Holds a yearly record; here illegalintegral and illegalMoney are strings, not integers as in
 * CarIllegalInfo.
 */
package zzy.handan.trafficpolice.model;

/**
 * 车辆或者是驾驶员的年度违法实体类
 */
public class CarOrDriverViolationYearInfo {

    public int id;
    public int carid;
    public String illegalTime;
    public boolean Isdeal;
    public int UserLicenseId;
    public String illegalPlace;
    public String illegalintegral;
    public String illegalMoney;
    public String illegalContent;
    public String extension1;
    public String extension2;
    public String extension3;

}
