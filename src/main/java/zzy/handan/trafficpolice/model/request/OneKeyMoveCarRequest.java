/*
 * Request asking the owner of a vehicle, found by type id and plate, to move it from Address; all
 * photos travel as one combined ImgPath string.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * 一键挪车
 */
public class OneKeyMoveCarRequest extends BaseRequest {
    /**
     * 车辆类型id
     */
    public int CarTypeId;
    /**
     * 车牌号码
     */
    public String CarNumber;
    /**
     * 挪车地址
     */
    public String Address;
    /**
     * 车辆照片地址（多张由 StrTools.getListStr 合并）
     */
    public String ImgPath;
    /**
     * 留言
     */
    public String Message;

    public OneKeyMoveCarRequest(Context context) {
        super(context);
    }
}
