/*
 * Reply listing the allowed pass validity durations as TimeDuration items.
 */
package zzy.handan.trafficpolice.model.response;

import java.util.List;
import zzy.handan.trafficpolice.model.TimeDuration;

/**
 * 通行证有效时长列表
 */
public class TimeDurationResponse extends BaseResponse {
    public List<TimeDuration> results;
}
