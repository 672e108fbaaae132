/*
 * Looks up accident confirmations by certificate. Only its own three fields are serialized;
 * deserializing reruns BaseRequest(), so rnd, key and uid come back null.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

public class RoadAccidentConfirmCheckRequest extends BaseRequest implements Serializable {

    /**
     * 查询字段（车牌、证件号等，必填）
     */
    public String certificate;
    /**
     * 收款时间(json格式DateTime.Now)
     */
    public Date receivedate;
    /**
     * 罚没时间(json格式DateTime.Now)
     */
    public Date moneyfalltime;

    public RoadAccidentConfirmCheckRequest(Context context) {
        super(context);
    }
}
