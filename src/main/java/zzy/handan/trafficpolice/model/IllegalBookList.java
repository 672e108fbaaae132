/*
 * A Serializable list entry extending BaseResponse, pairing boolean presence flags with integer
 * sign states.
 */
package zzy.handan.trafficpolice.model;

import java.io.Serializable;

import zzy.handan.trafficpolice.model.response.BaseResponse;

/**
 * 待签收的行政处罚告知书列表实体
 */
public class IllegalBookList extends BaseResponse implements Serializable {
    public int AccidentReviewId;
    public int ARLId;//法律文书Id
    public boolean IsHaveLegalWriting;//是否存在法律文书
    public int LWSignState;//法律文书签收状态(0:未签收,1:已签收)
    public boolean IsHaveRCLegalWriting;//是否存在申请人复核法律文书
    public int RCLWSignState; //申请人复核法律文书签收状态
    public String Certificate; //凭证号
    public String MoneyFallTime;//过期时间
}
