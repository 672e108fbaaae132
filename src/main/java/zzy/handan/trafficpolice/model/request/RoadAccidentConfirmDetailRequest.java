/*
 * Detail by AccidentReviewId; with only the default constructor, rnd, key and uid stay null.
 */
package zzy.handan.trafficpolice.model.request;

public class RoadAccidentConfirmDetailRequest extends BaseRequest{


    /**
     * 批复id
     */
    public int AccidentReviewId;

}
