/*
 * Per-year violation query for a car or driver: ctype takes CTYPE_CAR or CTYPE_DRIVER, and isdeal
 * takes DEAL_NOT or DEAL_YES.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class GetCarOrDriverViolationYearRequest extends BaseRequest {
    /**
     * 3位通行证
     */
    public int id;
    /**
     * 0：车辆，1：驾驶人
     */
    public int ctype;
    /**
     * (0:未处理,1:已处理)
     */
    public int isdeal = DEAL_NOT;
    /**
     * 年份
     */
    public int year;

    /**
     * isdeal starts as DEAL_NOT, so unprocessed records are asked for unless the caller sets
     * DEAL_YES.
     */
    public static final int DEAL_YES = 1;
    public static final int DEAL_NOT = 0;
    public static final int CTYPE_CAR = 0;
    public static final int CTYPE_DRIVER = 1;

    public GetCarOrDriverViolationYearRequest(Context context){
        super(context);
    }
}
