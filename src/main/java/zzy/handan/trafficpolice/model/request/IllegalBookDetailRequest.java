/*
 * Detail request keyed by the reply id accidentreviewid and arlid, plus the signed base fields.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class IllegalBookDetailRequest extends BaseRequest{

    /**
     * 批复id
     */
    public int accidentreviewid;
    /**
     * 警车id
     */
    public int arlid;

    public IllegalBookDetailRequest(Context context){
        super(context);
    }
}
