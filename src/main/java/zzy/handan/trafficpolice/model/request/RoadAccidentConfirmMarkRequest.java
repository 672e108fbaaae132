/*
 * Attaches the party's annotation writur to the review record accidentreviewid, along with the
 * signed base fields.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class RoadAccidentConfirmMarkRequest extends BaseRequest{


    /**
     * 当事人id
     */
    public int accidentreviewid;
    /**
     * 当事人批注
     */
    public String writur;


    public RoadAccidentConfirmMarkRequest(Context context) {
        super(context);
    }
}
