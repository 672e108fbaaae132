/*
 * Cancels an accident confirmation: accidentreviewid names the reply, revocationbook the document
 * number, with the signed base fields.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class RoadAccidentConfirmCancelRequest extends BaseRequest {

    /**
     * 批复id
     */
    public int accidentreviewid;
    /**
     * 批文号
     */
    public String revocationbook;

    public RoadAccidentConfirmCancelRequest(Context context) {
        super(context);
    }
}
