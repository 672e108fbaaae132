/*
 * A list-row subset of RoadAccidentConfirm; here ApplyTime is a Date rather than a string.
 */
package zzy.handan.trafficpolice.model;

import java.util.Date;

public class RoadAccidentConfirmItem {

    public int AccidentReviewId;

    public String ApplyerName;

    public Date ApplyTime;

    public String State;

}
