/*
 * Form data for a new or edited electronic pass application, and also the object the server
 * returns for a pass's details, since ElectronicPassDetailResponse declares it as its results. One
 * instance can therefore be loaded, edited and sent back. Photos are held as strings, and routes
 * as code and name pairs. applyState starts at -1, so an object never filled from the server
 * counts as an editable new application.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

import java.util.Date;

/**
 * 电子通行证申请（新增和修改），也是通行证详情返回的数据
 */
public class ElectronicPassApplyRequest extends BaseRequest {
    /**
     * 通行证id（修改时使用）
     */
    public int ElectronicPassId;
    /**
     * 操作类型（修改时为0）
     */
    public int CType;
    /**
     * 设备识别码
     */
    public String CodeNumber;
    /**
     * 申请类别id
     */
    public int PassCheckTypeId;
    /**
     * 车辆类型id
     */
    public int CarTypeId;
    /**
     * 车辆号牌
     */
    public String LicensePlate;
    /**
     * 驾驶证号
     */
    public String LicenseNumber;
    /**
     * 发动机号
     */
    public String EngineNumber;
    /**
     * 驾驶证照片
     */
    public String PatentePhoto;
    /**
     * 行驶证照片
     */
    public String DrivingLicensePhoto;
    /**
     * 本人手持身份证照片
     */
    public String SelfIDCardPhoto;
    /**
     * 人和货物合照
     */
    public String PerAndCargoPhoto;
    /**
     * 车辆左前45度角照片
     */
    public String VehicleEntiretyLPhoto;
    /**
     * 车辆右前45度角照片
     */
    public String VehicleEntiretyRPhoto;
    /**
     * 保险单照片
     */
    public String PolicyPhoto;
    /**
     * 始发地
     */
    public String Lindisfarne;
    /**
     * 目的地
     */
    public String Destination;
    /**
     * 常用路线代码
     */
    public String StockRoutesDLDM;
    /**
     * 常用路线名称
     */
    public String StockRouteDLMC;
    /**
     * 申请路线代码（多个以逗号分隔）
     */
    public String RRoutesDLDM;
    /**
     * 申请路线名称
     */
    public String RRoutesDLMC;
    /**
     * 开始时间
     */
    public String BeginDate;
    /**
     * 有效时长
     */
    public int DurationValue;
    /**
     * 货物名称
     */
    public String CargoName;
    /**
     * 联系人手机号
     */
    public String Phone;
    /**
     * 申请人或单位名称
     */
    public String ApplyerName;
    /**
     * 审批时间
     */
    public Date ApprovalTime;
    /**
     * 审批路线
     */
    public String ARoutesIdDLMC;
    /**
     * 审批意见
     */
    public String ApprovalOpinion;
    /**
     * 审批状态（0：审核中，1：审批通过，2：审批驳回）；-1 表示尚未提交的新申请，可编辑
     */
    public int applyState = -1;

    /**
     * Context-free constructor, the form used when the object is built as response data rather
     * than for sending; it runs BaseRequest's no-argument constructor instead of the Context one.
     */
    public ElectronicPassApplyRequest() {
    }

    /**
     * Constructor for a request about to be sent, letting BaseRequest set itself up from the
     * Context.
     */
    public ElectronicPassApplyRequest(Context context) {
        super(context);
    }
}
