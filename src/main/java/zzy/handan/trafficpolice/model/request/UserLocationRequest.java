/*
 * Reports the user's position as longitude and latitude strings with usercoding, which the
 * constructor leaves unset, unlike uid.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class UserLocationRequest extends BaseRequest{
    /**
     * 用户10位唯一码(字符型)
     */
    public String usercoding;
    /**
     * 用户经度(字符型)
     */
    public String longitude;
    /**
     * 用户纬度(字符型)
     */
    public String latitude;

    public UserLocationRequest(Context context){
        super(context);
    }
}
