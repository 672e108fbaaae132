package zzy.handan.trafficpolice.model;

import java.io.Serializable;

/**
 * Description:初次违法查询信息
 */
public class FirstIllegalInfo implements Serializable {
    public String xh; //序号
    public String wfsj;//违法时间
    public String wfxwdm;//违法行为代码
    public String wfxwmc;//违法行为名称
    /**
     * Points and fine amount are strings; convert them before adding or comparing.
     */
    public String wfjfs; //违法计分数
    public String fkje;//罚款金额
    public String wfdz;//违法地点
}
