/*
 * A request body extending BaseRequest, so it carries the base request fields.
 */
package zzy.handan.trafficpolice.model;

import java.util.Date;

import zzy.handan.trafficpolice.model.request.BaseRequest;

public class RoadAccidentConfirm extends BaseRequest {

    public int AccidentReviewId;

    public String ApplyerName;

    public String IdCrad;

    public int Sex;

    public String PresentAddress;

    public int Age;

    public String Phone;

    public String EntrustUName;

    public String EntrustUPhone;

    public String EntrustUIdCard;

    public String IDcardSBSZ;

    public String EntrustBook;

    public String RevocationBook;

    public String ARBook;

    public String Certificate;

    public String Identification;

    public String EvidenceMaterials;

    public String VideoMaterials;

    public String ARMaterials;

    public int ApplyerType;

    public String ReceiveDate;

    /**
     * Integer fields such as this one default to 0 unless they are assigned.
     */
    public int AccidentType;

    /**
     * RCTime and DecideTime are Date objects, while ApplyTime and ReceiveDate are plain strings.
     */
    public Date RCTime;

    public Date DecideTime;

    public int AcceptedDecide;

    public String LegalWriting;

    public String MoneyFallTime;

    public int LWSignState;

    public String LgQzUrl;

    public int LgQzUrlType;

    public String RCLegalWriting;

    public int RCLWSignState;

    public String RCQZUrl;

    public int RCQZUrlType;

    /**
     * The state is held twice: as text in State and as a number in StateInt.
     */
    public String State;

    public int StateInt;

    public String ApplyTime;

    /**
     * Every new instance starts with UserType 0 and CType 1, so a caller must assign other values
     * explicitly.
     */
    public int UserType = 0;
    public int CType = 1;
    public int ARLId;//法律文书id
}
