/*
 * Here results is a single nested object rather than a list, and it is read for its iscontinue
 * flag.
 */
package zzy.handan.trafficpolice.model.response;

/**
 * 是否还能申请证件照
 */
public class CheckCanApplyResponse extends BaseResponse {
    public Result results;

    public static class Result {
        /**
         * 2：可以继续申请，其它：已达上限
         */
        public int iscontinue;
    }
}
