/*
 * List request keyed by an int id and a plate number in carnumber, plus the signed base fields.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class FirstIllegalCarApplyListRequest extends BaseRequest {
    /**
     * 用户10位唯一码	必须
     */
    public int id;
    /**
     * 车辆号牌	必须
     */
    public String carnumber;

    public FirstIllegalCarApplyListRequest(Context context) {
        super(context);
    }
}
