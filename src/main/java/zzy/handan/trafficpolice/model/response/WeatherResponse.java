/*
 * Reply whose results is one Weather object.
 */
package zzy.handan.trafficpolice.model.response;

import zzy.handan.trafficpolice.model.Weather;

/**
 * 天气
 */
public class WeatherResponse extends BaseResponse {
    public Weather results;
}
