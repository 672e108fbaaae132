/*
 * Asks whether the user may apply for the certificate type given in certificatetype.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class CheckCanApplyRequest extends BaseRequest {
    /**
     * 申请证件类型id
     */
    public int certificatetype;
    public CheckCanApplyRequest(Context context){
        super(context);
    }
}
