/*
 * Fetches a single news article by id, with the signed base fields.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class GetNewsDetailsRequest extends BaseRequest {
    /**
     * 新闻Id
     */
    public int id;

    public GetNewsDetailsRequest(Context context){
        super(context);
    }
}
