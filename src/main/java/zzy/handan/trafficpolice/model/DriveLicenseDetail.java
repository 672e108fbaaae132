package zzy.handan.trafficpolice.model;

public class DriveLicenseDetail {
//    cellphonenumber (string)手机号码,
//    archivesnumber (string)档案编号,
//    idcardnumber (string)证件号码,
//    drivinlicensename (string)真实姓名,
//    birthdate (string)出生日期,
//    drivingtype (string)准予驾车类型,
//    beginningdate (string)有效起始日期,
//    validperioddate (string)有效期至,
//    currentpoints (string)累积记分分值,
//    driverlicensestatus (string)驾驶证状态,
//    endclearingdate (string)累积记分分值清零截止日期,
//    endfullscoredate (string)记满12分截止日期,
//    nextfullscoredate (string)最近累积记分满6分日期,
//    nextphysicaldate (string)下次体检日期,
//    credentialsname (string)证件类型名,
//    issuingauthority (string)发证机关
    public String cellphonenumber;
    public String archivesnumber;
    public String idcardnumber;
    public String drivinlicensename;
    /**
     * All dates here are plain strings in whatever format the source sends.
     */
    public String birthdate;
    public String drivingtype;
    public String beginningdate;
    public String validperioddate;
    /**
     * currentpoints is a string; convert it before comparing it with numbers.
     */
    public String currentpoints;
    public String driverlicensestatus;
    public String endclearingdate;
    public String endfullscoredate;
    public String nextfullscoredate;
    public String nextphysicaldate;
    public String credentialsname;
    public String issuingauthority;
    /**
     * overtakedate has no entry in the field list above.
     */
    public String overtakedate;
}
