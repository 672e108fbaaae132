/*
 * Query for car or driver data: ctype picks car (CTYPE_CAR, 0) or driver (CTYPE_DRIVER, 1), and
 * areaType starts at 0.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class GetCarOrDriverRequest extends BaseRequest{

    /**
     * 查询类型（数值型，0：车辆，1：驾驶人）
     */
    public int ctype;
    /**
     * 区域类型（0：全市，1：市区 2郊区）
     */
    public int areaType = 0;

    public static final int CTYPE_CAR = 0;
    public static final int CTYPE_DRIVER = 1;

    public GetCarOrDriverRequest(Context context){
        super(context);
    }
}
