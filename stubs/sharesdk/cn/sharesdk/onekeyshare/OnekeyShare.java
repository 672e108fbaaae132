// Stand-in for ShareSDK's OnekeyShare, written for this project from its callers: sharing to WeChat/Weibo is a sign-in service, not rebuilt; show() records what would be shared (getLastShown()).
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    private static OnekeyShare lastShown;

    private String platform;
    private boolean silent;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;

    /** The share most recently passed to show(), or null. */
    public static synchronized OnekeyShare getLastShown() {
        return lastShown;
    }

    /**
     * Does nothing in this stub, unlike ShareSDK, where it makes authorization go through the web
     * page instead of the installed client's SSO.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) { this.platform = platform; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public void setTitle(String title) { this.title = title; }
    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
    public void setText(String text) { this.text = text; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setUrl(String url) { this.url = url; }
    public void setComment(String comment) { this.comment = comment; }
    public void setSite(String site) { this.site = site; }
    public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

    public String getPlatform() { return platform; }
    public boolean isSilent() { return silent; }
    public String getTitle() { return title; }
    public String getTitleUrl() { return titleUrl; }
    public String getText() { return text; }
    public String getImagePath() { return imagePath; }
    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }
    public String getComment() { return comment; }
    public String getSite() { return site; }
    public String getSiteUrl() { return siteUrl; }

    /**
     * This only stores the share for getLastShown, and nothing is displayed or sent, unlike
     * ShareSDK, which opens its share interface and posts to the platform.
     */
    public void show(Context context) {
        synchronized (OnekeyShare.class) {
            lastShown = this;
        }
    }
}
