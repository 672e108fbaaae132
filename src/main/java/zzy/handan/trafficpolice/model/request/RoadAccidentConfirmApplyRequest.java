/*
 * Without a Context constructor only BaseRequest() runs, leaving rnd, key and uid null.
 */
package zzy.handan.trafficpolice.model.request;

public class RoadAccidentConfirmApplyRequest extends BaseRequest{


    /**
     * 批复id
     */
    public int AccidentReviewId;



}
