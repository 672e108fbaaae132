/*
 * Common-question lookup filtered by search, which is initialised so it is not null at
 * construction.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class GetCommonQuestionRequest extends BaseRequest {
    /**
     * 搜索关键字
     */
    public String search = "";


    public GetCommonQuestionRequest(Context context){
        super(context);
    }
}
