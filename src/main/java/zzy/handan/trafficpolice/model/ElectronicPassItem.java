/*
 * Holds one pass entry with an integer ApplyState and java.util.Date fields for timing.
 */
package zzy.handan.trafficpolice.model;

import java.util.Date;

public class ElectronicPassItem {

    public int ElectronicPassId;
    public String LicensePlate;
    public Date ApplyTime;
    public int ApplyState;
    public Date BeginDate;
    public Date EndDate;
    public String ElectronicCertificatePhoto;
}
