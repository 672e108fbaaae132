/*
 * Extends BaseResponse, so a parsed instance carries the base response fields along with these
 * document fields.
 */
package zzy.handan.trafficpolice.model;

import zzy.handan.trafficpolice.model.response.BaseResponse;

/**
 * 行政处罚告知书实体类
 */
public class IllegalBookDetail extends BaseResponse {
    public int AccidentReviewId;//交通事故复核ID
    public int LWSignState; //法律文书签收状态
    public int RCLWSignState; //申请人复核法律文书签收状态
    public String LegalWriting;//法律文书
    public String RCLegalWriting;//申请人复核法律文书
    public int UserType;//申请人类别：0:车主，1：驾驶员，2：业务经办人
    public String LgQzUrl; //法律文书签章地址
    public int LgQzUrlType; //法律文书签章类别
    public String RCQZUrl; //申请人复核法律文书签章地址
    public int RCQZUrlType; //申请人复核法律文书签章类别
    /**
     * Declared as an int, like the ARLId field of IllegalBookList.
     */
    public int ARLId;
}
