/*
 * Reply listing the notices awaiting signature as IllegalBookList items in results.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.IllegalBookList;

/**
 * 待签收的行政处罚告知书列表
 */
public class IllegalBookListResponse extends BaseResponse {
    public List<IllegalBookList> results;
}
