// Stand-in for ShareSDK's WeChat platform, written for this project from its callers: only its platform name is used.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
