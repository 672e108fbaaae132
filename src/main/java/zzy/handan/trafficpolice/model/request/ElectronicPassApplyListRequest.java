/*
 * Lists electronic pass applications for CodeNumber, on top of the signed base fields.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class ElectronicPassApplyListRequest extends BaseRequest {
    public String CodeNumber;
    public ElectronicPassApplyListRequest(Context context) {
        super(context);
    }
}
