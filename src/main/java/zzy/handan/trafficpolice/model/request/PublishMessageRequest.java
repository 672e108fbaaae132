/*
 * Publishes a message with up to three images in img1 to img3; ctype picks its category from the
 * TYPE_ constants.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class PublishMessageRequest extends BaseRequest {
    /**
     * 消息内容
     */
    public String message;
    /**
     * 图片1（加密）
     */
    public String img1;
    /**
     * 图片2（加密）
     */
    public String img2;
    /**
     * 图片3（加密）
     */
    public String img3;

    /**
     * 消息类型（0: 普通 1:留言 2:网上缴费 6:投诉）
     */
    public int ctype;

    /**
     * ctype takes the values 0 to 6; TYPE_PAY_QUESTION (3), TYPE_BUSINESS (4) and TYPE_FEEDBACK
     * (5) add to the four codes listed on the field.
     */
    public static final int TYPE_NORMAL = 0;//此值用不着
    public static final int TYPE_LEAVE_MSG = 1;
    public static final int TYPE_ONLINE_PAY = 2;
    public static final int TYPE_PAY_QUESTION = 3;
    public static final int TYPE_BUSINESS = 4;//此值用不着
    public static final int TYPE_FEEDBACK = 5;
    public static final int TYPE_COMPLAINTS = 6;

    public PublishMessageRequest(Context context) {
        super(context);
    }

}
