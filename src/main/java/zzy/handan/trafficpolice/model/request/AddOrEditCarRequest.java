/*
 * Request body for adding or deleting one of the user's vehicles or driving licences; ctype picks
 * which, so ucname and uccode carry plate and engine number for one, name and licence number for
 * the other.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * 添加、删除车辆或驾驶证
 */
public class AddOrEditCarRequest extends BaseRequest {
    /**
     * 类型（数值型，0：车辆，1：驾驶证）
     */
    public int ctype;
    /**
     * 车辆归属地（本地/外地）
     */
    public int areaType;
    /**
     * 车辆类型id
     */
    public int carTypeId;
    /**
     * 车牌号码或驾驶人姓名
     */
    public String ucname;
    /**
     * 发动机号或驾驶证号
     */
    public String uccode;
    /**
     * 记录id（删除时使用）
     */
    public int id;

    public AddOrEditCarRequest(Context context) {
        super(context);
    }
}
