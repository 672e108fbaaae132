/*
 * News, favourites and search results all arrive here as PoliceInfo lists.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.PoliceInfo;

/**
 * 资讯/收藏/搜索列表
 */
public class PoliceInfoResponse extends BaseResponse {
    public List<PoliceInfo> results;
}
