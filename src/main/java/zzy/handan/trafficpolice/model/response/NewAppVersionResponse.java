/*
 * Reply whose results is one AppVersionInfo describing the latest release.
 */
package zzy.handan.trafficpolice.model.response;

import zzy.handan.trafficpolice.model.AppVersionInfo;

/**
 * 最新版本信息
 */
public class NewAppVersionResponse extends BaseResponse {
    public AppVersionInfo results;
}
