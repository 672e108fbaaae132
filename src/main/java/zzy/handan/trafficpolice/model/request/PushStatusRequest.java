/*
 * Sets push do-not-disturb through isdisturb, which starts false, plus the signed base fields.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class PushStatusRequest extends BaseRequest {
    /**
     * 免打扰模式（false为不免打扰，true为免打扰）
     */
    public boolean isdisturb;

    public PushStatusRequest(Context context){
        super(context);
    }
}
