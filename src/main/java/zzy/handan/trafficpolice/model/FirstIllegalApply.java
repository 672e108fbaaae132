/*
 * A Serializable apply record, made mostly of string fields, including the time fields.
 */
package zzy.handan.trafficpolice.model;

import java.io.Serializable;

/**
 * Description:初次违法行记录实体类
 */
public class FirstIllegalApply implements Serializable {
    public int id;
    public String wfxw;
    public String wfdz;
    public String wfsj;
    public String createtime;
    public String details;
    public String ucardpath;
    public String uname;
    public String umobile;
    public String upcardpath;
    public String udriverpath;
    public String carid;
    public String hphm;
    /**
     * hpzl, isupdate and isclr are integers; hpzlname is kept as a separate string beside hpzl.
     */
    public int hpzl;
    public int isupdate;
    public int isclr;
    public String clr;
    public String clyj;
    public String clsj;
    public String cljg;
    public String ylzd1;
    public String ylzd2;
    public String ylzd3;
    public String showstatic;
    public String wfxh;
    public String hpzlname;
}
