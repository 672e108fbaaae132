/*
 * Request holding an article search keyword; the base constructor adds rnd, key and uid.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class AppSearchRequest extends BaseRequest{
    /**
     * 搜索的关键字（字符型）
     */
    public String articletitle;

    public AppSearchRequest(Context context){
        super(context);
    }
}
