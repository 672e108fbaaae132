/*
 * Holds a message with its reply fields, three image slots and string dates.
 */
package zzy.handan.trafficpolice.model;

/**
 * 留言内容
 */
public class MessageInfo {
    public int id;
    public String date;
    public String Content;
    public String uname;
    public String recoverytime;
    public String Hfdate;
    public String HfContent;
    public String Img1;
    public String Img2;
    public String Img3;
    public String messagepicture;
    public String createtime;
}
