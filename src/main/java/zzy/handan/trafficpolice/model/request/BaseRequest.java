/*
 * Base of the request models here: the Context constructor gives each object a random rnd from
 * AppHelper.getRandom(10), a key that is the MD5 of rnd plus a fixed salt, and the stored uid,
 * also copied into userid.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

import com.ixvitro.simplelib.tools.BaseSaveTools;

import zzy.handan.trafficpolice.utils.AppHelper;

/**
 * 生成网络请求Model的基类，自带uid、key和rnd
 */
public class BaseRequest {
    /**
     * 用户的UID
     */
    public String uid;
    /**
     * 用户id
     */
    public String userid;
    /**
     * 随机字符串
     */
    public String rnd;
    /**
     * 校验规则字段
     */
    public String key;

    /**
     * Paging defaults: pages start at 1, twenty items each.
     */
    public int pageindex = 1;

    public int pagesize = 20;


    public BaseRequest() {

    }

    public BaseRequest(Context context) {
        this.rnd = AppHelper.getRandom(10);
        this.key = AppHelper.getMd5Value(rnd + "YOUR_KEY_SALT");
        uid = (context == null ? null : BaseSaveTools.getStringConfig(context, "uid"));
        // A null context or no stored uid both yield "0".
        uid = uid == null ? "0" : uid;
        userid = uid;
    }

    public String getRnd() {
        return rnd;
    }

    public void setRnd(String rnd) {
        this.rnd = rnd;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
