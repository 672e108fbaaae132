package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class CollectListRequest extends BaseRequest{
    /**
     * 用户10位唯一码(字符型)
     */
    public String collectionuid;
    /**
     * 文章Id, the article that addCollect or deleteCollect acts on
     */
    public int id;

    public CollectListRequest(Context context){
        super(context);
        // The collection list is keyed by the current uid, "0" when none is stored.
        collectionuid = uid;
    }
}
