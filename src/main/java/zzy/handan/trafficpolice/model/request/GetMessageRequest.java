/*
 * Fetches one message by id; ctype selects its source, TYPE_CAPTAIN_INBOX (0) for captain mail or
 * TYPE_LEAVE_MSG (1) for left messages.
 */
package zzy.handan.trafficpolice.model.request;

import android.content.Context;

public class GetMessageRequest extends BaseRequest {
    /**
     * 要获取信件的id
     */
    public int id;
    /**
     * 0来自队长、1来自留言
     */
    public int ctype;

    public static final int TYPE_CAPTAIN_INBOX = 0;
    public static final int TYPE_LEAVE_MSG = 1;

    public GetMessageRequest(Context context) {
        super(context);
    }
}
