/*
 * Roads arrive as code and name pairs. MainApplication.mRoadList holds items of this Road type,
 * and ManySelectActivity matches the user's selections on DLDM.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;

/**
 * 可选道路列表
 */
public class RoadResponse extends BaseResponse {
    public List<Road> results;

    public static class Road {
        /**
         * 道路代码
         */
        public String DLDM;
        /**
         * 道路名称
         */
        public String DLMC;
    }
}
