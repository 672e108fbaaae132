/*
 * Generic request carrying one int id plus the signed base fields.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class IdRequest extends BaseRequest {
    /**
     * Id
     */
    public int id;

    public IdRequest(Context context){
        super(context);
    }
}
