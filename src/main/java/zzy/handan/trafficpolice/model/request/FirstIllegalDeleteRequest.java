/*
 * Deletes the application identified by wfxh; rnd, key and uid come from BaseRequest.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class FirstIllegalDeleteRequest extends BaseRequest {
    /**
     * 申请号	必须
     */
    public String wfxh;

    public FirstIllegalDeleteRequest(Context context) {
        super(context);
    }
}
