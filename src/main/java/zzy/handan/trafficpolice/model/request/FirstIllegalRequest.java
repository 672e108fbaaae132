/*
 * Application form for waiving the fine on a first offence. It identifies the violation by serial
 * number, plate, time, place and act, and adds the applicant's contact details and uploaded photo
 * paths. An id above 0 turns the submission into an edit of an existing application.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

/**
 * 首违免罚申请（新增和修改）
 */
public class FirstIllegalRequest extends BaseRequest {
    /**
     * 申请id（大于0为修改）
     */
    public int id;
    /**
     * 车辆id
     */
    public int carId;
    /**
     * 违法序号
     */
    public String wfxh;
    /**
     * 号牌种类
     */
    public int hpzl;
    /**
     * 号牌号码
     */
    public String hphm;
    /**
     * 违法时间
     */
    public String wfsj;
    /**
     * 违法地点
     */
    public String wfdz;
    /**
     * 违法行为
     */
    public String wfxw;
    /**
     * 违法行为代码
     */
    public String wfxwdm;
    /**
     * 申请人姓名
     */
    public String uname;
    /**
     * 申请人手机号
     */
    public String umobile;
    /**
     * 行驶证照片地址
     */
    public String udriverpath;
    /**
     * 身份证照片地址
     */
    public String ucardpath;
    /**
     * 手持身份证照片地址
     */
    public String upcardpath;
    /**
     * 申请时间
     */
    public String createtime;

    public FirstIllegalRequest(Context context) {
        super(context);
    }
}
