/*
 * Fetches one electronic pass by ElectronicPassId, with the signed base fields added.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class ElectronicPassDetailRequest extends BaseRequest {
    public int ElectronicPassId;
    public ElectronicPassDetailRequest(Context context) {
        super(context);
    }
}
