// Stand-in for ShareSDK's Sina Weibo platform, written for this project from its callers: only its platform name is used.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
