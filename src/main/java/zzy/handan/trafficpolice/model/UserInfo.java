/*
 * Holds four string fields: uid, uname, uphoto and imgpath.
 */
package zzy.handan.trafficpolice.model;

/**
 * 用户个人信息实体类
 */
public class UserInfo {
    public String uid;
    public String uname;
    public String uphoto;
    public String imgpath;

}
